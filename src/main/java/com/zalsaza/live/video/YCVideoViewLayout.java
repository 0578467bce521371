/*
 * Holds one video view and picks its kind at run time: a hardware-decoding view when the hardware
 * H.264 setting is on and the decoder is available, else a GLES 2.0 view, else a plain one. Each
 * constructor starts the layout with a lone plain SurfaceView child, which clearAndCreateNewView
 * removes along with any earlier video view. getExistingView returns the cached view or, if none
 * is cached, looks for one among the children.
 */
package com.zalsaza.live.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.zalsaza.live.utils.Hw264Config;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.glutils.tools.GLVersionUtils;
import com.zalsaza.live.video.glvideo.YCGLVideoView;

public class YCVideoViewLayout extends FrameLayout {
	
	public YCVideoViewLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		SurfaceView dummy = new SurfaceView(context);
		addView(dummy);
	}
	
	public YCVideoViewLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		SurfaceView dummy = new SurfaceView(context);
		addView(dummy);
	}

	public YCVideoViewLayout(Context context) {
		super(context);
		SurfaceView dummy = new SurfaceView(context);
		addView(dummy);
	}
	
	/**
	 * Set only by the two methods below; stays null until one of them stores a view.
	 */
	YCSpVideoView mVideoView = null;

	public YCSpVideoView clearAndCreateNewView()
	{
		// Removing every child first means each call leaves exactly one video view, the one
		// returned.
		removeAllViews();
		Hw264Config.doH264ConfigOnce();
		
		if(Hw264Config.isHw264Enabled() && HwVideoDecoder.isAvail()) {
			YCTXVideoView yv = new YCTXVideoView(getContext());
			addView(yv);
			yv.setKeepScreenOn(true);
			mVideoView = yv;
			YCLog.info(this, "YSpVideoView: YTXVideoView selected");
		}
		else if (GLVersionUtils.isGLES20Supported()) {
			YCGLVideoView yv = new YCGLVideoView(getContext());
			addView(yv);
			yv.setKeepScreenOn(true);
			mVideoView = yv;
			YCLog.info(this, "YSpVideoView: YGLVideoView selected");
		} else {
			YCVideoView yv = new YCVideoView(getContext());
			addView(yv);
			yv.setKeepScreenOn(true);
			mVideoView = yv;
			YCLog.info(this, "YSpVideoView: YVideoView selected");
		}
		return mVideoView;
	}
	
	public YCSpVideoView getExistingView(){
		// The starting SurfaceView is not a YCSpVideoView, so before clearAndCreateNewView this
		// scan finds nothing and returns null; a child it does find is cached for later calls.
		if(mVideoView == null){
			int n = this.getChildCount();
			for(int i=0; i<n; i++){
				if(this.getChildAt(i) instanceof YCSpVideoView){
					mVideoView = (YCSpVideoView)this.getChildAt(i);
					return mVideoView;
				}
			}
			return null;
		}
		return mVideoView;
	}

}
