// Stand-in for the live media SDK (not the real SDK): the hardware decoder needs
// android.media.MediaCodec, present from API 16.
package com.zalsaza.live.video;

import android.os.Build;

public class HwVideoDecoder {

    public static boolean isAvail() {
        return Build.VERSION.SDK_INT >= 16;
    }
}
