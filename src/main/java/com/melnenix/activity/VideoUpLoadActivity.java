/*
 * Builds the video list synchronously in onCreate from a MediaStore query and skips rows whose
 * file no longer exists. It then hands the list to VideoUploadAdapter. The screen closes only when
 * the share screen that the adapter starts answers with result 1.
 */
package com.melnenix.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.chat.entity.VideoEntity;
import com.melnenix.adapter.VideoUploadAdapter;
import com.syvevio.wisdom.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's videos (MediaStore, newest first). VideoUploadAdapter checks the size and
 * the type of a tapped video and opens ShareVideoActivity for it with request 1.
 */
public class VideoUpLoadActivity extends Activity {

	private static final int REQUEST_SHARE_VIDEO = 1;

	/**
	 * Filled by loadVideos before it is passed to the adapter.
	 */
	private List<VideoEntity> mVideoList = new ArrayList<VideoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_up_load_activity);
		findViewById(R.id.ll_video_up_load_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView listView = (ListView) findViewById(R.id.lv_video_up_load);
		listView.setEmptyView(findViewById(R.id.tv_video_up_load_empty));
		// The query runs on the main thread before the adapter is set, so the list is complete
		// when first drawn. With no rows, the empty view shows instead.
		loadVideos();
		listView.setAdapter(new VideoUploadAdapter(this, mVideoList));
	}

	private void loadVideos() {
		// The column order here fixes the indexes 0, 1 and 2 that the loop reads.
		String[] projection = { MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE,
				MediaStore.Video.Media.SIZE };
		Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the list empty, so the empty view appears.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// The index may still name files that were deleted since.
				if (path == null || !new File(path).isFile()) {
					continue;
				}
				// A missing title falls back to the file name: a path ending in /a.mp4 gives
				// "a.mp4".
				String title = cursor.getString(1);
				if (title == null) {
					title = new File(path).getName();
				}
				mVideoList.add(new VideoEntity(path, title, cursor.getLong(2)));
			}
		} finally {
			// Closed in finally so the cursor is released even if reading a row throws.
			cursor.close();
		}
	}

	/**
	 * ShareVideoActivity answers 1 when the video was published or its publishing given up, and
	 * nothing (RESULT_CANCELED) on the back key, which keeps this list open for another choice.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SHARE_VIDEO && resultCode == 1) {
			finish();
		}
	}
}
