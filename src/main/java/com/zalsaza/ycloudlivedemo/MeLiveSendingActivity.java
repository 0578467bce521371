/*
 * Runs the broadcaster's side of a live stream. A local camera preview takes a cover photo, or the
 * cover comes from the gallery or the user's head image. The title, place and cover are then
 * uploaded to the server, and on success the YCMedia engine starts the camera, the mic and
 * publishing. Setup runs onCreate, then initView and initButtonEvent, then initYY from onResume;
 * initYY registers mSignalHandler and mMediaHandler and calls signalLogin, and a successful signal
 * login leads to loginMedia. Engine callbacks, timers and worker threads all report to
 * mMediaHandler, which updates the views and the shared flags such as isLink, mVideoLinkConnected,
 * live_likeCount and miss. Channel chat carries JSON strings sent with YCSendChatText, incoming
 * ones are dispatched by key, and leave() undoes the registrations on every exit path.
 */
package com.zalsaza.ycloudlivedemo;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PictureCallback;
import android.media.MediaPlayer;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.UploadFileRequest;
import com.android.volley.volleyhelper.VolleyHelper;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevio.wisdom.R;
import com.melnenix.activity.LocationApplication;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Util;
import com.melnenix.entity.LiveInfoRecommend;
import com.melnenix.entity.Pay;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.login.StartApp;
import com.melnenix.service.CoreService;
import com.melnenix.ui.KeyboardLayout;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.view.FavorLayout;
import com.melnenix.widget.CircularImage;
import com.share.util.ShareUtiles;
import com.video.play.PlayVideoHistoryActivity;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.live.YCMessage;
import com.zalsaza.live.video.YCCameraStatusListener;
import com.zalsaza.live.video.YCVideoPreview;
import com.zalsaza.live.video.YCVideoView;
import com.zalsaza.live.yyproto.ProtoEvent;
import com.zalsaza.live.yyproto.ProtoReq;
import com.zalsaza.mediademo.utils.GPUImageFilterTools;
import com.zalsaza.mediademo.widget.DoubleLayout;
import com.ycsignal.base.YYHandler;
import com.ycsignal.outlet.IProtoMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.yanzi.ui.HorizontalListView;
import org.yanzi.ui.HorizontalListViewAdapter;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * initYY registers this activity as the engine's camera status listener and leave() clears it
 * again. Only the preview-created and preview-stopped callbacks do any work, and each of them just
 * posts a message to mMediaHandler.
 */
public class MeLiveSendingActivity extends Activity implements YCCameraStatusListener {

	/**
	 * The message code that the upload response posts once the server has accepted the new live.
	 * Its handler starts the camera, the mic and the viewer polling. The value 1001 does not
	 * collide with any other code in mMediaHandler's switch.
	 */
	private static final int ADD_LIVE_SUCCESS = 1001;

	/**
	 * Holds the live title. getImageToView and both share buttons refuse to go on while it is
	 * empty, and ADD_LIVE_SUCCESS clears it once the live has started.
	 */
	private EditText edt_title;
	private YCVideoView mRemoteVideoView;
	private YCVideoView mRemoteVideoView2;
	DoubleLayout dlo;
	private int mScreenWidth;
	private int mScreenHeight;
	private SurfaceView surfaceView;
	private Camera camera;
	// 照相按钮
	private Button Live_photo;
	// 从相册选照片
	private Button ivChooseImgGo;
	// 使用头像作为封面
	private Button ivHeadImgGo;
	private EditText mEditText;
	private LinearLayout mEditText_dissmiss;
	// 变换摄像
	private LinearLayout mBtnCameraSwitch;
	// 返回
	private ImageView back;
	// 选取摄像头的位置(后变前)
	private ImageView position;

	private DisplayMetrics dm;
	private Collection collection;
	/**
	 * The live_tools button toggles this flag. While it is true the tool panel is hidden and the
	 * next tap shows it; while it is false the next tap hides the panel.
	 */
	private boolean Istools = true;
	Timer mTim;
	private Timer likeTimer;
	private boolean mGpuImageRender = false;
	TimerTask mTt;
	private int time = 0;
	private String headImg = null;
	/**
	 * Each comeLive response replaces this whole list rather than merging into it. setUserLookThr
	 * reads it, and the exit buttons clear it.
	 */
	private List<Map<String, Object>> liveUserList = new ArrayList<Map<String, Object>>();

	/** 预览布局 */
	private FrameLayout mCameraPreview;
	private FrameLayout live_media;
	private RelativeLayout Live_info;
	private TextView open_filter;
	private TextView live_nick_name;
	private TextView live_add;
	private ImageView live_user_close;// live_top下middle close按钮
	private LinearLayout mUserLookList;
	private TextView live_user_time;
	private TextView live_user_liveCount;
	private TextView live_count;
	private TextView like_count;
	private LinearLayout live_face_photo;
	private FrameLayout live_close;
	private TextView live_discuss;
	private TextView live_user_likeCount;
	private ImageView live_close_img;
	private TextView live_start_add;
	private TextView title_live;
	private LinearLayout live_face;
	private LinearLayout live_user_start;
	private TextView live_start_name;
	private Button live_start;
	private Button photo_close;
	private LinearLayout ll_back_ok_live;
	private Button live_back;
	private LinearLayout live_top;
	private LinearLayout live_camera_repare;
	private CircularImage live_user_headimg;
	private CircularImage live_user_img;
	/**
	 * The cover bitmap that is actually uploaded. getImageToView sets it to either a rotated
	 * camera frame or the chosen bit.
	 */
	Bitmap photo;
	Bundle bundle = null;// 声明一个Bundle对象,用来存储图片
	private CircularImage live_user_face_img;
	private Button live_force_back;
	private TextView live_force_title;
	private RelativeLayout live_like;
	private TextView live_guanzu_name;
	private LinearLayout pay_head_image;
	private Button live_chat;
	private ImageView live_flower;
	private RelativeLayout live_money;
	private Button live_tools;
	private KeyboardLayout mainView;
	private ImageView live_gift;
	private LinearLayout live_info_tools;
	private ImageView gift_show;
	private LinearLayout vedio_link;
	private Button link_confirm;
	private Button link_cancel;
	private ImageView sound_switch;
	private TextView sound_text;
	private TextView look_user_name;
	private View mVLink;
	/**
	 * These three values stay 0 until onLoginRes receives a response with code 200 and fills them
	 * from it. loginMedia then passes them into YCLogin, so a media login made before that sends
	 * zeros.
	 */
	private int mWanIp = 0;
	private int mWanIsp = 0;
	private int mAreaType = 0;
	private RelativeLayout mRLLink;
	private LinearLayout remote_view_group;
	private TextView link_user_name;
	private Button live_link_close;
	private LinearLayout live_gift_show_info;
    private ImageView live_gift_show;
    private TextView sent_live_look_name;
    private TextView gift_show_name;
    private LinearLayout live_dissmiss;
    private HorizontalListView hListView;
    private HorizontalListViewAdapter hListViewAdapter;
    private LinearLayout live_link_close_show;
    private Button link_refuse;
    private Button link_recessive;
    /**
     * Chooses what the confirm button of the link dialog (link_recessive) does. With 1 it sends an
     * invite, with 2 it closes the running link, and with 3 it sends the invite again after the
     * other side refused or closed.
     */
    private int is_link_close = 1;
    private TextView live_link_nick_name;
    private TextView live_link_txt1;
    private TextView live_link_txt3;
    /**
     * clearListItem increments this once for every chat entry added, whether typed here or
     * received, and the end screen shows it as the comment count.
     */
    private int chatCount=0;
    private LinearLayout mLlLookBack;
    private LinearLayout mLlSave;
    /**
     * Stays empty until a goToSaveService response with code 220000 or 221013 supplies a liveUrl.
     * The look-back button refuses to open the player while it is empty.
     */
    private String mUrlHistory="";
    private BaseWisdomImgLoad mBaseWisdomImgLoad;

