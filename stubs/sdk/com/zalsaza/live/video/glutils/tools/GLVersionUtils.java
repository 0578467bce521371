// Stand-in for the live media SDK (not the real SDK): asks EGL whether the default display has a
// configuration that renders OpenGL ES 2.0.
package com.zalsaza.live.video.glutils.tools;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;

public class GLVersionUtils {

    public static boolean isGLES20Supported() {
        try {
            EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            if (display == null || display == EGL14.EGL_NO_DISPLAY) {
                return false;
            }
            int[] version = new int[2];
            if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
                return false;
            }
            int[] attribs = { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE };
            EGLConfig[] configs = new EGLConfig[1];
            int[] count = new int[1];
            boolean ok = EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) && count[0] > 0;
            EGL14.eglTerminate(display);
            return ok;
        } catch (RuntimeException e) {
            return false;
        } catch (UnsatisfiedLinkError e) {
            return false;
        }
    }
}
