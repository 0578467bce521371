/*
 * Plays a video from the url intent extra using the Vitamio VideoView and MediaController.
 * onCreate first shows a half-transparent, non-dimming progress dialog and only then starts
 * playback, because playfunction dismisses that dialog once the player reports it is prepared. A
 * back image finishes the activity.
 */
package com.video.play;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.syvevio.wisdom.R;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.Vitamio;
import io.vov.vitamio.utils.Log;
import io.vov.vitamio.widget.MediaController;
import io.vov.vitamio.widget.VideoView;

public class PlayVideoHistoryActivity extends Activity {

	private ProgressDialog proDialog;
	private VideoView mVideoView;
	private String url;
	private boolean ifUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The boolean result is ignored, so playback proceeds whatever Vitamio reports.
		Vitamio.isInitialized(this);
		setContentView(R.layout.activity_play_video_history);
		// 点击事件传递过来的播放的URL链接地址
		url = getIntent().getStringExtra("url");

		// 点击返回键
		ImageView back = (ImageView) findViewById(R.id.back);
		// Must run before playfunction, which dereferences proDialog.
		pressDialog("花小粉正在拼命加载中。。。");
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		Log.e("aaaaaaaaaaa", url);
		playfunction(url);
	}

	private void playfunction(String path) {
		mVideoView = (VideoView) this.findViewById(R.id.surface_view);
		// Null and empty urls get the same toast and an early return; the progress dialog stays
		// up, but it is cancelable so the user can dismiss it.
		if (path == null) {
			Toast.makeText(PlayVideoHistoryActivity.this, "暂时没有播放的链接",
					Toast.LENGTH_SHORT).show();
			return;
		}else if(path.isEmpty()){
			Toast.makeText(PlayVideoHistoryActivity.this, "暂时没有播放的链接",
					Toast.LENGTH_SHORT).show();
			return;
		}
		mVideoView.setVideoPath(path);
		mVideoView.setMediaController(new MediaController(this));
		mVideoView.requestFocus();
		// Checked right after the path is set; the prepared listener below is the other place the
		// dialog is dismissed.
		if (mVideoView.isPlaying()) {
			proDialog.dismiss();
		}
		mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				proDialog.dismiss();
				// Sets playback to normal speed as soon as the media is ready.
				mediaPlayer.setPlaybackSpeed(1.0f);
			}
		});
	}
	private void pressDialog(String str) {
		proDialog = new ProgressDialog(this);
		// Being cancelable lets the back key dismiss the dialog while loading, including when no
		// link was given.
		proDialog.setCancelable(true);
		proDialog.setMessage(str);

		Window window = proDialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.alpha = 0.5f; // 这句就是设置窗口里控件的透明度的．０.０全透明．１.０不透明．
		wl.dimAmount = 0f; // 这句是设置dialog和activity交接处的透明度．
		window.setAttributes(wl);

		proDialog.show();
	}
}
