package com.android.volley;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = 2130838391;
    }

    public static final class string {
        public static final int app_name = 2131361811;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131492866;
        public static final int AppTheme = 2131492867;
    }
}
