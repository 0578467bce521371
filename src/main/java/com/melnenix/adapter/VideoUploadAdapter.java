/*
 * Lists local video files as rows showing a thumbnail and a title. Tapping a thumbnail checks the
 * file size, then the extension, and only then starts ShareVideoActivity for a result. That launch
 * requires the adapter's context to be a VideoUpLoadActivity. A private helper copies a file to a
 * fixed path on external storage and reports the copied percentage to a progress dialog.
 */
package com.melnenix.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.entity.VideoEntity;
import com.syvevio.wisdom.R;
import com.melnenix.activity.ShareVideoActivity;
import com.melnenix.activity.VideoUpLoadActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

public class VideoUploadAdapter extends BaseAdapter {
	private Context context;
	private List<VideoEntity> data;
	/**
	 * This is the fixed destination for the copy made by transcoding, at the root of external
	 * storage.
	 */
	private String pathTrans = Environment
			.getExternalStorageDirectory().toString() + "/voidetrans.mp4";

	/**
	 * Receives percentage updates from transcoding as the copy proceeds.
	 */
	private ProgressDialog dialog;

	public VideoUploadAdapter(Context context, List<VideoEntity> data) {
		super();
		this.context = context;
		this.data = data;
	}
	
	public int getCount() {
		return data.size();
	}
	
	public Object getItem(int position) {
		return data.get(position);
	}
	
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		
			if (view == null) {
				view = LayoutInflater.from(context).inflate(R.layout.video_upload_adapter, null);
				ViewHolder vh = new ViewHolder();
				
				vh.iv = (ImageView)view.findViewById(R.id.iv_video_adapter);
				vh.tv = (TextView)view.findViewById(R.id.tv_video_adapter);
				
				view.setTag(vh);
			}
			ViewHolder vh = (ViewHolder)view.getTag();
			final VideoEntity entity = data.get(position);
			// A MINI_KIND thumbnail is decoded from the file on every bind, with no caching.
			Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(entity.getFilePath(), MediaStore.Images.Thumbnails.MINI_KIND);
			// The frame is scaled and centre-cropped to 210 by 210 pixels.
			bitmap = ThumbnailUtils.extractThumbnail(bitmap, 210, 210);
			vh.iv.setImageBitmap(bitmap);
			
			vh.tv.setText(entity.getTitle());
			// A new listener is set on every bind so that it captures this row's entity, not a
			// recycled row's.
			vh.iv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 200 * 1024 * 1024 is 209,715,200 bytes; files above that size only show a
					// toast.
					if (entity.getSize()>200*1024*1024) {
						String st = context.getResources().getString(R.string.temporary_does_not);
						Toast.makeText(context, st, Toast.LENGTH_SHORT).show();
					}
					else {
						// The extension is compared in lower case, so ".MP4" is supported too. A
						// path with no dot is compared whole and takes the unsupported branch.
						String typeVideo = entity.getFilePath().substring(Math.max(0, entity.getFilePath().lastIndexOf("."))).toLowerCase();
						Log.e("ssssssssssss",typeVideo);
						// Only .mp4 and .3gp files continue to sharing.
						if (".mp4".equals(typeVideo)||".3gp".equals(typeVideo)) {
							Intent intent = new Intent(context,ShareVideoActivity.class);
							// The activity is started with request code 1, so the host activity
							// handles the result under that code.
							intent.putExtra("path", entity.getFilePath());
							((VideoUpLoadActivity)context).startActivityForResult(intent,1);
						}
						else {
							Toast.makeText(context, "暂只支持mp4和3gp格式", Toast.LENGTH_SHORT).show();
						}
					}
				}
			});
		return view;
	}
	
	/**
	 * size is the expected total in bytes and serves as the denominator for the percentage.
	 */
	private int transcoding(String filePath,int size) {
		int temp = 0;
		int pros = 0;
		// 判断SD卡是否存在 
		boolean flag = false ; 
		// A missing card only triggers a toast; the copy below is still attempted.
		flag = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ; 
		if(!flag){ 
			Toast.makeText(context, "亲,您还没有插入SD卡！！！", 300).show() ; 
		}
		File file = new File(filePath);
		try {
			InputStream is = new FileInputStream(file);
			OutputStream os = new FileOutputStream(pathTrans);
			byte[] b = new byte[1024];
	        int i ;	
			while ((i = is.read(b)) != -1) {
				os.write(b, 0, i);
				temp = temp + i;
				// The division is done in double so it is not truncated to 0; for example, 512,000
				// bytes of 1,024,000 gives 50.
				pros = (int)(((double)temp/size)*100);
				dialog.setProgress(pros);
			} 
			is.close();
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns the last percentage reached, or 0 if no data was read.
		return pros;
	
	}
	
	public class ViewHolder {
		private ImageView iv;
		private TextView tv;
	}
}
