// Stand-in for the live media SDK (not the real SDK): what every video view of the SDK is
// (YCVideoView, YCTXVideoView, glvideo.YCGLVideoView).
package com.zalsaza.live.video;

public interface YCSpVideoView {

    /** How the picture is turned; the angle is given separately. */
    enum OrientationType {
        Normal
    }
}
