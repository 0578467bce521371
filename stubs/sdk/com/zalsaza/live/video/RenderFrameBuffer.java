// Stand-in for the live media SDK (not the real SDK): the decoded-frame buffer of one video view,
// linked to one stream of a channel. This stand-in carries and decodes no video, so no frame ever
// arrives: render() never has a new frame and getFrame() is null; the link itself is kept.
package com.zalsaza.live.video;

import java.nio.ByteBuffer;

public class RenderFrameBuffer {

    /** A picture as tightly packed RGB565 bytes. */
    public static class RGB565ImageWithNoPadding {
        public int mWidth;
        public int mHeight;
        public byte[] mData;
    }

    private final boolean mGpuFormatConvert;
    private boolean mLinked = false;
    private long mUserGroupId;
    private long mStreamId;

    /** gpuFormatConvert: frames are handed over as YUV for the GPU to convert (else as RGB). */
    public RenderFrameBuffer(boolean gpuFormatConvert) {
        mGpuFormatConvert = gpuFormatConvert;
    }

    public synchronized void linkToStream(long userGroupId, long streamId) {
        mUserGroupId = userGroupId;
        mStreamId = streamId;
        mLinked = true;
    }

    public synchronized void unLinkFromStream(long userGroupId, long streamId) {
        if (mLinked && mUserGroupId == userGroupId && mStreamId == streamId) {
            mLinked = false;
        }
    }

    public synchronized void release() {
        mLinked = false;
    }

    /** Takes the newest decoded frame if one came since the last call; false when none came. */
    public boolean render() {
        return false;
    }

    /** The current frame's bytes, or null before the first frame. */
    public ByteBuffer getFrame() {
        return null;
    }

    /** 0 RGB, 3 RGB565, other values YUV; with no frame, the format frames would come in. */
    public int getFrameFormat() {
        return mGpuFormatConvert ? 1 : 0;
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }

    public int getPixWidth() {
        return 0;
    }

    public int getWidthY() {
        return 0;
    }

    public int getHeightY() {
        return 0;
    }

    /** Copies the current picture into img; false when there is none. */
    public boolean GetCurrentPictureDataRGB565(RGB565ImageWithNoPadding img) {
        return false;
    }
}
