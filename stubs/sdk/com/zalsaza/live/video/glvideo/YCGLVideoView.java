// Stand-in for the live media SDK (not the real SDK): the OpenGL ES 2.0 video view, drawing its
// frame buffer with GLVideoRender (black while no frame arrives, as in this stand-in).
package com.zalsaza.live.video.glvideo;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.zalsaza.live.video.YCSpVideoView;
import com.zalsaza.live.video.glvideo.render.soft.GLVideoRender;

public class YCGLVideoView extends GLSurfaceView implements YCSpVideoView {

    public YCGLVideoView(Context context) {
        super(context);
        setEGLContextClientVersion(2);
        setRenderer(new GLVideoRender(null, true));
        setRenderMode(RENDERMODE_CONTINUOUSLY);
    }
}
