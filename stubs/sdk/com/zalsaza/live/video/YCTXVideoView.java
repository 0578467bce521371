// Stand-in for the live media SDK (not the real SDK): the video view for hardware-decoded H.264;
// a plain SurfaceView here (no video is carried).
package com.zalsaza.live.video;

import android.content.Context;
import android.view.SurfaceView;

public class YCTXVideoView extends SurfaceView implements YCSpVideoView {

    public YCTXVideoView(Context context) {
        super(context);
    }
}
