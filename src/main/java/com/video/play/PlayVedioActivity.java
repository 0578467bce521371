/*
 * Plays a video in a VideoView from the path string passed in the launching intent. A
 * MediaController is attached and forced to stay visible. The activity finishes whenever it stops,
 * so leaving it always ends playback rather than keeping it paused in the back stack.
 */
package com.video.play;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.syvevio.wisdom.R;

public class PlayVedioActivity extends Activity {

	private String id =null;
	private VideoView mVideoView;
	private static final int PREBUFFER_SIZE = 40 * 1024 * 1024;
	
	private MediaController mediaController;
	private String videoUrl;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_playvedio);
		
		setTitle("在线视频播放Demo");
		videoUrl = getIntent().getStringExtra("path");
		TextView mTextView = (TextView)this.findViewById(R.id.tv_head_title);
		mTextView.setText("视频");
		
		   mediaController = new MediaController(this);
	       
	        mVideoView = (VideoView)findViewById(R.id.surface_view);
	        mVideoView.setMediaController(mediaController);
	        // Posting with zero delay runs show() on a later pass of the main loop rather than
	        // inside onCreate.
	        showController.sendEmptyMessageDelayed(0, 0);
	        mVideoView.setVideoPath(videoUrl);
	        mVideoView.start();
	}

	@Override
	public void onStop() {
		super.onStop();
		finish();
	}

	/**
	 * Created as a field initializer on the main thread, so it is bound to the main looper; a
	 * timeout of 0 keeps the controller visible until it is hidden.
	 */
	private Handler showController = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mediaController.show(0);// 修改弹出时间
		}
	};

	/**
	 * Finishes the activity; the View parameter lets it serve as a click handler.
	 */
	public void goBack(View view) {
		this.finish();
	}
}
