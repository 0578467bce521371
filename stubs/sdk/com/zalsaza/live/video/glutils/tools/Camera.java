// Stand-in for the live media SDK (not the real SDK): the GL "camera" of the video renderer, an
// orthographic projection looking down the z axis; pressShutter loads its matrix into the shader.
package com.zalsaza.live.video.glutils.tools;

import android.opengl.GLES20;
import android.opengl.Matrix;

public class Camera {

    private final float mTop;
    private final float mBottom;
    private final float mNear;
    private final float mFar;
    private final float mLookZ;
    private float mLeft = -1f;
    private float mRight = 1f;

    private final float[] mView = new float[16];
    private final float[] mProjection = new float[16];
    private final float[] mMatrix = new float[16];

    /**
     * Sees y from bottom to top and depths near to far; the eye sits midway between near and far
     * on the z axis and looks towards z = lookZ.
     */
    public Camera(float top, float bottom, float near, float far, float lookZ) {
        mTop = top;
        mBottom = bottom;
        mNear = near;
        mFar = far;
        mLookZ = lookZ;
        Matrix.setIdentityM(mView, 0);
        update();
    }

    public void setUp() {
        float eyeZ = (mNear + mFar) / 2f;
        Matrix.setLookAtM(mView, 0, 0f, 0f, eyeZ, 0f, 0f, mLookZ, 0f, 1f, 0f);
        update();
    }

    /** Sets the horizontal extent seen, from left to right. */
    public void sharpFocusing(float left, float right) {
        mLeft = left;
        mRight = right;
        update();
    }

    /** Loads the view-projection matrix into the shader's uniform matrixHandle. */
    public void pressShutter(int matrixHandle) {
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, mMatrix, 0);
    }

    private void update() {
        Matrix.orthoM(mProjection, 0, mLeft, mRight, mBottom, mTop, mNear, mFar);
        Matrix.multiplyMM(mMatrix, 0, mProjection, 0, mView, 0);
    }
}
