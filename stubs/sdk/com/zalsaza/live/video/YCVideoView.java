// Stand-in for the live media SDK (not the real SDK): the SurfaceView a remote stream is shown in
// (layouts declare it as yvLayout / yvLayout2). It keeps the stream it is linked to; this stand-in
// carries no video, so the surface shows no picture.
package com.zalsaza.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class YCVideoView extends SurfaceView implements YCSpVideoView {

    private final RenderFrameBuffer mFrameBuffer = new RenderFrameBuffer(false);

    public YCVideoView(Context context) {
        super(context);
    }

    public YCVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows stream streamId of channel userGroupId (replacing the stream shown before). */
    public void linkToStream(long userGroupId, long streamId) {
        mFrameBuffer.linkToStream(userGroupId, streamId);
    }

    public void unLinkFromStream(long userGroupId, long streamId) {
        mFrameBuffer.unLinkFromStream(userGroupId, streamId);
    }
}
