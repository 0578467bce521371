/*
 * Keeps at most one stream linked to each of two video views, matching streams to views by the uid
 * carried in the stream id. onVideoStreamInfoNotify links a started stream, replacing whatever the
 * view showed, and unlinks a view whose stream stopped. destroy unlinks both views and drops them.
 */
package com.zalsaza.ycloudlivedemo;

import android.util.Log;

import com.zalsaza.live.YCMessage;
import com.zalsaza.live.video.YCVideoView;

/**
 * Shows the video streams the live SDK announces (message 102) in a screen's two video views:
 * the stream of the user given to the constructor in the main view, any other stream (a member
 * co-broadcasting) in the second view. The broadcaster passes its own uid with mode "Me" (its own
 * picture is the camera preview, so only a co-broadcaster shows up, in the second view); a viewer
 * passes the host's uid with mode "live".
 */
public class ChannelVideoController {

	private static final String TAG = "ChannelVideoController";
	/**
	 * The values of VideoStreamInfo.state this class acts on; other states are ignored.
	 */
	private static final int STREAM_STARTED = 1;
	private static final int STREAM_STOPPED = 3;

	private YCVideoView mMainView;
	private YCVideoView mSecondView;
	private final int mUid;
	private final String mMode;

	/** Stream linked to each view: {userGroupId, streamId}, or null. */
	private long[] mMainLink;
	private long[] mSecondLink;

	public ChannelVideoController(YCVideoView main, YCVideoView second, int uid, String mode) {
		mMainView = main;
		mSecondView = second;
		mUid = uid;
		mMode = mode;
	}

	public void onVideoStreamInfoNotify(YCMessage.VideoStreamInfo info) {
		if (info == null) {
			return;
		}
		// The uid is taken as the low 32 bits of streamId.
		int streamUid = (int) info.streamId;
		if (info.state == STREAM_STARTED) {
			if (streamUid == mUid) {
				mMainLink = link(mMainView, mMainLink, info);
			} else {
				mSecondLink = link(mSecondView, mSecondLink, info);
			}
		} else if (info.state == STREAM_STOPPED) {
			// Stops are matched by streamId only, so one stop clears both views if both show that
			// stream.
			if (mMainLink != null && mMainLink[1] == info.streamId) {
				unlink(mMainView, mMainLink);
				mMainLink = null;
			}
			if (mSecondLink != null && mSecondLink[1] == info.streamId) {
				unlink(mSecondView, mSecondLink);
				mSecondLink = null;
			}
		}
	}

	/** Unlinks both views; the controller shows nothing afterwards. */
	public void destroy() {
		unlink(mMainView, mMainLink);
		unlink(mSecondView, mSecondLink);
		mMainLink = null;
		mSecondLink = null;
		// With the views gone, link returns its old value (null) and unlink does nothing, so later
		// notifications show nothing.
		mMainView = null;
		mSecondView = null;
	}

	private long[] link(YCVideoView view, long[] old, YCMessage.VideoStreamInfo info) {
		if (view == null) {
			return old;
		}
		// The previous stream is unlinked first, so a view never stays linked to two streams.
		unlink(view, old);
		view.linkToStream(info.userGroupId, info.streamId);
		Log.i(TAG, "[" + mMode + "] stream " + info.streamId + " of uid " + (int) info.streamId
				+ " shown in the " + (view == mMainView ? "main" : "second") + " view");
		return new long[] { info.userGroupId, info.streamId };
	}

	private static void unlink(YCVideoView view, long[] link) {
		if (view != null && link != null) {
			view.unLinkFromStream(link[0], link[1]);
		}
	}
}
