// Stand-in for the org.insta library's resource class (not the real library): its launcher icon is
// the app's own.
package org.insta;

public final class R {

    public static final class drawable {
        public static final int ic_launcher = com.syvevio.wisdom.R.drawable.ic_launcher;
    }
}