	private static final String TAGP = "PhoneStatReceiver";
	private static final int TIME_UPDATE = 10022;
	private static boolean incomingFlag = false;
	private static String incoming_number = null;
	private ValueAnimator animator;
	private int degree;
	private ViewHolder holder;
	private TextView live_Filter_title;
	private Chronometer live_chronometer;
	private GridView live_gift_gridview;
	private CircularImage live_headimg;
	private Chronometer live_link_chronometer;
	private TextView live_time;
	private LinearLayout live_vedio_link;
	/**
	 * Taken from the "detail" field of each comeLive response. It is shown on the count label and
	 * on the end screen, and it is broadcast in the status message.
	 */
	private int lookCount;
	private GPUImageFilter mFilter;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private UserInfo mUserInfo;
	private TextView mUserLookCount;
	private MediaPlayer player;
	private ProgressDialog progressDialog;
	private SeekBar seekBar;
	private String startTime;
	private WifiInfo wifiInfo;
	private WifiManager wifi_service;
	/**
	 * Only its liveId is used. The addLive response sets it, and comeLive polling,
	 * updateLiveStatus and goToSaveService all read it.
	 */
	private LiveInfoRecommend.LiveEntity mLiveInfo = new LiveInfoRecommend.LiveEntity();
	private int loveCount = 0;
	private List<Pay> list = new ArrayList<Pay>();
	private String TAG = "LiveActivity";
	private boolean mAudioLinkConnected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_live_activity_live);
		Log.d(TAG, "onCreate");
		// Resets the per-session flags, and zeroes the like count, before any view or listener
		// reads them.
		IsswitchGpuRender=true;
		isLink = false;
		isKeyDown = false;
		isCamera = false;
		live_likeCount = 0;
		wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		// The Wi-Fi connection info is captured once here. Case 114 in mMediaHandler reads its
		// RSSI.
		wifiInfo = wifi_service.getConnectionInfo();
		likeTimer = new Timer();

		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen height is later the travel distance for the cover animation in verticalRun.
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		// The rest of this class calls methods on mUserInfo without a null check, for example
		// getId and getVfAccount, so CoreService must already have a user at this point.
		mUserInfo = CoreService.mUserInfo;

        mBaseWisdomImgLoad = new BaseWisdomImgLoad(MeLiveSendingActivity.this);
		try {
			cb = (CheckBox) findViewById(R.id.checkBoxSpeaker);

		} catch (Exception e1) {
			e1.printStackTrace();
		}

		try {

			// mIsExternMic starts as true, so the loudspeaker starts on. Each tap flips the flag
			// and pushes the new value to both the engine and the checkbox, which keeps the two in
			// step. If the checkbox lookup failed, the exception is caught and this setup is
			// skipped.
			cb.setChecked(mIsExternMic);
			YCMedia.getInstance().setLoudspeakerStatus(mIsExternMic);
			cb.setTextColor(Color.LTGRAY);
			cb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox cb = (CheckBox) v;
					mIsExternMic = !mIsExternMic;

					YCMedia.getInstance().setLoudspeakerStatus(mIsExternMic);
					cb.setChecked(mIsExternMic);
				}
			});
		} catch (Exception ec) {
			ec.printStackTrace();
		}
		initView();
		// mApp has to be assigned here, before liveModelMediaConfig further down calls
		// mApp.getAppKey().
		mApp = (DemoApplication) getApplication();
		Random r = new Random();
		int i1 = r.nextInt(899999) + 100000;
		// The long user id is narrowed to an int. The session id is the vfAccount without its
		// first two characters, parsed as a number; for example "xx123456" gives 123456. A
		// remainder that is not all digits throws NumberFormatException.
		mUid = new Long(mUserInfo.getId()).intValue();
		mSid = Integer.parseInt(mUserInfo.getVfAccount().substring(2));
		mListViewChat.setAdapter(mChatAdpter);
		// Tapping a chat line prepares a link invite to whoever sent it. Own messages are refused,
		// and so is any tap while a link is open. Otherwise the dialog texts are filled,
		// is_link_close becomes 1, userLiveid is parsed, and the dialog is shown; the invite
		// itself is only sent from link_recessive.
		mListViewChat.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				String userid = mChatList.get(position).getmChatId();
				if(UserCenterActivity.isNull(userid)&&userid!="0.0"){
					Toast.makeText(MeLiveSendingActivity.this, "该用户不是最新版本,需要更新", Toast.LENGTH_LONG).show();
				}
				else if (userid.equals(mUserInfo.getId() + "")) {
					Toast.makeText(MeLiveSendingActivity.this, "然而并不能与自己连线", Toast.LENGTH_LONG).show();
					return;
				}
				else{
					if (!isLink) {
						Intent intent = new Intent();
						String linkUserId = mChatList.get(position).getmChatId();
						lName = mChatList.get(position).mNickName;
						look_user_name.setText(lName);
						link_user_name.setText(lName);
						live_link_nick_name.setText(lName);
						live_link_txt1.setText("是否与");
						live_link_txt3.setText("连线");
						link_refuse.setText("取消");
				        link_recessive.setText("确定");
						is_link_close = 1;
						if (linkUserId != null) {
							// 收到的用户id可能带有小数部分(如 "123.0")
							String ids[] = linkUserId.split("\\.");
							userLiveid =  Long.parseLong(ids[0]);
							live_vedio_link.setVisibility(View.VISIBLE);
						}
					} else if (isLink) {
						Toast.makeText(MeLiveSendingActivity.this, "关闭当前连接小窗口，才能再次邀请粉丝联播", Toast.LENGTH_LONG).show();
						return;
					}
				}
			}
		});


		// Sends the fixed stream configuration to the engine as soon as mApp is available.
		liveModelMediaConfig();
		live_add.setText("定位中...");
		((LocationApplication)getApplication()).mLocationResult=live_add;
		// If the application already holds a position it is shown directly. Otherwise the location
		// client is configured and started; the application was handed live_add just above.
		if(LocationApplication.position!=null&&!"".equals(LocationApplication.position)){
			live_add.setText(LocationApplication.position);
		}else{
			initLocation();
			mLocationClient.start();
		}

		// Token refresh runs on mTimerHandler, which belongs to the main thread, so each run
		// starts a worker thread for updateToken. Each successful signalLogin or updateToken posts
		// the runnable again after 86,395,000 ms, which is 1000 × (86400 − 5).
		mTimerRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread thr = new Thread() {
						public void run() {
							updateToken();
						}
					};
					thr.start();
				} catch (Exception ex) {
					Log.d(TAG, "update token exception " + ex.getMessage());
				}
			}
		};

		// Keeps the screen on while the activity is visible. initView adds the same flag again.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}

	@Override
	protected void onResume() {
		super.onResume();

        // Only the first resume, or a resume after leave() has set the controller to null,
        // registers the handlers and logs in again.
        if (mChannelVideoController == null) initYY();

        Log.e("onResume", "onResume......................");
	}

	@Override
	protected void onPause() {
		super.onPause();

        Log.e("onPause", "onPause......................");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// leave() runs on every destroy. Exit buttons that already called leave() before finish()
		// therefore run it a second time.
		leave();

		Log.e("onDestroy", "onDestroy......................");

	}

	@Override
	protected void onStop() {
		super.onStop();

		Log.e("onStop", "onStop......................");
	}

	/**
	 * Downloads the user's head image on a worker thread and passes the bytes to
	 * StartApp.decodeBitmap with 200×200 as the target size. The finally block always posts 2222,
	 * so the cover animation runs even when the download fails; bit is then still null and
	 * verticalRun shows the logo.
	 */
	private void getUrlBitmap(final String path) {

		new Thread(new Runnable() {
			@Override
			public void run() {

				HttpClient httpClient = new DefaultHttpClient();
				HttpParams params = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(params, 6000);
				HttpGet get = new HttpGet(path);
				try {
					HttpResponse response = httpClient.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity entity = response.getEntity();
						byte[] result = EntityUtils.toByteArray(entity);
						Bitmap bitmapcu = StartApp.decodeBitmap(result, 200, 200);
						if (bitmapcu != null) {
                      bit=bitmapcu;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					mMediaHandler.sendEmptyMessage(2222);
				}
			}
		}).start();
	}

	/**
	 * Looks up every view and wires the listeners. It runs again from the retake-cover button and
	 * from the back-key ending, so every listener is set again and the chat dismiss strip is made
	 * visible each time.
	 */
	private void initView() {
		LinearLayout aaa = (LinearLayout)findViewById(R.id.aaaaaaaa);
		aaa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.e("aaaaaaaaaaaaaaaaa","aaaaaaaaaaaaaaaaaaaa");
			}
		});
		edt_title = (EditText) findViewById(R.id.live_title);
		try {
			mCameraPreview =  (FrameLayout)findViewById(R.id.camera_preview);

		} catch (Exception e2) {
			e2.printStackTrace();
		}
		try {
			mBtnMicSwitch =  (LinearLayout) findViewById(R.id.btn_mic_mute2);

			mBtnAudioMute = (ImageButton) findViewById(R.id.btn_audio_mute2);
		} catch (Exception e2) {

			e2.printStackTrace();
		}
		try {
			mBtnVideoSwitch =  (Button) findViewById(R.id.btn_switch_video2);

		} catch (Exception e2) {

			e2.printStackTrace();
		}
		mBtnCameraSwitch = (LinearLayout) findViewById(R.id.btn_camera_switch);
		mBtnLoudspeakerSwitch = (ImageButton) findViewById(R.id.btn_set_audiomode);

		ivChooseImgGo = (Button) findViewById(R.id.takepicture_change_photo);
		ivHeadImgGo = (Button) findViewById(R.id.takepicture_headimg);
		// Picks the cover from the gallery. bit is cleared first, and onActivityResult fills it
		// again under RESULT_LOAD_IMAGE. isCameraPhtot = true makes getImageToView upload bit as
		// it is, without rotating it.
		ivChooseImgGo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bit != null) {
					bit = null;
				}
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
				startActivityForResult(intent, RESULT_LOAD_IMAGE);
				isCameraPhtot = true;
			}
		});
		// Uses the head image as the cover. isHeadGo makes getImageToView always attach a file,
		// falling back to the logo when no bitmap was passed in. The download path continues
		// through message 2222 to verticalRun.
		ivHeadImgGo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (bit != null) {
					bit = null;
				}
				isHeadGo = true;
				isCameraPhtot = true;
				if (CoreService.mUserInfo.getOwnImg() != "") {
					getUrlBitmap(Constants.Extra.HEAD_URL + CoreService.mUserInfo.getOwnImg());
				} else {
					verticalRun(live_face_photo, live_face, mScreenHeight);

				}
			}
		});
		// 默认为扬声器模式
		mBtnLoudspeakerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.live_ic_call_speaker_on));
		mViewLay = (YCVideoView) findViewById(R.id.yvLayout);

		mViewLay2 = (YCVideoView) findViewById(R.id.yvLayout2);
		// 关闭直播图标顶层
		ll_back_ok_live = (LinearLayout) findViewById(R.id.live_back_ok_ll);
		// 关闭直播图标
		live_back = (Button) findViewById(R.id.live_back);
		// 获取直播顶层的页面
		live_media = (FrameLayout) findViewById(R.id.live_media);
		// 获取开播信息页面
		Live_info = (RelativeLayout) findViewById(R.id.Live_info);
		// 获取关闭直播页面
		live_close = (FrameLayout) findViewById(R.id.live_close);

		// 开启Surface
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		// Push buffers is the surface type used for the Camera preview that shows the cover shot.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);
		// SurfaceCallback opens the camera when the surface is created and releases it when the
		// surface is destroyed.
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		// 获取主播昵称并显示在控件上
		live_nick_name = (TextView) findViewById(R.id.live_nick_name);
		live_nick_name.setText(mUserInfo.getNickName());  //填写昵称
		// 获取定位并显示在控件上
		live_add = (TextView) findViewById(R.id.live_add);

		// Shares the application's location client. initLocation configures it before it is
		// started in onCreate.
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;

		// 关闭开播顶层上关闭图标
		live_user_close = (ImageView) findViewById(R.id.live_user_close);
		live_user_close.setImageResource(R.drawable.live_close);
		// 获取头像列表页面
		mUserLookList = (LinearLayout) findViewById(R.id.user_look_list);
		// 获取开播时间
		live_user_time = (TextView) findViewById(R.id.live_user_time);
		// 获取参与人数
		live_user_liveCount = (TextView) findViewById(R.id.live_user_liveCount);
		live_count = (TextView) findViewById(R.id.live_count);
		like_count = (TextView) findViewById(R.id.lik_count);
		mListViewChat = (ListView) findViewById(R.id.listview_chat);
		mEditText = (EditText) findViewById(R.id.edittext_msg);
		mEditText_dissmiss=(LinearLayout)findViewById(R.id.mEditText_dissmiss);
		mEditText_dissmiss.setVisibility(View.VISIBLE);

		mBtnLike = (Button) findViewById(R.id.btn_like);
		favorLayout = (FavorLayout) findViewById(R.id.favorlayout);
		live_money = (RelativeLayout) findViewById(R.id.live_money);
		live_chronometer = (Chronometer) findViewById(R.id.live_chronometer);
		live_chronometer.setFormat("%s");
		live_link_chronometer = (Chronometer) findViewById(R.id.live_link_chronometer);
		live_link_chronometer.setFormat("%s");
		live_top = (LinearLayout) findViewById(R.id.live_top);
		// 获取图像
		live_user_headimg = (CircularImage) findViewById(R.id.live_user_headimg);
		// The head image loads through mBaseWisdomImgLoad from HEAD_URL plus the stored image
		// name. When the user has no image name, the logo is shown. The same pattern repeats for
		// the start-page and close-page avatars.
		if (mUserInfo.getOwnImg() != null && !"".equals(mUserInfo.getOwnImg())) {
            mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+mUserInfo.getOwnImg(),live_user_headimg);
		} else {
			live_user_headimg.setImageResource(R.drawable.logo);
		}
		photo_close = (Button) findViewById(R.id.photo_close);
		LayoutTransition myLayoutTransition = new LayoutTransition();
		live_face = (LinearLayout) findViewById(R.id.live_face);
		live_face_photo = (LinearLayout) findViewById(R.id.live_face_photo);
		live_user_start = (LinearLayout) findViewById(R.id.live_user_start);
		live_start = (Button) findViewById(R.id.live_start);
		live_user_img = (CircularImage) findViewById(R.id.live_user_img);
		try {
			headImg = mUserInfo.getOwnImg();
		} catch (Exception e) {

		}

		if (headImg != null && !"".equals(headImg)) {
            mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+mUserInfo.getOwnImg(), live_user_img);
		} else {
			live_user_img.setImageResource(R.drawable.logo);
		}
		live_start_name = (TextView) findViewById(R.id.live_start_name);
		live_start_name.setText(mUserInfo.getNickName());
		live_start_add = (TextView) findViewById(R.id.live_start_add);
		try {
			live_user_face_img = (CircularImage) findViewById(R.id.live_user_face_img);
			if (mUserInfo.getOwnImg() != null && !"".equals(mUserInfo.getOwnImg())) {
                mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+mUserInfo.getOwnImg(), live_user_face_img);
			} else {
				live_user_face_img.setImageResource(R.drawable.logo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// live视频结束的活动
		live_force_back = (Button) findViewById(R.id.live_force_back);
		// dialog 展示
		progressDialog = new ProgressDialog(this);
		// The loading dialog cannot be cancelled by the user. It is half transparent and does not
		// dim the screen. It stays up during the cover upload until ADD_LIVE_SUCCESS, an error
		// response or a parse failure dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在加载........");
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
		// 第一次开播时的说明
		title_live = (TextView) findViewById(R.id.title_live);
		title_live.setText("拍一张高大上的封面可以获得更多观众");
		live_camera_repare = (LinearLayout) findViewById(R.id.live_camera_repare);
		live_force_title = (TextView) findViewById(R.id.live_force_title);
		// 获取支付页面
		pay_head_image = (LinearLayout) findViewById(R.id.pay_head_image);
		// 工具
		live_tools = (Button) findViewById(R.id.live_tools);
		// 聊天工具
		live_chat = (Button) findViewById(R.id.live_chat);
		live_guanzu_name = (TextView) findViewById(R.id.live_guanzu_name);
		live_guanzu_name.setText(CoreService.mUserInfo.getNickName());
		mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout1);
		gift_show = (ImageView) findViewById(R.id.gift_show);
		// info_tools
		live_info_tools = (LinearLayout) findViewById(R.id.live_info_tools);
		live_info_tools.setVisibility(View.GONE);
		// 声音开关
		sound_switch = (ImageView) findViewById(R.id.sound_switch);
		sound_text = (TextView) findViewById(R.id.sound_text);
		// 连接视窗
		vedio_link = (LinearLayout) findViewById(R.id.vedio_link);
		link_confirm = (Button) findViewById(R.id.link_confirm);
		link_cancel = (Button) findViewById(R.id.link_cancel);
		look_user_name = (TextView) findViewById(R.id.look_user_name);
		mVLink = findViewById(R.id.view_islink_click);
		mRLLink = (RelativeLayout) findViewById(R.id.rl_islink_click);
		remote_view_group = (LinearLayout) findViewById(R.id.remote_view_group);
		remote_view_group.setVisibility(View.GONE);
		link_user_name = (TextView) findViewById(R.id.link_user_name);
		live_link_close = (Button) findViewById(R.id.live_link_close);
		live_gift_show_info = (LinearLayout) findViewById(R.id.live_gift_show_info);
		live_gift_show = (ImageView) findViewById(R.id.live_gift_show);
		sent_live_look_name = (TextView) findViewById(R.id.sent_live_look_name);
		live_headimg = (CircularImage) findViewById(R.id.live_headimg);
		gift_show_name = (TextView) findViewById(R.id.gift_show_name);
		live_dissmiss=(LinearLayout) findViewById(R.id.live_dissmiss);
		hListView=(HorizontalListView)findViewById(R.id.horizon_listview);

		live_link_close_show=(LinearLayout)findViewById(R.id.live_link_close_show);
		live_link_close_show.setVisibility(View.GONE);

		live_vedio_link=(LinearLayout)findViewById(R.id.live_vedio_link);
		live_vedio_link.setVisibility(View.GONE);
		live_link_nick_name=(TextView) findViewById(R.id.live_link_nick_name);
		link_refuse=(Button)findViewById(R.id.link_refuse);
		link_recessive=(Button)findViewById(R.id.link_recessive);
		live_discuss=(TextView) findViewById(R.id.live_discuss);
		live_user_likeCount=(TextView) findViewById(R.id.live_user_likeCount);
		live_close_img=(ImageView)findViewById(R.id.live_close_img);
		mLlLookBack=(LinearLayout)findViewById(R.id.live_look_back);
		mLlSave=(LinearLayout)findViewById(R.id.live_save_back);
    	// Opens the saved recording. An empty mUrlHistory only shows a hint. Otherwise a fixed
    	// 15-second wait on a worker thread runs before the loading dialog is dismissed and the
    	// player is started with the URL.
    	mLlLookBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mUrlHistory.equals("")){
					Toast.makeText(MeLiveSendingActivity.this,"请先保存视频☻",Toast.LENGTH_SHORT).show();
				}else{
					pressDialog("正在加载。。。");
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(15000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							proDialog.dismiss();
							Intent intent = new Intent(MeLiveSendingActivity.this, PlayVideoHistoryActivity.class);
							intent.putExtra("url", mUrlHistory);
							startActivity(intent);
						}
					}).start();
				}
			}
		});
		// Saving waits a fixed 10 seconds behind a progress dialog and then calls goToSaveService.
		// The result comes back later as SAVE_SERVICE_STATE.
		mLlSave.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				pressDialog("正在保存。。。");
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(10000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						proDialog.dismiss();
						goToSaveService();
					}
				}).start();
			}
		});
		// Both share buttons pass the current title, so they do nothing but show a hint until a
		// title has been typed.
		findViewById(R.id.iv_call_out_qq).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(edt_title.getText().toString()!=null&&!"".equals(edt_title.getText().toString())){
					ShareUtiles.shareQQ(MeLiveSendingActivity.this,CoreService.mUserInfo,edt_title.getText().toString());
				}else{
					Toast.makeText(MeLiveSendingActivity.this,"亲，记得输入直播标题呦！！", Toast.LENGTH_LONG).show();
				}
			}
		});
		findViewById(R.id.iv_call_out_weixin).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(edt_title.getText().toString()!=null&&!"".equals(edt_title.getText().toString())){
					ShareUtiles.shareUmWeiXin(MeLiveSendingActivity.this,CoreService.mUserInfo,edt_title.getText().toString());
				}else{
					Toast.makeText(MeLiveSendingActivity.this,"亲，记得输入直播标题呦！！", Toast.LENGTH_LONG).show();
				}
			}
		});
		open_filter = (TextView)findViewById(R.id.open_filter);
        live_link_txt1=(TextView)findViewById(R.id.live_link_txt1);
        live_link_txt3=(TextView)findViewById(R.id.live_link_txt3);
		initButtonEvent();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	private void initGifView() {

	}

	private void initButtonEvent() {
		// Hides the keyboard and the chat input when the input is showing. It then hides the strip
		// itself and drops any half-typed text.
		mEditText_dissmiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(mEditText.isShown()){
					InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					mEditText.setVisibility(View.GONE);
				}
				mEditText_dissmiss.setVisibility(View.GONE);
				mEditText.setText("");
			}
		});
	    mCameraPreview.setOnClickListener(new OnClickListener() {
	    	@Override
	    	public void onClick(View view) {
	    		if(mEditText.getVisibility() == View.VISIBLE){
	    			mEditText.setVisibility(View.GONE);
	    		}
	    	}
	    });
	    link_refuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				live_vedio_link.setVisibility(View.GONE);
			}
		});
	    // The confirm button of the shared link dialog; its effect depends on is_link_close. With
	    // 2 the link views are closed locally and {"shipinglianjieDK":"closeLink"} is broadcast.
	    // With 1 or 3 an invite is broadcast; for example, userLiveid 123 gives
	    // {"shipinglianjie":"vedioLink","userId":"123"}.
	    link_recessive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				  if(is_link_close==2){
					  live_link_close_show.setVisibility(View.GONE);
					  remote_view_group.setVisibility(View.GONE);
					  live_vedio_link.setVisibility(View.GONE);
					  isLink = false;
						if (mViewLay.getVisibility() == View.VISIBLE) {
							mViewLay.setVisibility(View.GONE);
						}
						String str="{\"shipinglianjieDK\":\"closeLink\"}";
						YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
						YCMedia.getInstance().requestMethod(sendText);

				    }else if(is_link_close==1){

						String str="{\"shipinglianjie\":\"vedioLink\",\"userId\":\""+userLiveid +"\"}";
						YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
						YCMedia.getInstance().requestMethod(sendText);
						live_vedio_link.setVisibility(View.GONE);

					}else if(is_link_close==3){

						String str="{\"shipinglianjie\":\"vedioLink\",\"userId\":\""+userLiveid +"\"}";
						YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
						YCMedia.getInstance().requestMethod(sendText);
						live_vedio_link.setVisibility(View.GONE);

					}
			}
		});

		live_dissmiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				live_info_tools.setVisibility(View.GONE);
			}
		});


		// Reuses the link dialog in close mode. is_link_close = 2 makes the confirm button end the
		// current link instead of inviting.
		live_link_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				live_link_txt1.setText("确定退出与");
				live_link_txt3.setText("的");
				link_refuse.setText("取消");
		        link_recessive.setText("确定");
				is_link_close=2;
                live_vedio_link.setVisibility(View.VISIBLE);

			}
		});

	    // 添加取消链接监听
		link_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				vedio_link.setVisibility(View.GONE);
			}
		});

		// 打开聊天输入框
		live_chat.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mEditText_dissmiss.setVisibility(View.VISIBLE);
				mEditText.setVisibility(View.VISIBLE);
				showInput();
			}
		});

		// 添加检测工具链接监听
		live_tools.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (Istools) {
					live_info_tools.setVisibility(View.VISIBLE);
					Istools = false;
				} else if (!Istools) {
					live_info_tools.setVisibility(View.GONE);
					Istools = true;

				}

			}
		});
		// 点击头像进入个人中心
		live_user_headimg.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setClass(MeLiveSendingActivity.this, UserCenterActivity.class);
				long userLiveId = CoreService.mUserInfo.getId();
				intent.putExtra("userId", userLiveId);
				startActivity(intent);
			}
		});

		// 客户端发起关闭直播
		live_force_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
				setResult(1);
				finish();
			}
		});

		// 开始直播
		live_start.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mVideoLinkConnected) {
					getImageToView(bit);
				} else {
					signalLogin(mUid);
					Toast.makeText(MeLiveSendingActivity.this, "视频还没有准备好,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 重新打开摄像头拍摄封面
		live_camera_repare.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isCamera = false;
				isCameraPhtot = false;
				SurfaceCallback mSurfaceCallback = new SurfaceCallback();
				mSurfaceCallback.surfaceCreated(surfaceView.getHolder());
				live_face.clearAnimation();
				findViewById(R.id.live_start_title).setVisibility(View.GONE);
				findViewById(R.id.live_user_start).setVisibility(View.GONE);
				findViewById(R.id.ll_cover_picther_back).setVisibility(View.GONE);
				findViewById(R.id.surfaceView).setVisibility(View.VISIBLE);
				findViewById(R.id.live_face_photo).setVisibility(View.VISIBLE);
				findViewById(R.id.live_face).setClickable(true);
				findViewById(R.id.live_face).setVisibility(View.VISIBLE);
				findViewById(R.id.live_start_info).setVisibility(View.GONE);
				initView();
			}
		});
		// 关闭直播
		photo_close.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				leave();
				if (mChatList.size() > 0) {
					mChatList.clear();
				}
				if (liveUserList.size() > 0) {
					liveUserList.clear();
				}
				setResult(1);
				finish();

			}
		});
		// Done, Next or Enter with non-empty text sends {"content","nickName","userID"} as channel
		// chat. The same JSON is added locally as a self entry, the list is trimmed, and the input
		// and keyboard are hidden. It returns true only when a message was sent; otherwise the
		// editor gets its default handling.
		mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_DONE) || ((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_NEXT)) {
					String msg = mEditText.getText().toString();
					if (msg != null && !msg.equals("")) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("content", msg);
							jsonObject.put("nickName", CoreService.mUserInfo.getNickName());
							jsonObject.put("userID", CoreService.mUserInfo.getId());
						} catch (JSONException e) {

							e.printStackTrace();
						}
						String str = jsonObject.toString();
						Log.e("aaaaaaaaaaaaaaaaaaaaaaaaaa", jsonObject.toString());
						YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
						YCMedia.getInstance().requestMethod(sendText);
						ChatEntity entity = new ChatEntity();
						entity.mIsSelf = true;
						entity.mNickName = CoreService.mUserInfo.getNickName()+"(自己)";
						entity.mText = str;
						entity.setmChatId(CoreService.mUserInfo.getId()+"");
						mChatList.add(entity);
						clearListItem(mChatList);
						mChatAdpter.notifyDataSetChanged();

						mEditText.setText("");
						InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
						mEditText_dissmiss.setVisibility(View.GONE);
						mEditText.setVisibility(View.GONE);
						return true;
					}
				}
				return false;
			}
		});

		// 计时控件的添加事件
		live_link_chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer ch) {
				linkTime++;
				ch.setTextSize(8);
				ch.setTextColor(Color.WHITE);
				String time2 = FormatMiss(linkTime);
				ch.setText(time2);
			}
		});
		// 计时控件的添加事件
		live_chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer ch) {
				miss++;
				ch.setTextSize(8);
				ch.setTextColor(Color.WHITE);
				String time = FormatMiss(miss);
				ch.setText(time);

			}
		});

		live_user_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();

				try {
					if (mChatList.size() > 0) {
						mChatList.clear();
					}
					if (liveUserList.size() > 0) {
						liveUserList.clear();
					}
				} catch (Exception e) {
					Toast.makeText(MeLiveSendingActivity.this, "关闭直播" + e.toString(), 300).show();
					e.printStackTrace();
				}
				setResult(1);
				finish();

			}
		});
		// The autofocus callback does nothing. Taking a picture sets it to null so that touching
		// the preview stops asking the camera to focus.
		myAutoFocusCallback = new AutoFocusCallback() {
			@Override
			public void onAutoFocus(boolean success, Camera mcamera) {
			}
		};
		surfaceView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Every touch on the preview asks the camera to focus. Returning false leaves the
				// touch unconsumed.
				if (myAutoFocusCallback != null) {
					camera.autoFocus(myAutoFocusCallback);
				}
				return false;
			}
		});
		ll_back_ok_live.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();
				try {

					if (mChatList.size() > 0) {
						mChatList.clear();
					}
					if (liveUserList.size() > 0) {
						liveUserList.clear();
					}
				} catch (Exception e) {
					Toast.makeText(MeLiveSendingActivity.this, "关闭直播" + e.toString(), 300).show();
					e.printStackTrace();
				}
				setResult(1);
				finish();
			}
		});
		live_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				leave();

				try {
					if (mChatList.size() > 0) {
						mChatList.clear();
					}
					if (liveUserList.size() > 0) {
						liveUserList.clear();
					}
				} catch (Exception e) {
					Toast.makeText(MeLiveSendingActivity.this, "关闭直播" + e.toString(), 300).show();
					e.printStackTrace();
				}
				setResult(1);
				finish();

			}
		});

		// 开麦，关麦克风
		mBtnMicSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the code, mIsOpenMic true means this button has closed the mic, so the first
				// tap closes it and the next tap reopens it. ADD_LIVE_SUCCESS opens the mic
				// without touching this flag.
				if (!mIsOpenMic) {
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
					sound_switch.setBackgroundResource(R.drawable.live_close_voice);
					sound_text.setText("开启声音");
					Toast.makeText(MeLiveSendingActivity.this, "声音已关闭", Toast.LENGTH_SHORT).show();
					mIsOpenMic = true;
				} else {
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCOpenMic());
					sound_switch.setBackgroundResource(R.drawable.opensound);
					sound_text.setText("关闭声音");
					Toast.makeText(MeLiveSendingActivity.this, "声音已打开", Toast.LENGTH_SHORT).show();
					mIsOpenMic = false;
				}
			}
		});

		// 静音切换
		mBtnAudioMute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips the engine's audio mute. handleAudioSpeaker reads mIsAudioMute so that it
				// does not unmute audio the user has muted.
				if (mIsAudioMute) {
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
					mIsAudioMute = false;
				} else {
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(true));
					mIsAudioMute = true;
				}
			}
		});
		// 关直播
		mBtnVideoSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				findViewById(R.id.ll_cover_picther_back).setVisibility(View.GONE);
				try {
					live_chronometer.stop();
				} catch (Exception e1) {
					Toast.makeText(MeLiveSendingActivity.this, "b" + e1.toString(), 300).show();
				}
				String str=buildLeaveMsg("1");
				YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
				YCMedia.getInstance().requestMethod(sendText);
				//结束直播
				live_media.setVisibility(View.GONE);
				live_top.setVisibility(View.GONE);
				live_close.setVisibility(View.VISIBLE);
				try {
					// FormatMiss never returns null or an empty string, so the time label is
					// always set. For example, miss = 75 shows "00:01:15".
					if (FormatMiss(miss) != null && !"".equals(FormatMiss(miss))) {
						live_user_time.setText(FormatMiss(miss) + "");
					}
					if (live_likeCount > 0) {
						live_user_likeCount.setText(live_likeCount + "");
					} else {
						live_user_likeCount.setText("0");
					}
					if (lookCount > 0) {
						live_user_liveCount.setText(lookCount + "");
					} else {
						live_user_liveCount.setText("0");
					}
					live_discuss.setText(chatCount+"");
					// This is the cover file that getImageToView wrote. If it is missing,
					// getLoacalBitmap returns null and the image view is left empty.
					Bitmap bitmap=getLoacalBitmap(CLIP_IMAGE_FILE_PATH);
					live_close_img.setImageBitmap(bitmap);
					miss = 0;
				} catch (Exception e) {
					Toast.makeText(MeLiveSendingActivity.this, "b" + e.toString(), 300).show();
				}

					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopServerRecord());
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());

					if (mViewLay.getVisibility() == View.VISIBLE) {
						mViewLay.setVisibility(View.GONE);
					}
					mIsCameraStarted = false;
					mIsVideoPublished = false;
		        leave();

				// 更新直播状态
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							if (mLiveInfo != null)
								updateLiveStatus(mLiveInfo.getLiveId(), -1, live_likeCount);
						} catch (Exception e) {

							Toast.makeText(MeLiveSendingActivity.this, "c" + e.toString(), 300).show();
						}
					}
				}).start();

			}

		});
		// 摄像头切换
		mBtnCameraSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Switching cameras needs a connected video link. mCameraType alternates 1 → 0 →
				// 1, and the new value is passed to YCSwitchCamera.
				if (!mVideoLinkConnected) {
					Toast.makeText(getApplicationContext(), R.string.err_no_server, Toast.LENGTH_SHORT).show();
					return;
				}

				mCameraType = mCameraType == 1 ? 0 : 1;
				YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSwitchCamera(mCameraType));
			}
		});

        findViewById(R.id.button_choose_filter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                GPUImageFilterTools.showDialog(v.getContext(), new GPUImageFilterTools.OnGpuImageFilterChosenListener() {


                    @Override
                    public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
						// Only the first chosen filter takes effect. The flag turns false here and
						// is set back to true only in onCreate, so later picks from the dialog are
						// ignored. The adjuster is then set to 100.
						if(IsswitchGpuRender) {
							YCMedia.getInstance().switchGpuRender(true);
							switchFilterTo(filter);
							IsswitchGpuRender = false;
							findViewById(R.id.button_choose_filter).setBackgroundResource(R.drawable.beatufacelight);
							open_filter.setText("关闭美颜");
							if (mFilterAdjuster != null) {
								mFilterAdjuster.adjust(100);

							}
						}
					}
				});
			}
		});

		// 设置播放声音类型
		mBtnLoudspeakerSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsLoudspeaker) {
					YCMedia.getInstance().setLoudspeakerStatus(false);
					mBtnLoudspeakerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.live_ic_call_speaker_off));
					mIsLoudspeaker = false;
				} else {
					YCMedia.getInstance().setLoudspeakerStatus(true);
					mBtnLoudspeakerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.live_ic_call_speaker_on));
					mIsLoudspeaker = true;
				}
			}
		});

	}

    private Timer Dtimer;

    /**
     * Replaces the filter only when none is set or the new one has a different class. Picking the
     * same filter class again keeps the current filter and its adjuster.
     */
    private void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            YCMedia.getInstance().setGPUImageFilter(filter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }

	/**
	 * The preview view is always added. The first time, publishing and channel-mode server
	 * recording start as well. businessId joins sid, app key, uid and the current milliseconds,
	 * for example "123456_7_42_" followed by the millis. mIsVideoPublished blocks a second start
	 * until an end path or inner command 1 clears it.
	 */
	private void handleCameraPreviewReady(YCVideoPreview preview) {
		Log.d(TAG, "preview update");
		preview.setVisibility(View.VISIBLE);
		preview.setZOrderOnTop(false);
		mCameraPreview.addView(preview);
		if (!mIsVideoPublished) {
			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartPublishVideo());
			int mode = YCMessage.ServerRecordMode.SRM_CHANNEL;//频道录制
			String businessId = String.format("%d_%d_%d_%d", mSid, mApp.getAppKey(), mUid, System.currentTimeMillis());
			Set<Integer> recordUidSet = new LinkedHashSet<Integer>();
			recordUidSet.add(12345);
			recordUidSet.add(2345);
			Log.i(TAG, "start server record mode: " + mode + " businessId: " + businessId + " uidSetCount: " + recordUidSet.size());
			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartServerRecord(mode ,businessId, recordUidSet));
			mIsVideoPublished = true;
		}
	}

	private void handlePreviewStoped() {
		mCameraPreview.removeAllViews();
	}

	/**
	 * Unmutes audio when the engine reports state 1, but only if the user has not muted it with
	 * mBtnAudioMute.
	 */
	private void handleAudioSpeaker(int state) {
		// 1为打开
		if (state == 1) {
			if (!mIsAudioMute) {
				YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
			}
		}
	}

	@Override
	public void onOpenCameraFailed(YCCameraStatusListener.FailReason arg0, String arg1) {

	}

	@Override
	public void onPreviewCreated(YCVideoPreview preview) {
		Log.d(TAG, "callback onPreviewCreated");
		Message msg = mMediaHandler.obtainMessage(Operation.MSG_CAMERA_PREVIEW_CREATED, preview);
		mMediaHandler.sendMessage(msg);
	}

	@Override
	public void onPreviewStartSuccess() {

	}

	@Override
	public void onPreviewStartFailed() {

	}

	@Override
	public void onPreviewStopped() {
		// The preview reference is dropped at once. The views are removed later on the handler.
		mVideoPreview = null;
		Message msg = mMediaHandler.obtainMessage();
		msg.what = Operation.MSG_CAMERA_PREVIEW_STOP;
		mMediaHandler.sendMessage(msg);
	}

	@Override
	public void onVideoRecordStarted() {

	}

	@Override
	public void onVideoRecordStopped() {

	}

	private void handleMediaInnerCmd(int cmd) {
		// Command 1 stops the camera and clears both flags, so the next preview-created callback
		// publishes again. Command 2 only clears mIsOpenMic and changes the button image.
		if (cmd == 1) {
			if (mIsCameraStarted) {
				Log.d(TAG, "stop camera by command");
				YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
				mBtnVideoSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_btn_video_off));
				mIsCameraStarted = false;
				mIsVideoPublished = false;
			}
		} else if (cmd == 2) {
			if (mIsOpenMic) {
				Log.d(TAG, "close mic by inner command.");
				mBtnVideoSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_btn_video_off));
				mIsOpenMic = false;
			}
		}
	}

	/**
	 * On a worker thread this generates a token and signs in to the signal server. A null token
	 * posts MSG_GET_TOKEN_FAILED. Otherwise the refresh is scheduled, and the token is written as
	 * lowercase hex with a space after each byte; bytes {0x0a, 0xff} become "0a ff ". A non-zero
	 * send result posts MSG_SEND_SINGAL_FAILED, and the reply arrives at mSignalHandler.
	 */
	private void signalLogin(final int uid) {
		Thread thr = new Thread() {
			@Override
			public void run() {

				String base64Key = "";
				// gen a token & login
				httpToken = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()), "LIVE",
						3, mUid, mSid, 98765412, base64Key);
				if (httpToken == null) {
					Message msg = mMediaHandler.obtainMessage();
					msg.what = Operation.MSG_GET_TOKEN_FAILED;
					mMediaHandler.sendMessage(msg);
				} else {
					// restart timer of update token
					mTimerHandler.postDelayed(mTimerRunnable, 1000 * (86400 - 5));

					String str = "";
					for (int i = 0; i < httpToken.length; i++)
						str += String.format("%02x ", httpToken[i]);
					ProtoReq.LoginByUidReq login = new ProtoReq.LoginByUidReq(uid, str);
					int ret = IProtoMgr.instance().sendRequest(login.getBytes());
					if (ret != 0) {
						Message msg = mMediaHandler.obtainMessage();
						msg.what = Operation.MSG_SEND_SINGAL_FAILED;
						mMediaHandler.sendMessage(msg);
					}
				}
			}
		};
		thr.start();
	}

	private void signalLogout() {
		// Sends a logout request to the signal server without waiting for any reply. onLoginRes
		// and leave() call it.
		ProtoReq.LoginoutReq logout = new ProtoReq.LoginoutReq();
		IProtoMgr.instance().sendRequest(logout.getBytes());
	}

	private void loginMedia() {
		// Uses httpToken from signalLogin and the address values from onLoginRes, so it has to
		// follow a successful signal login.
		YCMedia.getInstance().requestMethod(
				new YCMediaRequest.YCLogin(mApp.getAppKey(), mSid, mUid, mWanIp, mWanIsp, mAreaType, httpToken));
	}

	/**
	 * Runs on the worker thread that mTimerRunnable starts. A failure only shows a toast through
	 * runOnUiThread and stops the refresh cycle. A success hands the new token to the engine and
	 * posts the next refresh.
	 */
	private boolean updateToken() {
		String base64Key = "";
		byte[] token = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()), "LIVE",
				3, mUid, mSid, 98765412, base64Key);
		if (token == null) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "get token failed", Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		}

		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCUpdateToken(token));
		// restart timer of update token
		mTimerHandler.postDelayed(mTimerRunnable, 1000 * (86400 - 5));
		return true;
	}

	/**
	 * The teardown order is: cancel the viewer polling, drop the pending token refreshes,
	 * unregister and log out of signalling, detach the media handler and the camera listener, stop
	 * the mic, audio, camera and publishing, and destroy the controller. Nulling the controller
	 * lets onResume run initYY again. The engine logout sits outside the try, so it runs even if
	 * an earlier step throws.
	 */
	private void leave() {
			try{
			if (timer != null) timer.cancel();
			mTimerHandler.removeCallbacks(mTimerRunnable);
			IProtoMgr.instance().removeHandlerWatcher(mSignalHandler);
			signalLogout();
			YCMedia.getInstance().removeMsgHandler(mMediaHandler);
			YCMedia.getInstance().setCameraStatusListener(null);

			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
			if (mChannelVideoController != null) {
				mChannelVideoController.destroy();
				mChannelVideoController = null;
			}
		}
		catch (Exception e){
			Toast.makeText(this, "d"  + e.toString(), 300).show();
		}
		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogout());
	}

	/**
	 * Called right after every add to mChatList, so a list holding 17 entries goes through one
	 * pass that removes index 0 and leaves 16. That keeps at most 16 lines. Each call also counts
	 * one chat message.
	 */
	private void clearListItem(List<ChatEntity> list){
		if (list != null && !"".equals(list)) {
			if (list.size()>16) {
				for(int i = 0; i < list.size()-16; i++){
					list.remove(i);
				}
	      }
	   }
		chatCount++;
	}

	/** 生成退出直播间的聊天消息 */
	private static String buildLeaveMsg(String fangjian) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("fangjian", fangjian);
			jsonObject.put("content", String.valueOf(CoreService.mUserInfo.getNickName()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject.toString();
	}

	protected static final int SHOW_PROGRESSDIALOG = 10024;

	private Pay pay;

	/**
	 * When the cover did not come from the camera, it is first shown in iv_cover_picther, or the
	 * logo when bit is null. viewlayout then slides down by height − both view heights − 70 over 2
	 * s; for example 1920 − 300 − 400 − 70 = 1150 px. The heights are read before the start
	 * callback hides viewadd.
	 */
	@SuppressLint("NewApi")
	public void verticalRun(View viewadd, View viewlayout, float height) {
		if (isCameraPhtot) {
			ImageView iv = (ImageView) findViewById(R.id.iv_cover_picther);
			if (bit != null) {
				Drawable drawable = new BitmapDrawable(bit);
				iv.setBackground(drawable);
			} else {
				iv.setImageResource(R.drawable.logo);
			}
		}
		set = new AnimationSet(true);
		animation = new TranslateAnimation(0, 0, 0, height - viewadd.getHeight() - viewlayout.getHeight() - 70);
		animation.setDuration(2000);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		set.setFillAfter(true);
		set.addAnimation(animation);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// While the slide runs, the retake button is blocked and the start title and start
				// controls are shown. The cover preview strip appears only for a non-camera cover.
				live_camera_repare.setClickable(false);
				findViewById(R.id.live_face).setClickable(false);
				findViewById(R.id.live_start_title).setVisibility(View.VISIBLE);
				findViewById(R.id.live_face_photo).setVisibility(View.GONE);
				findViewById(R.id.live_user_start).setVisibility(View.VISIBLE);
				if (isCameraPhtot) {
					findViewById(R.id.ll_cover_picther_back).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.ll_cover_picther_back).setVisibility(View.GONE);
				}
			}
			@Override
			public void onAnimationRepeat(Animation animation) {

			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// When the slide ends, ANIMATION_START is posted after 100 ms. Its handler swaps
				// the slid panel for the start-info page and copies the address text into it.
				live_camera_repare.setClickable(true);
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(100);
							mMediaHandler.sendEmptyMessage(Operation.ANIMATION_START);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		viewlayout.startAnimation(set);
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always opens a confirm dialog. Camera-key presses after the first one in a repeat
        // are ignored.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// 返回键
                exitDialog = new AlertDialog.Builder(this);
                exitDialog.setTitle("系统提示");
                exitDialog.setMessage("确定要退出直播吗");
                exitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
						findViewById(R.id.ll_cover_picther_back).setVisibility(View.GONE);
						if (mChatList.size() > 0) {
							mChatList.clear();
						}
						if (liveUserList.size() > 0) {
							liveUserList.clear();
						}
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						// isKeyDown is true only after the addLive upload has answered. Only then
						// does confirming run the full end-of-broadcast sequence, the same as the
						// end button, including the delayed status −1 report and a rebuild of the
						// views.
						if (isKeyDown) {
							Log.d(TAG, "stop camera");
							live_chronometer.stop();
							String str=buildLeaveMsg("1");
							YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
							YCMedia.getInstance().requestMethod(sendText);
							//结束直播
							live_media.setVisibility(View.GONE);
							live_top.setVisibility(View.GONE);
							live_close.setVisibility(View.VISIBLE);
							if (FormatMiss(miss) != null && !"".equals(FormatMiss(miss))) {
								live_user_time.setText(FormatMiss(miss) + "");
							}
							if (live_likeCount > 0) {
								live_user_likeCount.setText(live_likeCount + "");
							} else {
								live_user_likeCount.setText("0");
							}
							if (lookCount > 0) {
								live_user_liveCount.setText(lookCount + "");
							} else {
								live_user_liveCount.setText("0");
							}
							live_discuss.setText(chatCount+"");
							Bitmap bitmap=getLoacalBitmap(CLIP_IMAGE_FILE_PATH);
							live_close_img.setImageBitmap(bitmap);
							miss = 0;

							isKeyDown = false;
							YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopServerRecord());
							YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
							YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
							YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());

							mIsCameraStarted = false;
							mIsVideoPublished = false;
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(3000);


										if (mLiveInfo != null)
											updateLiveStatus(mLiveInfo.getLiveId(), -1, live_likeCount);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}).start();
							initView();

						}
						// Logged out only now, so that viewers get the end message above.
						leave();
                    }
                });
                exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // 不结束进程
                        dialog.dismiss();
                    }
                });
                exitDialog.show();
                break;
            case KeyEvent.KEYCODE_CAMERA:// 硬件拍照键

                myAutoFocusCallback = null;
                if (camera != null) {
                    // Only the first press of the camera key takes a picture. isCameraPhtot =
                    // false makes getImageToView rotate the frame by degree.
                    if (event.getRepeatCount() == 0) {
                        isCameraPhtot = false;
                        camera.takePicture(null, null, new MyPictureCallback());
                    }
                }
                break;
            default:
                break;
        }

        return false;
	}

	/**
	 * Maps the display rotation to the camera preview angle: 0 → 90, 90 → 0, 180 → 270 and 270 →
	 * 180. Any other value leaves 0. The same result is kept in degree and later used to rotate
	 * the captured photo.
	 */
	public static int getPreviewDegree(Activity activity) {
		int degree = 0;
		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		switch (rotation) {
			case Surface.ROTATION_0:
				degree = 90;

				break;
			case Surface.ROTATION_90:
				degree = 0;


				break;
			case Surface.ROTATION_180:
				degree = 270;


				break;
			case Surface.ROTATION_270:
				degree = 180;


				break;

		}
		return degree;
	}

	/** 拍照处理 */
	public void btnOnclick(View v) {
		if (camera != null) {
				switch (v.getId()) {
					case R.id.takepicture:
						myAutoFocusCallback = null;
						camera.takePicture(null, null, new MyPictureCallback());
						isCameraPhtot = false;
						break;
					default:
						break;
				}
		}
	}

	/**
	 * Swaps the cover camera. It scans the cameras for the first one facing the other way, then
	 * stops and releases the current camera, opens the new one on the same surface and restarts
	 * the preview. key is set to 2 when switching to the front camera and to 1 when switching to
	 * the back one. getImageToView then rotates by −degree or +degree.
	 */
	public void cameraSwitchOnclick(View v) {
		if (camera != null) {
				switch (v.getId()) {
					case R.id.photo_Camera_switch:
						Camera.CameraInfo info = new Camera.CameraInfo();
						int numCameras = Camera.getNumberOfCameras();
						for (int i = 0; i < numCameras; i++) {
							Camera.getCameraInfo(i, info);
							if (cameraPosition == 1) {
								key = 2;
								if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
									camera.stopPreview();
									camera.release();
									camera = null;
									camera = Camera.open(i);
									try {
										camera.setPreviewDisplay(surfaceView.getHolder());
										camera.setDisplayOrientation(getPreviewDegree(MeLiveSendingActivity.this));
										degree = getPreviewDegree(MeLiveSendingActivity.this);
									} catch (IOException e) {
										e.printStackTrace();
									}
									camera.startPreview();
									cameraPosition = 0;
									break;
								}

							} else {
								key = 1;
								if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
									camera.stopPreview();
									camera.release();
									camera = null;
									camera = Camera.open(i);
									try {
										camera.setPreviewDisplay(surfaceView.getHolder());
										camera.setDisplayOrientation(getPreviewDegree(MeLiveSendingActivity.this));
										degree = getPreviewDegree(MeLiveSendingActivity.this);
									} catch (IOException e) {
										e.printStackTrace();
									}
									camera.startPreview();
									cameraPosition = 1;
									break;

								}
							}
						}
						break;
					default:
						break;
				}
		}
	}

	/**
	 * The what codes for mMediaHandler that this activity posts itself. The engine's own
	 * notifications arrive under the literal codes 101–302 in the handler's switch.
	 */
	public static interface Operation {
		static final int MSG_CAMERA_PREVIEW_CREATED = 1;
		static final int MSG_CAMERA_PREVIEW_STOP = 2;
		static final int MSG_GET_TOKEN_FAILED = 3;
		static final int MSG_SEND_SINGAL_FAILED = 4;
		static final int MSG_GET_LIVE_USER_LIST = 5;
		static final int ANIMATION_START = 6;
		static final int ZAN_SUCCESS = 7;
		static final int POST_ERROR = 8;
		static final int PAY_FLASH_SUCCESS = 9;
		static final int ANIMATION_SUCCESS = 10;

	}

	private void setUserLookThr(List<Map<String, Object>> liveUserList2) {
		// The returned viewer count is not used. The label shows lookCount from the server
		// instead.
		int lookThr = setUserLookThr(liveUserList2, mUserLookList);
		if (lookCount > 0) {
			live_count.setText("当前:" + lookCount +"人");
		} else {
			live_count.setText("当前:0人");
		}
	}

	/**
	 * Builds a new adapter on every poll, which is every 10 s while viewers are present. Tapping a
	 * viewer prepares an invite the same way a chat tap does. Gson turns numeric ids into doubles,
	 * so "123.0" is split at the dot and becomes 123.
	 */
	public int setUserLookThr(final List<Map<String, Object>> liveUserList, LinearLayout mUserLookList) {
		hListViewAdapter=new HorizontalListViewAdapter(this,liveUserList);
		hListView.setAdapter(hListViewAdapter);

		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				if (!isLink) {
					Intent intent = new Intent();
					String linkUserId = liveUserList.get(position).get("id").toString();
					lName = liveUserList.get(position).get("nickName").toString();
					look_user_name.setText(lName);
					link_user_name.setText(lName);
					live_link_nick_name.setText(lName);

					live_link_txt1.setText("是否与");
					live_link_txt3.setText("连线");
			        link_refuse.setText("取消");
			        link_recessive.setText("确定");
					is_link_close = 1;
					if (linkUserId != null) {
						String ids[] = linkUserId.split("\\.");
						userLiveid = Long.parseLong(ids[0]);
						live_vedio_link.setVisibility(View.VISIBLE);
					}

				} else if (isLink) {
					Toast.makeText(MeLiveSendingActivity.this, "关闭当前连接小窗口，才能再次邀请粉丝联播", Toast.LENGTH_LONG).show();
					return;
				}
			}
		});
		return liveUserList.size();
	}




	/**
	 * onActivityResult matches only TAKE_PICTURE (0), RESULT_LOAD_IMAGE (1) and PHOTO_REQUEST_CUT
	 * (3). Several of these constants share values.
	 */
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;// 拍照
	private static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
	private static final int PHOTO_REQUEST_CUT = 3;// 结果
	public static final int PICTURE_REQUEST_CUT = 5;// 相册裁剪

	private Bitmap bit;

	private String path = "";
	private Uri uritempFile;

	private static Uri photoUri;

	/**
	 * The cover file that Util.createClipImage writes before upload. It sits at the root of
	 * external storage and is read back for the end-screen thumbnail.
	 */
	private static final String CLIP_IMAGE_FILE_PATH = Environment.getExternalStorageDirectory().toString() + "/LiveImage.jpg";// 封面图片保存路径
	private static final int RESULT_LOAD_IMAGE = 1;
	private static final String IMAGE_TYPE = "image/*";

	private static final int SELECTIMG_SEARCH = 3;

	private static final int CUT_PHOTO_REQUEST_CODE = 2;// 结果
	private static final int TAKE_PICTURE = 0;
	private TranslateAnimation animation;
	private AnimationSet set;// 动画集

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The camera result goes on to the system crop, using the Uri that saveToSDCard stored. A
		// gallery result is resolved to a file path through the media DATA column, decoded at full
		// size, and then animated. A crop result is decoded from uritempFile.
		switch (requestCode) {
			case TAKE_PICTURE:
				if (resultCode == RESULT_OK) {
					Uri uri = photoUri;
					startPictureZoom(uri);
				}
				break;
			case RESULT_LOAD_IMAGE:
				if (resultCode == RESULT_OK) {
					if (data != null) {
						Uri uri = data.getData();
						if (uri != null) {
							String[] imgs = {MediaStore.Images.Media.DATA};
							Cursor cursor = managedQuery(uri, imgs, null, null, null);
							int index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
							cursor.moveToFirst();
							String pathPhoto = cursor.getString(index);
							bit = BitmapFactory.decodeFile(pathPhoto);
							verticalRun(live_face_photo, live_face, mScreenHeight);

						}
					}
				}
				break;
			case PHOTO_REQUEST_CUT:
				if (data != null) {
					try {
						bit = BitmapFactory.decodeStream(getContentResolver().openInputStream(uritempFile));
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
				break;
		}
	}

	private Map<String, String> params;
	private Map<String, String> fileparam;
	private String liveTitle="来看我直播哟";

	/**
	 * Needs a non-empty title. A camera frame is rotated by +degree or −degree depending on key;
	 * for example degree 90 with key 2 rotates by −90. Otherwise bit is used as it is. A file is
	 * attached only for the head image, where a null bitmap is replaced by the logo, or when a
	 * bitmap was passed in; otherwise fileparam stays null.
	 */
	private void getImageToView(final Bitmap data) {
		if (edt_title.getText().toString() != null && !"".equals(edt_title.getText().toString())) {
			params = new HashMap<String, String>();
			if (!isCameraPhtot) {
				if (data != null) {
					if (key == 1) {
						photo = rotaingImageView(degree, data);

					} else {
						photo = rotaingImageView(-degree, data);

					}
				}
			} else {
				photo = bit;
			}
			progressDialog.show();
			 liveTitle=edt_title.getText().toString();//填写标题
			params.put("liveTitle",liveTitle );  //填写标题
			params.put("liveAdress", live_add.getText().toString());
			String channel = mUserInfo.getVfAccount();
			// The channel is the vfAccount without its first two characters. Without an account, a
			// random six-digit number from 100000 to 999999 is used.
			if (channel != null && !"".equals(channel)) {
				channel = channel.substring(2);
			} else {
				Random s = new Random();
				int number = s.nextInt(899999) + 100000;
				channel = number + "";
			}
			Log.e("channel-----","channel:+++++++++++++++++"+channel);
			params.put("liveChannel", channel);
			params.put("liveNickname", mUserInfo.getNickName());  //填写昵称
			fileparam = null;
			if (isHeadGo) {
				if (data == null) {
					photo = BitmapFactory.decodeResource(getResources(), R.drawable.logo);
				}
				fileparam = new HashMap<String, String>();
				if (Util.createClipImage(photo, CLIP_IMAGE_FILE_PATH)) {
					String fileKey = "liveImage";
					fileparam.put(fileKey, CLIP_IMAGE_FILE_PATH);
				}
			} else if (data != null) {
				fileparam = new HashMap<String, String>();
				if (Util.createClipImage(photo, CLIP_IMAGE_FILE_PATH)) {
					String fileKey = "liveImage";
					fileparam.put(fileKey, CLIP_IMAGE_FILE_PATH);
				}
			}
			getImageToViewServer(params, fileparam);
		} else {
			Toast.makeText(this, "亲，记得输入直播标题呦！！", Toast.LENGTH_LONG).show();
		}
	}

	/** 向服务器上传开播信息 */
	private void getImageToViewServer(Map<String, String> params, Map<String, String> fileparam) {
		VolleyHelper.getInstance().post(
				new UploadFileRequest(Constants.Extra.HEAD_URL + "user/addLive.do", params, fileparam, new UploadFileRequest.UploadFileResponseListener() {

					@Override
					public void onUploadProcess(int process, int totalSize, int percentage) {

					}

					@Override
					public void onResponse(String result) {
						isKeyDown = true;
						if (result != null && !"".equals(result)) {
							try {
								bit = null;
								Gson gson = new Gson();
								Map<String, Object> map = new HashMap<String, Object>();
								Map<String, Object> result_map = new HashMap<String, Object>();
								map = gson.fromJson(result, new TypeToken<HashMap<String, Object>>() {
								}.getType());
								result_map = (Map<String, Object>) map.get("result");
								String livelId = result_map.get("liveId").toString();
								String livel = livelId;
								livel = livel.split("\\.")[0];
								int lId = Integer.parseInt(livel);
								mLiveInfo.setLiveId(lId);
								mMediaHandler.sendEmptyMessage(ADD_LIVE_SUCCESS);

							} catch (Exception e) {
								progressDialog.dismiss();

								e.printStackTrace();
							}
						}
					}

					@Override
					public void onErrorResponse(int errorCode, String errorMessage) {
						progressDialog.dismiss();
						Toast.makeText(MeLiveSendingActivity.this, "服务器异常（1）：" + errorMessage, Toast.LENGTH_SHORT).show();
					}
				}));
	}

	/**
	 * For status −1, UPDATE_LIVE_SUCCESS is posted before the request is sent, so the viewer
	 * polling stops whether or not the request succeeds. Both callbacks of the request are empty.
	 */
	private void updateLiveStatus(long liveId, final int status, int likeCount) throws Exception {

		Map<String, String> params = new HashMap<String, String>();
		if (status == -1) {
			mMediaHandler.sendEmptyMessage(UPDATE_LIVE_SUCCESS);
		}
		params.put("liveId", "" + liveId);
		params.put("status", "" + status);
		params.put("likeCount", likeCount + "");
		VolleyHelper.getInstance().post(
				new APIRequest(Constants.Extra.HEAD_URL + "user/updateLive.do", params, new APIRequestListener<String>(String.class) {

					@Override
					public void onAPIErrorResponse(VolleyError error, Object obj) {

					}

					@Override
					public void onAPIRequest(String response, Object obj) {

					}
				}, null));

	}

	private Timer timer;
	/**
	 * The 10-second timer calls this poll. Its response handling updates views and relies on
	 * Volley delivering responses on the main thread. errorState is parsed from a double string,
	 * so "-2.0" becomes −2; −2 and −3 each show a forced-close screen, send a leave message with
	 * that code, and call leave().
	 */
	private void comeLive(Integer id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId", id.toString());
		params.put("pageIndex", "0");
		params.put("pageSize", "30");
		VolleyHelper.getInstance().post(
				new APIRequest(Constants.Extra.HEAD_URL + "user/comeLive.do", params, new APIRequestListener<String>(String.class) {

					@Override
					public void onResponse(String response, Object obj) {
						Gson gson = new Gson();
						Map<String, Object> map = new HashMap<String, Object>();
						map = gson.fromJson(response, new TypeToken<Map<String, Object>>() {
						}.getType());
						String errorState = map.get("errorState").toString();
						if (errorState != null) {
							int errorCode = Integer.parseInt(errorState.split("\\.")[0]);
							if(errorCode==-2){
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								live_media.setVisibility(View.GONE);
								live_top.setVisibility(View.GONE);
								findViewById(R.id.live_force_close).setVisibility(View.VISIBLE);
								live_force_title.setText("该直播异常关闭，请保持网络通畅性\n可尝试重新开播(1)");
								String str=buildLeaveMsg(String.valueOf(errorCode));
								YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
								YCMedia.getInstance().requestMethod(sendText);
								leave(); //结束直播
								return;
							}else if(errorCode==-3){
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								live_media.setVisibility(View.GONE);
								live_top.setVisibility(View.GONE);
								findViewById(R.id.live_force_close).setVisibility(View.VISIBLE);
								live_force_title.setText("该直播已被管理员强制关闭\n请注意遵守用户协议！");
								String str=buildLeaveMsg(String.valueOf(errorCode));
								YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
								YCMedia.getInstance().requestMethod(sendText);
								leave();
								return;
							}
						}
						List<Map<String, Object>> liveUserListOld = (List<Map<String, Object>>) map.get("result");
						try {
							// On success the viewers are flattened into "id:pic:nick" entries
							// joined by commas. For example, two users give
							// "7.0:a.jpg:n1,9.0:b.jpg:n2". The ids keep Gson's ".0". This string
							// rides in every status broadcast.
							liveUserList = liveUserListOld;
							if (liveUserList != null) {
								// 设置观看用户列表
								int lu=0;
								liveUserMsg="";
								for(Map<String, Object> liveUser:liveUserList){
									if(liveUser!=null){
										if(lu==0){
											liveUserMsg+= liveUser.get("id").toString() + ":" + liveUser.get("userHeaderPic").toString()+":"+ liveUser.get("nickName").toString();
										}
										else{
											liveUserMsg+=","+ liveUser.get("id").toString() + ":" + liveUser.get("userHeaderPic").toString()+":"+ liveUser.get("nickName").toString();
										}
										lu++;
									}
								}
								String detail = map.get("detail").toString();
								if (detail != null) {
									lookCount = Integer.parseInt(detail);
								} else {
									lookCount = 0;
								}
								// The list redraw and status broadcast happen only when at least
								// one viewer is returned. An empty list keeps the previous view
								// and count label.
								if (liveUserList.size() > 0)
									mMediaHandler.sendEmptyMessage(Operation.MSG_GET_LIVE_USER_LIST);
							}
						} catch (Exception e) {

							e.printStackTrace();
						}

					}
					@Override
					public void onErrorResponse(VolleyError error, Object obj) {
						Toast.makeText(MeLiveSendingActivity.this, "服务器异常（2）：" + error.getMessage(), Toast.LENGTH_SHORT).show();
					}
				}, null));
	}

	/**
	 * Writes the raw JPEG to a file named by the current time as yyyyMMddHHmmss.jpg under external
	 * storage "/neton//photo/", creating the folders when storage is mounted. The static photoUri
	 * is later read by the TAKE_PICTURE branch.
	 */
	public static void saveToSDCard(byte[] photoByte) throws IOException {
		Date date = new Date();
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmmss");
		String filename = simpleDate.format(date) + ".jpg";
		String sdstatus = Environment.getExternalStorageState();
		String path = Environment.getExternalStorageDirectory().getPath() + "/neton/" + "/photo/";
		File file = null;
		// 检测sd是否可用
		if (Environment.MEDIA_MOUNTED.equals(sdstatus)) {
			File tempf = new File(path);
			if (!tempf.exists())
				tempf.mkdirs();
			file = new File(path + filename);
		}
		File jpgFile = new File(path, filename);
		photoUri = Uri.fromFile(file);
		FileOutputStream outstream = new FileOutputStream(jpgFile);
		outstream.write(photoByte);
		outstream.close();
	}

	private final class SurfaceCallback implements SurfaceHolder.Callback {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			parameters = camera.getParameters();
			parameters.setPictureFormat(PixelFormat.JPEG);
			parameters.setPreviewSize(width, height);
			parameters.setPreviewFrameRate(5);
			parameters.setPictureSize(width, height);
			parameters.setJpegQuality(80);
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			try {
				// Opens the default camera, turns the preview to match the display, and keeps that
				// angle in degree for rotating the captured cover.
				camera = Camera.open();
				camera.setPreviewDisplay(holder);
				camera.setDisplayOrientation(getPreviewDegree(MeLiveSendingActivity.this));
				camera.startPreview();
				degree = getPreviewDegree(MeLiveSendingActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releasing the camera here frees it when the surface goes away. The picture callback
			// has usually released it and set it to null already.
			if (camera != null) {
				camera.release();
				camera = null;
			}
		}
	}

	private final class MyPictureCallback implements PictureCallback {

		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				bundle = new Bundle();
				bit = compressBitmap(data, 480, 800);
				camera.release();
				MeLiveSendingActivity.this.camera = null;
				myAutoFocusCallback = null;
				bundle.putByteArray("bytes", data);
				saveToSDCard(data);
				verticalRun(live_face_photo, live_face, mScreenHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Formats seconds as zero-padded hh:mm:ss; for example 3725 gives "01:02:05". Hours are not
	 * capped, so 360000 gives "100:00:00".
	 */
	public static String FormatMiss(int miss) {
		String str = "";
		String hh = "0";
		String mm = "0";
		String ss = "0";
		if (miss / 3600 > 9) {
			hh = (miss / 3600) + "";
		} else {
			hh = "0" + (miss / 3600);
		}
		if ((miss % 3600) / 60 > 9) {
			mm = (miss % 3600) / 60 + "";
		} else {
			mm = "0" + (miss % 3600) / 60;
		}
		if ((miss % 3600) % 60 > 9) {
			ss = (miss % 3600) % 60 + "";
		} else {
			ss = "0" + (miss % 3600) % 60;
		}
		str = hh + ":" + mm + ":" + ss;
		return str;
	}

	/**
	 * 视频流配置
	 */
	private void liveModelMediaConfig() {
		// Sends this fixed table of integer key/value pairs to the engine in a single YCSetConfigs
		// request, along with the app key.
		Map<Integer, Integer> configs = new HashMap<Integer, Integer>();
		configs.put(0, 0);
		configs.put(101, 4);
		configs.put(102, 360);
		configs.put(103, 640);
		configs.put(104, 20);
		configs.put(105, 900);
		configs.put(106, 1000);
		configs.put(11, 700);
		configs.put(12, 1100);
		configs.put(14, 900);
		configs.put(13, 1300);
		configs.put(15, 1);

		configs.put(121, 0);
		configs.put(111, 1);
		configs.put(201, 5);
		configs.put(202, 1000);
		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mApp.getAppKey(), configs));
	}

	/**
	 * Bitmap压缩
	 */
	public static final Bitmap compressBitmap(byte[] bts, int reqsW, int reqsH) {
		// The first pass reads only the image size. The second pass decodes with the computed
		// sample size, so the full-size bitmap is never held in memory.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
		options.inSampleSize = caculateInSampleSize(options, reqsW, reqsH);
		options.inJustDecodeBounds = false;

		return BitmapFactory.decodeByteArray(bts, 0, bts.length, options);

	}

	/**
	 * Uses the smaller of the two rounded ratios. For a 3264×2448 image with a 480×800 request,
	 * width gives round(6.8) = 7 and height gives round(3.06) = 3, so 3 is used. A zero request,
	 * or an image no bigger than the request, gives 1.
	 */
	public static final int caculateInSampleSize(BitmapFactory.Options options, int rqsW, int rqsH) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (rqsW == 0 || rqsH == 0) {
			return 1;
		}
		if (height > rqsH || width > rqsW) {
			int heightRatio = Math.round((float) height / (float) rqsH);
			int widthRatio = Math.round((float) width / (float) rqsW);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * Returns a new, filtered bitmap rotated by angle around the origin. The input bitmap is left
	 * as it is.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {
		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		System.out.println("angle2=" + angle);
		// 创建新的图片
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * Registers the signal and media handlers and the camera listener, then builds the controller
	 * for the two remote video views. It then starts the signal login, which leads to loginMedia
	 * once onLoginRes succeeds.
	 */
	private  void initYY()
	{
		mApp = (DemoApplication)getApplication();
		mUid = new Long(mUserInfo.getId()).intValue();
		mSid = Integer.parseInt(mUserInfo.getVfAccount().substring(2));
		mListViewChat.setAdapter(mChatAdpter);

		IProtoMgr.instance().addHandlerWatcher(mSignalHandler);

		YCMedia.getInstance().setCameraStatusListener(this);

		YCMedia.getInstance().addMsgHandler(mMediaHandler);


		mChannelVideoController = new ChannelVideoController(mViewLay, mViewLay2, mUid, "Me");
		signalLogin(mUid);
		YCMedia.getInstance().switchGpuRender(true);
	}


	/**
	 * Code 200 keeps the client address, ISP and area type that the server reports and logs in to
	 * the media engine. Any other code logs out of signalling and shows the code in a toast.
	 */
	private void onLoginRes(byte[] event)
	{
		ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
		res.unmarshal(event);
		if (res.res != 200) {
			Log.i(TAG, "[applogin] login failed Res:" + res.res);
			signalLogout();
			Toast.makeText(getApplicationContext(), String.format("Signal Login failed %d", res.res), Toast.LENGTH_SHORT).show();
		} else {
			mWanIp = res.uClientIp;
			mWanIsp = res.uClientIsp;
			mAreaType = res.uClientAreaType;
			Log.i(TAG, "[applogin] login successed, innerUid:" + res.uid + "wanIp:" + res.uClientIp + " mWanIsp:" + res.uClientIsp
					+ " mAreaType:" + res.uClientAreaType);
			loginMedia();
		}
	}

	private void onJoinRes(byte[] event)
	{
		ProtoEvent.ProtoEvtSessJoinRes res = new ProtoEvent.ProtoEvtSessJoinRes();
		res.unmarshal(event);

		if (res.errId == 0) {
			loginMedia();
		} else {
			Toast.makeText(getApplicationContext(), String.format("Join Channel failed %d", res.errId), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Holds the stream id of the last 102 notification. A state-3 notification for the same id
	 * closes the link UI.
	 */
	private long mMyStreanId = 0;
	/**
	 * Case 101 sets this, and it is true only for link state 1. Both the start button and camera
	 * switching check it.
	 */
	private boolean mVideoLinkConnected = false;

	private Boolean isLink = false;
	private Boolean isCamera = false;


	/**
	 * Set to 1 while the back camera is in use and to 0 after switching to the front camera.
	 */
	private int cameraPosition = 1;

	/**
	 * Set once the addLive upload answers, and cleared by the back-key ending so that the full end
	 * sequence runs at most once.
	 */
	private boolean isKeyDown = false;

	private String[] Filter={"普通","美颜","Contrast","Invert","Pixelation","Hue","Gamma","Brightness","Sepia","Grayscale","Sharpness","Sobel Edge Detection"
			,"3x3 Convolution","Emboss","Posterize","Grouped filters","Saturation","Exposure","Highlight Shadow","Monochrome","Opacity","RGB","White Balance","Vignette"
			,"ToneCurve","Blend (Difference)","Blend (Source Over)","Blend (Color Burn)","Blend (Color Dodge)","Blend (Darken)","Blend (Dissolve)"
			,"Blend (Exclusion)","Blend (Hard Light)","Blend (Lighten)","Blend (Add)","Blend (Divide)","Blend (Multiply)","Blend (Overlay)","Blend (Screen)"
			,"Blend (Alpha)","Blend (Color)","Blend (Hue)","Blend (Saturation)","Blend (Luminosity)","Blend (Linear Burn)","Blend (Soft Light)","Blend (Subtract)"
			,"Blend (Chroma Key)","Blend (Normal)","Lookup (Amatorka)","Gaussian Blur","Crosshatch","Box Blur","CGA Color Space","Dilation","Kuwahara"
			,"RGB Dilation","Sketch","Toon","Smooth Toon","Bulge Distortion","Glass Sphere","Haze","Laplacian","Non Maximum Suppression","Sphere Refraction","Swirl"
			,"Weak Pixel Inclusion","False Color","Color Balance","Levels Min (Mid Adjust)"};

	private boolean IsswitchGpuRender=true;

	private CheckBox cb;

	private boolean IsVoice = true;
	 /**
	  * Indexed by the gift number in chat messages. giftMsg and moneyCount are parallel arrays of
	  * the same length, so valid numbers are 0–9.
	  */
	 private Integer[] mThumbIds={
		        R.drawable.i_love_you,//爱心
		        R.drawable.love_litter,//信封
		        R.drawable.qiqiu,//气球
		        R.drawable.gift_rose,//玫瑰花
		        R.drawable.pig,//猪
		        R.drawable.happy_brithday,//生日快乐
		        R.drawable.banbantan,//棒棒糖
		        R.drawable.gift_box,//礼物盒
		        R.drawable.finger_ring,//戒指
		        R.drawable.ferrari};//法拉利




	private String [] giftMsg={"爱心",
			"信封",
			"气球",
			"玫瑰花",
			"猪",
			"生日快乐",
			"棒棒糖",
			"礼物盒",
			"戒指",
			"法拉利"};

	/**
	 * The amount added to the shared income balance each time a "gift" message with the matching
	 * index arrives.
	 */
	private int[] moneyCount ={2,6,8,28,16,10,1,88,520,1314};

	public class ViewHolder{
		private CircularImage albumImage;//头像
	}


	int [] imageId =new int[]{
			R.drawable.monkeygg,
			R.drawable.monkeymm,
			R.drawable.heart0,
			R.drawable.heart1,
			R.drawable.heart2,
			R.drawable.heart3,
			R.drawable.heart4,
			R.drawable.heart5,
			R.drawable.heart6,
			R.drawable.heart7,
			R.drawable.heart8};


	/**
	 * Holds the viewer string built by comeLive. It is sent as "liveUser" in the status broadcast.
	 */
	String liveUserMsg="";
	/**
	 * The user the next invite goes to. Chat taps and viewer taps set it, and the link dialog's
	 * confirm button sends it.
	 */
	private long userLiveid;

	private int mCameraType = 1;   //摄像头正反转
	private boolean mIsOpenMic = false;
	private boolean mIsVideoPublished = false;
	private boolean mIsCameraStarted = false;
	private boolean mIsAudioMute = false;


	private FavorLayout favorLayout;
	private int live_likeCount = 0;

	private boolean isCameraPhtot = false;

	private boolean isHeadGo = false;
	private boolean isSwitchView= false;
	/**
	 * Starts the system crop with the screen's aspect ratio and size. The result is written to
	 * small.jpg at the root of external storage, and the PHOTO_REQUEST_CUT branch decodes that
	 * file.
	 */
	private void startPictureZoom(Uri uri) {
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", metric.widthPixels);
		intent.putExtra("aspectY", metric.heightPixels);
		intent.putExtra("outputX", metric.widthPixels);
		intent.putExtra("outputY", metric.heightPixels);
		intent.putExtra("noFaceDetection", true);
		System.out.println("22================");
		uritempFile = Uri.parse("file://" + "/" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");// 存储临时文件路径
		intent.putExtra("output", uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);
	}

	private Bitmap byte2Bitmap(byte[] data) {
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
		return bitmap;
	}

	protected static final int ACTRESULTCADE = 112211;
	public static final int ADD_RESULT =4;
	private AlertDialog.Builder exitDialog;
	private YCVideoPreview mVideoPreview = null;
	private int mUid = 0;
	private int mSid = 0;
	private byte[] httpToken = null;
	private DemoApplication mApp = null;

	private static final int UPDATE_LIVE_SUCCESS = 10021;
	private Camera.Parameters parameters = null;
	private Animation alphaAnimation;
	private Animation rotateAnimation;
	private Animation scaleAnimation;
	private boolean mIsLoudspeaker = true;
	private boolean mIsExternMic=true;
	private int miss = 0;
	private List<ChatEntity> mChatList = new ArrayList<ChatEntity>();
	private ChatAdpter mChatAdpter = new ChatAdpter(MeLiveSendingActivity.this, mChatList);
	private boolean mPreviewUpdate = false;
	private ChannelVideoController mChannelVideoController = null;
	Handler mTimerHandler = new Handler();
	Runnable mTimerRunnable;
	private int cum=0;
	private int linkTime;

	/**
	 * Receives signalling events. Only event type 1, the login response, is acted on; it is passed
	 * on as the raw bytes.
	 */
	private YYHandler mSignalHandler = new YYHandler()
	{
		@YYHandler.MessageHandler(message = 1)
		public void onEvent(byte[] event)
		{
			ProtoEvent.ProtoEventBase evt = new ProtoEvent.ProtoEventBase();
			evt.unmarshal(event);
			switch (evt.eventType) {
				case 1:
					onLoginRes(event);
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Runs on the main thread. It is the single place where engine notifications, worker-thread
	 * results and timer ticks touch the views and the shared state.
	 */
	Handler mMediaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Operation.MSG_CAMERA_PREVIEW_CREATED:
					handleCameraPreviewReady((YCVideoPreview) msg.obj);
					break;
				case Operation.MSG_CAMERA_PREVIEW_STOP:
					handlePreviewStoped();
					break;
				case Operation.MSG_GET_TOKEN_FAILED:
					Toast.makeText(getApplicationContext(), "http get token failed", Toast.LENGTH_SHORT).show();
					break;
				case Operation.MSG_SEND_SINGAL_FAILED:
					Toast.makeText(getApplicationContext(), "send login ap failed:", Toast.LENGTH_SHORT).show();
					break;
				// Redraws the viewers and broadcasts a status JSON with likes, viewers and
				// seconds. Counts are sent as strings. While linked, the message adds isLinkVideo,
				// linkName and the link seconds, and broadcast becomes "1" instead of "0".
				case Operation.MSG_GET_LIVE_USER_LIST:
					setUserLookThr(liveUserList);
					if (!isLink) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("likecount", "like");
							jsonObject.put("nickName", String.valueOf(mUserInfo.getNickName()));
							jsonObject.put("content", String.valueOf(live_likeCount));
							jsonObject.put("lookCount", String.valueOf(lookCount));
							jsonObject.put("liveUser", String.valueOf(liveUserMsg));
							jsonObject.put("liveUserios", "");
							jsonObject.put("broadcast", "0");
							jsonObject.put("miss", String.valueOf(miss));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String str=jsonObject.toString();
						YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
						YCMedia.getInstance().requestMethod(sendText);
					} else if (isLink) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("likecount", "like");
							jsonObject.put("nickName", String.valueOf(mUserInfo.getNickName()));
							jsonObject.put("content", String.valueOf(live_likeCount));
							jsonObject.put("lookCount", String.valueOf(lookCount));
							jsonObject.put("liveUser", String.valueOf(liveUserMsg));
							jsonObject.put("liveUserios", "");
							jsonObject.put("isLinkVideo", "true");
							jsonObject.put("linkName", String.valueOf(lName));
							jsonObject.put("time", String.valueOf(linkTime));
							jsonObject.put("broadcast", "1");
							jsonObject.put("miss", String.valueOf(miss));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String str=jsonObject.toString();
						YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
						YCMedia.getInstance().requestMethod(sendText);
					}
					if (live_likeCount > 0) {
						like_count.setText(live_likeCount + "");
					}
					else {
						like_count.setText("0");
					}
					break;
				case Operation.ZAN_SUCCESS:
					favorLayout.addFavor();
					break;
				case Operation.ANIMATION_START:
					live_face.clearAnimation();
					findViewById(R.id.live_face).setVisibility(View.GONE);
					findViewById(R.id.live_start_info).setVisibility(View.VISIBLE);
					live_start_add.setText(live_add.getText().toString());
					break;
				case Operation.POST_ERROR:
					Toast.makeText(MeLiveSendingActivity.this, "服务器连接异常", Toast.LENGTH_LONG).show();
					break;
				case Operation.PAY_FLASH_SUCCESS:
					live_money.removeAllViews();
					break;
				case Operation.ANIMATION_SUCCESS:
					gift_show.setVisibility(View.GONE);
					live_gift_show_info.setVisibility(View.GONE);
					break;
				case 101:
					// State 1 means the link is connected. State 2 also closes the link views and
					// clears isLink.
					YCMessage.VideoLinkInfo linkInfo = (YCMessage.VideoLinkInfo) msg.obj;
					mVideoLinkConnected = linkInfo.state == 1;
					if (mVideoLinkConnected) {
						Toast.makeText(MeLiveSendingActivity.this, "已连接", Toast.LENGTH_LONG).show();
					}else
					{
						Toast.makeText(MeLiveSendingActivity.this, "正在连接", Toast.LENGTH_LONG).show();
					}

					if (linkInfo.state == 2) {
						remote_view_group.setVisibility(View.GONE);
						live_link_close_show.setVisibility(View.GONE);
						isLink = false;
					}

					break;
				case 102:
					// Every notification is passed to the controller first. State 1 marks a link
					// as open. State 3 closes the link and broadcasts closeLink only when the id
					// matches the previous notification's id, which is then replaced.
					YCMessage.VideoStreamInfo streamInfo = (YCMessage.VideoStreamInfo) msg.obj;
					if(streamInfo==null){
						Log.e("onVideoStreamInfoNotify", "streamInfo" + streamInfo);
						return;
					}
					mChannelVideoController.onVideoStreamInfoNotify(streamInfo);
					if (streamInfo.state == 1) {

						isLink = true;
					} else if (streamInfo.state == 3) {
						if (streamInfo.streamId == mMyStreanId) {
							live_link_close_show.setVisibility(View.GONE);
							remote_view_group.setVisibility(View.GONE);
							live_vedio_link.setVisibility(View.GONE);
							isLink = false;
							String str="{\"shipinglianjieDK\":\"closeLink\"}";
							YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
							YCMedia.getInstance().requestMethod(sendText);
						}
					}
					mMyStreanId = streamInfo.streamId;
					break;
				case 103:
					YCMessage.VideoRenderInfo pInfo = (YCMessage.VideoRenderInfo) msg.obj;
					Log.d(TAG, "onVideoRenderInfoNotify, state: " + pInfo.state);
					break;

				case 300:
					// Inner commands 1 and 2 are handled by handleMediaInnerCmd. Speaker state
					// goes to handleAudioSpeaker, and the audio link state only updates its flag.
					YCMessage.MediaInnerCommandInfo mediaCmdInfo = (YCMessage.MediaInnerCommandInfo) msg.obj;
					handleMediaInnerCmd(mediaCmdInfo.command);
					break;

				case 202:
					YCMessage.AudioSpeakerInfo audioSpeakerInfo = (YCMessage.AudioSpeakerInfo) msg.obj;
					handleAudioSpeaker(audioSpeakerInfo.state);
					break;

				case 201:
					YCMessage.AudioLinkInfo alInfo = (YCMessage.AudioLinkInfo) msg.obj;
					mAudioLinkConnected = alInfo.state == 1;
					break;
				case 203:
					YCMessage.MicStateInfo micInfo = (YCMessage.MicStateInfo) msg.obj;
					break;
				case 105:
					YCMessage.VideoliveBroadcastInfo cInfo = (YCMessage.VideoliveBroadcastInfo) msg.obj;
					break;

				case 109:
					// A non-zero reason restarts publishing. Reason 0 is ignored.
					YCMessage.NoVideoInfo stream = (YCMessage.NoVideoInfo) msg.obj;

					int reason = stream.reason;
					long streamId = stream.streamId;
					if (reason != 0) {
						YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartPublishVideo());
					}
					break;

				case 113:
					// Status 0 starts the camera again and publishes again.
					YCMessage.VideoPublishStatus publishInfo = (YCMessage.VideoPublishStatus) msg.obj;
					int status = publishInfo.status;
					if (status == 0) {
						YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartCamera(1));
						YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartPublishVideo());
					}
					break;

                case 302:

                    // Chat text is parsed as a JSON map. The first key found decides the branch,
                    // in this order: tuichu, shipinglianjieHF, like, flower, gift_show, gift,
                    // shipinglianjieDK, openLink. A message without any of these keys is plain
                    // chat.
                    YCMessage.ChatText sessionText = (YCMessage.ChatText) msg.obj;

					Gson gson = new Gson();
					Map<String, String> mapSe = gson.fromJson(sessionText.text,
							new TypeToken<Object>() {
							}.getType());

					String like=mapSe.get("like");
					String tuichu=mapSe.get("tuichu");
					String gift_shows=mapSe.get("gift_show");
					String userImage=mapSe.get("userImage");
					String nickName=mapSe.get("giftName");
					String close=mapSe.get("shipinglianjieHF");
					String gift=mapSe.get("gift");
					String flower=mapSe.get("flower");
					String closeLink=mapSe.get("shipinglianjieDK");
					String s=mapSe.get("content");
					String openLink=mapSe.get("openLink");
					if(tuichu!=null) {
						Log.i("tuichu",tuichu+"a");
					}else if(close!=null) {
						live_link_txt1.setText("桑心");
						live_link_txt3.setText("拒绝了与我的联播");
						link_refuse.setText("确定");
				        link_recessive.setText("再试一次");
						is_link_close = 3;
						live_vedio_link.setVisibility(View.VISIBLE);
						remote_view_group.setVisibility(View.GONE);
						live_link_close_show.setVisibility(View.GONE);
						isLink = false;
					}else if(like!=null) {
						// Each like adds a floating heart 50 ms later. The timer thread hands this
						// back through ZAN_SUCCESS, and the label shows the new count.
						likeTimer.schedule(new TimerTask() {
							@Override
							public void run() {
								mMediaHandler.sendEmptyMessage(Operation.ZAN_SUCCESS);
							}
						}, 50);
                        live_likeCount++;
						if (live_likeCount > 0) {
							like_count.setText(live_likeCount + "");
						} else {
							like_count.setText("0");
						}

					}else if (flower != null){
						// 鲜花消息不做处理
                    } else if (gift_shows != null) {
                        // The gift image fades out over 3 s. A worker thread posts
                        // ANIMATION_SUCCESS after 3 s to hide it. The message is also added to the
                        // chat list under the broadcaster's own nickname.
                        int m=Integer.parseInt(gift_shows);
                        gift_show.setImageResource(mThumbIds[m]);
                        gift_show.setVisibility(View.VISIBLE);
                        alphaAnimation = new AlphaAnimation(1,0);
                        alphaAnimation.setDuration(3000);
                        gift_show.setAnimation(alphaAnimation);
                        alphaAnimation.start();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(3000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                mMediaHandler.sendEmptyMessage(Operation.ANIMATION_SUCCESS);
                            }
                        }).start();
                        ChatEntity entity = new ChatEntity();
                        entity.mColor = sessionText.color;
                        entity.mNickName = mUserInfo.getNickName();
                        entity.mText = sessionText.text;
                        mChatList.add(entity);
                        clearListItem(mChatList);
                        mChatAdpter.notifyDataSetChanged();
                    }else if (gift != null){
						// Shows who sent the gift and what it was. moneyCount[m] is added to the
						// shared balance; for example m = 3 adds 28.
						int m=Integer.parseInt(gift);
						live_gift_show.setImageResource(mThumbIds[m]);
						sent_live_look_name.setText(nickName);
						gift_show_name.setText("送给我一个"+giftMsg[m]);
						int moneyCounts =CoreService.mUserIncome.getBalance();
						moneyCounts=moneyCounts+moneyCount[m];
						CoreService.mUserIncome.setBalance(moneyCounts);
						if(userImage!=null && !"".equals(userImage)){

							mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+userImage, live_headimg);
						}else{
							live_headimg.setImageResource(R.drawable.logo);
						}
						live_gift_show_info.setVisibility(View.VISIBLE);
						alphaAnimation = new AlphaAnimation(1,0);
						alphaAnimation.setDuration(3000);
						live_gift_show_info.setAnimation(alphaAnimation);
						alphaAnimation.start();
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mMediaHandler.sendEmptyMessage(Operation.ANIMATION_SUCCESS);
							}
						}).start();
					}else if (closeLink != null) {
						// The other side closed the link. The dialog reopens in retry mode 3 and
						// the link views are hidden.
						live_link_txt1.setText("很遗憾");
						live_link_txt3.setText("关闭了与你的联播");
						link_refuse.setText("确定");
				        link_recessive.setText("再试一次");
						is_link_close = 3;
						live_vedio_link.setVisibility(View.VISIBLE);
						remote_view_group.setVisibility(View.GONE);
						live_link_close_show.setVisibility(View.GONE);
						isLink = false;
					}else if (openLink != null) {
						// The other side accepted. The link timer restarts from 0 and the link
						// views are shown.
						isLink = true;
						linkTime = 0;
						live_link_chronometer.start();
						live_link_close_show.setVisibility(View.VISIBLE);
						remote_view_group.setVisibility(View.VISIBLE);
					}else {
                        ChatEntity entity = new ChatEntity();
                        entity.mColor = sessionText.color;
                        entity.mNickName = mapSe.get("nickName");
                        entity.mText = sessionText.text;
                        try {
							// String.valueOf turns a missing userID into the string "null". The
							// chat-tap handler then compares that id with the current user.
							entity.setmChatId(String.valueOf(mapSe.get("userID")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        mChatList.add(entity);
                        clearListItem(mChatList);
                        mChatAdpter.notifyDataSetChanged();
                    }

                    break;

				case 112:

					// 通知码率自适应
					YCMessage.VideoCodeRateLevelSuggest codeRateLevelSuggestInfo = (YCMessage.VideoCodeRateLevelSuggest) msg.obj;
					// The suggestion result and the actual bitrate are only logged. Nothing here
					// changes the stream.
					int r = codeRateLevelSuggestInfo.result;
					int bitrate =YCMedia.getInstance().getActuallyBitrate();
					int level = 1;

					Log.e("自适应多码流档位通知",bitrate+"-------"+level);
					int nextLevel = level + 1;
					break;
				case 114:
					YCMessage.VideoUplinkLossRateInfo notifyInfo = (YCMessage.VideoUplinkLossRateInfo) msg.obj;

					// Loss under 15 with round-trip under 600 needs no action. Above 820000 (250 ×
					// 3280) the bitrate drops by 10000; for example 900000 becomes 890000.
					// Otherwise only a warning is shown, and which warning depends on the values.
					int lossRate = notifyInfo.lossRate;
					int rtt = notifyInfo.rtt;
					int signal = wifiInfo.getRssi();
					if(lossRate<15 && rtt<600)
					{
						break;
					}
					new YCMediaRequest.YCGetBitrate();
					int nowRate =YCMedia.getInstance().getActuallyBitrate();
					if(nowRate>250*3280)
					{
						YCMedia.getInstance().setBitrate(nowRate-10*1000);
						break;
					}
					if(lossRate>=15&&rtt>=600) {

						Toast.makeText(MeLiveSendingActivity.this, "当前网络不是很好!", 300).show();
					}else if(rtt>=600&&lossRate<15){
						Toast.makeText(MeLiveSendingActivity.this, "当前网络延迟很大!", 300).show();
					}
					break;

				case ADD_LIVE_SUCCESS:
					// The live is confirmed, so the UI switches from the cover page to the
					// broadcast view. The camera and mic start, and the viewer poll runs at once
					// and then every 10 s on a timer thread.
					isONClick = true;
					live_chronometer.start();
					progressDialog.dismiss();
					edt_title.setText("");
					Live_info.setVisibility(View.GONE);
					findViewById(R.id.surfaceView).setVisibility(View.GONE);
					live_media.setVisibility(View.VISIBLE);
					live_top.setVisibility(View.VISIBLE);
					mCameraPreview.setVisibility(View.VISIBLE);
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartCamera(1));
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCOpenMic());
					mIsCameraStarted = true;
					// 定时刷新观看用户列表
					timer = new Timer();
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							try {
								mLiveInfo.getLiveId();
							} catch (Exception e) {
								e.printStackTrace();
							}
							comeLive(mLiveInfo.getLiveId());
						}
					}, 0, 10000);
					break;

				case 2222:
					// Posted by getUrlBitmap's finally block, so the head-image cover animation
					// runs on the UI thread.
					verticalRun(live_face_photo, live_face, mScreenHeight);
					break;

				case UPDATE_LIVE_SUCCESS:
					// Stops the viewer polling after the final status has been reported.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					break;

				case SAVE_SERVICE_STATE:
					// 220000 shows a fixed success text. Any other code, including 221013 which
					// also stores the URL, shows the server's description.
					int saveState = msg.arg1;
					if (saveState == 220000) {
						Toast.makeText(MeLiveSendingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
						break;
					}
					String des = (String) msg.obj;
					Toast.makeText(MeLiveSendingActivity.this, des, Toast.LENGTH_SHORT).show();
					break;

				default:
					break;

			}
		}
	};

	private boolean isONClick = false;

	protected static final int SAVE_SERVICE_STATE = 10023;


	/**
	 * Asks the server to keep the recording of this live in this channel. The codes 220000 and
	 * 221013 store the returned liveUrl, and every parsed response is shown through
	 * SAVE_SERVICE_STATE.
	 */
	private void goToSaveService() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("liveId", mLiveInfo.getLiveId() + "");
		map.put("liveChannel", mSid + "");
		VolleyHelper.getInstance().post(
				new APIRequest(Constants.Extra.HEAD_URL + "user/addRecord", map, new APIRequestListener<String>(String.class) {

					@Override
					public void onErrorResponse(VolleyError error, Object obj) {
						Toast.makeText(MeLiveSendingActivity.this, "连接服务器异常（3）:" + error.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResponse(String response, Object obj) {
						Log.e("main--ok--message", response);
						JSONObject js1;
						try {
							js1 = new JSONObject(response);
							int errorState = (Integer) js1.opt("errorState");
							String des = (String) js1.opt("description");
							Message msg = mMediaHandler.obtainMessage();
							if(errorState==220000||errorState==221013){
								// 220000 保存成功
								JSONObject result=js1.optJSONObject("result");
								if(result!=null) {
									mUrlHistory=result.optString("liveUrl");
								}
								msg.obj = des;
							}else {
								msg.obj = des;
							}
							msg.what = SAVE_SERVICE_STATE;
							msg.arg1 = errorState;
							mMediaHandler.sendMessage(msg);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, null));
	}

	private ProgressDialog proDialog;

	/**
	 * Builds a new non-cancelable, half-transparent dialog on each call and replaces proDialog.
	 * The save and look-back workers dismiss whichever dialog was built last.
	 */
	private void pressDialog(String str) {
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		proDialog.setMessage(str);
		Window window = proDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
		proDialog.show();
	}

	/**
	 * 加载本地图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		Bitmap bitmap = null;
		try {
			FileInputStream fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片
		        } catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}

	/**
	 * Asks for a fix every 1000 ms, with GPS on, high accuracy and "gcj02" coordinates. It wants a
	 * location description and a POI list, but no address.
	 */
	private void initLocation(){
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);
		int span=1000;

		option.setScanSpan(span);
		option.setIsNeedAddress(false);
		option.setOpenGps(true);
		option.setLocationNotify(true);
		option.setIgnoreKillProcess(true);
		option.setEnableSimulateGps(false);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		mLocationClient.setLocOption(option);
	}

	private int key = 1;
	private int hh = 0;
	private String lName;
	private Camera.AutoFocusCallback myAutoFocusCallback;
	private InputMethodManager mInputMethodManager;
	private LinearLayout mBtnMicSwitch;
	private ImageButton mBtnAudioMute;
	private ImageButton mBtnLoudspeakerSwitch;
	private Button mBtnSend;
	private Button mBtnLike;
	private ListView mListViewChat;
	private YCVideoView mViewLay;
	private YCVideoView mViewLay2;
	private WindowManager wm1;
	private Button mBtnVideoSwitch;

	// 弹出软键盘
	private void showInput() {
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		mInputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.showSoftInput(mEditText, 0);
	}
    /** 定位 */
    private LocationClient mLocationClient;
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor="gcj02";
}
