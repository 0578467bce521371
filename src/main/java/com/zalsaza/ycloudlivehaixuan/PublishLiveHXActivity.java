/*
 * Runs the broadcaster side of a live stream. The user takes or picks a cover picture and enters a
 * title, and the activity posts both to the server before starting the camera, microphone and
 * stream through the YCMedia singleton. Signal login runs from onResume (token generation,
 * IProtoMgr request, login response) and ends in a media login. Every SDK notification, chat
 * message and internal step goes through mMediaHandler on the main thread. While live, a Timer
 * polls the server every 10 seconds for viewers and relays a state summary over the chat channel;
 * ending the broadcast stops the media pieces, calls leave() and reports the like count three
 * seconds later.
 */
package com.zalsaza.ycloudlivehaixuan;

import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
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
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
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
import com.zalsaza.ycloudlivedemo.ApTokenUtils;
import com.zalsaza.ycloudlivedemo.ChannelVideoController;
import com.zalsaza.ycloudlivedemo.ChatAdpter;
import com.zalsaza.ycloudlivedemo.ChatEntity;
import com.zalsaza.ycloudlivedemo.DemoApplication;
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
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.yanzi.ui.HorizontalListView;
import org.yanzi.ui.HorizontalListViewAdapter;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Registers itself as the camera status listener in onCreate so that preview creation and stop
 * callbacks can be forwarded to mMediaHandler as messages; leave() clears that registration again.
 */
public class PublishLiveHXActivity extends Activity implements YCCameraStatusListener {
	/**
	 * mMediaHandler also handles these codes in the same switch as the Operation values, the SDK
	 * notification numbers (101 to 302), ADD_LIVE_SUCCESS (1001) and 2222, so every constant sent
	 * to it must differ from all of those.
	 */
	private final static int UPDATE_LIVE_SUCCESS = 10021;
	private static final int TIME_UPDATE = 10022;
	/**
	 * Sent by goToSaveService with the server errorState in arg1 and the server description text
	 * in obj.
	 */
	protected static final int SAVE_SERVICE_STATE = 10023;
	protected static final int SHOW_PROGRESSDIALOG = 10024;
	public final static int ADD_RESULT = 4;
	
	/**
	 * Message codes for mMediaHandler. A new value must not collide with the SDK notification
	 * numbers or the activity's own codes, because they all share one switch.
	 */
	public interface Operation {
		public final static int MSG_CAMERA_PREVIEW_CREATED = 1;
		public final static int MSG_CAMERA_PREVIEW_STOP = 2;
		public final static int MSG_GET_TOKEN_FAILED = 3;
		public final static int MSG_SEND_SINGAL_FAILED = 4;
		public final static int MSG_GET_LIVE_USER_LIST = 5;
		public final static int ANIMATION_START = 6;
		public final static int ZAN_SUCCESS = 7;
		public final static int POST_ERROR = 8;
		public final static int PAY_FLASH_SUCCESS = 9;
		public final static int ANIMATION_SUCCESS = 10;
	}

	private final static String TAGP = "PhoneStatReceiver";
	private static String incoming_number = null;
	private static boolean incomingFlag = false;

	/**
	 * Applied by initLocation together with tempcoor, and only when no cached position is
	 * available at startup.
	 */
	private LocationClientOption.LocationMode tempMode = LocationClientOption.LocationMode.Hight_Accuracy;
	private String tempcoor = "gcj02";
	private ListView mListViewChat;
	private Button mBtnSend;
	private Button mBtnLike;
	private EditText mEditText;
	private LinearLayout mEditText_dissmiss;
	private FrameLayout mCameraPreview;
	private LinearLayout mBtnMicSwitch;
	private ImageButton mBtnAudioMute;
	private Button mBtnVideoSwitch;
	private FrameLayout mSwitchFrame;
	private TextView live_time;
	private TextView live_add;
	private TextView live_count;
	private TextView sent_live_look_name;
	private TextView gift_show_name;
	private CircularImage live_headimg;
	private TextView like_count;
	private TextView live_Filter_title;
	private TextView look_user_name;
	private TextView live_nick_name;
	private TextView live_link_nick_name;
	private CircularImage live_user_headimg;
	private TextView mUserLookCount;
	private LinearLayout mUserLookList;
	private YCVideoView mViewLay;
	private YCVideoView mViewLay2;

	private SurfaceView surfaceView;
	private Button ivHeadImgGo;
	private Button ivChooseImgGo;
	private RelativeLayout Live_info;
	private Button Live_photo;
	private ImageView back;
	private TextView live_user_time;
	private TextView live_user_liveCount;
	private Button photo_close;
	private FrameLayout live_close;
	private TextView live_start_name;
	private TextView live_start_add;
	private Chronometer live_chronometer;
	private Chronometer live_link_chronometer;
	private LinearLayout live_top;
	/**
	 * Seconds elapsed in the current broadcast. Each live_chronometer tick adds one and FormatMiss
	 * renders it; the end-of-live paths copy it into the summary and then reset it to 0.
	 */
	private int miss = 0;
	private LinearLayout live_face;
	private LinearLayout live_face_photo;
	private LinearLayout live_user_start;
	private CircularImage live_user_img;
	private Button live_tools;
	private Button live_chat;
	private KeyboardLayout mainView;
	
	private ImageView gift_show;
	private GPUImageFilter mFilter;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private LinearLayout live_info_tools;
	
	private Button link_confirm;
	private Button link_cancel;
	private TextView live_guanzu_name;
	protected static final int ACTRESULTCADE = 112211;
	public static final int PICTURE_REQUEST_CUT = 5;
	private ImageView sound_switch;
	private TextView sound_text;
	private LinearLayout vedio_link;
	private LinearLayout live_vedio_link;
	private LinearLayout live_camera_repare;
	private TextView live_force_title;
	private HorizontalListViewAdapter hListViewAdapter;
	private HorizontalListView hListView;
	private LinearLayout live_dissmiss;
	private EditText edt_title;
	private ViewHolder holder;
	DoubleLayout dlo;
	private Button live_back;
	private ImageView live_user_close;
	private LinearLayout ll_back_ok_live;
	private TextView live_link_txt1;
	private TextView live_link_txt3;
	private Button link_refuse;
	private Button link_recessive;
	private GridView live_gift_gridview;
	private Button live_start;
	private CircularImage live_user_face_img;
	private FrameLayout live_media;
	private ImageView live_flower;
	private ImageView live_gift;
	private LinearLayout live_gift_show_info;
	private ImageView live_gift_show;
	private FavorLayout favorLayout;
	private RelativeLayout live_like;
	private RelativeLayout live_money;
	// 点对点观众名称
	private TextView link_user_name;
	private LinearLayout live_link_close_show;
	private Button live_link_close;
	private Button live_force_back;
	private TextView title_live;
	private LinearLayout pay_head_image;
	private TextView live_discuss;
	private TextView live_user_likeCount;
	private ImageView live_close_img;
	private LinearLayout mLlLookBack;
	private TextView open_filter;
	private LinearLayout mLlSave;
	private ImageView position;
	private SeekBar seekBar;
	private Collection collection;
	private Pay pay;
	// 外放开关
	private CheckBox cb;

	/**
	 * Holds the live id assigned by the addLive response. The viewer poll, the exitLive update and
	 * the addRecord save all read it from here.
	 */
	private LiveInfoRecommend.LiveEntity mLiveInfo = new LiveInfoRecommend.LiveEntity();

	/**
	 * Chooses what the shared confirm button link_recessive does. A value of 1 sends a link
	 * invitation to userLiveid, 2 ends the current link, and 3 sends the invitation again after
	 * the viewer refused or closed the link.
	 */
	private int is_link_close = 1;

	/**
	 * A value of 1 means the back camera is open and 0 the front one, as flipped by
	 * cameraSwitchOnclick. key follows it with 1 for back and 2 for front and decides the rotation
	 * sign for captured covers, while degree keeps the last preview orientation.
	 */
	private int cameraPosition = 1;
	private int key = 1;
	private int degree;
	private int hh = 0;
	private String path = "";
	/**
	 * Current cover bitmap, filled by a camera capture, the crop result or the downloaded avatar.
	 * The gallery and avatar buttons clear it first, and a successful addLive clears it again.
	 */
	private Bitmap bit;
	private boolean mGpuImageRender = false;
	private Camera camera;
	Bitmap photo;
	private String liveTitle = "来看我直播哟";
	private int time = 0;
	private String headImg = null;
	private List<Map<String, Object>> liveUserList = new ArrayList<Map<String, Object>>();
	String liveUserMsg = "";
	private int lookCount;
	private int loveCount = 0;

	private int live_likeCount = 0;
	private Boolean isLink = false;
	private Boolean isCamera = false;
	private RelativeLayout mRLLink;

	private AnimationSet set;
	private TranslateAnimation animation;
	private Animation alphaAnimation;
	private Animation rotateAnimation;
	private Animation scaleAnimation;
	/**
	 * Amount added to the balance for each gift, indexed in parallel with mThumbIds and giftMsg.
	 * Gift index 8, for example, maps to the ring image, the text 戒指 and 520.
	 */
	private int[] moneyCount = { 2, 6, 8, 28, 16, 10, 1, 88, 520, 1314 };
	int[] imageId = { R.drawable.monkeygg, R.drawable.monkeymm,
			R.drawable.heart0, R.drawable.heart1, R.drawable.heart2,
			R.drawable.heart3, R.drawable.heart4, R.drawable.heart5,
			R.drawable.heart6, R.drawable.heart7, R.drawable.heart8 };
	/**
	 * Becomes true once addLive succeeds. The back-key confirmation tears the broadcast down only
	 * while this is set, and clears it afterwards, so a second confirmation does not repeat the
	 * teardown.
	 */
	private boolean isKeyDown = false;
	private WifiInfo wifiInfo;
	private WifiManager wifi_service;
	/**
	 * Delays each like's floating-heart animation by 50 ms. It is created in onCreate and
	 * cancelled in onDestroy.
	 */
	private Timer likeTimer;
	private LinearLayout remote_view_group;
	private static final int ADD_LIVE_SUCCESS = 1001;
	private String startTime;
	private Timer Dtimer;
	private ValueAnimator animator;
	private View mVLink;
	private String linkName;
	private UserInfo mUserInfo;
	private BaseWisdomImgLoad mBaseWisdomImgLoad;
	// 是否已开播
	private boolean isONClick = false;
	// 判断是否在相册中选择照片
	private boolean isCameraPhtot = false;
	// 是否点击的头像
	private boolean isHeadGo = false;

	private AlertDialog.Builder exitDialog;
	/**
	 * Polls comeLive every 10 seconds while live. Every stop path cancels it and sets it to null,
	 * and ADD_LIVE_SUCCESS creates a new one whenever it is null.
	 */
	private Timer timer;
	Timer mTim;
	TimerTask mTt;
	private ProgressDialog proDialog;
	private Map<String, String> params;
	private Map<String, String> fileparam;
	private boolean isSwitchView = false;
	private ProgressDialog progressDialog;
	private long userLiveid;
	private LinearLayout mBtnCameraSwitch;
	private ImageButton mBtnLoudspeakerSwitch;
	private int linkTime;
	/**
	 * Filled from the signal login response in onLoginRes and passed unchanged to YCLogin by
	 * loginMedia. They stay 0 until onLoginRes sees a 200 result.
	 */
	private int mWanIp = 0;
	private int mWanIsp = 0;
	private int mAreaType = 0;

	private YCVideoPreview mVideoPreview = null;

	private DemoApplication mApp = null;
	private boolean Istools = true;
	private String TAG = "LiveActivity";
	/**
	 * mUid is the user id narrowed to int and mSid is the channel number derived in onCreate.
	 * httpToken is the token generated by signalLogin, and loginMedia reuses it.
	 */
	private int mUid = 0;
	private int mSid = 0;
	private byte[] httpToken = null;

	/**
	 * The microphone toggle closes the mic when this is false and then sets it to true, and it
	 * reopens the mic when this is true. So true records that the toggle last closed the mic.
	 */
	private boolean mIsOpenMic = false;
	private boolean mIsVideoPublished = false;
	private boolean mIsCameraStarted = false;
	private boolean mIsAudioMute = false;
	private boolean mIsLoudspeaker = true;
	/**
	 * State of the speaker checkbox. It is pushed to YCMedia.setLoudspeakerStatus once at start
	 * and again on every click.
	 */
	private boolean mIsExternMic = true;
	/**
	 * Camera index sent with YCSwitchCamera. Each switch flips it between 1 and 0.
	 */
	private int mCameraType = 1;
	/**
	 * Both flags mirror whether the SDK's audio link (code 201) and video link (code 101) are in
	 * state 1. mVideoLinkConnected gates both going live and switching cameras.
	 */
	private boolean mAudioLinkConnected = false;
	private boolean mVideoLinkConnected = false;
	/**
	 * True while no GPU filter is active. The filter dialog reads it to decide whether the next
	 * choice turns filtering on or off.
	 */
	private boolean IsswitchGpuRender = true;
	private boolean IsVoice = true;
	private Camera.Parameters parameters = null;
	Bundle bundle = null;
	private int cum = 0;
	private InputMethodManager mInputMethodManager;
	private LocationClient mLocationClient;
	private AutoFocusCallback myAutoFocusCallback;

