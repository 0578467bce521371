// Stand-in for the live media SDK (not the real SDK): whether H.264 is decoded in hardware, decided
// once from the device's codec list (android.media.MediaCodecList).
package com.zalsaza.live.utils;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class Hw264Config {

    private static boolean sConfigured = false;
    private static boolean sEnabled = false;

    /** Looks for an H.264 ("video/avc") decoder the first time; later calls do nothing. */
    public static synchronized void doH264ConfigOnce() {
        if (sConfigured) {
            return;
        }
        sConfigured = true;
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder()) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        sEnabled = true;
                        return;
                    }
                }
            }
        } catch (RuntimeException e) {
            YCLog.error("Hw264Config", "codec list not readable: " + e);
        }
    }

    public static synchronized boolean isHw264Enabled() {
        return sEnabled;
    }
}
