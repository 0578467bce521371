package com.syvevio.wisdom;

public final class Manifest {
    public static final class permission {
        /**
         * Permission name strings; C2D_MESSAGE uses another package prefix than JPUSH_MESSAGE.
         */
        public static final String C2D_MESSAGE="com.easemob.chatuidemo.permission.C2D_MESSAGE";
        public static final String JPUSH_MESSAGE="com.syvevio.wisdom.permission.JPUSH_MESSAGE";
    }
}