	private String[] filterNames = new String[] { "普通", "美颜", "Contrast", "Invert",
			"Pixelation", "Hue", "Gamma", "Brightness", "Sepia",
			"Grayscale", "Sharpness", "Sobel Edge Detection",
			"3x3 Convolution", "Emboss", "Posterize", "Grouped filters",
			"Saturation", "Exposure", "Highlight Shadow", "Monochrome",
			"Opacity", "RGB", "White Balance", "Vignette", "ToneCurve",
			"Blend (Difference)", "Blend (Source Over)", "Blend (Color Burn)",
			"Blend (Color Dodge)", "Blend (Darken)", "Blend (Dissolve)",
			"Blend (Exclusion)", "Blend (Hard Light)", "Blend (Lighten)",
			"Blend (Add)", "Blend (Divide)", "Blend (Multiply)",
			"Blend (Overlay)", "Blend (Screen)", "Blend (Alpha)",
			"Blend (Color)", "Blend (Hue)", "Blend (Saturation)",
			"Blend (Luminosity)", "Blend (Linear Burn)", "Blend (Soft Light)",
			"Blend (Subtract)", "Blend (Chroma Key)", "Blend (Normal)",
			"Lookup (Amatorka)", "Gaussian Blur", "Crosshatch", "Box Blur",
			"CGA Color Space", "Dilation", "Kuwahara", "RGB Dilation",
			"Sketch", "Toon", "Smooth Toon", "Bulge Distortion",
			"Glass Sphere", "Haze", "Laplacian",
			"Non Maximum Suppression", "Sphere Refraction", "Swirl",
			"Weak Pixel Inclusion", "False Color", "Color Balance",
			"Levels Min (Mid Adjust)" };
	/**
	 * Gift images by index. giftIndex bounds incoming gift numbers by this length before any
	 * lookup.
	 */
	private Integer[] mThumbIds = { R.drawable.i_love_you,
			R.drawable.love_litter, R.drawable.qiqiu, R.drawable.gift_rose,
			R.drawable.pig, R.drawable.happy_brithday, R.drawable.banbantan,
			R.drawable.gift_box, R.drawable.finger_ring, R.drawable.ferrari };
	private String[] giftMsg = { "爱心", "信封", "气球", "玫瑰花", "猪", "生日快乐", "棒棒糖",
			"礼物盒", "戒指", "法拉利" };
	private List<Pay> list = new ArrayList<Pay>();

	/**
	 * Chat rows shown by mChatAdpter. clearListItem trims the list to the newest 16 after every
	 * insertion, and several exit paths clear it.
	 */
	private List<ChatEntity> mChatList = new ArrayList<ChatEntity>();
	private ChatAdpter mChatAdpter = new ChatAdpter(this, mChatList);
	/**
	 * Built once in onResume from the two YCVideoView views and fed stream notifications (code
	 * 102). leave() destroys it and sets it back to null.
	 */
	private ChannelVideoController mChannelVideoController = null;

	/**
	 * Posts mTimerRunnable for token refresh on the main thread. leave() removes any pending post.
	 */
	Handler mTimerHandler = new Handler();
	private WindowManager wm1;
	private int mScreenHeight;
	private int mScreenWidth;

	/**
	 * Built in onCreate and run on the main thread by mTimerHandler. It starts a new thread for
	 * updateToken, which posts this runnable again after a successful refresh.
	 */
	Runnable mTimerRunnable;

	private DisplayMetrics dm;

	/**
	 * 字节数组转换为Bitmap
	 */
	private Bitmap byte2Bitmap(byte[] b) {
		return BitmapFactory.decodeByteArray(b, 0, b.length);
	}

