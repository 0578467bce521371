// Stand-in for Vitamio (not the real library): playback is handed to Android's own
// android.media.MediaPlayer (through io.vov.vitamio.widget.VideoView), which needs no native
// libraries to unpack, so there is nothing to initialise.
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

    private Vitamio() {
    }

    /** Always true: Android's own player is always ready. */
    public static boolean isInitialized(Context context) {
        // Vitamio returns false here until its native libraries have been unpacked for the app;
        // this stub never does.
        return true;
    }
}
