// Stand-in for the live media SDK (not the real SDK): logs every pending OpenGL error.
package com.zalsaza.live.video.glutils.utils;

import android.opengl.GLES20;

import com.zalsaza.live.utils.YCLog;

public class CatchError {

    public static void catchError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            YCLog.error("CatchError", op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