	/**
	 * Acts only on the back and camera keys. It returns false for every key and does not call the
	 * superclass implementation.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key never finishes the activity directly. It asks for confirmation, and a
			// positive answer ends the broadcast while the screen switches to the summary view.
			exitDialog = new AlertDialog.Builder(this);
			exitDialog.setTitle("系统提示");
			exitDialog.setMessage("确定要退出直播吗");
			exitDialog.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Runs on every confirmation, even before going live: it hides the
							// cover overlay, empties the chat and viewer lists, and stops the
							// viewer poll.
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

							// The media teardown and summary happen only after addLive succeeded,
							// which is what set isKeyDown.
							if (isKeyDown) {
								Log.d(TAG, "stop camera");
								live_chronometer.stop();
								// Announces the end to the channel as a chat JSON with fangjian
								// set to 1 and the broadcaster's nickname as content.
								// mBtnVideoSwitch sends the same shape, while comeLive puts its
								// error code into fangjian.
								String chatJson = "{" + "\"" + "fangjian"
										+ "\"" + ":" + "\"" + "1" + "\"" + ","
										+ "\"" + "content" + "\"" + ":" + "\""
										+ CoreService.mUserInfo.getNickName()
										+ "\"" + "}";
								YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
										chatJson, 0, 0);
								YCMedia.getInstance().requestMethod(sendText);
								live_media.setVisibility(View.GONE);
								live_top.setVisibility(View.GONE);
								live_close.setVisibility(View.VISIBLE);
								if (FormatMiss(miss) != null
										&& !"".equals(FormatMiss(miss))) {
									live_user_time
											.setText(FormatMiss(miss) + "");
								}
								// Fills the end-of-live summary from counters gathered while live:
								// duration, likes, viewers and chatCount. Zero or negative counts
								// are shown as 0.
								if (live_likeCount > 0) {
									live_user_likeCount.setText(live_likeCount
											+ "");
								} else {
									live_user_likeCount.setText("0");
								}

								if (lookCount > 0) {
									live_user_liveCount.setText(lookCount + "");
								} else {
									live_user_liveCount.setText("0");
								}
								live_discuss.setText(chatCount + "");
								// Reloads the cover that getImageToView saved to
								// CLIP_IMAGE_FILE_PATH. getLoacalBitmap returns null when that
								// file is absent, and then the image view is left empty.
								Bitmap bitmap = getLoacalBitmap(CLIP_IMAGE_FILE_PATH);
								live_close_img.setImageBitmap(bitmap);
								miss = 0;
								isKeyDown = false;
								// Server recording, publishing, camera and microphone are stopped
								// here before leave(). leave() then stops the camera and
								// publishing again and logs out of the signal and media services.
								YCMedia.getInstance().requestMethod(
										new YCMediaRequest.YCStopServerRecord());
								YCMedia.getInstance().requestMethod(
										new YCMediaRequest.YCStopPublishVideo());
								YCMedia.getInstance().requestMethod(
										new YCMediaRequest.YCStopCamera());
								YCMedia.getInstance().requestMethod(
										new YCMediaRequest.YCCloseMic());
								mCameraPreview.removeAllViews();
								mCameraPreview.setVisibility(View.INVISIBLE);
								mIsCameraStarted = false;
								mIsVideoPublished = false;
								leave();
								// For this code the handler cancels the poll timer and sets it to
								// null.
								mMediaHandler.sendEmptyMessage(UPDATE_LIVE_SUCCESS);
								// The exitLive report waits 3 seconds on its own thread so the UI
								// thread is not blocked. It sends the live id from mLiveInfo and
								// the like count as it stands when the thread wakes.
								new Thread(new Runnable() {
									public void run() {
										try {
											Thread.sleep(3000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										if (mLiveInfo != null) {
											updateLiveStatus(
													mLiveInfo.getLiveId(), -1,
													live_likeCount);
										}
									}
								}).start();
								// Repeats the view lookup and listener wiring so the screen is
								// ready for another cover and title.
								initView();
							}
						}
					});
			exitDialog.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							dialog.dismiss();
						}
					});
			exitDialog.show();

			break;
		// Only the first press of a held camera key (repeat count 0) captures. Clearing
		// myAutoFocusCallback stops the surface touch listener from calling autoFocus on the
		// camera that the capture callback is about to release.
		case KeyEvent.KEYCODE_CAMERA:// 按拍照键
			myAutoFocusCallback = null;
			if (camera != null && event.getRepeatCount() == 0) {
				isCameraPhtot = false;
				camera.takePicture(null, null, new MyPictureCallback());
			}
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * Maps the display rotation to the preview angle: ROTATION_0 gives 90, ROTATION_90 gives 0,
	 * ROTATION_180 gives 270 and ROTATION_270 gives 180. Callers pass the result to
	 * setDisplayOrientation and store it in degree for rotating captured covers.
	 */
	public static int getPreviewDegree(Activity activity) {
		int rotation = activity.getWindowManager().getDefaultDisplay()
				.getRotation();
		int degree = 0;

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

	/**
	 * Click handler that takes a picture only for the takepicture view and only while a camera is
	 * open. MyPictureCallback then releases the camera and starts the cover animation.
	 */
	public void btnOnclick(View v) {
		if (null != camera) {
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
	 * Swaps between back and front camera by scanning the camera list for the first device facing
	 * the other way. It releases the open camera, opens that one and restarts the preview on
	 * surfaceView. cameraPosition 1 (back) searches for a front camera and records 0 afterwards,
	 * and 0 searches for a back camera and records 1. If no camera of the other facing exists, the
	 * loop ends without touching the open camera.
	 */
	public void cameraSwitchOnclick(View v) {
		if (null != camera) {
			switch (v.getId()) {
			case R.id.photo_Camera_switch:
				Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
				int cameraCount = Camera.getNumberOfCameras();
				for (int i = 0; i < cameraCount; i++) {
					Camera.getCameraInfo(i, cameraInfo);
					if (cameraPosition == 1) {
						key = 2;
						if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
							camera.stopPreview();
							camera.release();
							camera = null;
							camera = Camera.open(i);
							try {
								camera.setPreviewDisplay(surfaceView.getHolder());
								camera.setDisplayOrientation(getPreviewDegree(this));
								this.degree = getPreviewDegree(this);
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview();
							cameraPosition = 0;
							// Leaves the for loop. Without it, the next iteration would see the
							// updated cameraPosition and switch straight back to a back camera.
							break;
						}
					} else {
						key = 1;
						if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
							camera.stopPreview();
							camera.release();
							camera = null;
							camera = Camera.open(i);
							try {
								camera.setPreviewDisplay(surfaceView.getHolder());
								camera.setDisplayOrientation(getPreviewDegree(this));
								this.degree = getPreviewDegree(this);
							} catch (IOException e) {
								e.printStackTrace();
							}
							camera.startPreview();
							cameraPosition = 1;
							// Same exit as the front branch. Without it, the next iteration would
							// take the cameraPosition 1 branch and reopen a front camera.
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
	 * Rebinds the viewer strip and shows lookCount as the current number of viewers, or 0 when the
	 * count is zero or negative.
	 */
	private void setUserLookThr(List<Map<String, Object>> liveUserList) {

		this.setUserLookThr(liveUserList, mUserLookList);
		if (lookCount > 0) {
			live_count.setText("当前:" + lookCount + "人");
		} else {
			live_count.setText("当前:0人");
		}
	}

	/**
	 * Replaces the horizontal list adapter with a new one over the given list on every call, and
	 * returns the list size.
	 */
	public int setUserLookThr(List<Map<String, Object>> liveUserList,
			LinearLayout mUserLookList) {

		hListViewAdapter = new HorizontalListViewAdapter(this, liveUserList);
		hListView.setAdapter(hListViewAdapter);
		return liveUserList.size();
	}

	/**
	 * 调用系统的裁剪从相册选择
	 */
	private void startPictureZoom(Uri uri) {
		// Sends the system crop intent with both the aspect ratio and the output size set to the
		// screen's pixel size. A 1080×1920 screen therefore asks for a 1080:1920 crop written as a
		// 1080×1920 JPEG.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, IMAGE_TYPE);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", metric.widthPixels);
		intent.putExtra("aspectY", metric.heightPixels);

		intent.putExtra("outputX", metric.widthPixels);
		intent.putExtra("outputY", metric.heightPixels);

		intent.putExtra("noFaceDetection", true);
		System.out.println("22================");
		
		// The crop activity writes its result to small.jpg at the root of external storage through
		// EXTRA_OUTPUT. onActivityResult reads that same Uri back under PHOTO_REQUEST_CUT.
		uritempFile = Uri.parse("file://" +"/"//
				+ Environment.getExternalStorageDirectory().getPath()
				+ "/"
				+"small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	/**
	 * Chains picture sources into the crop step. A camera photo (TAKE_PICTURE) crops photoUri, a
	 * gallery pick (RESULT_LOAD_IMAGE) crops the returned Uri, and the crop result
	 * (PHOTO_REQUEST_CUT) is decoded into bit before the cover animation starts. The crop case
	 * proceeds whenever data is non-null.
	 */
	@Override
	protected void onActivityResult(int request, int result, Intent data) {
		switch (request) {
		case TAKE_PICTURE:
			if (result == RESULT_OK) {
				startPictureZoom(photoUri);
			}
			break;
		case RESULT_LOAD_IMAGE:
			if (result == RESULT_OK && data != null) {
				Uri uri = data.getData();
				if (uri != null) {
					startPictureZoom(uri);
				}
			}
			break;
		case PHOTO_REQUEST_CUT:
			// 读取裁剪后的图片
			if (data != null) {
				try {
					// Decodes the file written by the crop activity rather than any intent extra.
					// If the file is not found, bit keeps its value and the animation still runs.
					bit = BitmapFactory.decodeStream(getContentResolver().openInputStream(this.uritempFile));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				verticalRun(live_face_photo, live_face, mScreenHeight);
			}
			break;

		default:
			break;
		}
	}

	private Uri uritempFile;

	/**
	 * Starts going live once a title is present: it chooses the cover, shows the progress dialog,
	 * builds the form fields and the optional image file, and hands both to getImageToViewServer.
	 * Without a title it only shows a toast.
	 */
	private void getImageToView(Bitmap bit) {
		if (edt_title.getText().toString() != null
				&& !"".equals(edt_title.getText().toString())) {
			params = new HashMap<String, String>();
			// A camera capture (isCameraPhtot false) is rotated by degree for the back camera (key
			// 1) and by minus degree otherwise, so a 90-degree preview turns the photo by 90 or
			// -90 degrees. Gallery and avatar covers are used as they are.
			if (!isCameraPhtot) {
				if (null != bit) {
					// 系统拍照的处理
					if (key == 1) {
						photo = rotaingImageView(degree, bit);
					} else {
						photo = rotaingImageView(-degree, bit);
					}
				}
			} else {// 直接选择相册里图片
				photo = this.bit;
			}
			progressDialog.show();
			liveTitle = edt_title.getText().toString();
			params.put("liveTitle", liveTitle);
			params.put("liveAdress", live_add.getText().toString());
			String channel = mUserInfo.getVfAccount();

			// channel is the account string with its first two characters dropped. When the
			// account is empty, it is a random number from 100000 to 999998, since nextInt(899999)
			// yields 0 to 899998.
			if (channel != null && !"".equals(channel)) {
				channel = channel.substring(2);
			} else {
				Random ran = new Random();
				int number = ran.nextInt(899999) + 100000;
				channel = number + "";
			}
			Log.e("channel-----", "channel:+++++++++++++++++" + channel);
			params.put("liveNickname", mUserInfo.getNickName());
			fileparam = null;
			// The avatar path always uploads an image. It falls back to the app logo when no
			// bitmap came in, saves the cover to CLIP_IMAGE_FILE_PATH, and attaches it as
			// liveImage only if that save succeeded.
			if (isHeadGo) {
				if (null == bit) {
					photo = BitmapFactory.decodeResource(getResources(),
							R.drawable.logo);
				}
				fileparam = new HashMap<String, String>();
				boolean saveBitmap = Util.createClipImage(photo,
						CLIP_IMAGE_FILE_PATH);
				if (saveBitmap) {
					String fileKey = "liveImage";
					fileparam.put(fileKey, CLIP_IMAGE_FILE_PATH);
				}
			} else {
				// Other paths attach a file only when a bitmap exists. Otherwise fileparam stays
				// null and the live is created without an image.
				if (null != bit) {
					fileparam = new HashMap<String, String>();
					// 保存生成新的图片
					boolean saveBitmap = Util.createClipImage(photo,
							CLIP_IMAGE_FILE_PATH);
					if (saveBitmap) {
						String fileKey = "liveImage";
						fileparam.put(fileKey, CLIP_IMAGE_FILE_PATH);
					}
				}
			}
			getImageToViewServer(params, fileparam);
		} else {
			Toast.makeText(PublishLiveHXActivity.this, "亲，记得输入直播标题呦！！",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Multipart POST to audition/addLive. On success it stores the new id, clears bit, sets
	 * isKeyDown and sends ADD_LIVE_SUCCESS, which dismisses the progress dialog and starts the
	 * media. HTTP errors and parse failures dismiss the dialog and show the message or body in a
	 * toast.
	 */
	private void getImageToViewServer(Map<String, String> params,
			Map<String, String> fileparam) {

		VolleyHelper
				.getInstance()
				.post(new UploadFileRequest(Constants.Extra.HEAD_URL + "audition/addLive",
						params, fileparam,
						new UploadFileRequest.UploadFileResponseListener() {

							public void onErrorResponse(int statusCode, String message) {
								progressDialog.dismiss();
								Toast.makeText(
										PublishLiveHXActivity.this,
										"服务器异常（1）：" + message,
										Toast.LENGTH_SHORT).show();
							}

							public void onResponse(String body) {
								if (null != body) {
									try {
										if (!"".equals(body)) {
											Gson gson = new Gson();
											Map<String, Object> mResultMap = new HashMap<String, Object>();
											mResultMap = gson
													.fromJson(
															body,
															new TypeToken<HashMap<String, Object>>() {
															}.getType());
											Map<String, Object> result = new HashMap<String, Object>();
											result = (Map<String, Object>) mResultMap
													.get("result");
											// Gson reads result.id as a Double, so an id of 57
											// arrives as "57.0"; splitting on the dot keeps "57"
											// for parseInt.
											int liveId = Integer
													.parseInt(result.get(
															"id").toString()
															.split("\\.")[0]);
											mLiveInfo.setLiveId(liveId);
											bit = null;
											isKeyDown = true;
											mMediaHandler
													.sendEmptyMessage(ADD_LIVE_SUCCESS);
										}
									} catch (Exception e) {
										e.printStackTrace();
										progressDialog.dismiss();
										Toast.makeText(
												PublishLiveHXActivity.this,
												"服务器异常（1）：" + body,
												Toast.LENGTH_SHORT).show();
									}
								}
							}

							public void onUploadProcess(int arg0, int arg1,
									int arg2) {
							}

						}));
	}

	/**
	 * POSTs audition/exitLive with the live id and the final like count. Both the response and any
	 * error are ignored.
	 */
	private void updateLiveStatus(long liveId, int isDel, int likeCount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId", liveId + "");
		params.put("likeCount", likeCount + "");

		APIRequest request = new APIRequest(Constants.Extra.HEAD_URL + "audition/exitLive", params,
				new APIRequestListener<String>(String.class) {
					public void onAPIRequest(String reqObj, Object obj) {

					}

					public void onAPIErrorResponse(VolleyError error, Object obj) {

					}

				}, null);
		VolleyHelper.getInstance().post(request);
	}

	/**
	 * Polls audition/enterLive for the first page of 30 viewers and reacts to errorState, which
	 * Gson turns into text such as "-2.0", hence the split. A value of -1 only stops polling.
	 * Values -2 and -3 also stop polling, switch to the forced-close screen with their own
	 * message, send a fangjian chat message carrying the code and call leave(). Any other value
	 * updates the viewer list and count.
	 */
	private void comeLive(Integer liveId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId", liveId.toString());
		params.put("pageNo", "0");
		params.put("pageSize", "30");

		APIRequest request = new APIRequest(Constants.Extra.HEAD_URL + "audition/enterLive", params,
				new APIRequestListener<String>(String.class) {
					public void onResponse(String response, Object obj) {

						Gson gson = new Gson();
						Map<String, Object> map = gson.fromJson(response,
								new TypeToken<Map<String, Object>>() {
								}.getType());
						String errorState = map.get("errorState").toString();
						if (null != errorState) {
							int errorCode = Integer.parseInt(errorState.split("\\.")[0]);
							if (errorCode == -1) {
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								return;
							} else if (errorCode == -2) {
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								live_media.setVisibility(View.GONE);
								live_top.setVisibility(View.GONE);
								findViewById(R.id.live_force_close).setVisibility(View.VISIBLE);
								live_force_title.setText("该直播异常关闭，请保持网络通畅性\n可尝试重新开播(1)");
								String chatJson =
								"{" + "\"" + "fangjian" + "\"" + ":" + "\"" + errorCode
										+ "\"" + "," + "\"" + "content" + "\""
										+ ":" + "\""
										+ CoreService.mUserInfo.getNickName()
										+ "\"" + "}";
						YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
								chatJson, 0, 0);
						YCMedia.getInstance().requestMethod(sendText);
								leave();
								return;
							} else if (errorCode == -3) {
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								live_media.setVisibility(View.GONE);
								live_top.setVisibility(View.GONE);
								findViewById(R.id.live_force_close).setVisibility(View.VISIBLE);
								live_force_title
										.setText("该直播已被管理员强制关闭\n请注意遵守用户协议！");
								String chatJson = "{" + "\"" + "fangjian"
										+ "\"" + ":" + "\"" + errorCode + "\"" + ","
										+ "\"" + "content" + "\"" + ":" + "\""
										+ CoreService.mUserInfo.getNickName()
										+ "\"" + "}";
								YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
										chatJson, 0, 0);
								YCMedia.getInstance().requestMethod(sendText);
								leave();
								return;
							}
						}
						// result.photo is the viewer list. Each entry becomes
						// id:userHeaderPic:nickName and the entries are joined with commas, so two
						// viewers give something like "5.0:a.jpg:nickA,7.0:b.jpg:nickB", with ids
						// in Gson's Double form. The string is relayed to viewers in the state
						// summary.
						Map<String, Object> mResult = (Map<String, Object>) map.get("result");
						boolean isVote = (Boolean) mResult.get("isVote");
						List<Map<String, Object>> liveUserListOld = new ArrayList<Map<String, Object>>();
						liveUserListOld = (List<Map<String, Object>>) mResult
								.get("photo");
						try {
							liveUserList = liveUserListOld;
							int index = 0;
							if (null != liveUserList) {
								liveUserMsg = "";
								for (Map<String, Object> users : liveUserList) {
									if (null != users) {
										if (index == 0) {
											liveUserMsg += users.get("id")
													.toString()
													+ ":"
													+ users.get(
															"userHeaderPic")
															.toString()
													+ ":"
													+ users.get(
															"nickName")
															.toString();
											index += 1;
										} else {
											liveUserMsg += "," + users.get("id")
													.toString()
													+ ":"
													+ users.get(
															"userHeaderPic")
															.toString()
													+ ":"
													+ users.get(
															"nickName")
															.toString();
											index += 1;
										}
									}
								}
								// detail carries the viewer count. A null list skips both the
								// string and the count, and an empty list updates the count
								// without sending MSG_GET_LIVE_USER_LIST.
								String detail = map.get("detail").toString();
								if (null != detail) {
									lookCount = Integer.parseInt(detail);
								} else {
									lookCount = 0;
								}
								if (liveUserList.size() > 0) {
									mMediaHandler
											.sendEmptyMessage(Operation.MSG_GET_LIVE_USER_LIST);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					public void onErrorResponse(VolleyError error, Object obj) {
						Toast.makeText(PublishLiveHXActivity.this,
								"服务器异常（2）：" + error.getMessage(),
								Toast.LENGTH_SHORT).show();

					}

				}, null);
		VolleyHelper.getInstance().post(request);
	}

	/**
	 * Writes raw JPEG bytes to a yyyyMMddHHmmss.jpg file under the neton/photo folder of external
	 * storage, creating the folder when storage is mounted. It records the file in the static
	 * photoUri that the TAKE_PICTURE branch crops. Second-level timestamps keep file names apart
	 * unless two captures fall in the same second.
	 */
	public static void saveToSDCard( byte[] data) throws IOException {
		Date date = new Date();
		// 得到当前年月日时分秒
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		// 把年月日时分秒转换成文件名（防止文件重名）
		String filename = format.format(date)+".jpg";
		String state = Environment.getExternalStorageState();
		String m_strMediaStoragePath = Environment
				.getExternalStorageDirectory().getPath()+"/neton/"+ "/photo/";
		File file=null;
		// 判断SD卡是否已挂载
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File file2 = new File(m_strMediaStoragePath);
			if (!file2.exists()) {
				file2.mkdirs();// 建立文件夹
			}
			file = new File(m_strMediaStoragePath+ filename);
		}
		File jpgFile = new File(m_strMediaStoragePath, filename);
		photoUri = Uri.fromFile(file);
		FileOutputStream outputStream = new FileOutputStream(jpgFile);
		outputStream.write(data); // 写入sd卡中
		outputStream.close(); // 关闭输出流

	}

	/**
	 * Single cover file shared by the upload in getImageToView and the summary image shown when a
	 * broadcast ends.
	 */
	private static final String CLIP_IMAGE_FILE_PATH = Environment
			.getExternalStorageDirectory().toString() + "/LiveImage.jpg";

	private static final String IMAGE_TYPE = "image/*";
	private static Uri photoUri;
	// 拍照
	private static final int PHOTO_REQUEST_TAKEPHOTO = 1;
	// 相册
	private static final int PHOTO_REQUEST_GALLERY = 2;

	/**
	 * Request codes for onActivityResult. TAKE_PICTURE (0), RESULT_LOAD_IMAGE (1) and
	 * PHOTO_REQUEST_CUT (3) are the ones it switches on, so they must stay distinct.
	 */
	private static final int TAKE_PICTURE = 0;
	private static final int CUT_PHOTO_REQUEST_CODE = 2;
	private static final int PHOTO_REQUEST_CUT = 3;
	private static final int SELECTIMG_SEARCH = 3;

	// 将时长格式化
	public static String FormatMiss(int miss) {
		// Splits seconds into zero-padded hours, minutes and seconds. For 3725, 3725/3600 gives 1
		// hour, (3725%3600)/60 gives 2 minutes and 125%60 gives 5 seconds, so the result is
		// "01:02:05". Hours above 99 simply print more digits.
		String hh = miss / 3600 > 9 ? (miss / 3600) + "" : "0" + (miss / 3600);
		String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + ""
				: "0" + (miss % 3600) / 60;
		String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + ""
				: "0" + (miss % 3600) % 60;
		return hh + ":" + mm + ":" + ss;
	}

	// 设置音视频采集与编码参数
	private void liveModelMediaConfig() {
		// Sends one integer key-to-value map, tagged with the app key, to YCMedia through
		// YCSetConfigs. onCreate calls this after registering the media handler and before any
		// camera or publish request is made.
		Log.d(TAG, "liveModelMediaConfig");
		Map<Integer, Integer> configs = new HashMap<Integer, Integer>();
		configs.put(0, 0);
		configs.put(101, 4);
		configs.put(102, 360);
		configs.put(103, 640);
		configs.put(104, 20);
		configs.put(105, 900);
		configs.put(106, 2000);
		configs.put(11, 700);
		configs.put(12, 1100);
		configs.put(14, 900);
		configs.put(13, 1300);
		configs.put(15, 1);
		configs.put(121, 0);
		configs.put(111, 1);
		configs.put(201, 5);
		configs.put(202, 2000);
		YCMedia.getInstance().requestMethod(
				new YCMediaRequest.YCSetConfigs(mApp.getAppKey(), configs));
	}

	/**
	 * Resets the per-session flags, caches the screen size and Wi-Fi info, wires the speaker
	 * checkbox and chat list, derives mUid and mSid, registers the signal and media handlers,
	 * sends the media config and starts the location lookup. Signal login itself waits for
	 * onResume, so the handlers are in place before any response can arrive.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.me_live_activity_live);
		Log.d(TAG, "onCreatePublish");
		IsswitchGpuRender = true;
		isLink = false;
		isKeyDown = false;
		isCamera = false;
		live_likeCount = 0;
		// wifiInfo is read once here and touched again by the uplink-loss handler (code 114).
		wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifi_service.getConnectionInfo();
		likeTimer = new Timer();
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		mUserInfo = CoreService.mUserInfo;
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(this);
		
		try {
			cb = (CheckBox) findViewById(R.id.checkBoxSpeaker);
			}
			catch(Exception ex) {
			ex.printStackTrace();
			}
		try {
		// The checkbox starts checked with the external speaker on, matching mIsExternMic, and the
		// SDK receives the same state before any click.
		cb.setChecked(mIsExternMic);
		YCMedia.getInstance().setLoudspeakerStatus(mIsExternMic);

		// 设置是否外放
		cb.setTextColor(Color.LTGRAY);
		cb.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;

				mIsExternMic = !mIsExternMic;
				YCMedia.getInstance().setLoudspeakerStatus(mIsExternMic);
				cb.setChecked(mIsExternMic);
			}
		});
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		initView();
		// 设置聊天窗口显示
		mListViewChat.setAdapter(mChatAdpter);
		// Tapping a chat row prepares a video-link invitation to that row's author. Rows with an
		// empty id get an update notice, the broadcaster's own rows are refused, and an active
		// link blocks a new invitation. Otherwise the link panel is labelled with the author's
		// nickname, is_link_close is set to 1, and the panel opens once the id is parsed.
		mListViewChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						String userid = mChatList.get(position).getmChatId();
						if (UserCenterActivity.isNull(userid) && userid != "0.0") {
							Toast.makeText(PublishLiveHXActivity.this,
									"该用户不是最新版本,需要更新", Toast.LENGTH_LONG).show();
						} else {
							if (userid.equals(mUserInfo.getId() + "")) {
								Toast.makeText(PublishLiveHXActivity.this,
										"然而并不能与自己连线", Toast.LENGTH_LONG).show();
								return;
							}

							if (!isLink) {
								Intent intent = new Intent();
								String chatId = mChatList.get(position).getmChatId();
								linkName = mChatList.get(position).mNickName;
								look_user_name.setText(linkName);
								link_user_name.setText(linkName);
								live_link_nick_name.setText(linkName);
								live_link_txt1.setText("是否与");
								live_link_txt3.setText("连线");
								link_refuse.setText("取消");
								link_recessive.setText("确定");
								is_link_close = 1;
								

								if (null != chatId) {// 判断userid确保不为空
									// Ids can be plain ("42", from own messages) or in Gson number
									// form ("42.0", from remote messages). Only the part before
									// the dot is parsed, which gives 42 in both cases.
									userLiveid = Long.parseLong(chatId.split("\\.")[0]);
									live_vedio_link.setVisibility(View.VISIBLE);
								}
							} else if (isLink) {
								Toast.makeText(PublishLiveHXActivity.this,
										"关闭当前连接小窗口，才能再次邀请粉丝联播", Toast.LENGTH_LONG)
										.show();
							}
						}

					}
				});
		mApp = (DemoApplication) getApplication();
		// The long user id is narrowed to int for token generation and the SDK login requests.
		mUid = new Long(mUserInfo.getId()).intValue();
		String vfAccount = mUserInfo.getVfAccount();
		// The channel is the vfAccount with its first two characters dropped and parsed as an int.
		// With no account a random value from 100000 to 999998 is used, so such a broadcaster gets
		// a different channel each time the activity is created.
		mSid = null != vfAccount && !"".equals(vfAccount) ? Integer.parseInt(vfAccount.substring(2))
				: new Random().nextInt(899999) + 100000;
		
		// The watcher and media handler must be registered before signalLogin runs in onResume.
		// Otherwise the login response and media notifications would have no receiver here.
		IProtoMgr.instance().addHandlerWatcher(mSignalHandler);
		YCMedia.getInstance().setCameraStatusListener(this);
		YCMedia.getInstance().addMsgHandler(mMediaHandler);
		liveModelMediaConfig();

		// The address TextView is handed to the application object. A cached position is shown at
		// once; otherwise the location client is configured and started.
		live_add.setText("定位中...");
		((LocationApplication) getApplication()).mLocationResult = live_add;
		if (null != LocationApplication.position
				&& !"".equals(LocationApplication.position)) {
			live_add.setText(LocationApplication.position);
		} else {
			initLocation();
			mLocationClient.start();
		}
		// Token refresh. mTimerHandler runs this on the main thread, and it moves token generation
		// and the YCUpdateToken request onto a fresh thread.
		mTimerRunnable = new Runnable() {
			public void run() {
				try {
					new Thread() {
						public void run() {
							updateToken();
						}

					}.start();

				} catch (Exception e) {
					Log.d(TAG, "update token exception " + e.getMessage());
				}
			}
		};

		// 保持屏幕唤醒
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Creates the video controller and starts signal login only when no controller exists, so
	 * ordinary pause and resume cycles log in once. After leave() has set the controller to null,
	 * the next resume logs in again.
	 */
	protected void onResume() {
		super.onResume();
		if (null == mChannelVideoController) {
			mChannelVideoController = new ChannelVideoController(mViewLay,
					mViewLay2, mUid, "Me");
			signalLogin(mUid);
		}
		Log.e("onResume", "onResume......................");
	}

	protected void onPause() {
		super.onPause();
		Log.e("onPause", "onPause......................");
	}

	/**
	 * Stops the viewer poll and the like timer. leave() runs here only while isONClick is false,
	 * meaning the broadcast never started; the end-of-live paths call leave() themselves.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		likeTimer.cancel();
		if (!isONClick) {
		leave();
		}
		Log.e("onDestroy", "onDestroy......................");
	}

	protected void onStop() {
		super.onStop();
		Log.e("onStop", "onStop......................");
	}

	/**
	 * Downloads the avatar on a background thread with a 6-second connection timeout, decodes it
	 * with the 200 by 200 request passed to StartApp.decodeBitmap, and keeps it in bit on success.
	 * The finally block sends code 2222 on every outcome, so the cover animation always runs and
	 * shows the logo when nothing was loaded.
	 */
	private void getUrlBitmap(final String path) {

		new Thread(new Runnable() {
			public void run() {

				HttpClient client = new DefaultHttpClient();
				HttpConnectionParams.setConnectionTimeout(
						client.getParams(), 6000);
				HttpGet get = new HttpGet(path);

				try {
					HttpResponse response = client.execute(get);
					if (response.getStatusLine().getStatusCode() == 200) {
						HttpEntity mHttpEntity = response.getEntity();
						byte[] data = EntityUtils
								.toByteArray(mHttpEntity);
						final Bitmap bmp = StartApp
								.decodeBitmap(data, 200, 200);

						if (null != bmp) {

							bit = bmp;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}finally{
					// 无论成功与否都开始封面动画
					mMediaHandler.sendEmptyMessage(2222);
				}
			}
		}).start();

	}

	// 初始化
	private void initView() {
		// Looks up every view, loads the avatar into three image views, builds the progress dialog
		// and wires the shared links. It runs again after a broadcast ends and after the camera
		// repair button, so each run attaches the listeners anew.
		edt_title = (EditText) findViewById(R.id.live_title);
		try {
		mCameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
		mBtnMicSwitch = (LinearLayout) findViewById(R.id.btn_mic_mute2);
		mBtnAudioMute = (ImageButton) findViewById(R.id.btn_audio_mute2);
		}catch (Exception e) {
			e.printStackTrace();
		}
		try {
		mBtnVideoSwitch = (Button) findViewById(R.id.btn_switch_video2);
		}catch (Exception e) {
			e.printStackTrace();
		}
		mBtnCameraSwitch = (LinearLayout) findViewById(R.id.btn_camera_switch);
		
		mBtnLoudspeakerSwitch = (ImageButton) findViewById(R.id.btn_set_audiomode);		
		ivChooseImgGo = ((Button) this
				.findViewById(R.id.takepicture_change_photo));
		ivHeadImgGo = ((Button) this.findViewById(R.id.takepicture_headimg));
		// Gallery path: it clears the previous cover, opens the picker under RESULT_LOAD_IMAGE,
		// and marks isCameraPhtot so that getImageToView uses bit without rotation.
		ivChooseImgGo.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (null != bit) {
					bit = null;
				}
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
				startActivityForResult(intent, RESULT_LOAD_IMAGE);
				isCameraPhtot = true;
			}
		});

		// Avatar path: it sets isHeadGo and isCameraPhtot, then either downloads the avatar, which
		// starts the cover animation when done, or runs the animation at once.
		ivHeadImgGo.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				if (null != bit) {
					bit = null;
				}
				isHeadGo = true;
				isCameraPhtot = true;
				//判断头像是否存在
				String headImg = CoreService.mUserInfo.getOwnImg();
				if(headImg != ""){
					getUrlBitmap(Constants.Extra.HEAD_URL + CoreService.mUserInfo.getOwnImg());
				}else{
					verticalRun(live_face_photo,live_face, mScreenHeight);
				}
			}
		});
		mBtnLoudspeakerSwitch.setImageDrawable(getResources().getDrawable(
				R.drawable.live_ic_call_speaker_on));

		mViewLay = (YCVideoView) findViewById(R.id.yvLayout);
		mViewLay2 = (YCVideoView) findViewById(R.id.yvLayout2);

		ll_back_ok_live = (LinearLayout) findViewById(R.id.live_back_ok_ll);

		live_back = (Button) findViewById(R.id.live_back);
		live_media = (FrameLayout) findViewById(R.id.live_media);
		Live_info = (RelativeLayout) findViewById(R.id.Live_info);
		live_close = (FrameLayout) findViewById(R.id.live_close);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		// PUSH_BUFFERS is required for a Camera preview surface on Android releases before 3.0 and
		// is ignored on later ones.
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// 使屏幕常亮
		surfaceView.getHolder().setKeepScreenOn(true);
		// The callback opens the default camera when the surface is created and releases it when
		// the surface is destroyed.
		surfaceView.getHolder().addCallback(new SurfaceCallback());
		// 直播人昵称
		live_nick_name = (TextView) findViewById(R.id.live_nick_name);
		live_nick_name.setText(mUserInfo.getNickName());
		live_add = (TextView) findViewById(R.id.live_add);
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		live_user_close = (ImageView) findViewById(R.id.live_user_close);
		live_user_close.setImageResource(R.drawable.live_close);
		mUserLookList = (LinearLayout) findViewById(R.id.user_look_list);// 观众列表
		live_user_time = (TextView) findViewById(R.id.live_user_time);
		live_user_liveCount = (TextView) findViewById(R.id.live_user_liveCount);
		live_count = (TextView) findViewById(R.id.live_count);
		like_count = (TextView) findViewById(R.id.lik_count);

		// 聊天
		mListViewChat = (ListView) findViewById(R.id.listview_chat);
		mEditText = (EditText) findViewById(R.id.edittext_msg);

		mEditText_dissmiss = (LinearLayout) findViewById(R.id.mEditText_dissmiss);
		mEditText_dissmiss.setVisibility(View.VISIBLE);

		mBtnLike = (Button) findViewById(R.id.btn_like);

		favorLayout = (FavorLayout) findViewById(R.id.favorlayout);
		live_money = (RelativeLayout) findViewById(R.id.live_money);
		live_chronometer = (Chronometer) findViewById(R.id.live_chronometer);
		// Both chronometers get their text from tick counters set in initButtonEvent, not from the
		// elapsed base time.
		live_chronometer.setFormat("%s");
		live_link_chronometer = (Chronometer) findViewById(R.id.live_link_chronometer);
		live_link_chronometer.setFormat("%s");
		live_top = (LinearLayout) findViewById(R.id.live_top);

		// 头像
		live_user_headimg = (CircularImage) findViewById(R.id.live_user_headimg);
		
		if (mUserInfo.getOwnImg() != null && !"".equals(mUserInfo.getOwnImg())) {
			mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + mUserInfo.getOwnImg(), live_user_headimg);
		} else {
			live_user_headimg.setImageResource(R.drawable.logo);
		}

		photo_close = (Button) findViewById(R.id.photo_close);
		// 动画
		LayoutTransition lt = new LayoutTransition();
		live_face = (LinearLayout) findViewById(R.id.live_face);
		live_face_photo = (LinearLayout) findViewById(R.id.live_face_photo);
		live_user_start = (LinearLayout) findViewById(R.id.live_user_start);
		live_start = (Button) findViewById(R.id.live_start);
		live_user_img = (CircularImage) findViewById(R.id.live_user_img);
		try {
			headImg = mUserInfo.getOwnImg();
		} catch (Exception e) {

		}
		if (null != headImg && !"".equals(headImg)) {
			mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + mUserInfo.getOwnImg(), live_user_img);
		} else {
			live_user_img.setImageResource(R.drawable.logo);
		}
		live_start_name = (TextView) findViewById(R.id.live_start_name);
		live_start_name.setText(mUserInfo.getNickName());
		live_start_add = (TextView) findViewById(R.id.live_start_add);

		try {
			live_user_face_img = (CircularImage) findViewById(R.id.live_user_face_img);
			if (mUserInfo.getOwnImg() != null
					&& !"".equals(mUserInfo.getOwnImg())) {
				mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + mUserInfo.getOwnImg(), live_user_face_img);
			} else {
				live_user_face_img.setImageResource(R.drawable.logo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		live_force_back = (Button) findViewById(R.id.live_force_back);
		// Non-cancellable, half-transparent dialog with no background dimming. getImageToView
		// shows it, and the addLive success message or an upload error dismisses it.
		progressDialog = new ProgressDialog(this);
		progressDialog.setCancelable(false);
		progressDialog.setMessage("正在加载........");
		Window window = progressDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0.0f;
		window.setAttributes(lp);
		title_live = (TextView) findViewById(R.id.title_live);
		title_live.setText("拍一张高大上的封面可以获得更多观众");
		live_camera_repare = (LinearLayout) findViewById(R.id.live_camera_repare);
		live_force_title = (TextView) findViewById(R.id.live_force_title);
		pay_head_image = (LinearLayout) findViewById(R.id.pay_head_image);
		live_tools = (Button) findViewById(R.id.live_tools);//更多
		
		live_chat = (Button) findViewById(R.id.live_chat);//输入框
		live_guanzu_name = (TextView) findViewById(R.id.live_guanzu_name);
		live_guanzu_name.setText(CoreService.mUserInfo.getNickName());
		mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout1);

		gift_show = (ImageView) findViewById(R.id.gift_show);
		live_info_tools = (LinearLayout) findViewById(R.id.live_info_tools);
		// 界面更多里的音频视频系列按键
		live_info_tools.setVisibility(View.GONE);
		sound_switch = (ImageView) findViewById(R.id.sound_switch);
		sound_text = (TextView) findViewById(R.id.sound_text);
		vedio_link = (LinearLayout) findViewById(R.id.vedio_link);
		link_confirm = (Button) findViewById(R.id.link_confirm);
		link_cancel = (Button) findViewById(R.id.link_cancel);
		look_user_name = (TextView) findViewById(R.id.look_user_name);// 点击观众表
		mVLink = findViewById(R.id.view_islink_click);//观众连线
		mRLLink = (RelativeLayout) findViewById(R.id.rl_islink_click);// 判断是否与他连线
		remote_view_group = (LinearLayout) findViewById(R.id.remote_view_group);
		remote_view_group.setVisibility(View.GONE);
		link_user_name = (TextView) findViewById(R.id.link_user_name);
		live_link_close = (Button) findViewById(R.id.live_link_close);
		// 礼物区域
		live_gift_show_info = (LinearLayout) findViewById(R.id.live_gift_show_info);
		live_gift_show = (ImageView) findViewById(R.id.live_gift_show);
		sent_live_look_name = (TextView) findViewById(R.id.sent_live_look_name);
		live_headimg = (CircularImage) findViewById(R.id.live_headimg);
		gift_show_name = (TextView) findViewById(R.id.gift_show_name);
		live_dissmiss = (LinearLayout) findViewById(R.id.live_dissmiss);
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);

		live_link_close_show = (LinearLayout) findViewById(R.id.live_link_close_show);
		live_link_close_show.setVisibility(View.GONE);
		live_vedio_link = (LinearLayout) findViewById(R.id.live_vedio_link);
		live_vedio_link.setVisibility(View.GONE);
		live_link_nick_name = (TextView) findViewById(R.id.live_link_nick_name);

		link_refuse = (Button) findViewById(R.id.link_refuse);
		link_recessive = (Button) findViewById(R.id.link_recessive);
		live_discuss = (TextView) findViewById(R.id.live_discuss);
		live_user_likeCount = (TextView) findViewById(R.id.live_user_likeCount);
		live_close_img = (ImageView) findViewById(R.id.live_close_img);

		mLlLookBack = (LinearLayout) findViewById(R.id.live_look_back);
		mLlSave = (LinearLayout) findViewById(R.id.live_save_back);
		
		// Playback needs mUrlHistory, which goToSaveService fills. After a 15-second wait on a
		// background thread, the playback activity opens with that URL.
		mLlLookBack.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				if(mUrlHistory.equals("")){
					Toast.makeText(PublishLiveHXActivity.this, "请先保存视频☻", Toast.LENGTH_SHORT).show();
				}else{
					pressDialog("正在加载。。。");
					new Thread(new Runnable(){

						public void run() {
							try {
								Thread.sleep(15000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							proDialog.dismiss();
							Intent intent = new Intent(PublishLiveHXActivity.this, PlayVideoHistoryActivity.class);
							intent.putExtra("url", mUrlHistory);
							startActivity(intent);
						}
						
					}).start();
				
					
				}
				
			}
			
		});
		
		// Waits 10 seconds behind the progress dialog on a background thread, then asks the server
		// to save the recording.
		mLlSave.setOnClickListener(new OnClickListener(){

			public void onClick(View arg0) {
				pressDialog("正在保存。。。");
				new Thread(new Runnable(){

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
		
		// Both share buttons require a title, just as going live does, and pass it with the
		// current user to ShareUtiles.
		findViewById(R.id.iv_call_out_qq).setOnClickListener(
				new OnClickListener() {

					public void onClick(View arg0) {
						if (edt_title.getText().toString() != null
								&& !"".equals(edt_title.getText().toString())) {
							ShareUtiles.shareQQ(PublishLiveHXActivity.this,CoreService.mUserInfo,edt_title.getText().toString());
							
						
						} else {

							Toast.makeText(PublishLiveHXActivity.this,
									"亲，记得输入直播标题呦！！", Toast.LENGTH_LONG).show();
						}
					}
				});
		findViewById(R.id.iv_call_out_weixin).setOnClickListener(
				new OnClickListener() {

					public void onClick(View arg0) {
						if (edt_title.getText().toString() != null
								&& !"".equals(edt_title.getText().toString())) {
							
							ShareUtiles.shareUmWeiXin(PublishLiveHXActivity.this,CoreService.mUserInfo,
									edt_title.getText().toString());

						} else {
							Toast.makeText(PublishLiveHXActivity.this,
									"亲，记得输入直播标题呦！！", Toast.LENGTH_LONG).show();
						}
					}
				});

		open_filter = (TextView) findViewById(R.id.open_filter);
		live_link_txt1 = (TextView) findViewById(R.id.live_link_txt1);
		live_link_txt3 = (TextView) findViewById(R.id.live_link_txt3);
		// Wires the chat input, video-link panel, tools menu, exit buttons, microphone, speaker,
		// camera and filter controls, plus the two chronometer tick listeners. Several buttons
		// share a single link panel, and is_link_close decides what that panel means.
		initButtonEvent();
		
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}
	private String mUrlHistory = "";

	private void initGifView() {
	}

	// 初始化界面点击事件
	private void initButtonEvent() {
		// 底部的点击
		mEditText_dissmiss.setOnClickListener(new OnClickListener() {
			// Hides the soft keyboard using the window token of the currently focused view before
			// hiding the input, then empties the text.
			public void onClick(View arg0) {
				if (mEditText.isShown()) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
													PublishLiveHXActivity.this
															.getCurrentFocus()
															.getWindowToken(),
													InputMethodManager.HIDE_NOT_ALWAYS);
					mEditText.setVisibility(View.GONE);
				}
				mEditText_dissmiss.setVisibility(View.GONE);
				mEditText.setText("");
			}
		});

		// Tapping the live preview hides the chat input but leaves the keyboard and dismiss area
		// as they are.
		mCameraPreview.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (mEditText.getVisibility() == View.VISIBLE) {
					mEditText.setVisibility(View.GONE);
				}
			}
		});
		link_refuse.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				live_vedio_link.setVisibility(View.GONE);
			}
		});
		// Confirm button of the shared link panel, which acts on is_link_close. Modes 1 and 3 send
		// the same invitation JSON carrying userLiveid to the channel, and mode 2 ends the current
		// link.
		link_recessive.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Ending a link hides the remote view and close controls and tells the peer
				// through a shipinglianjieDK closeLink chat message.
				if (is_link_close == 2) {
					live_link_close_show.setVisibility(View.GONE);
					remote_view_group.setVisibility(View.GONE);
					live_vedio_link.setVisibility(View.GONE);
					isLink = false;
					String chatJson = "{"
							+ "\"shipinglianjieDK\":"
							+ "\"closeLink"+"\"}";
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							chatJson, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
				} else if (is_link_close == 1) {
					String chatJson = "{"
							+ "\"shipinglianjie\":"
							+ "\"vedioLink"
							+ "\","
							+ "\"userId\":"
							+ "\"" + userLiveid
							+ "\"" + "}";
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							chatJson, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
					live_vedio_link.setVisibility(View.GONE);
				} else if (is_link_close == 3) {
					String chatJson = "{"
							+ "\"shipinglianjie\":"
							+ "\"vedioLink"
							+ "\","
							+ "\"userId\":"
							+ "\"" + userLiveid
							+ "\"" + "}";
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							chatJson, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
					live_vedio_link.setVisibility(View.GONE);
				}
			}
		});
		// live_dissmiss
		live_dissmiss.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				live_info_tools.setVisibility(View.GONE);
			}

		});
		// live_link_close
		live_link_close.setOnClickListener(new OnClickListener() {

			// Reuses the invitation panel as a close confirmation by relabelling its buttons and
			// switching is_link_close to 2.
			public void onClick(View arg0) {
				link_refuse.setText("取消");
				link_recessive.setText("确定");
				is_link_close = 2;
				live_link_txt1.setText("确定退出与");
				live_link_txt3.setText("的");
				live_vedio_link.setVisibility(View.VISIBLE);

			}
		});
		link_cancel.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				vedio_link.setVisibility(View.GONE);

			}
		});

		live_chat.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				mEditText_dissmiss.setVisibility(View.VISIBLE);
				mEditText.setVisibility(View.VISIBLE);
				showInput();
			}
		});
		// Alternates the tools panel between shown and hidden. Istools is true when the next click
		// should show it.
		live_tools.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				if (Istools == true) {
					live_info_tools.setVisibility(View.VISIBLE);
					Istools = false;
				} else if (Istools == false) {
					live_info_tools.setVisibility(View.GONE);
					Istools = true;
				}
			}
		});

		live_user_headimg.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(PublishLiveHXActivity.this,UserCenterActivity.class);
				long userLiveId = CoreService.mUserInfo.getId();
				intent.putExtra("userId", userLiveId);
				startActivity(intent);
			}
		});
		// The forced-close screen always calls leave() before finishing with result code 1.
		live_force_back.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {

				leave();
				PublishLiveHXActivity.this.setResult(1);
				finish();
			}
		});

		// Going live requires the SDK video link to be connected (notification 101 in state 1).
		// Until then only a toast is shown.
		live_start.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
		
				if (mVideoLinkConnected) {
					getImageToView(bit);
				} else {
					Toast.makeText(PublishLiveHXActivity.this, "视频还没有准备好,请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// 摄像头修复
		live_camera_repare.setOnClickListener(new OnClickListener() {
			// Reopens the camera by calling surfaceCreated directly, restores the cover-capture
			// controls hidden by the animation, and runs initView again so that every listener is
			// rebound.
			public void onClick(View arg0) {
				isCamera = false;
				isCameraPhtot = false;
				SurfaceCallback sc = new SurfaceCallback();
				sc.surfaceCreated(surfaceView.getHolder());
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
		// Leaves the channel and clears both lists before finishing with result code 1.
		photo_close.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				leave();
				if (mChatList.size() > 0) {
					mChatList.clear();
				}
				if (liveUserList.size() > 0) {
					liveUserList.clear();
				}
				PublishLiveHXActivity.this.setResult(1);
				finish();
			}
		});

		// 发送聊天消息
		mEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {

					// Sends on Done, Next or an Enter key event. A non-empty message becomes a
					// JSON object with content, nickName and userID, goes out over the chat
					// channel and is appended locally as the broadcaster's own row. The method
					// returns true only when a message was sent.
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						if ((actionId == EditorInfo.IME_ACTION_DONE)
								|| ((event != null)
										&& (event.getKeyCode() == KeyEvent.KEYCODE_ENTER))
								|| (actionId == EditorInfo.IME_ACTION_NEXT)) {
							String msg = mEditText.getText().toString();
							if (null != msg && !msg.equals("")) {
								// 组装聊天的聊天信息
								JSONObject jsonObject = new JSONObject();
								try {
									jsonObject.put("content", msg);
									jsonObject.put("nickName", CoreService.mUserInfo.getNickName());
									jsonObject.put("userID",CoreService.mUserInfo.getId());
								} catch (JSONException e) {
									e.printStackTrace();
								}

								String chatJson = jsonObject.toString();
								Log.e("aaaaaaaaaaaaaaaaaaaaaaaaaa", jsonObject.toString());
								YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
										chatJson, 0, 0);
								YCMedia.getInstance().requestMethod(sendText);
								
								
								// send message
								ChatEntity msgEntity = new ChatEntity();
								msgEntity.mIsSelf = true;
								msgEntity.mNickName = CoreService.mUserInfo
										.getNickName() + "(自己)";
								msgEntity.mText = chatJson;
								msgEntity.setmChatId(CoreService.mUserInfo
										.getId() + "");
								mChatList.add(msgEntity);
								clearListItem(mChatList);
								mChatAdpter.notifyDataSetChanged();
								mEditText.setText("");

								((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
																PublishLiveHXActivity.this
																		.getCurrentFocus()
																		.getWindowToken(),
																InputMethodManager.HIDE_NOT_ALWAYS);
								mEditText_dissmiss.setVisibility(View.GONE);
								mEditText.setVisibility(View.GONE);
								return true;

							}
						}
						return false;
					}
				});
		// Counts link seconds by ticks: linkTime rises by one on each tick and is formatted with
		// FormatMiss, so it restarts from 0 whenever openLink resets it.
		live_link_chronometer
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

					public void onChronometerTick(Chronometer ch) {
						linkTime += 1;
						ch.setTextSize(8);
						ch.setTextColor(Color.WHITE);
						ch.setText(FormatMiss(linkTime));
					}
				});
		// 直播计时
		live_chronometer
				.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

					// Same tick-based counting for the broadcast duration in miss, which the
					// summary and the state message read.
					public void onChronometerTick(Chronometer ch) {

						miss += 1;
						ch.setTextSize(8);
						ch.setTextColor(Color.WHITE);
						ch.setText(FormatMiss(miss));
					}
				});
		// 关闭界面
		live_user_close.setOnClickListener(new OnClickListener() {

			public void onClick(View arg0) {
				leave();
				if (mChatList.size() > 0) {
					mChatList.clear();
				}
				if (liveUserList.size() > 0) {
					liveUserList.clear();
				}
				PublishLiveHXActivity.this.setResult(1);
				finish();
			}
		});
		
		// 相机聚焦
		myAutoFocusCallback = new AutoFocusCallback() {

			// The body is empty. Whether this field is non-null is what enables touch-to-focus,
			// and the capture paths set it to null.
			public void onAutoFocus(boolean arg0, Camera arg1) {
			}
		};
		// Touching the preview calls autoFocus only while the callback is set, and returns false
		// so the touch is not consumed.
		surfaceView.setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent arg1) {
				// 当点击屏幕的时候 调用自动聚焦
				if (myAutoFocusCallback != null)
					camera.autoFocus(myAutoFocusCallback);
				return false;
			}
		});
		// Summary-screen exit. Unlike the other exit buttons it does not call leave(), and it
		// clears the viewer strip before finishing with result code 1.
		ll_back_ok_live.setOnClickListener(new View.OnClickListener() {

					public void onClick(View arg0) {
						try{
						if (mChatList.size() > 0) {
							mChatList.clear();
						}
						if (liveUserList.size() > 0) {
							liveUserList.clear();
						}
						}catch(Exception e){
							e.printStackTrace();
						}
						mUserLookList.removeAllViews();
						PublishLiveHXActivity.this.setResult(1);
						finish();
					}
				});
		live_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				try{
				if (mChatList.size() > 0) {
					mChatList.clear();
				}
				if (liveUserList.size() > 0) {
					liveUserList.clear();
				}
				}catch(Exception e){
					e.printStackTrace();
				}


				mUserLookList.removeAllViews();
				PublishLiveHXActivity.this.setResult(1);
				finish();
			}
		});


		// Alternates between YCCloseMic and YCOpenMic and updates the icon, the label and a toast
		// to match.
		mBtnMicSwitch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!mIsOpenMic) {
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
					sound_switch.setBackgroundResource(R.drawable.live_close_voice);
					sound_text.setText("开启声音");
					Toast.makeText(PublishLiveHXActivity.this, "声音已关闭",
							Toast.LENGTH_SHORT).show();
					mIsOpenMic = true;
				} else {
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCOpenMic());
					sound_switch.setBackgroundResource(R.drawable.opensound);
					sound_text.setText("关闭声音");
					Toast.makeText(PublishLiveHXActivity.this, "声音已打开",
							Toast.LENGTH_SHORT).show();
					mIsOpenMic = false;
				}
			}
		});

		// Alternates YCMuteAudio between true and false. handleAudioSpeaker reads the same flag.
		mBtnAudioMute.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (mIsAudioMute) {
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
					mIsAudioMute = false;
				} else {
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(true));
					mIsAudioMute = true;
				}
			}
		});

		// Ends the broadcast immediately without confirmation, using the same summary and teardown
		// steps as the back key's positive answer but without checking isKeyDown.
		mBtnVideoSwitch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				findViewById(R.id.ll_cover_picther_back).setVisibility(View.GONE);
				live_chronometer.stop();
				String chatJson = "{" + "\"" + "fangjian" + "\""
						+ ":" + "\"" + "1" + "\"" + "," + "\"" + "content"
						+ "\"" + ":" + "\""
						+ CoreService.mUserInfo.getNickName() + "\"" + "}";
				YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
						chatJson, 0, 0);
				YCMedia.getInstance().requestMethod(sendText);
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
				live_discuss.setText(chatCount + "");
				Bitmap bitmap = getLoacalBitmap(CLIP_IMAGE_FILE_PATH);
				live_close_img.setImageBitmap(bitmap);
				miss = 0;
				YCMedia.getInstance().requestMethod(
						new YCMediaRequest.YCStopServerRecord());
				YCMedia.getInstance().requestMethod(
						new YCMediaRequest.YCStopPublishVideo());
				YCMedia.getInstance().requestMethod(
						new YCMediaRequest.YCStopCamera());
				YCMedia.getInstance().requestMethod(
						new YCMediaRequest.YCCloseMic());
				mCameraPreview.removeAllViews();
				mCameraPreview.setVisibility(View.INVISIBLE);
				mIsCameraStarted = false;
				mIsVideoPublished = false;
				leave();
				mMediaHandler.sendEmptyMessage(UPDATE_LIVE_SUCCESS);
				new Thread(new Runnable(){
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if (mLiveInfo != null) {
							updateLiveStatus(mLiveInfo.getLiveId(), -1,
									live_likeCount);
						}
					}}).start();
				initView();
			}
		});

		// Camera switching through the SDK requires a connected video link. Each press flips
		// mCameraType between 1 and 0 and requests that camera.
		mBtnCameraSwitch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (!mVideoLinkConnected) {
					Toast.makeText(getApplicationContext(),
							R.string.err_no_server, Toast.LENGTH_SHORT).show();
					return;
				}

				mCameraType = (mCameraType == 1) ? 0 : 1;
				YCMedia.getInstance().requestMethod(
						new YCMediaRequest.YCSwitchCamera(mCameraType));
			}
		});

		// The first filter choice turns GPU rendering on, applies the filter and sets its adjuster
		// to 60. The next choice, whichever filter it is, turns GPU rendering and the filter off
		// again.
		this.findViewById(R.id.button_choose_filter).setOnClickListener(
				new OnClickListener() {
					public void onClick(View v) {
						GPUImageFilterTools
								.showDialog(
										v.getContext(),
										new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
											public void onGpuImageFilterChosenListener(
													final GPUImageFilter filter) {
												if (IsswitchGpuRender) {
													YCMedia.getInstance()
															.switchGpuRender(true);
													switchFilterTo(filter);
													IsswitchGpuRender = false;
													findViewById(
															R.id.button_choose_filter)
															.setBackgroundResource(
																	R.drawable.beatufacelight);
													open_filter
															.setText("关闭美颜");
													if (null != mFilterAdjuster) {
														mFilterAdjuster
																.adjust(60);
													}
												} else {
													YCMedia.getInstance()
															.switchGpuRender(
																	false);

													switchFilterTo(null);
													findViewById(
															R.id.button_choose_filter)
															.setBackgroundResource(
																	R.drawable.bf);
													open_filter.setText("开启美颜");
													IsswitchGpuRender = true;

												}

											}
										});
					}
				});

		mBtnLoudspeakerSwitch.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (mIsLoudspeaker) {
					YCMedia.getInstance().setLoudspeakerStatus(false);
					mBtnLoudspeakerSwitch.setImageDrawable(getResources()
							.getDrawable(
									R.drawable.live_ic_call_speaker_off));
					mIsLoudspeaker = false;
				} else {
					YCMedia.getInstance().setLoudspeakerStatus(true);
					mBtnLoudspeakerSwitch.setImageDrawable(getResources()
							.getDrawable(
									R.drawable.live_ic_call_speaker_on));
					mIsLoudspeaker = true;
				}
			}
		});
	}

	// 切换滤镜，再次选择同一滤镜或传入null时关闭滤镜
	private void switchFilterTo(final GPUImageFilter filter) {
		// Clears the filter when one is active and the new one is null or of the same class;
		// otherwise it installs the new one. For example, choosing Sepia twice clears it, while
		// Sepia then Sobel replaces it. When no filter is active, even a null argument takes the
		// install branch, which passes null to the SDK.
		if (mFilter != null
				&& (filter == null || mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			YCMedia.getInstance().setGPUImageFilter(null);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(null);
		} else {
			mFilter = filter;
			YCMedia.getInstance().setGPUImageFilter(filter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		}
	}

	// 预览就绪后开始推流和服务端录制
	private void handleCameraPreviewReady(YCVideoPreview v) {
		// Places the SDK preview view into mCameraPreview, replacing whatever was there.
		v.setVisibility(View.VISIBLE);
		mCameraPreview.removeAllViews();
		mCameraPreview.addView(v);

		// Publishing and server recording start only on the first preview of a broadcast. The
		// teardown paths reset mIsVideoPublished so that the next broadcast publishes again.
		if (!mIsVideoPublished) {
			YCMedia.getInstance().requestMethod(
					new YCMediaRequest.YCStartPublishVideo());
			int mode = YCMessage.ServerRecordMode.SRM_CHANNEL;
			// The record business id joins channel, app key, user id and current milliseconds,
			// giving a shape like 123456_1_42_<millis>, so each recording request gets a distinct
			// id.
			String businessId = String.format("%d_%d_%d_%d", mSid,
					mApp.getAppKey(), mUid, System.currentTimeMillis());
			Set<Integer> recordUidSet = new LinkedHashSet<Integer>();
			recordUidSet.add(12345);
			recordUidSet.add(2345);
			YCMedia.getInstance().requestMethod(
					new YCMediaRequest.YCStartServerRecord(mode, businessId,
							recordUidSet));
			mIsVideoPublished = true;
		}
	}

	/**
	 * Called for MSG_CAMERA_PREVIEW_STOP. It only empties the preview container.
	 */
	private void handlePreviewStoped() {
		mCameraPreview.removeAllViews();
	}

	/**
	 * Unmutes audio when the speaker state is 1, unless the user muted it with the mute button.
	 */
	private void handleAudioSpeaker(int state) {
		if (state == 1 && !mIsAudioMute) {
			YCMedia.getInstance().requestMethod(
					new YCMediaRequest.YCMuteAudio(false));
		}
	}

	/**
	 * Keeps the preview and hands it to mMediaHandler, which was created on the activity's thread,
	 * so that the view work in handleCameraPreviewReady runs there.
	 */
	public void onPreviewCreated(YCVideoPreview preview) {
		Log.d(TAG, "callback onPreviewCreated");
		mVideoPreview = preview;

		Message msg = mMediaHandler.obtainMessage(
				Operation.MSG_CAMERA_PREVIEW_CREATED, preview);
		mMediaHandler.sendMessage(msg);
	}

	public void onPreviewStartSuccess() {
	}

	public void onPreviewStartFailed() {
	}

	/**
	 * Clears the preview under the activity lock, then asks the handler to empty the container.
	 */
	public void onPreviewStopped() {
		synchronized (this) {
			mVideoPreview = null;
		}
		Message msg = mMediaHandler.obtainMessage();
		msg.what = Operation.MSG_CAMERA_PREVIEW_STOP;
		mMediaHandler.sendMessage(msg);
	}

	public void onVideoRecordStarted() {
	}

	public void onVideoRecordStopped() {
		
	}

	@Override
	public void onOpenCameraFailed(YCCameraStatusListener.FailReason arg0, String arg1) {

	}

	/**
	 * Command 1 stops the camera, if it was started, and marks it unpublished. Command 2 only
	 * updates the button image and mIsOpenMic.
	 */
	private void handleMediaInnerCmd(int command) {
		if (command == 1) {
			if (mIsCameraStarted) {
				Log.d(TAG, "stop camera by command");
				YCMedia.getInstance().requestMethod(
						new YCMediaRequest.YCStopCamera());
				mBtnVideoSwitch.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.live_btn_video_off));
				mIsCameraStarted = false;
				mIsVideoPublished = false;
			}
		} else if (command == 2) {
			if (mIsOpenMic) {
				Log.d(TAG, "close mic by inner command.");
				mBtnVideoSwitch.setBackgroundDrawable(getResources()
						.getDrawable(R.drawable.live_btn_video_off));
				mIsOpenMic = false;
			}
		}
	}

	/**
	 * Generates the login token on a background thread. A null token reports MSG_GET_TOKEN_FAILED.
	 * Otherwise a refresh is scheduled, the token is sent in a LoginByUidReq, and a non-zero
	 * return reports MSG_SEND_SINGAL_FAILED. The answer arrives later through mSignalHandler.
	 */
	private void signalLogin(final int uid) {
		new Thread() {
			public void run() {
				httpToken = ApTokenUtils.GenToken(
						String.valueOf(mApp.getAppKey()), "LIVE",
						3, mUid, mSid, 98765412, "");
				if (null != httpToken) {
					// 86,395,000 ms is five seconds short of 24 hours, so the refresh runs just
					// under a day after login.
					mTimerHandler.postDelayed(mTimerRunnable, 86395000);
					String token = "";
					// Hex-encodes each token byte as two lowercase digits followed by a space, so
					// bytes 0x0a and 0xff become "0a ff ".
					for (int i = 0; i < httpToken.length; i++) {
						token = String.format("%s%02x ", token, httpToken[i]);
					}
					ProtoReq.LoginByUidReq info = new ProtoReq.LoginByUidReq(
							uid, token);
					int ret = IProtoMgr.instance().sendRequest(info.getBytes());

					// A non-zero return means the request was not sent. The handler shows a toast,
					// and no retry happens.
					if (ret != 0) {
						Message msg = mMediaHandler.obtainMessage();
						msg.what = Operation.MSG_SEND_SINGAL_FAILED;
						mMediaHandler.sendMessage(msg);
					}
				} else {
					Message msg = mMediaHandler.obtainMessage();
					msg.what = Operation.MSG_GET_TOKEN_FAILED;
					mMediaHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Sends a logout request over the signal channel. The return value is not checked.
	 */
	private void signalLogout() {
		ProtoReq.LoginoutReq out = new ProtoReq.LoginoutReq();
		IProtoMgr.instance().sendRequest(out.getBytes());
	}

	/**
	 * Must run after onLoginRes has filled the WAN fields and after signalLogin has set httpToken,
	 * because both go into YCLogin.
	 */
	private void loginMedia() {
		YCMedia.getInstance().requestMethod(
				new YCMediaRequest.YCLogin(mApp.getAppKey(), mSid, mUid,
						mWanIp, mWanIsp, mAreaType, httpToken));
	}

	/**
	 * Generates a fresh token. On failure it shows a toast on the UI thread and returns false
	 * without scheduling another attempt, so refreshing stops. On success it passes the token to
	 * the SDK and schedules the next refresh about a day later.
	 */
	private boolean updateToken() {
		byte[] token = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()),
				"LIVE", 3, mUid, mSid, 98765412, "");
		boolean ret = true;
		if (token == null) {
			Log.d(TAG, "update token get failed!");
			runOnUiThread(new Runnable() {
				public void run() {
					Toast.makeText(getApplicationContext(), "get token failed",
							Toast.LENGTH_SHORT).show();
				}
			});
			ret = false;
		} else {
			YCMedia.getInstance().requestMethod(
					new YCMediaRequest.YCUpdateToken(token));
			mTimerHandler.postDelayed(mTimerRunnable, 86395000);
		}
		return ret;
	}

	/**
	 * Tears down in a fixed order: token refresh, signal watcher and signal logout, then media
	 * handler and camera listener, then preview, microphone, camera and publishing, then the video
	 * controller, and finally media logout. The media handler is removed first, so SDK messages
	 * sent during the teardown do not reach this activity's switch.
	 */
	private void leave() {
		mTimerHandler.removeCallbacks(mTimerRunnable);

		IProtoMgr.instance().removeHandlerWatcher(mSignalHandler);
		signalLogout();

		YCMedia.getInstance().removeMsgHandler(mMediaHandler);
		YCMedia.getInstance().setCameraStatusListener(null);
		mCameraPreview.removeAllViews();

		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
		YCMedia.getInstance()
				.requestMethod(new YCMediaRequest.YCMuteAudio(false));

		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
		YCMedia.getInstance().requestMethod(
				new YCMediaRequest.YCStopPublishVideo());

		if (mChannelVideoController != null) {
			mChannelVideoController.destroy();
			mChannelVideoController = null;
		}

		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogout());
	}

	// 封面下移动画，结束后显示开播信息
	@SuppressLint("NewApi")
	public void verticalRun(final View view1, final View view2,
			float mScreenHeight) {
		// The cover image is filled only for gallery and avatar covers (isCameraPhtot). A null
		// bitmap shows the logo.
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

		// Slides view2 down by the screen height minus both views' heights and 70 px. With a 1920
		// px screen and views of 600 and 300 px, that is 950 px over 2 seconds, and fill-after
		// keeps it there.
		animation = new TranslateAnimation(0, 0, 0, mScreenHeight
				- view1.getHeight() - view2.getHeight() - 70);
		animation.setDuration(2000);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		set.setFillAfter(true);
		set.addAnimation(animation);
		set.setAnimationListener(new AnimationListener() {
			// On start, both the repair button and the cover view become unclickable, the photo
			// controls are hidden and the start title is shown.
			public void onAnimationStart(Animation arg0) {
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

			public void onAnimationRepeat(Animation arg0) {
			}

			// After the slide, the repair button becomes clickable again. Following a 100 ms pause
			// on a background thread, ANIMATION_START makes the handler replace the cover view
			// with the start info.
			public void onAnimationEnd(Animation arg0) {
				live_camera_repare.setClickable(true);
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(100);
							mMediaHandler
									.sendEmptyMessage(Operation.ANIMATION_START);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}).start();

			}
		});
		// 动画设置必须在最后面执行
		view2.startAnimation(set);
	}

	/**
	 * Holder type with a single image field.
	 */
	public class ViewHolder {
		private CircularImage albumImage;
	}

	// 对拍照返回的图片进行压缩

	public final static Bitmap compressBitmap(byte[] bts, int reqsW, int reqsH) {

		// Decodes twice: first only the bounds, to compute inSampleSize, then the pixels at that
		// reduced scale, so a large photo is never fully decoded.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
		options.inSampleSize = caculateInSampleSize(options, reqsW, reqsH);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(bts, 0, bts.length, options);
	}

	/**
	 * Returns 1 when either requested size is 0 or the image already fits. Otherwise it returns
	 * the smaller of the two rounded ratios. A 3264×2448 photo against 480×800 gives width ratio
	 * round(6.8) = 7 and height ratio round(3.06) = 3, so 3. A 1920×1080 photo gives width ratio 4
	 * and height ratio round(1.35) = 1, so 1.
	 */
	public final static int caculateInSampleSize(BitmapFactory.Options options,
			int rqsW, int rqsH) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;

		int inSampleSize = 1;
		if (rqsW == 0 || rqsH == 0) {
			return 1;
		}
		if (height > rqsH || width > rqsW) {

			final int heightRatio = Math.round((float) height / (float) rqsH);
			final int widthRatio = Math.round((float) width / (float) rqsW);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}

		return inSampleSize;
	}

	/**
	 * Returns a new bitmap rotated by angle degrees with filtering enabled. Negative angles turn
	 * the other way, and a 90-degree turn swaps width and height.
	 */
	public static Bitmap rotaingImageView(int angle, Bitmap bitmap) {

		// 旋转图片 动作
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// 创建新的图片
		System.out.println("angle2=" + angle);
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return resizedBitmap;
	}

	/**
	 * A result of 200 keeps the client's WAN IP, ISP and area type and continues with the media
	 * login. Any other result logs out of the signal channel and shows the code in a toast.
	 */
	private void onLoginRes(byte[] data) {
		ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
		res.unmarshal(data);
		if (res.res != 200) {
			signalLogout();
			Toast.makeText(getApplicationContext(),
					String.format("Signal Login failed %d", res.res),
					Toast.LENGTH_SHORT).show();
		} else {
			mWanIp = res.uClientIp;
			mWanIsp = res.uClientIsp;
			mAreaType = res.uClientAreaType;

			loginMedia();
		}
	}

	/**
	 * Join error 0 continues with the media login. Any other value only shows the error id.
	 */
	private void onJoinRes(byte[] data) {
		ProtoEvent.ProtoEvtSessJoinRes res = new ProtoEvent.ProtoEvtSessJoinRes();
		res.unmarshal(data);
		if (res.errId == 0) {
			loginMedia();
		} else {
			Toast.makeText(getApplicationContext(),
					String.format("Join Channel failed %d", res.errId),
					Toast.LENGTH_SHORT).show();
		}
	}

	//登录
	private YYHandler mSignalHandler = new YYHandler() {
		// Receives signal channel message 1, reads the common event header and dispatches on
		// eventType: 1 goes to the login result and 502 to the join result. Other types are only
		// logged.
		@YYHandler.MessageHandler(message = 1)
		public void onEvent(byte[] data) {
			ProtoEvent.ProtoEventBase evb = new ProtoEvent.ProtoEventBase();
			evb.unmarshal(data);

			switch (evb.eventType) {
			case 1:
				onLoginRes(data);
				break;
			case 502:
				onJoinRes(data);
				break;
			default:
				Log.i("YCSdk", "LiveActivity::Signal_Handler: Not care eventType:"
								+ evb.eventType);
				break;
			}
		}
	};
	private long mMyStreanId = 0;

	// 解析礼物序号，超出范围或格式错误时返回-1
	private int giftIndex(String value, int size) {
		// Trims the text before parsing. With size 10, " 3 " gives 3, while "10" and "abc" both
		// give -1.
		try {
			int index = Integer.parseInt(value.trim());
			return (index >= 0 && index < size) ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	// 聊天列表只保留最新的16条
	private void clearListItem(List<ChatEntity> list) {
		// Removes from the front so the oldest rows are dropped. A list of 18 rows loses its first
		// 2.
		if (null != list && !"".equals(list)) {
			if (list.size() > 16) {
				int excess = list.size() - 16;
				for (int i = 0; i < excess; i++) {
					list.remove(0);
				}
			}
		}
		// chatCount counts every call, including the broadcaster's own messages and gift rows. It
		// becomes the chat count on the summary screen.
		chatCount++;
	}

	/**
	 * Main-thread dispatcher for the Operation codes, the YCMedia notification numbers, the chat
	 * channel (302) and the activity's own codes. Network callbacks and timer threads reach the UI
	 * only through messages posted here.
	 */
	Handler mMediaHandler = new Handler() {
		@SuppressWarnings("deprecation")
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
				Toast.makeText(getApplicationContext(), "http get token failed",
						Toast.LENGTH_SHORT).show();
				break;
			case Operation.MSG_SEND_SINGAL_FAILED:
				Toast.makeText(getApplicationContext(), "send login ap failed:"
						, Toast.LENGTH_SHORT).show();
				break;
			// After each viewer poll, refreshes the strip and broadcasts a state summary with the
			// like count, viewer count, viewer list and elapsed seconds. broadcast is "0" when no
			// link is active.
			case Operation.MSG_GET_LIVE_USER_LIST:
				setUserLookThr(liveUserList);
				if (!isLink) {
					String chatJson = "{" + "\"" + "likecount" + "\""
							+ ":" + "\"" + "like" + "\"" + "," + "\""
							+ "nickName" + "\"" + ":" + "\""
							+ mUserInfo.getNickName() + "\"" + ","
							+ "\"" + "content" + "\"" + ":"
							+ "\"" + live_likeCount + "\"" + "," + "\""
							+ "lookCount" + "\"" + ":" + "\"" + lookCount
							+ "\"" + "," + "\"" + "liveUser" + "\"" + ":"
							+ "\"" + liveUserMsg + "\"" + "," + "\""
							+ "liveUserios" + "\"" + ":"
							+ "\"" + "" + "\"" + "," + "\"" + "broadcast"
							+ "\"" + ":" + "\"" + "0" + "\"" + "," + "\""
							+ "miss" + "\"" + ":" + "\"" + miss + "\""
							+ "}";
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							chatJson, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);

				} else if (isLink) {
					// During a link, the summary also carries isLinkVideo, the linked viewer's
					// nickname and the link seconds, with broadcast set to "1".
					String chatJson = "{" + "\"" + "likecount" + "\""
							+ ":" + "\"" + "like" + "\"" + "," + "\""
							+ "nickName" + "\"" + ":" + "\""
							+ mUserInfo.getNickName() + "\"" + ","
							+ "\"" + "content" + "\"" + ":"
							+ "\"" + live_likeCount + "\"" + "," + "\""
							+ "lookCount" + "\"" + ":"
							+ "\"" + lookCount + "\"" + "," + "\""
							+ "liveUser" + "\"" + ":" + "\"" + liveUserMsg
							+ "\"" + "," + "\"" + "liveUserios" + "\""
							+ ":" + "\"" + "" + "\"" + "," + "\""
							+ "isLinkVideo" + "\"" + ":" + "\"" + "true"
							+ "\"" + "," + "\"" + "linkName" + "\"" + ":"
							+ "\"" + linkName + "\"" + "," + "\"" + "time"
							+ "\"" + ":" + "\"" + linkTime + "\"" + ","
							+ "\"" + "broadcast" + "\"" + ":" + "\"" +"1"
							+ "\"" + "," + "\"" + "miss" + "\"" + ":" + "\""
							+ miss + "\"" + "}";
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							chatJson, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
				}
				// 刷新
				if (live_likeCount > 0) {
					like_count.setText(live_likeCount + "");
				} else {
					like_count.setText("0");
				}

				break;
				
			// Ends the cover slide by clearing its animation, hiding the cover view and copying
			// the located address into the start info.
			case Operation.ANIMATION_START:
				live_face.clearAnimation();
				findViewById(R.id.live_face).setVisibility(View.GONE);
				findViewById(R.id.live_start_info).setVisibility(View.VISIBLE);
				live_start_add.setText(live_add.getText().toString());
				break;
			case Operation.ZAN_SUCCESS:
				favorLayout.addFavor();
				break;
				
			case Operation.POST_ERROR:
				Toast.makeText(PublishLiveHXActivity.this, "服务器连接异常",
						Toast.LENGTH_LONG).show();
				break;
				
			case Operation.PAY_FLASH_SUCCESS:
				live_money.removeAllViews();
				break;
				
			case Operation.ANIMATION_SUCCESS:
				gift_show.setVisibility(View.GONE);
				live_gift_show_info.setVisibility(View.GONE);
				break;

			// state 1 means the video link is up and enables going live. state 2 also tears down
			// any viewer link display.
			case 101: {
				YCMessage.VideoLinkInfo videoLinkInfo = (YCMessage.VideoLinkInfo) msg.obj;
				Log.d(TAG, "onVideoLinkInfoNotity, state " + videoLinkInfo.state);
				mVideoLinkConnected = videoLinkInfo.state == 1;
				if (videoLinkInfo.state == 2) {
					remote_view_group.setVisibility(View.GONE);
					live_link_close_show.setVisibility(View.GONE);
					isLink = false;
				}
				break;
			}
			// Stream notifications go to the video controller. state 1 marks a viewer link as
			// active. state 3 hides the link views and tells the peer with a closeLink message.
			case 102: {
				YCMessage.VideoStreamInfo streamInfo = (YCMessage.VideoStreamInfo) msg.obj;
				mChannelVideoController.onVideoStreamInfoNotify(streamInfo);
				if (streamInfo.state == 1) {
					isLink = true;
				} else if (streamInfo.state == 3) {
					live_link_close_show.setVisibility(View.GONE);
					remote_view_group.setVisibility(View.GONE);
					live_vedio_link.setVisibility(View.GONE);
					isLink = false;
					String chatJson = "{"
							+ "\"shipinglianjieDK\":"
							+ "\"closeLink"+"\"}";
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							chatJson, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
				}
				break;
			}
			case 103: {
				YCMessage.VideoRenderInfo renderInfo = (YCMessage.VideoRenderInfo) msg.obj;
				Log.d(TAG, "onVideoRenderInfoNotify, state: " + renderInfo.state);
				break;
			}
			case 105: {
				YCMessage.VideoliveBroadcastInfo broadcastInfo = (YCMessage.VideoliveBroadcastInfo) msg.obj;
				break;
			}
			// A non-zero reason for having no video triggers another YCStartPublishVideo request.
			case 109: {
				YCMessage.NoVideoInfo noVideoInfo = (YCMessage.NoVideoInfo) msg.obj;
				int noInfo = noVideoInfo.reason;
				long streamId = noVideoInfo.streamId;
				// 没有视频时重新推流
				if (noInfo != 0) {
					YCMedia.getInstance().requestMethod(
							new YCMediaRequest.YCStartPublishVideo());
				}
				break;
			}
			case 112: {
				YCMessage.VideoCodeRateLevelSuggest codeRateLevelSuggestInfo = (YCMessage.VideoCodeRateLevelSuggest) msg.obj;
				int result = codeRateLevelSuggestInfo.result;
				int actualBitrate = YCMedia.getInstance().getActuallyBitrate();
				int i = 1;
				Log.e("自适应多码流档位通知", actualBitrate + "-------" + i);
				i++;
				break;
			}
			// Publish status 0 restarts camera 1 and publishing.
			case 113: {
				YCMessage.VideoPublishStatus publishInfo = (YCMessage.VideoPublishStatus) msg.obj;
				int status = publishInfo.status;
				if (status == 0) {
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartCamera(1));
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartPublishVideo());
				}
				break;
			}
			// Does nothing while loss is under 15 and rtt is under 600. Otherwise a bitrate above
			// 820000 is lowered by 10000, for example 900000 to 890000, and no toast is shown.
			// With the bitrate at or below that limit, high loss together with high rtt shows one
			// toast and high rtt alone shows another.
			case 114: {
				// 上行丢包率与延迟，过高时降低码率或提示
				YCMessage.VideoUplinkLossRateInfo lossInfo = (YCMessage.VideoUplinkLossRateInfo) msg.obj;
				int loss = lossInfo.lossRate;
				int rtt = lossInfo.rtt;
				wifiInfo.getRssi();
				if (loss < 15 && rtt < 600) {
					break;
				}
				new YCMediaRequest.YCGetBitrate();
				int bitrate = YCMedia.getInstance().getActuallyBitrate();
				if (bitrate > 820000) {
					YCMedia.getInstance().setBitrate(bitrate - 10000);
					break;
				}
				if (loss >= 15 && rtt >= 600) {
					Toast.makeText(PublishLiveHXActivity.this, "当前网络不是很好!", 300).show();
					break;
				}
				if (rtt >= 600 && loss < 15) {
					Toast.makeText(PublishLiveHXActivity.this, "当前网络延迟很大!", 300).show();
				}
				break;
			}
			// Records whether the audio link is in state 1.
			case 201: {
				YCMessage.AudioLinkInfo audioLinkInfo = (YCMessage.AudioLinkInfo) msg.obj;
				mAudioLinkConnected = audioLinkInfo.state == 1;
				break;
			}
			// Speaker notifications go to handleAudioSpeaker, which unmutes audio unless the user
			// muted it.
			case 202: {
				YCMessage.AudioSpeakerInfo speakerInfo = (YCMessage.AudioSpeakerInfo) msg.obj;
				handleAudioSpeaker(speakerInfo.state);
				break;
			}
			case 203: {
				YCMessage.MicStateInfo micStateInfo = (YCMessage.MicStateInfo) msg.obj;
				break;
			}
			// Inner commands go to handleMediaInnerCmd, which knows commands 1 and 2.
			case 300: {
				YCMessage.MediaInnerCommandInfo cmdInfo = (YCMessage.MediaInnerCommandInfo) msg.obj;
				handleMediaInnerCmd(cmdInfo.command);
				break;
			}
			// Chat text is parsed as a JSON map and checked in a fixed order. tuichu is ignored,
			// shipinglianjieHF shows the refusal panel in mode 3, and like bumps the counter. If
			// no flower key is present, gift_show, gift, shipinglianjieDK and openLink follow, and
			// anything else becomes an ordinary chat row. A message with a flower key does nothing
			// after the like check.
			case 302: {
				// 聊天通道消息：点赞、礼物、连线及普通聊天
				YCMessage.ChatText sessionText = (YCMessage.ChatText) msg.obj;
				Gson gson = new Gson();
				Map<String, String> m = gson.fromJson(sessionText.text,
						new TypeToken<Object>() {
						}.getType());
				String like = m.get("like");
				String tuichu = m.get("tuichu");
				String gift_shows = m.get("gift_show");
				String userImage = m.get("userImage");
				String nickName = m.get("giftName");
				String close = m.get("shipinglianjieHF");
				String gift = m.get("gift");
				String flower = m.get("flower");
				String closeLink = m.get("shipinglianjieDK");
				String content = m.get("content");
				String openLink = m.get("openLink");
				// Messages carrying tuichu are only logged and never reach the chat list.
				if (tuichu != null) {
					Log.i("tuichu", tuichu + "a");
					break;
				}
				// A refusal switches the shared panel to mode 3, so its confirm button sends the
				// invitation again.
				if (close != null) {
					live_link_txt1.setText("桑心");
					live_link_txt3.setText("拒绝了与我的联播");
					link_refuse.setText("确定");
					link_recessive.setText("再试一次");
					is_link_close = 3;
					live_vedio_link.setVisibility(View.VISIBLE);
					remote_view_group.setVisibility(View.GONE);
					live_link_close_show.setVisibility(View.GONE);
					isLink = false;
					break;
				}
				// Each like message adds one to live_likeCount and asks likeTimer to show a
				// floating heart 50 ms later through ZAN_SUCCESS.
				if (like != null) {
					likeTimer.schedule(new TimerTask() {
						public void run() {
							mMediaHandler.sendEmptyMessage(Operation.ZAN_SUCCESS);
						}
					}, 50);
					live_likeCount += 1;
					if (live_likeCount > 0) {
						like_count.setText(live_likeCount + "");
					} else {
						like_count.setText("0");
					}
					break;
				}
				if (flower == null) {
					if (gift_shows != null) {
						// The index is checked against the image array. Values outside 0 to 9, or
						// values that are not numbers, are ignored.
						int count = giftIndex(gift_shows, mThumbIds.length);
						if (count < 0) {
							break;
						}
						gift_show.setImageResource(mThumbIds[count]);
						gift_show.setVisibility(View.VISIBLE);
						alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
						alphaAnimation.setDuration(3000);
						gift_show.setAnimation(alphaAnimation);
						alphaAnimation.start();
						// The fade lasts 3 seconds, and after the same 3 seconds a background
						// thread posts ANIMATION_SUCCESS to hide the gift views.
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mMediaHandler.sendEmptyMessage(Operation.ANIMATION_SUCCESS);
							}
						}).start();
						// The gift_show message is also added to the chat, labelled with the
						// broadcaster's own nickname.
						ChatEntity chatEntity = new ChatEntity();
						chatEntity.mColor = sessionText.color;
						chatEntity.mNickName = mUserInfo.getNickName();
						chatEntity.mText = sessionText.text;
						mChatList.add(chatEntity);
						clearListItem(mChatList);
						mChatAdpter.notifyDataSetChanged();
						break;
					}
					if (gift != null) {
						// Bounds the index by the shortest of the three parallel arrays so that
						// the image, the name and the amount all exist for it.
						int count = giftIndex(gift, Math.min(mThumbIds.length,
								Math.min(giftMsg.length, moneyCount.length)));
						if (count < 0) {
							break;
						}
						live_gift_show.setImageResource(mThumbIds[count]);
						sent_live_look_name.setText(nickName);
						gift_show_name.setText("送给我一个" + giftMsg[count]);
						// Adds the gift's amount to the shared income balance. Gift 8 on a balance
						// of 100 leaves 620.
						int balance = CoreService.mUserIncome.getBalance();
						balance += moneyCount[count];
						CoreService.mUserIncome.setBalance(balance);
						if (userImage != null && !"".equals(userImage)) {
							mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + userImage, live_headimg);
						} else {
							live_headimg.setImageResource(R.drawable.logo);
						}
						live_gift_show_info.setVisibility(View.VISIBLE);
						alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
						alphaAnimation.setDuration(3000);
						live_gift_show_info.setAnimation(alphaAnimation);
						alphaAnimation.start();
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mMediaHandler.sendEmptyMessage(Operation.ANIMATION_SUCCESS);
							}
						}).start();
						break;
					}
					// The peer closing the link switches the panel to mode 3 and clears the link
					// state.
					if (closeLink != null) {
						live_link_txt1.setText("很遗憾");
						live_link_txt3.setText("关闭了与你的联播");
						link_refuse.setText("确定");
						link_recessive.setText("再试一次");
						is_link_close = 3;
						live_vedio_link.setVisibility(View.VISIBLE);
						remote_view_group.setVisibility(View.GONE);
						live_link_close_show.setVisibility(View.GONE);
						isLink = false;
						break;
					}
					// The peer accepting starts the link timer from 0 and shows the remote view
					// and the close control.
					if (openLink != null) {
						isLink = true;
						linkTime = 0;
						live_link_chronometer.start();
						live_link_close_show.setVisibility(View.VISIBLE);
						remote_view_group.setVisibility(View.VISIBLE);
						break;
					}
					// Ordinary chat rows take nickName and userID from the JSON. The id keeps
					// Gson's number form, which the row click handler parses.
					ChatEntity chatEntity = new ChatEntity();
					chatEntity.mColor = sessionText.color;
					chatEntity.mNickName = m.get("nickName");
					chatEntity.mText = sessionText.text;
					try {
						chatEntity.setmChatId(String.valueOf(m.get("userID")));
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					mChatList.add(chatEntity);
					clearListItem(mChatList);
					mChatAdpter.notifyDataSetChanged();
				}
				break;
			}
			// Goes live: it marks the broadcast as started for onDestroy, starts the duration
			// counter, swaps the setup views for the live views, and requests camera 1 and the
			// microphone.
			case ADD_LIVE_SUCCESS:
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
				// Creates the poll timer when needed and runs comeLive at once, then every 10
				// seconds, on the timer thread.
				if (timer == null) {
					timer = new Timer();
				}
				// 定时刷新直播间观众信息
				timer.schedule(new TimerTask() {public void run() {
					try {
						mLiveInfo.getLiveId();
					} catch (Exception e) {
						e.printStackTrace();
					}
					comeLive(mLiveInfo.getLiveId());
				}}, 0, 10000);
				break;
			// Sent by getUrlBitmap once the avatar download finishes, whether it succeeded or
			// failed.
			case 2222:
				verticalRun(live_face_photo, live_face, mScreenHeight);
				break;
			// Stops viewer polling after a broadcast ends.
			case UPDATE_LIVE_SUCCESS:
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				break;
			// 220000 shows a success toast. Any other code shows the server description, including
			// 221013, which still fills mUrlHistory.
			case SAVE_SERVICE_STATE: {// 保存结果
					int errorState = msg.arg1;
					if(errorState == 220000){
						Toast.makeText(PublishLiveHXActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
					}else{
						String des = (String) msg.obj;
						Toast.makeText(PublishLiveHXActivity.this, des, Toast.LENGTH_SHORT).show();
					}
					break;
			}
				
			default:
				break;
			}

		}

	};

	/**
	 * 使用照相机拍照获取图片
	 */

	private final class MyPictureCallback implements PictureCallback {
		/**
		 * Scales the capture to fit about 480×800, releases the camera and clears the activity's
		 * reference and the focus callback, saves the raw bytes to external storage, and starts
		 * the cover animation. Because isCameraPhtot is false for this path, getImageToView later
		 * rotates the bitmap.
		 */
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				bundle = new Bundle();
				bit = compressBitmap(data, 480, 800);
				// The camera is released here, so surfaceDestroyed later finds the field null and
				// does not release it a second time.
				camera.release();
				PublishLiveHXActivity.this.camera = null;
				myAutoFocusCallback = null;
				bundle.putByteArray("bytes", data);
				// 保存照片到SD卡
				 PublishLiveHXActivity.saveToSDCard(data);
				 verticalRun(live_face_photo,live_face,mScreenHeight);

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Gallery request code. It must differ from TAKE_PICTURE (0) and PHOTO_REQUEST_CUT (3) because
	 * onActivityResult switches on all three.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;

	/**
	 * Decodes a file path into a bitmap and returns null when the file cannot be opened.
	 */
	public static Bitmap getLoacalBitmap(String url) {
		try {
			FileInputStream fis = new FileInputStream(url);
			return BitmapFactory.decodeStream(fis); // /把流转化为Bitmap图片

		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Ties the capture camera to surfaceView's lifetime. surfaceCreated opens it and starts the
	 * preview, and surfaceDestroyed releases it.
	 */
	private final class SurfaceCallback implements SurfaceHolder.Callback {

		/***
		 * surface大小变化时触发
		 */
		public void surfaceChanged(SurfaceHolder holder, int format, int width,  int height) {
			// Returns early when the capture callback or surfaceDestroyed has already released the
			// camera.
			if (camera == null) {
				return;
			}
			parameters = camera.getParameters();
			parameters.setPictureFormat(ImageFormat.JPEG);// 设置照片格式
			parameters.setPreviewSize(width, height);// 设置预览尺寸
			parameters.setPreviewFrameRate(5); // 设置预览帧率
			parameters.setPictureSize(width, height); // 设置保存的图片尺寸
			parameters.setJpegQuality(80); // 设置照片质量
		}

		/***
		 * 创建surface时触发的方法
		 */
		public void surfaceCreated(SurfaceHolder holder) {
			// Camera.open() opens the first back-facing camera. Any failure is printed and leaves
			// camera as it was.
			try {
				// 得到照相机的实例
				camera = Camera.open();
				camera.setPreviewDisplay(holder);// 设置实时预览
				camera.setDisplayOrientation(getPreviewDegree(PublishLiveHXActivity.this));
				camera.startPreview();
				degree=getPreviewDegree(PublishLiveHXActivity.this);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/***
		 * surface销毁时释放照相机
		 */
		public void surfaceDestroyed(SurfaceHolder holder) {
			// Releasing here frees the camera for other users while the surface is gone.
			if (camera != null) {
				camera.release(); // 释放照相机
				camera = null;
			}

		}
	}

	private MediaPlayer player;

	//保存服务器
private void goToSaveService(){
	// POSTs user/addRecord with the live id and channel. Codes 220000 and 221013 copy
	// result.liveUrl into mUrlHistory for playback. Every parsed reply posts SAVE_SERVICE_STATE
	// with the code in arg1 and the description in obj.
	Map<String,String> map = new HashMap<String,String>();
	map.put("liveId", mLiveInfo.getLiveId()+"");
	map.put("liveChannel", mSid+"");
	VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "user/addRecord",map, new APIRequestListener<String>(
			String.class) {

		public void onResponse(String response, Object obj) {
			Log.e("main--ok--message", response);
		 try {
			
		 JSONObject reply = new JSONObject(response);
		 int errorState =  (Integer)reply.opt("errorState");
		 String des = (String) reply.opt("description");
		 Message msg = mMediaHandler.obtainMessage();
		// Both codes count as having a recording, so either one enables the look-back button.
		if(errorState == 220000||errorState ==221013){
			JSONObject result = reply.optJSONObject("result");
			if(null!=result){
			mUrlHistory = result.optString("liveUrl");
			}
			msg.obj = des;
		}else{
			msg.obj = des;
		}
		msg.what = SAVE_SERVICE_STATE;
		msg.arg1 = errorState;
		mMediaHandler.sendMessage(msg);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}


		
		}

		public void onErrorResponse(VolleyError error, Object obj) {
			Toast.makeText(PublishLiveHXActivity.this, "连接服务器异常（3）:" + error.getMessage(),
					Toast.LENGTH_SHORT ).show();
		}

	}, null));
}

/**
 * Builds a new non-cancellable dialog on each call and keeps it in proDialog. The save and
 * look-back threads dismiss whichever dialog is held there.
 */
private void pressDialog(String string) {
	proDialog  =new ProgressDialog(this);
	proDialog.setCancelable(false);
	proDialog.setMessage(string);
	Window window = proDialog.getWindow();
	WindowManager.LayoutParams lp = window.getAttributes();
	lp.alpha = 0.5f;
	lp.dimAmount = 0.0f;
	window.setAttributes(lp);
	proDialog.show();
}

/**
 * Focus must be granted and requested before showSoftInput, otherwise the keyboard has no target.
 */
private void showInput() {
	mEditText.setFocusable(true);
	mEditText.setFocusableInTouchMode(true);
	mEditText.requestFocus();
	mInputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	mInputMethodManager.showSoftInput(mEditText, 0);
	}

/**
 * Configures the application's shared location client before onCreate starts it, requesting
 * updates every 1000 ms. This runs only when no cached position is available.
 */
private void initLocation() {
	LocationClientOption option = new LocationClientOption();
	option.setLocationMode(tempMode);
	option.setCoorType(tempcoor);
	int span = 1000;
	option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
	option.setIsNeedAddress(false);// 不需要地址信息
	option.setOpenGps(true);// 设置是否使用gps
	option.setLocationNotify(true);
	option.setIgnoreKillProcess(true);
	option.setEnableSimulateGps(false);
	option.setIsNeedLocationDescribe(true);// 需要位置描述
	option.setIsNeedLocationPoiList(true);// 需要POI结果
	mLocationClient.setLocOption(option);
	}

/**
 * Incremented by clearListItem for every chat row added, and shown as the chat count when a
 * broadcast ends.
 */
private int chatCount = 0;

}
