// Stand-in for the live media SDK (not the real SDK): told each time a video frame is drawn.
package com.zalsaza.live.video;

public interface PlayNotify {
    void DrawNotify();
}
