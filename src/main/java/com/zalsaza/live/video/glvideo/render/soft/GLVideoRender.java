/*
 * Draws frames from a RenderFrameBuffer onto a GLSurfaceView with GLES 2.0. onSurfaceCreated
 * rebuilds the shader, camera and monitor, onSurfaceChanged sizes the viewport and applies the
 * stored scale and orientation, and onDrawFrame uploads the latest frame according to its format
 * and draws it. Scale mode and orientation may be set at any time; they are kept in fields and
 * passed to the monitor once it exists. onDrawFrame and release lock the same object, so the
 * buffer cannot be released in the middle of a draw.
 */
package com.zalsaza.live.video.glvideo.render.soft;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import com.zalsaza.live.YCConstant;
import com.zalsaza.live.utils.YCLog;
import com.zalsaza.live.video.PlayNotify;
import com.zalsaza.live.video.RenderFrameBuffer;
import com.zalsaza.live.video.YCSpVideoView;
import com.zalsaza.live.video.glutils.tools.Camera;
import com.zalsaza.live.video.glutils.utils.CatchError;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLVideoRender implements GLSurfaceView.Renderer  {
	
	/**
	 * These settings outlive GL surface rebuilds; onSurfaceChanged reapplies them to each new
	 * monitor.
	 */
	YCConstant.ScaleMode mScaleMode = YCConstant.ScaleMode.AspectFit;
	YCSpVideoView.OrientationType mOrientationType = YCSpVideoView.OrientationType.Normal;
	int mRotateAngle = 0;
	
	private Camera mCamera;
	private Monitor mMonitor;
	private VideoShader mVideoShader;
	private RenderFrameBuffer mFrameBuffer;
	
	PlayNotify playNotify;

	/**
	 * Set when the surface changes so the next draw uploads the current frame again even if
	 * render() reports no new one.
	 */
	private boolean mNeedRepaint = false;

	public GLVideoRender(PlayNotify playNotify, boolean GPUFormatConvert) {
		super();
		this.playNotify = playNotify;
		mFrameBuffer = new RenderFrameBuffer(GPUFormatConvert);
	}
	
	/**
	 * Returns null when the buffer has no current picture. Bitmap.copyPixelsFromBuffer reads
	 * width*height*2 bytes for RGB_565, so img.mData must hold at least that many, with no row
	 * padding.
	 */
	public Bitmap getBitmap(){
	    RenderFrameBuffer.RGB565ImageWithNoPadding img = new RenderFrameBuffer.RGB565ImageWithNoPadding();
	    Bitmap bmp;
	    if (mFrameBuffer.GetCurrentPictureDataRGB565(img) == false) {
	        bmp = null;
	    } else {
    	    bmp = Bitmap.createBitmap(img.mWidth, img.mHeight, Bitmap.Config.RGB_565);
    	    bmp.copyPixelsFromBuffer(ByteBuffer.wrap(img.mData));
	    }
	    return bmp;
	}
	
    /**
     * The stored mode is passed to the monitor in onSurfaceChanged and again with each uploaded
     * frame.
     */
    public boolean setScaleMode(YCConstant.ScaleMode scaleMode)
    {
        mScaleMode = scaleMode;
        return true;
    }
    
    public YCConstant.ScaleMode getScaleMode()
    {
        return mScaleMode;
    }
    
    public void setOrientation(YCSpVideoView.OrientationType orientationType, int rotateAngle, boolean adjustImmediately)
    {
        mOrientationType = orientationType;
        mRotateAngle = rotateAngle;
        // Before the first onSurfaceCreated there is no monitor, so the values are only stored
        // here and onSurfaceChanged applies them later.
        if(mMonitor!=null){
        	mMonitor.setOrientation(mOrientationType, mRotateAngle, adjustImmediately);
        }
    }
	
    public void linkToStream(long userGroupId, long streamId) {
    	mFrameBuffer.linkToStream(userGroupId, streamId);
    }
    
    public void unLinkFromStream(long userGroupId, long streamId) {
    	mFrameBuffer.unLinkFromStream(userGroupId, streamId);
    }
    
    public RenderFrameBuffer getRenderFrameBuffer(){
        return mFrameBuffer;
    }
    
    public void release() {
        synchronized(this) {
    	    mFrameBuffer.release();
        }
    }
    
    public void init(PlayNotify playNotify, boolean GPUFormatConvert) {
    	this.playNotify = playNotify;
    	mFrameBuffer = new RenderFrameBuffer(GPUFormatConvert);
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.opengl.GLSurfaceView.Renderer#onSurfaceCreated(javax.microedition.khronos.opengles.GL10,
	 * javax.microedition.khronos.egl.EGLConfig)
	 */
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		YCLog.info("GLVideoRender", "surface created");
		// The same renderer can get a new GL context, so the old monitor and shader are torn down
		// before init builds new ones; on the first call both are null and nothing is freed.
		destroy();
		init();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.opengl.GLSurfaceView.Renderer#onSurfaceChanged(javax.microedition.khronos.opengles.GL10, int,
	 * int)
	 */
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		YCLog.info("GLVideoRender", "surface changed width height " + width + " " + height);
		GLES20.glViewport(0, 0, width, height);
		// Depends on onSurfaceCreated having run first, as GLSurfaceView orders it; mCamera and
		// mMonitor are null before that.
		mCamera.sharpFocusing(-1.0f, 1.0f);
		mMonitor.setSize(width, height, mScaleMode);
		mMonitor.setOrientation(mOrientationType, mRotateAngle, true);
    	mNeedRepaint = true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.opengl.GLSurfaceView.Renderer#onDrawFrame(javax.microedition.khronos.opengles.GL10)
	 */
	@Override
	public void onDrawFrame(GL10 gl)
	{	
	    synchronized(this) {
    	{
    		GLES20.glClearColor(0f, 0f, 0f, 1f);
    		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    	}
    	
    	boolean hasGotFrame = false;
    	
		// render() reports whether a new frame arrived; getFrame() may still return earlier data,
		// which is uploaded only when new or when a repaint is pending.
		hasGotFrame = mFrameBuffer.render();
    	
        ByteBuffer buf = mFrameBuffer.getFrame();
        
        if (buf != null && (hasGotFrame == true || mNeedRepaint))
        {
        	if(playNotify!=null){
        		this.playNotify.DrawNotify();
        	}
        	mNeedRepaint = false;
            mCamera.pressShutter(mVideoShader.mMatrixHandle);
            int format = mFrameBuffer.getFrameFormat();
            mMonitor.setRenderFormat(mVideoShader.mFormat, format);
            mMonitor.updateRenderSizeIfNeed(mFrameBuffer.getWidth(),mFrameBuffer.getHeight(),mFrameBuffer.getPixWidth(), mScaleMode);
            // Format 0 is uploaded as bytes at the Y-plane size, 3 as 5-6-5 shorts at the frame
            // size, 4 is only logged, and any other value goes through the YUV path.
            if (0 == format)
            {
            	mMonitor.updateAsRGB(mFrameBuffer.getWidthY(), mFrameBuffer.getHeightY(), GLES20.GL_UNSIGNED_BYTE, buf);
            } else if (3 == format)
            {
                mMonitor.updateAsRGB(mFrameBuffer.getWidth(), mFrameBuffer.getHeight(), GLES20.GL_UNSIGNED_SHORT_5_6_5, buf);
            } else if (4 != format) {
            	mMonitor.updateAsYUV(mFrameBuffer);   
            } else
            {
            	YCLog.error("GLVideoRender", "UNKNOWN FRAME FORMAT");
            }
        }

        // Runs on every frame, new or not, so after the clear above the last uploaded texture is
        // drawn again.
        mMonitor.refresh(mVideoShader.mPositionHandle, mVideoShader.mTextureHandle, 
				mVideoShader.mSampleY, mVideoShader.mSampleU, mVideoShader.mSampleV);
		
		CatchError.catchError("onDrawFrame");
	    }
	}

	/**
	 * The shader is built first because the monitor is created with its position and texture
	 * handles.
	 */
	private void init() {
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		mVideoShader = new VideoShader();
		mVideoShader.use();

		mCamera = new Camera(1f, -1f, 1f, 2f, -1f);
		mMonitor = new Monitor(mVideoShader.mPositionHandle, mVideoShader.mTextureHandle, 1f, -1f, 0f);
		mCamera.setUp();
		
		GLOESReport();
		
	}
	
	private void destroy(){
		if(mMonitor != null) {
			// The monitor is freed with the shader's handles, so it must go before the shader is
			// destroyed and nulled.
			mMonitor.destroy(mVideoShader.mPositionHandle, mVideoShader.mTextureHandle);
			mMonitor = null;
		}
		
		if(mVideoShader != null) {
			mVideoShader.destroy();
			mVideoShader = null;
		}
	}
	
	private void GLOESReport(){
	}
	
	  /**
     * 绘制慢检测
     */
    private class RenderSlowStatistics {

        /**
         * Example: fps 25 gives an interval of 40 ms and a count of 50; fps 0 throws
         * ArithmeticException.
         */
        public RenderSlowStatistics(int fps, long minInterval) {
            mInterval = 1000 / fps;
            mCount = fps * 2;
            mMin = minInterval;
        }

        public void start() {
            mStart = SystemClock.elapsedRealtime();
        }

        public void statistics() {
            // 绘制间隔
            long diff = SystemClock.elapsedRealtime() - mStart;
            // A draw counts as slow only when the gap exceeds one frame interval and is at least
            // mMin ms; with 40 and 50, a 45 ms gap is not slow. mCurrent counts consecutive slow
            // draws, wraps to 0 once it passes mCount, and any fast draw resets it.
            if (diff > mInterval && diff >= mMin) {
                ++mCurrent;
                if (mCurrent > mCount) {
                    mCurrent = 0;
                }
            } else {
                mCurrent = 0;
            }
        }

        private int mCount = 0;
        private int mCurrent = 0;
        private long mInterval = 0;
        private long mStart = 0;
        private long mMin = 50; // 允许绘制的最小间隔ms
    }

}
