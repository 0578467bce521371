/*
 * Lets the user preview a video passed in the "path" extra, add text and a location, and upload
 * the video together with its first frame. onCreate binds the views and prepares the progress
 * dialog. It then either starts Baidu location or shows the position cached in
 * LocationApplication, and gives the application tvLbs and a SettingDialogMenu. Publishing writes
 * the first frame to a JPEG and posts form fields and both files through UploadFileRequest.
 * Progress, success and server errors reach the handler as messages 1 to 3, and message 4 finishes
 * after a confirmed back action. A response whose status is not "0" sets isOK, which makes onPause
 * broadcast that a video was published.
 */
package com.melnenix.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.toolbox.UploadFileRequest;
import com.android.volley.volleyhelper.VolleyHelper;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.syvevio.wisdom.R;
import com.melnenix.common.DialogUtil;
import com.melnenix.common.Util;
import com.melnenix.fregment.Constants;
import com.melnenix.view.SettingDialogMenu;
import com.umeng.socialize.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ShareVideoActivity extends Activity implements View.OnClickListener{
	private LinearLayout goBack,goPublish;
	private String path;
	private ImageView ivFirst,ivPlay;
	private EditText ed;
	private ProgressDialog dialog;
	private BroadcastReceiver receiver;
	private TextView tvLbs;
	private VideoView vv;
	private ProgressBar progressBar;
	private NotificationManager nm;
	private NotificationCompat.Builder builder;
	/**
	 * Every publish reuses this same external-storage path for the frame image.
	 */
	private static final String CLIP_IMAGE_FILE_PATH = Environment.getExternalStorageDirectory().toString() + "/firstpic.jpg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_video);
		path=getIntent().getStringExtra("path");
		// The client comes from the application and is shared; onStop stops it each time this
		// screen leaves the foreground.
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		initView();
		getDialog();
		vv.setVideoPath(path);
		tvLbs.setText("定位中...");
		((LocationApplication) getApplication()).mLocationResult=tvLbs;
		((LocationApplication) getApplication()).setSettingDialogMenu(mSettingDialogMenu = new SettingDialogMenu(this));
		// Location is started only when no position is cached; until tvLbs is updated elsewhere,
		// the label keeps showing the locating text.
		if(LocationApplication.position==null || "".equals(LocationApplication.position)){//执行定位
			initLocation();
			mLocationClient.start();
		}else{//直接显示
			tvLbs.setText(LocationApplication.position);
		}
		ivPlay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Playback starts only from the play icon, which hides itself and reveals the ll
				// layout.
				ll.setVisibility(View.VISIBLE);
				ivPlay.setVisibility(View.GONE);
				vv.start();
			}
		});
	}
	/**
	 * The 0 to 100 range matches the percentage computed in onUploadProcess; onClick shows the
	 * dialog just before publishVideo runs.
	 */
	private void getDialog() {
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		dialog.setCancelable(true);// 设置是否可以通过点击Back键取消
		dialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
		dialog.setIcon(R.drawable.logo);
		dialog.setTitle("上传进度");
		dialog.setMax(100);
	}

	private LinearLayout ll;
	private void initView() {
		progressBar=(ProgressBar) findViewById(R.id.pb_share_video_fabu);
		ll=(LinearLayout) findViewById(R.id.ll_share_video_fabu_back);
		goBack=(LinearLayout) findViewById(R.id.back);
		ivFirst=(ImageView) findViewById(R.id.iv_share_video_fabu);
		goPublish=(LinearLayout) findViewById(R.id.activity_selectimg_send);
		ed=(EditText) findViewById(R.id.ed_comment_content_share_video);
		tvLbs=(TextView) findViewById(R.id.tv_lbs_share_video);
		vv=(VideoView) findViewById(R.id.vv_share_video);
		ivPlay=(ImageView) findViewById(R.id.iv_share_video_play);
		goBack.setOnClickListener(this);
		goPublish.setOnClickListener(this);
		// getFirstPic reads path, so initView must run after onCreate has read the extra.
		ivFirst.setImageBitmap(getFirstPic());
		tvLbs.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With no cached position a tap does nothing. mSettingDialogMenu is set in
				// onCreate before any tap can arrive, so the showLocation branch is the one taken.
				if(LocationApplication.position==null || "".equals(LocationApplication.position)){
				}else{//直接显示
					if (mSettingDialogMenu != null) {
						((LocationApplication) getApplication()).showLocation();
					} else {
						mLocationClient.start();
					}
				}
			}
		});
	}

	@Override
	protected void onStop() {
		mLocationClient.stop();
		super.onStop();
	}
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor="gcj02";
	private SettingDialogMenu mSettingDialogMenu = null;
	/**
	 * High accuracy, gcj02 coordinates, a 1000 ms scan interval, and description and POI results;
	 * this must be applied before mLocationClient.start().
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);// 设置定位模式
		option.setCoorType(tempcoor);// 设置坐标类型
		int span = 1000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
		option.setIsNeedAddress(false);// 返回的定位结果不包含地址信息
		option.setOpenGps(true);// 打开gps
		option.setLocationNotify(true);// 设置是否当gps有效时按照1S1次频率输出GPS结果
		option.setIgnoreKillProcess(true);// 设置在stop的时候不杀死定位进程
		option.setEnableSimulateGps(false);// 设置是否需要过滤gps仿真结果
		option.setIsNeedLocationDescribe(true);// 设置是否需要位置语义化结果，可以在BDLocation
												// .getLocationDescribe里得到
		option.setIsNeedLocationPoiList(true);// 设置是否需要POI结果，可以在BDLocation
												// .getPoiList里得到
		mLocationClient.setLocOption(option);
	}
	private LocationClient mLocationClient;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setFinish();
			break;
		case R.id.activity_selectimg_send:
			dialog.show();
			publishVideo();
			break;
		default:
			break;
		}
	}
	private Dialog mDialog;
	private void setFinish() {
		// Confirm sets result code 1 and posts message 4, which closes this dialog and finishes;
		// cancel only closes the dialog.
		mDialog = DialogUtil.createFormDialog(ShareVideoActivity.this, android.R.drawable.ic_dialog_alert, "取消提示", "要放弃发布热点吗?", null, null, "确定", "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 确定回调
				setResult(1);
				handler.sendEmptyMessage(4);
			}

		}, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// 取消回调
			}
		});
		mDialog.show();
	}
	private Bitmap getFirstPic(){
		MediaMetadataRetriever media=new MediaMetadataRetriever();
		media.setDataSource(path);
		// getFrameAtTime with no argument lets the retriever choose the frame; publishVideo calls
		// this method again rather than reusing the preview bitmap.
		return media.getFrameAtTime();
	}
	private void publishVideo(){
		Bitmap photo=getFirstPic();
		
		// Nothing is uploaded unless the frame was written to CLIP_IMAGE_FILE_PATH.
		boolean isOk=Util.createClipImage(photo, CLIP_IMAGE_FILE_PATH);
		
		if(isOk){
			Map<String, String> videoMessage=new HashMap<String, String>();
			videoMessage.put("pubContent", ed.getText().toString());
			// Current time formatted as yyyy-MM-dd hh-mm-ss; hh is the 12-hour field, so 1 AM and
			// 1 PM both give 01.
			videoMessage.put("groupSTR", getTime());
			String position=LocationApplication.position;
			// Only the text "null" maps to the unknown label without coordinates; any other value,
			// including a Java null, is sent with longitude and latitude.
			if("null".equals(position)){
				videoMessage.put("position", "未知");
			}else{
				videoMessage.put("position", position);
				videoMessage.put("longitude", LocationApplication.nlontitude+"");
				videoMessage.put("latitude", LocationApplication.nlatitude+"");
			}
			Log.e("---ok", ed.getText().toString()+"--"+getTime()+"--"+LocationApplication.position+"--"+LocationApplication.nlontitude+"--"+LocationApplication.nlatitude);
			Map<String, String> fileparam=new HashMap<String, String>();
			// The pic and vedio keys carry local file paths to upload; videoMessage holds the
			// plain form fields.
			fileparam.put("pic", CLIP_IMAGE_FILE_PATH);
			fileparam.put("vedio", path);
			VolleyHelper.getInstance().post(new UploadFileRequest(Constants.Extra.HEAD_URL + "image/VedUploading",videoMessage, fileparam, new UploadFileRequest.UploadFileResponseListener() {
				
				@Override
				public void onUploadProcess(int sent, int total, int percent) {
					// The percentage is recomputed from byte counts, so 512 of 2048 sent gives
					// (512/2048)*100 = 25; the percent argument is not used.
					int progress= (int) (((double)sent/total)*100);
					Message message=handler.obtainMessage();
					message.what=1;
					message.arg1=progress;
					handler.sendMessage(message);
				}
				
				@Override
				public void onResponse(String response) {
					try {
						JSONObject json = new JSONObject(response);
						String status = String.valueOf(json.opt("status"));
						// Status "0" is treated as a server-side failure and its description is
						// shown; any other status counts as success.
						if ("0".equals(status)) {
							// Takes the description's ISO-8859-1 bytes and decodes them as UTF-8
							// before display.
							String des = new String(json.optString("description").getBytes("ISO-8859-1"), "UTF-8");
							Message message=handler.obtainMessage();
							message.what = 3;
	                        message.obj = des;
	                        handler.sendMessage(message);
						}else{
							// onPause reads this flag when the finish triggered by message 2
							// pauses the activity.
							isOK = true;
							handler.obtainMessage();
							handler.sendEmptyMessage(2);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onErrorResponse(int arg0, String arg1) {
					Toast.makeText(ShareVideoActivity.this, "上传失败!", 300).show();
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			}));
		}
	}
	private String getTime(){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd hh-mm-ss");
		long times=System.currentTimeMillis();
		Date date=new Date(times);
		return format.format(date);
	}
	private static final int NOTIFICATION_ID = 382493743;
	private long systemTime;
	int i = 0;
	/**
	 * Message 1 updates progress, 2 dismisses the dialog and finishes with result 1, 3 dismisses
	 * it and toasts the server text, and 4 closes the confirm dialog and finishes.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// Values of 100 or more are skipped, so the bar holds its last value below 100
				// until message 2 dismisses it.
				if (msg.arg1 < 100) {
					
					dialog.setProgress(msg.arg1);
				}
			} else if(msg.what == 2){
				dialog.dismiss();
				setResult(1);
				ShareVideoActivity.this.finish();
			}else if (msg.what==3){
				dialog.dismiss();
				String des = (String) msg.obj;
				Toast.makeText(ShareVideoActivity.this, des, Toast.LENGTH_LONG).show();
			}
			if (msg.what == 4) {
				if (mDialog != null && mDialog.isShowing()) {
					mDialog.dismiss();
				}
				ShareVideoActivity.this.finish();
			}
		}
	};
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first back press closes both dialogs and finishes at once without the confirmation
		// dialog; returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getRepeatCount() == 0) {
			if (mDialog != null && mDialog.isShowing()) {
				mDialog.dismiss();
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private boolean isOK = false;
	@Override
	protected void onPause() {
		super.onPause();
		// Only after a successful upload has set isOK does pausing send the publish broadcast;
		// otherwise nothing is sent.
		if (isOK){
			Log.e("fasong------", "ok");
			sendBroadcast(new Intent(HomeWisdomActivity.HOME_DETAIL_FABU_VIDEO));
		}
	}
}
