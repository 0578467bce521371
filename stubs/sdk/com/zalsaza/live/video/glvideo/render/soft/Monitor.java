// Stand-in for the live media SDK (not the real SDK): the textured rectangle GLVideoRender shows a
// frame on (OpenGL ES 2.0). It holds three textures (RGB in the first, or the Y, U, V planes),
// fits the picture into the view (AspectFit) and turns it by the orientation angle.
package com.zalsaza.live.video.glvideo.render.soft;

import android.opengl.GLES20;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.video.RenderFrameBuffer;
import com.zalsaza.live.video.YCSpVideoView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

class Monitor {

    private final float mTop;
    private final float mBottom;
    private final float mZ;

    private int mViewWidth;
    private int mViewHeight;
    private int mFrameWidth;
    private int mFrameHeight;
    private float mCropS = 1f;
    private YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;
    private int mRotateAngle = 0;

    private final int[] mTextures = new int[3];
    private boolean mHasPicture = false;

    private final FloatBuffer mVertices = floats(4 * 3);
    private final FloatBuffer mTexCoords = floats(4 * 2);

    /** A rectangle from bottom to top at depth z; the positions and texture coordinates go to the given attributes. */
    Monitor(int positionHandle, int textureHandle, float top, float bottom, float z) {
        mTop = top;
        mBottom = bottom;
        mZ = z;
        GLES20.glGenTextures(3, mTextures, 0);
        for (int texture : mTextures) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        }
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glEnableVertexAttribArray(textureHandle);
        updateVertices();
        updateTexCoords();
    }

    void setSize(int width, int height, YCConstant.ScaleMode scaleMode) {
        mViewWidth = width;
        mViewHeight = height;
        mScaleMode = scaleMode;
        updateVertices();
    }

    /** rotateAngle in degrees (multiples of 90); adjustImmediately also refits the picture now. */
    void setOrientation(YCSpVideoView.OrientationType orientationType, int rotateAngle, boolean adjustImmediately) {
        mRotateAngle = ((rotateAngle % 360) + 360) % 360;
        updateTexCoords();
        if (adjustImmediately) {
            updateVertices();
        }
    }

    /** format 0 (RGB) and 3 (RGB565) draw the RGB texture; other formats the YUV planes. */
    void setRenderFormat(int formatHandle, int format) {
        GLES20.glUniform1i(formatHandle, (format == 0 || format == 3) ? 1 : 0);
    }

    /** pixWidth: the row length in pixels of the frame data (at least width). */
    void updateRenderSizeIfNeed(int width, int height, int pixWidth, YCConstant.ScaleMode scaleMode) {
        float cropS = pixWidth > 0 && pixWidth >= width ? (float) width / pixWidth : 1f;
        if (width != mFrameWidth || height != mFrameHeight || scaleMode != mScaleMode || cropS != mCropS) {
            mFrameWidth = width;
            mFrameHeight = height;
            mScaleMode = scaleMode;
            mCropS = cropS;
            updateVertices();
            updateTexCoords();
        }
    }

    void updateAsRGB(int width, int height, int glType, ByteBuffer buf) {
        buf.position(0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGB, width, height, 0, GLES20.GL_RGB, glType, buf);
        mHasPicture = true;
    }

    /** The frame is planar YUV 4:2:0: Y (widthY x heightY), then U, then V (half size each way). */
    void updateAsYUV(RenderFrameBuffer frameBuffer) {
        ByteBuffer buf = frameBuffer.getFrame();
        if (buf == null) {
            return;
        }
        int w = frameBuffer.getWidthY();
        int h = frameBuffer.getHeightY();
        int cw = (w + 1) / 2;
        int ch = (h + 1) / 2;
        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
        uploadPlane(0, w, h, buf, 0);
        uploadPlane(1, cw, ch, buf, w * h);
        uploadPlane(2, cw, ch, buf, w * h + cw * ch);
        mHasPicture = true;
    }

    void refresh(int positionHandle, int textureHandle, int sampleY, int sampleU, int sampleV) {
        if (!mHasPicture) {
            return;
        }
        for (int i = 0; i < 3; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
        }
        GLES20.glUniform1i(sampleY, 0);
        GLES20.glUniform1i(sampleU, 1);
        GLES20.glUniform1i(sampleV, 2);
        mVertices.position(0);
        mTexCoords.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertices);
        GLES20.glVertexAttribPointer(textureHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoords);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    void destroy(int positionHandle, int textureHandle) {
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(textureHandle);
        GLES20.glDeleteTextures(3, mTextures, 0);
        mHasPicture = false;
    }

    private void uploadPlane(int unit, int width, int height, ByteBuffer buf, int offset) {
        ByteBuffer plane = buf.duplicate();
        plane.position(offset);
        plane = plane.slice();
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + unit);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[unit]);
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
                GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
    }

    /** Rectangle corners in strip order: bottom-left, bottom-right, top-left, top-right. */
    private void updateVertices() {
        float sx = 1f;
        float sy = 1f;
        if (mScaleMode == YCConstant.ScaleMode.AspectFit && mViewWidth > 0 && mViewHeight > 0
                && mFrameWidth > 0 && mFrameHeight > 0) {
            boolean turned = mRotateAngle == 90 || mRotateAngle == 270;
            float frameAspect = turned ? (float) mFrameHeight / mFrameWidth : (float) mFrameWidth / mFrameHeight;
            float viewAspect = (float) mViewWidth / mViewHeight;
            if (frameAspect > viewAspect) {
                sy = viewAspect / frameAspect;
            } else {
                sx = frameAspect / viewAspect;
            }
        }
        float mid = (mTop + mBottom) / 2f;
        float half = (mTop - mBottom) / 2f * sy;
        float bottom = mid - half;
        float top = mid + half;
        float[] v = {
                -sx, bottom, mZ,
                sx, bottom, mZ,
                -sx, top, mZ,
                sx, top, mZ };
        mVertices.position(0);
        mVertices.put(v);
        mVertices.position(0);
    }

    /** The picture's first row is its top; turning shifts which picture corner goes to which rectangle corner. */
    private void updateTexCoords() {
        float c = mCropS;
        // picture corners going round: bottom-left, bottom-right, top-right, top-left
        float[][] ring = { { 0f, 1f }, { c, 1f }, { c, 0f }, { 0f, 0f } };
        int k = mRotateAngle / 90;
        int[] strip = { 0, 1, 3, 2 };
        mTexCoords.position(0);
        for (int corner : strip) {
            float[] t = ring[(corner + k) % 4];
            mTexCoords.put(t[0]);
            mTexCoords.put(t[1]);
        }
        mTexCoords.position(0);
    }

    private static FloatBuffer floats(int n) {
        return ByteBuffer.allocateDirect(n * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
    }
}
