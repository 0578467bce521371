/*
 * Runs the broadcaster side of a live stream. It registers the live with the backend over HTTP,
 * opens camera and mic through the YCMedia singleton, publishes video with server recording, and
 * relays chat, likes, gifts and link-up requests as JSON text over the media chat channel. Control
 * enters through onCreate (views, the addLive request, handler registration) and through onResume
 * (signal login with a generated token, then media login). Two Handlers carry events:
 * mSignalHandler takes signal events, and mMediaHandler takes both the SDK's numeric messages and
 * this class's own codes and does all the view work. A Timer polls enterLive every 10 seconds for
 * viewers and forced-close states. Ending the live, through the back-key dialog or the end button,
 * stops the media, calls leave(), shows a summary and posts exitLive a few seconds later.
 */
package com.zalsaza.ycloudlivehaixuan;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Chronometer;
import android.widget.Chronometer.OnChronometerTickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.VolleyError;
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
import com.melnenix.entity.LiveInfoRecommend;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;
import com.melnenix.ui.KeyboardLayout;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.view.FavorLayout;
import com.melnenix.widget.CircularImage;
import com.share.util.ShareUtiles;
import com.video.play.PlayVideoHistoryActivity;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMediaRequest.YCCloseMic;
import com.zalsaza.live.YCMediaRequest.YCGetBitrate;
import com.zalsaza.live.YCMediaRequest.YCLogin;
import com.zalsaza.live.YCMediaRequest.YCLogout;
import com.zalsaza.live.YCMediaRequest.YCMuteAudio;
import com.zalsaza.live.YCMediaRequest.YCOpenMic;
import com.zalsaza.live.YCMediaRequest.YCSendChatText;
import com.zalsaza.live.YCMediaRequest.YCSetConfigs;
import com.zalsaza.live.YCMediaRequest.YCStartCamera;
import com.zalsaza.live.YCMediaRequest.YCStartPublishVideo;
import com.zalsaza.live.YCMediaRequest.YCStartServerRecord;
import com.zalsaza.live.YCMediaRequest.YCStopCamera;
import com.zalsaza.live.YCMediaRequest.YCStopPublishVideo;
import com.zalsaza.live.YCMediaRequest.YCStopServerRecord;
import com.zalsaza.live.YCMediaRequest.YCSwitchCamera;
import com.zalsaza.live.YCMediaRequest.YCUpdateToken;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.yanzi.ui.HorizontalListView;
import org.yanzi.ui.HorizontalListViewAdapter;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;


/**
 * As YCCameraStatusListener, the SDK reports preview creation and stop here. Those callbacks only
 * forward messages to mMediaHandler, so the view changes run on the thread that owns that Handler.
 */
public class DirectLiveActivity extends Activity implements YCCameraStatusListener {


	private RelativeLayout	Live_info;
	private Button Live_photo;
	private FrameLayout mCameraPreview;
	private LinearLayout mBtnMicSwitch;
	private ImageButton mBtnAudioMute;
	private LinearLayout mBtnCameraSwitch;

	private ImageButton mBtnLoudspeakerSwitch;

	private FrameLayout		 live_media;

	private FrameLayout		 live_close;

	private FrameLayout		 mSwitchFrame;

	private EditText edt_title;

	private Button mBtnVideoSwitch;
	private LinearLayout		live_top;

	private RelativeLayout mRLLink;
	private YCVideoView mViewLay;

	private YCVideoView mViewLay2;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;

	private Button ivChooseImgGo;

	private Chronometer live_chronometer;
	private Chronometer	live_link_chronometer;
	private Button ivHeadImgGo;
	private EditText		mEditText;
	private LinearLayout mLlLookBack;

	private Button		 mBtnSend;

	private Button		 mBtnLike;

	private RelativeLayout		  live_like;

	private RelativeLayout		live_money;
	private LinearLayout mEditText_dissmiss;

	private KeyboardLayout mainView;

	private TextView		like_count;

	private TextView		live_count;

	private TextView  	 mUserLookCount;

	private LinearLayout  	  mUserLookList;

	private Chronometer mCountDown;

	private AnimationSet		  set;

	private ListView		 mListViewChat;

	private ImageView live_close_img;

	private CircularImage live_user_img;

	private CircularImage	 live_user_face_img;

	private CircularImage    live_user_headimg;

	private CircularImage	 live_headimg;

	private TextView live_start_name;

	private TextView		live_start_add;

	private Button  live_force_back;

	private TextView		 live_force_title;

	private Button live_link_close;

	private Button	   photo_close;

	private LinearLayout		 live_face;

	private LinearLayout		  live_face_photo;

	private TextView		  live_user_liveCount;

	private LinearLayout		 live_camera_repare;

	private LinearLayout		live_user_start;

	private LinearLayout		live_dissmiss;

	private Button		live_start;

	private SurfaceView		surfaceView;

	private TextView		   live_nick_name;

	private TextView		  live_add;
	private LinearLayout mLlSave;
	private WindowManager wm1;
	private LocationClient  		mLocationClient;

	private LinearLayout		           pay_head_image;

	private TextView		    live_user_likeCount;

	private LinearLayout		  live_vedio_link;

	private LinearLayout		  remote_view_group;

	private ImageView 	 live_user_close;

	private TextView live_user_time;

	private TextView live_time;

	private TextView live_Filter_title;

	private TextView look_user_name;

	private TextView live_link_nick_name;

	private TextView live_discuss;

	private TextView live_link_txt1;

	private TextView live_link_txt3;

	private TextView gift_show_name;

	private LinearLayout           	  live_link_close_show;

	private TextView link_user_name;

	private TextView	   open_filter;

	private Button	   link_confirm;

	private ImageView		  gift_show;

	private ImageView		  live_gift_show;

	private TextView		   sent_live_look_name;

	private FavorLayout		    favorLayout;

	private Button			live_chat;

	private LinearLayout	         live_info_tools;

	private Button		  live_back;

	private LinearLayout		  ll_back_ok_live;

	private TextView		    live_guanzu_name;

	private ImageView		   sound_switch;

	private View 		 mVLink;

	private TextView		sound_text;
	private LinearLayout 	 live_gift_show_info;
	private LinearLayout			vedio_link;
	private TextView	tvBallotTime;

	private HorizontalListView hListView;

	private Button		link_cancel;

	private Button		 live_tools;

	private Button link_refuse;

	private Button link_recessive;

	private TextView title_live;

	private RelativeLayout rlBallot;
	private TextView tvBallot;
	private TextView tvBallotOver;

	/**
	 * Likes received in this session. Each incoming like message raises it, and it is shown in
	 * like_count, in the status broadcasts and in the end summary.
	 */
	private int live_likeCount = 0;
	/**
	 * True while a viewer is linked into the stream. An openLink message or stream state 1 sets
	 * it; a refuse or close message, link state 2, stream state 3 or the local close confirmation
	 * clears it. While it is true, tapping a viewer only shows a toast instead of an invite
	 * prompt.
	 */
	private Boolean isLink = false;

	private static final String TAGP = "PhoneStatReceiver";
	private boolean isKeyDown = false;
	private AlertDialog.Builder exitDialog;

	/**
	 * Selects what link_recessive does in the shared link dialog: 1 sends an invite to userLiveid,
	 * 2 ends the current link and broadcasts closeLink, and 3 resends the invite after the other
	 * side refused or closed.
	 */
	private int is_link_close = 1;
	private String[] filterNames = new String[] { "普通", "美颜",
									  "Contrast",
									  "Invert",
									  "Pixelation",
									  "Hue",
									  "Gamma",
									  "Brightness",
									  "Sepia",
									  "Grayscale",
									  "Sharpness",
									  "Sobel Edge Detection",
									  "3x3 Convolution",
									  "Emboss",
									  "Posterize",
									  "Grouped filters",
									  "Saturation",
									  "Exposure",
									  "Highlight Shadow",
									  "Monochrome",
									  "Opacity",
									  "RGB",
									  "White Balance",
									  "Vignette",
									  "ToneCurve",
									  "Blend (Difference)",
									  "Blend (Source Over)",
									  "Blend (Color Burn)",
									  "Blend (Color Dodge)",
									  "Blend (Darken)",
									  "Blend (Dissolve)",
									  "Blend (Exclusion)",
									  "Blend (Hard Light)",
									  "Blend (Lighten)",
									  "Blend (Add)",
									  "Blend (Divide)",
									  "Blend (Multiply)",
									  "Blend (Overlay)",
									  "Blend (Screen)",
									  "Blend (Alpha)",
									  "Blend (Color)",
									  "Blend (Hue)",
									  "Blend (Saturation)",
									  "Blend (Luminosity)",
									  "Blend (Linear Burn)",
									  "Blend (Soft Light)",
									  "Blend (Subtract)",
									  "Blend (Chroma Key)",
									  "Blend (Normal)",
									  "Lookup (Amatorka)",
									  "Gaussian Blur",
									  "Crosshatch",
									  "Box Blur",
									  "CGA Color Space",
									  "Dilation",
									  "Kuwahara",
									  "RGB Dilation",
									  "Sketch",
									  "Toon",
									  "Smooth Toon",
									  "Bulge Distortion",
									  "Glass Sphere",
									  "Haze",
									  "Laplacian",
									  "Non Maximum Suppression",
									  "Sphere Refraction",
									  "Swirl",
									  "Weak Pixel Inclusion",
									  "False Color", "Color Balance", "Levels Min (Mid Adjust)" };
	private boolean IsswitchGpuRender = true;
	DoubleLayout dlo;
	/**
	 * mThumbIds, giftMsg and moneyCount are parallel tables indexed by the gift number carried in
	 * gift messages. giftIndex checks an index against all three before any of them is read.
	 */
	private Integer[] mThumbIds = { R.drawable.i_love_you, R.drawable.love_litter, R.drawable.qiqiu, R.drawable.gift_rose, R.drawable.pig, R.drawable.happy_brithday, R.drawable.banbantan,
			R.drawable.gift_box, R.drawable.finger_ring, R.drawable.ferrari };

	private String[] giftMsg = {"爱心","信封","气球","玫瑰花","猪","生日快乐","棒棒糖","礼物盒","戒指","法拉利"};
	/**
	 * Amount credited to the CoreService.mUserIncome balance for each gift; for example, gift
	 * index 3 adds 28.
	 */
	private int[] moneyCount = {2,6,8,28,16,10,1,88,520,1314};

	private String liveTitle = "来看我直播哟";

	/**
	 * Holds the live id parsed from the addLive reply. The poll, exitLive and the save request all
	 * read it.
	 */
	private LiveInfoRecommend.LiveEntity mLiveInfo = new LiveInfoRecommend.LiveEntity();

	/**
	 * Seconds of the current link. It grows by one per tick of live_link_chronometer and is reset
	 * to 0 when a link opens.
	 */
	private int				 linkTime;
	/**
	 * Seconds broadcast so far, one per live_chronometer tick. FormatMiss turns it into the
	 * summary time, and it is sent in status broadcasts; it is reset to 0 when the live ends.
	 */
	private int				 miss = 0;
	private String linkName;
	/**
	 * Id of the viewer chosen for a link invite, taken from the part of the stored id before its
	 * first '.'.
	 */
	private long					 userLiveid;
	private String				headImg;
	private String			   liveUserMsg = "";
	private	Map<String, String> fileparam;
	private GPUImageFilter mFilter;
	private List<Map<String, Object>> liveUserList = new ArrayList<Map<String, Object>>();

	/**
	 * These codes share mMediaHandler with the SDK's numeric messages and with the Operation
	 * codes, so none of them may equal any of those.
	 */
	private static final int ADD_LIVE_SUCCESS  = 1001;

	private static final int UPDATE_LIVE_SUCCESS =  10021;

	protected static final int SAVE_SERVICE_STATE =  10023;
	protected static final int SHOW_PROGRESSDIALOG =  10024;
	Bundle			  bundle = null;
	int[]  imageId = {R.drawable.monkeygg, R.drawable.monkeymm , R.drawable.heart0,
			R.drawable.heart1,
			R.drawable.heart2,
			R.drawable.heart3,
			R.drawable.heart4,
			R.drawable.heart5,
			R.drawable.heart6,
			R.drawable.heart7,
			R.drawable.heart8};
	private ProgressDialog proDialog;
	private Uri uritempFile;

	/**
	 * Schedules one ZAN_SUCCESS message 50 ms after each like; onDestroy cancels it.
	 */
	private Timer likeTimer;

	Timer mTim;
	TimerTask mTt;

	/* 请求识别码 */
	private static final int RESULT_LOAD_IMAGE = 1;
	private static final int TAKE_PICTURE = 0;
	protected static final int ACTRESULTCADE = 112211;
	private static final int CUT_PHOTO_REQUEST_CODE = 2;
	public  static final int ADD_RESULT = 4;
	private static final int SELECTIMG_SEARCH = 3;

	public static final int PICTURE_REQUEST_CUT = 5;


	private static Uri photoUri;


	private BaseWisdomImgLoad mBaseWisdomImgLoad;

	private DisplayMetrics dm;

	private Animation rotateAnimation;


	private Bitmap bit;
	Bitmap photo ;


	private YCVideoPreview mVideoPreview = null;

	private int mUid = 0;
	/**
	 * Channel id. It is the digits of vfAccount after its first two characters, or a random number
	 * from 100000 to 999998 when there is no account. It is used in the token, the media login,
	 * the record business id and the save request.
	 */
	private int mSid = 0;


	private String path = "";
	private String TAG = "LiveActivity";

	private boolean mAudioLinkConnected = false;
	private boolean mVideoLinkConnected = false;

	private DemoApplication mApp = null;


	private int degree;
	private UserInfo mUserInfo;
	private boolean Istools = true;

	private Animation   scaleAnimation;
	private Animation   alphaAnimation;

	/**
	 * Camera index, toggled between 1 and 0 by the switch button; the live starts with camera 1.
	 */
	private int mCameraType = 1;
	private boolean mIsOpenMic = false;
	/**
	 * Guards handleCameraPreviewReady so that publishing and server recording start once per
	 * camera start. Every path that stops the camera clears it, so the next preview publishes
	 * again.
	 */
	private boolean mIsVideoPublished = false;
	private boolean mIsCameraStarted = false;
	private boolean mIsAudioMute = false;
	private boolean mIsLoudspeaker = true;
	private boolean mIsExternMic = true; // 扬声器



	/**
	 * Chat lines shown in mListViewChat. Every add goes through clearListItem and then
	 * notifyDataSetChanged on the adapter, which wraps this same list.
	 */
	private List<ChatEntity> mChatList = new ArrayList<ChatEntity>();
	private ChatAdpter mChatAdpter = new ChatAdpter(this, mChatList);
	private ChannelVideoController mChannelVideoController = null;
	/**
	 * Created with the activity on the UI thread, so the token refresh runnable posted to it runs
	 * there. leave() removes any pending refresh.
	 */
	Handler mTimerHandler = new Handler();
	Runnable mTimerRunnable;


	private CheckBox cb;


	/**
	 * Receives signal-protocol events once onCreate registers it, and the annotation routes
	 * message 1 to onEvent. Only the header is unmarshalled first, to read eventType, and then the
	 * full bytes are passed on: 1 is the login reply, 502 is the channel join reply, and anything
	 * else is only logged.
	 */
	private YYHandler mSignalHandler = new YYHandler() {
		@YYHandler.MessageHandler(message = 1)
		public void onEvent(byte[] data){
			ProtoEvent.ProtoEventBase base = new ProtoEvent.ProtoEventBase();
			base.unmarshal(data);
			switch (base.eventType) {
			case 1:
				onLoginRes(data);
				break;
			case 502:
				onJoinRes(data);
				break;
			default:
				Log.i("YCSdk","LiveActivity::Signal_Handler: Not care eventType:"+base.eventType);
				break;
			}
		}
	};

	/**
	 * Central UI-thread dispatcher. The SDK posts its notifications here after addMsgHandler, and
	 * this class posts its own codes here from HTTP callbacks, timers and worker threads, so every
	 * view change happens inside handleMessage.
	 */
	Handler mMediaHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Operation.MSG_CAMERA_PREVIEW_CREATED:
				handleCameraPreviewReady((YCVideoPreview)msg.obj);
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
			// The poll posts this when the viewer list is non-empty. It refreshes the viewer strip
			// and count, then broadcasts a status message so viewers can sync the like count, look
			// count, viewer list and elapsed seconds.
			case Operation.MSG_GET_LIVE_USER_LIST:
				setUserLookThr(liveUserList);

				String likeCountText = live_likeCount +"";
				String str1 = "";
				if(!isLink){
					// The viewer array is embedded as a string value, so backslashes are doubled
					// before quotes are escaped; for example, [{"id":"5"}] becomes
					// [{\"id\":\"5\"}]. Swapping the two replace calls would double the
					// backslashes that were just added for the quotes.
					str1 = "{\"likecount\":\"like\",\"nickName\":\"" +
							mUserInfo.getNickName() +"\",\"content\":\"" +
							likeCountText +"\",\"lookCount\":\"" +
							lookCount +"\",\"liveUser\":\"" +
							String.valueOf(jsonArray).replace("\\", "\\\\").replace("\"", "\\\"") +"\",\"liveUserios\":\"" +""+ "\",\"broadcast\":\"" + "0" + "\",\"miss\":\"" +
							miss + "\"}";
					YCSendChatText sendText = new YCSendChatText(str1,0,0);
					YCMedia.getInstance().requestMethod(sendText);
				}else if(isLink){
					// The linked variant adds isLinkVideo, linkName and the link's elapsed
					// seconds, and sets broadcast to 1 instead of 0.
					str1 = "{\"likecount\":\"like\",\"nickName\":\"" +
							mUserInfo.getNickName() +"\",\"content\":\"" +
							likeCountText +"\",\"lookCount\":\"" +
							lookCount +"\",\"liveUser\":\"" +
							String.valueOf(jsonArray).replace("\\", "\\\\").replace("\"", "\\\"") +"\",\"liveUserios\":\"" +""+"\",\"isLinkVideo\":\"" +"true" + "\",\"linkName\":\"" +
							linkName + "\",\"time\":\"" +
							linkTime + "\",\"broadcast\":\"" + 1 + "\",\"miss\":\"" +
							miss
							+ "\"}";
					YCSendChatText sendText = new YCSendChatText(str1, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
				}
				if (live_likeCount > 0) {
					like_count.setText(live_likeCount+"");
				}else {
					like_count.setText("0");
				}
				break;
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
				Toast.makeText(DirectLiveActivity.this, "服务器连接异常", Toast.LENGTH_LONG).show();
				break;
			case Operation.PAY_FLASH_SUCCESS:
				live_money.removeAllViews();

				break;
			// Posted once addLive returned an id. It switches from the setup screen to the live
			// screen, starts camera 1 and the mic, and sets isONClick so onDestroy leaves teardown
			// to the end-of-live paths.
			case ADD_LIVE_SUCCESS:
				isONClick = true;
				live_chronometer.start();
				edt_title.setText("");
				Live_info.setVisibility(View.GONE);
				findViewById(R.id.surfaceView).setVisibility(View.GONE);
				tvBallot.setVisibility(View.VISIBLE);
				mCountDown.setVisibility(View.VISIBLE);
				live_media.setVisibility(View.VISIBLE);
				live_top.setVisibility(View.VISIBLE);
				mCameraPreview.setVisibility(View.VISIBLE);
				// Starting the camera leads the SDK to call onPreviewCreated, and publishing
				// begins from there.
				YCMedia.getInstance().requestMethod(new YCStartCamera(1));
				YCMedia.getInstance().requestMethod(new YCOpenMic());
				mIsCameraStarted = true;


				// Polls enterLive at once and then every 10000 ms, on the Timer's own thread.
				// UPDATE_LIVE_SUCCESS, or an errorState of -1, -2 or -3, cancels it and sets the
				// field back to null.
				if (timer == null) {
					timer = new Timer();
				}
				timer.schedule( new TimerTask() {
					@Override
					public void run() {
						try {
							Integer liveId = mLiveInfo.getLiveId();
						}catch(Exception e){
							e.printStackTrace();
						}
						comeLive(mLiveInfo.getLiveId());

					}

				}, 0,10000);


				break;
			// Inner SDK command; handleMediaInnerCmd reacts to commands 1 and 2.
			case 300:

				YCMessage.MediaInnerCommandInfo cmdInfo = (YCMessage.MediaInnerCommandInfo)msg.obj;
				handleMediaInnerCmd(cmdInfo.command);
				break;
			// Incoming chat text is parsed as a JSON object and sorted by which key is present.
			// The first non-null key, in the order tested below, wins, and text with none of these
			// keys is shown as an ordinary chat line.
			case 302:
				YCMessage.ChatText sessionText = (YCMessage.ChatText)msg.obj;
				Gson gson = new Gson();
				Map<String, String> m = gson.fromJson(sessionText.text, new TypeToken<Object>() {}.getType());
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
				if(tuichu != null){
					Log.i("tuichu", tuichu +"a");
				}else if(close != null){


					// The remote side refused the link. The link dialog is reused as a retry
					// prompt (state 3), and the link window is hidden.
					live_link_txt1.setText("桑心");
					live_link_txt3.setText("拒绝了与我的联播");
					link_refuse.setText("确定");
					link_recessive.setText("再试一次");
					is_link_close = 3;
					live_vedio_link.setVisibility(View.VISIBLE);
					remote_view_group.setVisibility(View.GONE);
					live_link_close_show.setVisibility(View.GONE);
					isLink = false;

				}else if(like != null){
					// The heart animation arrives 50 ms later through likeTimer as ZAN_SUCCESS,
					// while the counter is updated right away.
					likeTimer.schedule(new TimerTask(){
						@Override
						public void run() {

							mMediaHandler.sendEmptyMessage(Operation.ZAN_SUCCESS);

						}
					}
							,50);
					live_likeCount = live_likeCount + 1;
					if (live_likeCount > 0) {
						like_count.setText(live_likeCount+"");
					}else {
						like_count.setText("0");
					}
				}else if(flower != null){
					// flower messages are ignored
				}else if (gift_shows != null){
					// A value that is not a number, or falls outside the gift tables, drops the
					// message.
					int index =  giftIndex(gift_shows);
					if (index < 0) {
						break;
					}
					gift_show.setImageResource(mThumbIds[index]);
					gift_show.setVisibility(View.VISIBLE);
					alphaAnimation = new AlphaAnimation(1, 0);
					alphaAnimation.setDuration(3000);
					gift_show.setAnimation(alphaAnimation);
					alphaAnimation.start();

					// After the 3000 ms fade, a worker thread waits the same 3000 ms and posts
					// ANIMATION_SUCCESS, which hides both gift views.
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

					// The gift_show message itself is also added to the chat list, under the
					// broadcaster's own nick name.
					ChatEntity chatEntity = new ChatEntity();
					chatEntity.mColor = sessionText.color;
					chatEntity.mNickName = mUserInfo.getNickName();
					chatEntity.mText = sessionText.text;
					mChatList.add(chatEntity);
					clearListItem(mChatList);
					mChatAdpter.notifyDataSetChanged();
				} else if(gift != null){
					int index = giftIndex(gift);
					if (index < 0) {
						break;
					}
					live_gift_show.setImageResource(mThumbIds[index]);
					sent_live_look_name.setText(nickName);
					gift_show_name.setText("送给我一个"+ giftMsg[index]);
					// Credits the gift's moneyCount to the shared income balance; for example,
					// gift 9 adds 1314.
					int balance = CoreService.mUserIncome.getBalance();
					balance = balance + moneyCount[index];
					CoreService.mUserIncome.setBalance(balance);
					if(userImage != null && !"".equals(userImage)){
						mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL +userImage, live_headimg);
					}else{
						live_headimg.setImageResource(R.drawable.logo);
					}
					live_gift_show_info.setVisibility(View.VISIBLE);
					alphaAnimation = new AlphaAnimation(1, 0);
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

				}else if(closeLink != null){
					// The linked viewer ended the link, so this shows the same retry prompt as a
					// refusal.
					live_link_txt1.setText("很遗憾");
					live_link_txt3.setText("关闭了与你的联播");
					link_refuse.setText("确定");
					link_recessive.setText("再试一次");
					is_link_close = 3;
					live_vedio_link.setVisibility(View.VISIBLE);
					remote_view_group.setVisibility(View.GONE);
					live_link_close_show.setVisibility(View.GONE);
					isLink = false;

				}else if(openLink != null){
					// A viewer accepted. The stream is marked linked, the link seconds restart
					// from 0, and the remote video and its close button are shown.
					isLink = true;
					linkTime = 0;
					live_link_chronometer.start();
					live_link_close_show.setVisibility(View.VISIBLE);
					remote_view_group.setVisibility(View.VISIBLE);

				}
				else{
					// Plain chat: nickName and userID come from the message. The userID becomes
					// the chat id, so tapping the line can pick that user for a link.
					ChatEntity chatEntity = new ChatEntity();
					chatEntity.mColor = sessionText.color;
					chatEntity.mNickName = m.get("nickName");
					chatEntity.mText = sessionText.text;
					try {
						chatEntity.setmChatId	(String.valueOf(m.get("userID")));

					}catch(Exception e1){
						e1.printStackTrace();
					}
					mChatList.add(chatEntity);
					clearListItem(mChatList);
					mChatAdpter.notifyDataSetChanged();

				}
				break;
			case Operation.ANIMATION_SUCCESS:
				gift_show.setVisibility(View.GONE);
				live_gift_show_info.setVisibility(View.GONE);
				break;
			// Stops the enterLive poll; the end-of-live paths send it.
			case UPDATE_LIVE_SUCCESS:
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				break;
			// Result of goToSaveService: arg1 is errorState and obj is the server description.
			// Only 220000 shows the fixed success text; any other code shows the description.
			case SAVE_SERVICE_STATE:
				int errorState = msg.arg1;
				if(errorState == 220000){
					Toast.makeText(DirectLiveActivity.this, "保存成功", Toast.LENGTH_SHORT).show();

				}else{
					String des = (String) msg.obj;
					Toast.makeText(DirectLiveActivity.this, des, Toast.LENGTH_SHORT).show();
				}
				break;

			// Video link state: 1 means connected and allows camera switching, and 2 tears down
			// the link window.
			case 101:
				YCMessage.VideoLinkInfo videoLinkInfo = (YCMessage.VideoLinkInfo)msg.obj;

				Log.d(TAG, "onVideoLinkInfoNotity, state " + videoLinkInfo.state);
				mVideoLinkConnected = (videoLinkInfo.state == 1);
				if(videoLinkInfo.state == 2){

					remote_view_group.setVisibility(View.GONE);
					live_link_close_show.setVisibility(View.GONE);

					isLink = false;
				}
				break;
			// Stream notifications go to mChannelVideoController first. State 1 marks a link;
			// state 3 hides the link UI and broadcasts closeLink so the viewer side ends too.
			case 102:
				YCMessage.VideoStreamInfo streamInfo = (YCMessage.VideoStreamInfo)msg.obj;
				mChannelVideoController.onVideoStreamInfoNotify(streamInfo);
				if (streamInfo.state == 1) {
					isLink = true;
				}else if (streamInfo.state == 3) {
					//如果远端没有视频流就隐藏

					live_link_close_show.setVisibility(View.GONE);
					remote_view_group.setVisibility(View.GONE);

					live_vedio_link.setVisibility(View.GONE);

					isLink = false;

					//发送通知消息 关闭了连线

					String str = "{\"shipinglianjieDK\":\"" + "closeLink" + "\"}";
					YCSendChatText sendText = new YCSendChatText(str, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);


				}
				break;
			case 103:
				YCMessage.VideoRenderInfo renderInfo = (YCMessage.VideoRenderInfo)msg.obj;
				Log.d(TAG, "onVideoRenderInfoNotify, state: " + renderInfo.state);
				break;
			// Broadcast info is read but not acted on.
			case 105:
				YCMessage.VideoliveBroadcastInfo obj = (YCMessage.VideoliveBroadcastInfo) msg.obj;

				break;
			// A non-zero reason asks the SDK to publish again.
			case 109:
				YCMessage.NoVideoInfo noVideoInfo = (YCMessage.NoVideoInfo) msg.obj;
				int noInfo = noVideoInfo.reason;
				long streamId = noVideoInfo.streamId;
				if(noInfo != 0) {
					YCMedia.getInstance().requestMethod(new YCStartPublishVideo());
				}
				break;
			case 112:
				// The bitrate suggestion is only logged together with the current actual bitrate.
				YCMessage.VideoCodeRateLevelSuggest codeRateLevelSuggestInfo = (YCMessage.VideoCodeRateLevelSuggest)msg.obj;
				int result = codeRateLevelSuggestInfo.result;
				int actualBitrate = YCMedia.getInstance().getActuallyBitrate();
				int i = 1;
				Log.e("自适应多码流档位通知", actualBitrate + "-------" + i);
				break;
			// Publish status 0 restarts camera 1 and publishing.
			case 113:
				YCMessage.VideoPublishStatus publishInfo = (YCMessage.VideoPublishStatus)msg.obj;
				int status = publishInfo.status;
				if(status == 0) {
					YCMedia.getInstance().requestMethod(new YCStartCamera(1));
					YCMedia.getInstance().requestMethod(new YCStartPublishVideo());
				}
				break;
			// Uplink quality check. When loss is at least 15 or rtt at least 600, a bitrate above
			// 820000 is lowered by 10000 per report; for example, 900000 becomes 890000. At or
			// below that bound, a toast names the problem instead.
			case 114:
				YCMessage.VideoUplinkLossRateInfo lossInfo = (YCMessage.VideoUplinkLossRateInfo)msg.obj;
				int loss = lossInfo.lossRate;
				int rtt = lossInfo.rtt;
				int signalevel = wifiInfo.getRssi();
				if(loss >= 15 || rtt >= 600){
					new YCGetBitrate();
					int bitrate = YCMedia.getInstance().getActuallyBitrate();
					if(bitrate > 820000) {
						YCMedia.getInstance().setBitrate(bitrate -10000);
					}else if(loss >= 15 && rtt >= 600){
						Toast.makeText(DirectLiveActivity.this, "当前网络不是很好!", 300).show();
					}else if(rtt >= 600 && loss < 15){
						Toast.makeText(DirectLiveActivity.this, "当前网络延迟很大!", 300).show();
					}
				}
				break;
			case 201:
				// Only records whether the audio link is connected.
				YCMessage.AudioLinkInfo audioLinkInfo = (YCMessage.AudioLinkInfo)msg.obj;
				mAudioLinkConnected = (audioLinkInfo.state == 1);
				break;
			case 202:
				YCMessage.AudioSpeakerInfo speakerInfo = (YCMessage.AudioSpeakerInfo)msg.obj;
				handleAudioSpeaker(speakerInfo.state);
				break;
			case 203:
				YCMessage.MicStateInfo micStateInfo = (YCMessage.MicStateInfo)msg.obj;
				break;
			default:
				break;
			}
		}
	};

	/**
	 * The back key opens a confirm dialog. On confirm, the end sequence runs only when isKeyDown
	 * is set, that is, after addLive succeeded, and it then clears isKeyDown so the sequence runs
	 * once. The steps match the end button: broadcast a fangjian message, show the summary, stop
	 * recording, publishing, camera and mic, call leave(), stop the poll, post exitLive after 3 s
	 * and rebind the views. The method returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitDialog = new AlertDialog.Builder(this);
			exitDialog.setTitle("系统提示");
			exitDialog.setMessage("确定要退出直播吗");
			exitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					findViewById(R.id.ll_cover_picther_back).setVisibility(View.GONE);
					if(mChatList.size() > 0){
						mChatList.clear();
					}
					if (liveUserList.size() > 0) {
						liveUserList.clear();
					}
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if(isKeyDown){
						Log.d(TAG, "stop camera");
						live_chronometer.stop();





						//发送通知
						String str = "{\"fangjian\":\"" + "1" + "\",\"content\":\"" +
								CoreService.mUserInfo.getNickName() +"\"}";
						YCSendChatText sendText = new YCSendChatText(str,0,0);
						YCMedia.getInstance().requestMethod(sendText);






						live_media.setVisibility(View.GONE);
						live_top.setVisibility(View.GONE);
						live_close.setVisibility(View.VISIBLE);
						// FormatMiss always returns a padded hh:mm:ss string, so the summary
						// always receives the elapsed time.
						if(FormatMiss(miss) != null && !"".equals(FormatMiss(miss))){
							live_user_time.setText(FormatMiss(miss)+"");
						}
						if (live_likeCount > 0) {
							live_user_likeCount.setText(live_likeCount+"");
						}else {
							live_user_likeCount.setText("0");
						}
						if (lookCount > 0) {
							live_user_liveCount.setText(lookCount+"");
						}else {
							live_user_liveCount.setText("0");
						}
						live_discuss.setText(chatCount + "");
						miss = 0;
						isKeyDown = false;
						// Stop requests are issued before leave(), because leave() detaches
						// mMediaHandler and the camera listener.
						YCMedia.getInstance().requestMethod(new YCStopServerRecord());
						YCMedia.getInstance().requestMethod(new YCStopPublishVideo());
						YCMedia.getInstance().requestMethod(new YCStopCamera());
						YCMedia.getInstance().requestMethod(new YCCloseMic());
						mCameraPreview.removeAllViews();
						mCameraPreview.setVisibility(View.INVISIBLE);
						mIsCameraStarted = false;
						mIsVideoPublished = false;
						leave();
						mMediaHandler.sendEmptyMessage(UPDATE_LIVE_SUCCESS);


						// After a 3000 ms wait on a worker thread, this posts exitLive with the
						// final like count.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								if(mLiveInfo != null ) {
									updateLiveStatus(mLiveInfo.getLiveId(), -1, live_likeCount);
								}
							}
						}).start();
						

						// initView finds every view again and reinstalls all listeners, which also
						// hides the ballot, link and tool panels again.
						initView();

					}
				}
			});

			exitDialog.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			exitDialog.show();
		default:
			break;
		}
		return false;
	}



	/**
	 * Refreshes the viewer strip, then sets the current-viewers label from lookCount, showing 0
	 * when lookCount is not positive.
	 */
	private void setUserLookThr(List<Map<String, Object>> liveUserList2) {
		setUserLookThr(liveUserList2, mUserLookList);
		if (lookCount > 0) {
			live_count.setText("当前:"+lookCount+"人");
		}else {
			live_count.setText("当前:"+"0人");
		}

	}
	/**
	 * Builds a new adapter for the given list on every call and installs a click listener that
	 * prepares a link invite for the tapped viewer. It returns the list size.
	 */
	public int setUserLookThr(List<Map<String, Object>> liveUserList, LinearLayout l) {
		hListViewAdapter = new HorizontalListViewAdapter(this,liveUserList);
		hListView.setAdapter(hListViewAdapter);
		hListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

				if (!isLink) {
					// Gson gives numbers as doubles, so an id such as "123.0" is split at '.' and
					// 123 becomes userLiveid.
					String idText = liveUserList.get(position).get("id").toString();
					String[] idParts = idText.split("\\.");
					linkName = liveUserList.get(position).get("nickName").toString();
					look_user_name.setText(linkName);
					link_user_name.setText(linkName);
					live_link_nick_name.setText(linkName);
					live_link_txt1.setText("是否与");
					live_link_txt3.setText("连线");
					link_refuse.setText("取消");
					link_recessive.setText("确定");
					is_link_close = 1;


					if(idText != null){
						userLiveid = Long.parseLong(idParts[0]);
						live_vedio_link.setVisibility(View.VISIBLE);
					}

				}else if (isLink) {
					Toast.makeText(DirectLiveActivity.this, "关闭当前连接小窗口，才能再次邀请粉丝联播",Toast.LENGTH_LONG).show();
				}


			}
		});


		return liveUserList.size();

	}


	/**
	 * Viewer total, parsed from the detail field of the poll reply.
	 */
	private int lookCount;

	/**
	 * Trimmed copy of the viewer list. Each poll rebuilds it, and status broadcasts embed it.
	 */
	private JSONArray jsonArray = null;

	private HorizontalListViewAdapter hListViewAdapter;
	/**
	 * Only forwards to getAddLive.
	 */
	private void getImageToView() {
		getAddLive();
	}


	/**
	 * The enterLive poll. It is null when not running, so every start and cancel checks it first.
	 */
	private Timer timer;

	private Map<String, String> params;


	/**
	 * Registers a new live with liveType 2 and activityId 1. From a reply, result.id (a Gson
	 * double such as 57.0) is cut at '.' into the live id, isKeyDown is set, and ADD_LIVE_SUCCESS
	 * moves the UI to the live screen. A parse failure or HTTP error shows a toast and leaves the
	 * setup screen in place; an empty reply does nothing.
	 */
	private void getAddLive() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveType", "2");
		params.put("activityId", "1");

		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL+"audition/addLive", params, new APIRequestListener<String>(String.class) {

			@Override
			public void onResponse(String response, Object obj) {
				if(response!=null && !"".equals(response)){
					try{
						bit = null;
						Gson gson= new Gson();
						Map<String,Object> map = new HashMap<String,Object>();
						map = gson.fromJson(response, new TypeToken<HashMap<String,Object>>(){}.getType());
						Map<String,Object>  mResult = new HashMap<String,Object>();
						mResult = (Map<String, Object>) map.get("result");
						String string = mResult.get("id").toString();
						String mId[] = string.split("\\.");
						int liveId = Integer.parseInt(mId[0]);
						mLiveInfo.setLiveId(liveId);
						isKeyDown = true;
						mMediaHandler.sendEmptyMessage(ADD_LIVE_SUCCESS);
					}catch(Exception e){
						e.printStackTrace();
						Toast.makeText(DirectLiveActivity.this, "服务器异常（1）："+response, Toast.LENGTH_SHORT).show();
					}
				}
			}

			@Override
			public void onAPIErrorResponse(VolleyError error, Object obj) {

				Toast.makeText(DirectLiveActivity.this, "服务器异常（1）："+error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		},null));

	}

	/**
	 * Posts exitLive with liveId and likeCount; the reply and any error are ignored.
	 */
	private void updateLiveStatus(long liveId,int status,int likeCount) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId", liveId+"");
		params.put("likeCount", likeCount+"");

		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL+"audition/exitLive", params, new APIRequestListener<String>(String.class) {

			@Override
			public void onAPIErrorResponse(VolleyError error, Object obj) {


			}
			@Override
			public void onAPIRequest(String reqObj, Object obj) {

			}
		},null));

	}




	/**
	 * Poll body that asks enterLive for the first 30 viewers. errorState is read first, so "-2.0"
	 * becomes -2. A value of -1 stops polling silently. A value of -2 (abnormal close) or -3
	 * (closed by an admin) stops polling, shows the forced-close panel with matching text,
	 * broadcasts a fangjian message carrying the state and calls leave(). Otherwise result.photo
	 * becomes liveUserList, is copied into jsonArray and detail becomes lookCount.
	 */
	private void comeLive(Integer liveId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId", liveId.toString());
		params.put("pageNo", "0");
		params.put("pageSize", "30");


		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL+"audition/enterLive", params, new APIRequestListener<String>(String.class) {

			@Override
			public void onResponse(String response, Object obj) {
				Gson gson = new Gson();
				Map<String, Object> map = new HashMap<String, Object>();
				map = gson.fromJson(response, new TypeToken<Map<String, Object>>() {
				}.getType());
				String errorStateText = map.get("errorState").toString();
				if(errorStateText != null){

					String[] errorStateParts = errorStateText.split("\\.");
					int errorState = Integer.parseInt(errorStateParts[0]);
					if(errorState == -1){
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						return;
					}else if(errorState == -2){
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						live_media.setVisibility(View.GONE);
						live_top.setVisibility(View.GONE);
						findViewById(R.id.live_force_close).setVisibility(View.VISIBLE);
						live_force_title.setText("该直播异常关闭，请保持网络通畅性" + "\n" + "可尝试重新开播(1)");
						String  str1 = "{\"fangjian\":\"" + errorState + "\",\"content\":\"" +
								CoreService.mUserInfo.getNickName() +"\"}";
						YCSendChatText sendText = new YCSendChatText(str1,0,0);
						YCMedia.getInstance().requestMethod(sendText);
						leave();
						return;
					}else if(errorState == -3){
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						live_media.setVisibility(View.GONE);
						live_top.setVisibility(View.GONE);
						findViewById(R.id.live_force_close).setVisibility(View.VISIBLE);
						live_force_title.setText("该直播已被管理员强制关闭" + "\n" + "请注意遵守用户协议！");
						String  str1 = "{\"fangjian\":\"" + errorState + "\",\"content\":\"" +
								CoreService.mUserInfo.getNickName() +"\"}";
						YCSendChatText sendText = new YCSendChatText(str1,0,0);
						YCMedia.getInstance().requestMethod(sendText);
						leave();

						return;
					}
				}

				Map<String, Object>  mResult = new HashMap<String, Object>();
				mResult = (Map<String, Object>) map.get("result");
				boolean isVote = ((Boolean) mResult.get("isVote")).booleanValue();
				List<Map<String, Object>>  liveUsers = new ArrayList<Map<String, Object>>();
				liveUsers = (List<Map<String, Object>>) mResult.get("photo");
				try {


					liveUserList = liveUsers;
					if(liveUserList != null){
						liveUserMsg = "";
						int i = 0;
						jsonArray = new JSONArray();
						// Null entries are skipped and i counts only stored entries, so jsonArray
						// has no gaps.
						for (Map<String,Object> user:liveUserList) {
							if(user != null){
								try{
									JSONObject json=new JSONObject();
									json.put("id", user.get("id")+"");
									json.put("userHeaderPic", (String) user.get("userHeaderPic"));
									json.put("nickName", (String) user.get("nickName"));
									json.put("signNo", "" + user.get("signNo"));
									json.put("isBig", "" + user.get("isBig"));
									jsonArray.put(i,json);
								}catch(Exception e){
									e.printStackTrace();
								}
								i++;
							}
						}
						String string = map.get("detail").toString();
						if(string != null){
							lookCount =Integer.parseInt(string);
						}else{
							lookCount = 0;
						}

						// The list message is posted only when at least one viewer is present, so
						// an empty room sends no status broadcast.
						if (liveUserList.size() > 0) {
							mMediaHandler.sendEmptyMessage(Operation.MSG_GET_LIVE_USER_LIST);
						}

					}
				}catch(Exception e){

					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				Toast.makeText(DirectLiveActivity.this, "服务器异常（2）："+error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		
		   
		},null));
	    
	    }

    /**
     * Formats seconds as zero-padded hh:mm:ss. For example, 3725 gives 3725/3600 = 1 ("01"), (3725
     * % 3600)/60 = 2 ("02") and 125 % 60 = 5 ("05"), so "01:02:05". Hours are not capped, so
     * 360000 seconds prints hours as "100".
     */
    public static String FormatMiss(int miss){
		String hh=miss/3600> 9?(miss/3600)+"" : "0" + miss/3600;
		String mm=(miss % 3600)/60> 9?(miss % 3600)/60+"" : "0" +(miss % 3600)/60;
		String ss=(miss % 3600) % 60> 9?(miss % 3600) % 60+"" : "0" +(miss % 3600) % 60;
		return hh +":"  + mm  + ":" + ss;
	}

	/**
	 * The client's WAN ip, ISP and area type, copied from a successful signal login reply and
	 * passed on to the media login.
	 */
	private int mWanIp = 0;
	private int mWanIsp = 0;
	private int mAreaType = 0;

	/**
	 * Sends one YCSetConfigs request with the app key and a map of the SDK's numeric config ids to
	 * their values. It reads mApp, so onCreate calls it only after mApp is assigned.
	 */
	private void liveModelMediaConfig(){
		Log.d(TAG, "liveModelMediaConfig");

		// media SDK configuration, keyed by the SDK's numeric config ids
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
		YCMedia.getInstance().requestMethod(new YCSetConfigs(mApp.getAppKey(),configs));
	}

	private WifiManager wifi_service;

	/**
	 * Set to true when the live starts and never reset. While it is false, onDestroy runs leave()
	 * itself.
	 */
	private boolean isONClick = false;
	/**
	 * Whether the ballot countdown has been started.
	 */
	private boolean isBallot = false;
	private WifiInfo wifiInfo;
	/**
	 * Order matters here. mUserInfo and the image loader are set before initView, which reads
	 * them. initView binds mLocationClient before initLocation uses it. mApp is set before the
	 * config and the ids use it. The signal watcher and the media handler are registered before
	 * onResume starts the signal login, so its replies reach this activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_direct_live);

		Log.d(TAG, "onCreatePublish");
		IsswitchGpuRender = true;
		isLink = false;
		isKeyDown = false;
		live_likeCount = 0;
		wifi_service = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiInfo = wifi_service.getConnectionInfo();
		likeTimer = new Timer();
		dm = new DisplayMetrics();
		mUserInfo = CoreService.mUserInfo;
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(this);


		try {
			cb = (CheckBox) this.findViewById(R.id.checkBoxSpeaker);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// Each click on the speaker check box flips mIsExternMic and pushes it to the SDK; it
			// starts on.
			cb.setChecked(mIsExternMic);
			YCMedia.getInstance().setLoudspeakerStatus(mIsExternMic);
			cb.setTextColor(0xFFCCCCCC);
			cb.setOnClickListener(new OnClickListener() {
				public void onClick(View checkBox) {
					CheckBox cb = (CheckBox)checkBox;
					mIsExternMic = !mIsExternMic;
					YCMedia.getInstance().setLoudspeakerStatus(mIsExternMic);
					cb.setChecked(mIsExternMic);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}


		initView();
		getImageToView();

		mListViewChat.setAdapter(mChatAdpter);
		mListViewChat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


				// An empty chat id, from a line that carried no userID, only shows an update
				// toast. The broadcaster's own id shows a cannot-link-with-yourself toast.
				// Otherwise, when no link is active, the shared dialog is filled for an invite
				// (state 1), and the id before '.' becomes userLiveid.
				String  userid = mChatList.get(position).getmChatId();
				if (UserCenterActivity.isNull(userid)&&userid!="0.0") {
					Toast.makeText(DirectLiveActivity.this,"该用户不是最新版本,需要更新", Toast.LENGTH_LONG).show();
				}else {
					if (userid.equals(new StringBuilder(String.valueOf(mUserInfo.getId())).toString())) {
						Toast.makeText(DirectLiveActivity.this, "然而并不能与自己连线", Toast.LENGTH_LONG).show();
						
					}else {


						if (!isLink) {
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

							if(chatId != null){
								userLiveid = Long.parseLong(chatId.split("\\.")[0]);
								live_vedio_link.setVisibility(View.VISIBLE);
							}
						}else if (isLink) {
							Toast.makeText(DirectLiveActivity.this, "关闭当前连接小窗口，才能再次邀请粉丝联播",Toast.LENGTH_LONG).show();
						}
					}
				}


			}

		});




		mApp = (DemoApplication)this.getApplication();

		mUid = (new Long(mUserInfo.getId())).intValue();
		String vfAccount = mUserInfo.getVfAccount();
		// For example, a vfAccount of "ab1234" gives 1234.
		mSid = vfAccount != null && !"".equals(vfAccount) ? Integer.parseInt(vfAccount.substring(2)) : new Random().nextInt(899999) + 100000;



		IProtoMgr.instance().addHandlerWatcher(mSignalHandler);

		YCMedia.getInstance().setCameraStatusListener(this);
		YCMedia.getInstance().addMsgHandler(mMediaHandler);


		liveModelMediaConfig();
		// The application object is handed the address label. A stored position is shown at once;
		// otherwise location updates are started.
		live_add.setText("定位中...");
		((LocationApplication) getApplication()).mLocationResult = live_add;

		if (LocationApplication.position != null && !"".equals(LocationApplication.position)) {
			live_add.setText(LocationApplication.position);
		}else {
			initLocation();
			mLocationClient.start();
		}

		// refreshes the media token on a worker thread
		mTimerRunnable = new Runnable() {
			@Override
			public void run() {
				try{
					Thread t = new Thread(){
						@Override
						public void run() {
							updateToken();
						}
					};
					t.start();
				}catch(Exception c){
					Log.d(TAG, "update token exception " + c.getMessage());
				}
			}
		};

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

	}




	/**
	 * The controller is created, and the signal login started, only when no controller exists: on
	 * the first resume, or after leave() cleared it.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if( mChannelVideoController == null ){
			mChannelVideoController = new ChannelVideoController(mViewLay, mViewLay2, mUid, "Me");
			signalLogin(mUid);
		}
	}

	/**
	 * Cancels the poll and the like timer. leave() runs here only if the live never started; once
	 * it has started, the end-of-live paths do that.
	 */
	@Override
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
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.e("onStop", "onStop......................");
	}

	/**
	 * Finds all views and installs their listeners. It runs in onCreate and again after each end
	 * of live, so it must keep working when called repeatedly.
	 */
	private void initView(){
		tvBallot = (TextView) findViewById(R.id.tv_live_hx_to_ballot_direct);
		mCountDown = (Chronometer) findViewById(R.id.id_timer_anticlockwise);
		mCountDown.setFormat("%s");

		tvBallot.setVisibility(View.GONE);
		mCountDown.setVisibility(View.GONE);
		// First click: the countdown starts from now, the button reads close-ballot and
		// {"draw":"1"} is sent. Later clicks: it stops, the elapsed text goes into the result
		// panel and {"draw":"0"} is sent. isBallot is true after both, so every later click takes
		// the second branch.
		tvBallot.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String content = null;
				if (!isBallot) {
					mCountDown.setBase(SystemClock.elapsedRealtime());
					mCountDown.start();
					tvBallot.setText("关闭抽签");
					tvBallot.setBackgroundResource(R.drawable.poll_to_hx_b);
					isBallot = true;

					try {

						JSONObject js1 = new JSONObject();
						js1.put("draw", "1");
						content = js1.toString();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}else {

					mCountDown.stop();
					tvBallot.setText("抽签完成");
					tvBallot.setBackgroundResource(R.drawable.poll_to_hx_a);
					rlBallot.setVisibility(View.VISIBLE);
					// The countdown's shown text is copied before its base is reset to now.
					String time = (String) mCountDown.getText();
					mCountDown.setBase(SystemClock.elapsedRealtime());
					tvBallotTime.setText(time);
					isBallot = true;

					try {

						JSONObject js1 = new JSONObject();
						js1.put("draw", "0");
						content = js1.toString();

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
				YCSendChatText sendText = new YCSendChatText(content, 0, 0);
				YCMedia.getInstance().requestMethod(sendText);

			}
		});
		rlBallot = (RelativeLayout) findViewById(R.id.rl_ballot);
		tvBallotOver = (TextView) findViewById(R.id.tv_ballot_ok);
		tvBallotTime = (TextView) findViewById(R.id.tv_ballot_time);

		tvBallotOver.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				rlBallot.setVisibility(View.GONE);
				tvBallot.setVisibility(View.GONE);
				mCountDown.setVisibility(View.GONE);
			}
		});
		edt_title = (EditText) findViewById(R.id.live_title);
		try {
			mCameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mBtnMicSwitch = (LinearLayout) findViewById(R.id.btn_mic_mute2);
			mBtnAudioMute = (ImageButton) findViewById(R.id.btn_audio_mute2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			mBtnVideoSwitch = (Button) findViewById(R.id.btn_switch_video2);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mBtnCameraSwitch = (LinearLayout) findViewById(R.id.btn_camera_switch);
		mBtnLoudspeakerSwitch = (ImageButton) findViewById(R.id.btn_set_audiomode);

		ivChooseImgGo = (Button) findViewById(R.id.takepicture_change_photo);
		ivHeadImgGo=(Button) findViewById(R.id.takepicture_headimg);

		mBtnLoudspeakerSwitch.setImageDrawable(getResources().getDrawable(R.drawable.live_ic_call_speaker_on));

		mViewLay = (YCVideoView) findViewById(R.id.yvLayout);

		mViewLay2 = (YCVideoView) findViewById(R.id.yvLayout2);

		ll_back_ok_live=(LinearLayout) findViewById(R.id.live_back_ok_ll);
		live_back=(Button) findViewById(R.id.live_back);
		live_media=(FrameLayout) findViewById(R.id.live_media);
		Live_info=(RelativeLayout) findViewById(R.id.Live_info);
		live_close = (FrameLayout) findViewById(R.id.live_close);
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		surfaceView.getHolder().setKeepScreenOn(true);
		live_nick_name=(TextView) findViewById(R.id.live_nick_name);
		live_nick_name.setText(mUserInfo.getNickName());
		live_add=(TextView) findViewById(R.id.live_add);
		mLocationClient = ((LocationApplication) getApplication()).mLocationClient;
		live_user_close=(ImageView) findViewById(R.id.live_user_close);
		live_user_close.setImageResource(R.drawable.live_close);
		mUserLookList=(LinearLayout) findViewById(R.id.user_look_list);
		live_user_time=(TextView) findViewById(R.id.live_user_time);
		live_user_liveCount=(TextView) findViewById(R.id.live_user_liveCount);
		live_count=(TextView) findViewById(R.id.live_count);
		like_count=(TextView) findViewById(R.id.lik_count);
		mListViewChat=(ListView) findViewById(R.id.listview_chat);
		mEditText=(EditText) findViewById(R.id.edittext_msg);
		mEditText_dissmiss=(LinearLayout) findViewById(R.id.mEditText_dissmiss);
		mEditText_dissmiss.setVisibility(View.VISIBLE);
		mBtnLike=(Button) findViewById(R.id.btn_like);

		favorLayout = (FavorLayout) findViewById(R.id.favorlayout);
		live_money=(RelativeLayout) findViewById(R.id.live_money);
		live_chronometer = (Chronometer) findViewById(R.id.live_chronometer);
		live_chronometer.setFormat("%s");
		live_link_chronometer = (Chronometer) findViewById(R.id.live_link_chronometer);
		live_link_chronometer.setFormat("%s");
		live_top = (LinearLayout) findViewById(R.id.live_top);
		live_user_headimg=(CircularImage) findViewById(R.id.live_user_headimg);
		// The own head image loads from HEAD_URL plus the stored path, and the app logo is used
		// when there is none. The avatar views below follow the same rule.
		if(mUserInfo.getOwnImg() != null && !"".equals(mUserInfo.getOwnImg())){
			mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + mUserInfo.getOwnImg(), live_user_headimg);
		}else{
			live_user_headimg.setImageResource(R.drawable.logo);
		}
		photo_close=(Button) findViewById(R.id.photo_close);
		LayoutTransition mTransition = new LayoutTransition();




		live_face = (LinearLayout) findViewById(R.id.live_face);
		live_face_photo = (LinearLayout) findViewById(R.id.live_face_photo);
		live_user_start = (LinearLayout) findViewById(R.id.live_user_start);
		live_start=(Button) findViewById(R.id.live_start);
		live_user_img=(CircularImage) findViewById(R.id.live_user_img);
		try {
			headImg = mUserInfo.getOwnImg();
		} catch (Exception e) {

		}
		if(headImg != null && !"".equals(headImg)){
			mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + mUserInfo.getOwnImg(), live_user_img);
		}else{
			live_user_img.setImageResource(R.drawable.logo);
		}
		live_start_name = (TextView) findViewById(R.id.live_start_name);
		live_start_name.setText(mUserInfo.getNickName());
		live_start_add=(TextView) findViewById(R.id.live_start_add);
		try {
			live_user_face_img=(CircularImage) findViewById(R.id.live_user_face_img);
			if(mUserInfo.getOwnImg() != null && !"".equals(mUserInfo.getOwnImg())){
				mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + mUserInfo.getOwnImg(), live_user_face_img);
			}else{
				live_user_face_img.setImageResource(R.drawable.logo);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}
		live_force_back = (Button) findViewById(R.id.live_force_back);
		title_live = (TextView) findViewById(R.id.title_live);
		title_live.setText("拍一张高大上的封面可以获得更多观众");
		live_camera_repare = (LinearLayout) findViewById(R.id.live_camera_repare);
		live_force_title = (TextView) findViewById(R.id.live_force_title);
		pay_head_image = (LinearLayout) findViewById(R.id.pay_head_image);
		live_tools = (Button) findViewById(R.id.live_tools);
		live_chat = (Button) findViewById(R.id.live_chat);

		live_guanzu_name = (TextView) findViewById(R.id.live_guanzu_name);
		live_guanzu_name.setText(CoreService.mUserInfo.getNickName());
		mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout1);
		gift_show = (ImageView) findViewById(R.id.gift_show);
		live_info_tools = (LinearLayout) findViewById(R.id.live_info_tools);
		live_info_tools.setVisibility(View.GONE);
		sound_switch = (ImageView) findViewById(R.id.sound_switch);
		sound_text = (TextView) findViewById(R.id.sound_text);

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
		// Look-back needs a saved recording URL. It shows a non-cancellable dialog, waits 15000 ms
		// on a worker thread, then opens PlayVideoHistoryActivity with that URL.
		mLlLookBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(mUrlHistory.equals("")){
					Toast.makeText(DirectLiveActivity.this, "请先保存视频☻", Toast.LENGTH_SHORT).show();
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
							Intent intent = new Intent(DirectLiveActivity.this, PlayVideoHistoryActivity.class);
							intent.putExtra("url", mUrlHistory);
							startActivity(intent);
						}
					}).start();
				}


			}
		});
		// Shows a dialog, waits 10000 ms on a worker thread, then dismisses it and asks the server
		// to save the recording.
		mLlSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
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


		// Sharing requires a live title; an empty title only shows a reminder toast.
		findViewById(R.id.iv_call_out_qq).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (edt_title.getText().toString() != null && !"".equals(edt_title.getText().toString())) {
					ShareUtiles.shareQQ(DirectLiveActivity.this, CoreService.mUserInfo, edt_title.getText().toString());

				}else {
					Toast.makeText(DirectLiveActivity.this, "亲，记得输入直播标题呦！！", Toast.LENGTH_LONG).show();
				}

			}
		});

		findViewById(R.id.iv_call_out_weixin).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (edt_title.getText().toString() != null && !"".equals(edt_title.getText().toString())) {
					ShareUtiles.shareUmWeiXin(DirectLiveActivity.this, CoreService.mUserInfo, edt_title.getText().toString());

				}else {
					Toast.makeText(DirectLiveActivity.this, "亲，记得输入直播标题呦！！", Toast.LENGTH_LONG).show();
				}

			}
		});
		open_filter = (TextView) findViewById(R.id.open_filter);
		live_link_txt1 = (TextView) findViewById(R.id.live_link_txt1);
		live_link_txt3 = (TextView) findViewById(R.id.live_link_txt3);



		initButtonEvent();
		// keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	private void initGifView() {
	}


	/**
	 * Wires the live-screen controls. Several of them share live_vedio_link, whose texts and
	 * is_link_close state decide what its confirm button does.
	 */
	private void initButtonEvent(){
		mEditText_dissmiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if(mEditText.isShown()){
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					mEditText.setVisibility(View.GONE);

				}
				mEditText_dissmiss.setVisibility(View.GONE);
				mEditText.setText("");
			}
		});

		mCameraPreview.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View arg0) {
				if(mEditText.getVisibility() == View.VISIBLE){
					mEditText.setVisibility(View.GONE);

				}

			}
		});



		link_refuse.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				live_vedio_link.setVisibility(View.GONE);
			}
		});

		// The confirm button acts by state. State 2 hides the link views and broadcasts closeLink.
		// States 1 and 3 both broadcast a shipinglianjie invite carrying userLiveid and close the
		// dialog.
		link_recessive.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String  str1;
				if (is_link_close == 2) {
					live_link_close_show.setVisibility(View.GONE);
					remote_view_group.setVisibility(View.GONE);
					live_vedio_link.setVisibility(View.GONE);
					isLink = false;

					//发送通知消息 关闭了连线

					str1 = "{\"shipinglianjieDK\":\"" + "closeLink" + "\"}";
					YCSendChatText sendText = new YCSendChatText(str1,0,0);
					YCMedia.getInstance().requestMethod(sendText);

				}else if (is_link_close == 1) {


					str1 = "{\"shipinglianjie\":\"" + "vedioLink" + "\",\"userId\":\"" +
							userLiveid 

							+"\"}";
					YCSendChatText sendText = new YCSendChatText(str1,0,0);
					YCMedia.getInstance().requestMethod(sendText);
					live_vedio_link.setVisibility(View.GONE);
				}else if (is_link_close == 3) {
					str1 = "{\"shipinglianjie\":\"" + "vedioLink" + "\",\"userId\":\"" +

							userLiveid 
							+"\"}";
					YCSendChatText sendText = new YCSendChatText(str1,0,0);
					YCMedia.getInstance().requestMethod(sendText);
					live_vedio_link.setVisibility(View.GONE);
				}
			}
		});

		live_dissmiss.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				live_info_tools.setVisibility(View.GONE);
			}
		});

		// Turns the shared dialog into an end-link confirmation (state 2).
		live_link_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				live_link_txt1.setText("确定退出与");
				live_link_txt3.setText("的");
				link_refuse.setText("取消");
				link_recessive.setText("确定");
				is_link_close = 2;

				live_vedio_link.setVisibility(View.VISIBLE);


			}
		});

		link_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				vedio_link.setVisibility(View.GONE);
			}
		});



		live_chat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mEditText_dissmiss.setVisibility(View.VISIBLE);
				mEditText.setVisibility(View.VISIBLE);
				showInput();
			}

		});

		// Istools alternates, so clicks show and hide the tools panel in turn.
		live_tools.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (Istools) {
					live_info_tools.setVisibility(View.VISIBLE);
					Istools = false;
				}else if(!Istools){
					live_info_tools.setVisibility(View.GONE);
					Istools = true;
				}

			}
		});
		live_user_headimg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(DirectLiveActivity.this, UserCenterActivity.class);

				long userLiveId = CoreService.mUserInfo.getId();
				intent.putExtra("userId", userLiveId);
				startActivity(intent);
			}
		});
		// The forced-close panel's button leaves, then finishes with result code 1.
		live_force_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				leave();
				DirectLiveActivity.this.setResult(1);
				finish();
			}
		});
		// Leaves the media session, empties the chat and viewer lists, and finishes with result 1.
		photo_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				leave();
				if(mChatList.size() > 0){
					mChatList.clear();
				}
				if (liveUserList.size() > 0) {
					liveUserList.clear();
				}
				DirectLiveActivity.this.setResult(1);
				finish();
			}
		});



		// Sends on Done, Next or Enter; empty text sends nothing and returns false. The message is
		// JSON with content, nickName and userID, the same shape the 302 case treats as plain
		// chat. It is also added locally as a self line tagged with the own id, and then the input
		// is hidden.
		mEditText.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean bsend = false;

				if ((actionId == EditorInfo.IME_ACTION_DONE)
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| (actionId == EditorInfo.IME_ACTION_NEXT)) {

					String str = mEditText.getText().toString();
					if (str != null && !str.equals("")) {

						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("content", str);
							jsonObject.put("nickName", CoreService.mUserInfo.getNickName());
							jsonObject.put("userID", CoreService.mUserInfo.getId());
						} catch (JSONException e) {
							e.printStackTrace();
						}

						str = jsonObject.toString();

						YCSendChatText sendText = new YCSendChatText(str,0,0);
						YCMedia.getInstance().requestMethod(sendText);

						ChatEntity chatEntity = new ChatEntity();
						chatEntity.mIsSelf = true;
						chatEntity.mNickName = CoreService.mUserInfo.getNickName()+"(自己)";
						chatEntity.mText = str;
						chatEntity.setmChatId (CoreService.mUserInfo.getId() + "");

						mChatList.add(chatEntity);
						clearListItem(mChatList);
						mChatAdpter.notifyDataSetChanged();
						mEditText.setText("");
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						mEditText_dissmiss.setVisibility(View.GONE);
						mEditText.setVisibility(View.GONE);

						bsend = true;
					}
				}
				return bsend;
			}
		});




		// Each tick, about once a second, adds one to linkTime and replaces the Chronometer's own
		// text with FormatMiss of it.
		live_link_chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer ch) {
				linkTime ++;
				ch.setTextSize(8);
				ch.setTextColor(0xffffffff);
				ch.setText(FormatMiss(linkTime));
			}
		});

		// Same as the link chronometer, but counts the live's seconds in miss.
		live_chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer ch) {
				miss ++;
				ch.setTextSize(8);
				ch.setTextColor(0xffffffff);
				ch.setText(FormatMiss(miss));
			}
		});

		live_user_close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				leave();
				if(mChatList.size() > 0){
					mChatList.clear();
				}
				if (liveUserList.size() > 0) {
					liveUserList.clear();
				}
				DirectLiveActivity.this.setResult(1);
				finish();
			}
		});
		// These back buttons only empty the lists and finish with result 1; unlike the close
		// buttons above, they do not call leave().
		ll_back_ok_live.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if(mChatList.size() > 0){
						mChatList.clear();
					}
					if (liveUserList.size() > 0) {
						liveUserList.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				DirectLiveActivity.this.setResult(1);
				finish();

			}
		});
		live_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					if(mChatList.size() > 0){
						mChatList.clear();
					}
					if (liveUserList.size() > 0) {
						liveUserList.clear();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				DirectLiveActivity.this.setResult(1);
				finish();

			}
		});


		//麦克风开关
		mBtnMicSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// mIsOpenMic is true after this button closed the mic, so the next click reopens
				// it. handleMediaInnerCmd command 2 also resets it.
				if(!mIsOpenMic){
					YCMedia.getInstance().requestMethod(new YCCloseMic());
					sound_switch.setBackgroundResource(R.drawable.live_close_voice);
					sound_text.setText("开启声音");
					Toast.makeText(DirectLiveActivity.this, "声音已关闭", Toast.LENGTH_SHORT).show();
					mIsOpenMic = true;
				} else {
					YCMedia.getInstance().requestMethod(new YCOpenMic());
					sound_switch.setBackgroundResource(R.drawable.opensound);
					sound_text.setText("关闭声音");
					Toast.makeText(DirectLiveActivity.this, "声音已打开", Toast.LENGTH_SHORT).show();
					mIsOpenMic = false ;
				}
			}
		});

		//是否静音
		mBtnAudioMute.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles audio mute. handleAudioSpeaker reads the same flag so it does not undo a
				// mute the user chose.
				if(mIsAudioMute){
					YCMedia.getInstance().requestMethod(new YCMuteAudio(false));
					mIsAudioMute= false;
				} else {
					YCMedia.getInstance().requestMethod(new YCMuteAudio(true));
					mIsAudioMute= true;
				}
			}
		});

		//结束直播
		mBtnVideoSwitch.setOnClickListener(new OnClickListener() {
			// Ends the live with the same steps as the back-key dialog, but without the isKeyDown
			// check.
			@Override
			public void onClick(View arg0) {
				findViewById(R.id.ll_cover_picther_back).setVisibility(View.GONE);
				live_chronometer.stop();



				//发送通知
				String str = "{\"fangjian\":\"" + 1 + "\",\"content\":\"" +
						CoreService.mUserInfo.getNickName() +"\"}";
				YCSendChatText sendText = new YCSendChatText(str,0,0);
				YCMedia.getInstance().requestMethod(sendText);

				live_media.setVisibility(View.GONE);
				live_top.setVisibility(View.GONE);
				live_close.setVisibility(View.VISIBLE);
				if(FormatMiss(miss) != null && !"".equals(FormatMiss(miss))){
					live_user_time.setText(FormatMiss(miss)+"");
				}
				if (live_likeCount > 0) {
					live_user_likeCount.setText(live_likeCount+"");
				}else {
					live_user_likeCount.setText("0");
				}
				if (lookCount > 0) {
					live_user_liveCount.setText(lookCount+"");
				}else {
					live_user_liveCount.setText("0");
				}
				live_discuss.setText(chatCount + "");
				miss = 0;
				YCMedia.getInstance().requestMethod(new YCStopServerRecord());
				YCMedia.getInstance().requestMethod(new YCStopPublishVideo());
				YCMedia.getInstance().requestMethod(new YCStopCamera());
				YCMedia.getInstance().requestMethod(new YCCloseMic());
				mCameraPreview.removeAllViews();
				mCameraPreview.setVisibility(View.INVISIBLE);
				mIsCameraStarted = false;
				mIsVideoPublished = false;
				leave();
				mMediaHandler.sendEmptyMessage(UPDATE_LIVE_SUCCESS);

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						if(mLiveInfo != null ) {
							updateLiveStatus(mLiveInfo.getLiveId(), -1, live_likeCount);
						}
					}
				}).start();
				initView();

			}
		});



		mBtnCameraSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Switching is allowed only while the video link reports connected (state 1). It
				// flips between cameras 1 and 0.
				if(!mVideoLinkConnected){
					Toast.makeText(getApplicationContext(), R.string.err_no_server , Toast.LENGTH_SHORT).show();
				} else {
					mCameraType = mCameraType==1?0:1;
					YCMedia.getInstance().requestMethod(new YCSwitchCamera(mCameraType));
				}
			}
		});

		//滤镜切换
		findViewById(R.id.button_choose_filter).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				GPUImageFilterTools.showDialog(v.getContext(), new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
					@Override
					public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
						// IsswitchGpuRender alternates. When true, the chosen filter turns GPU
						// rendering on, is installed and adjusted to 60. When false, any choice
						// turns GPU rendering and the filter off, so every second pick disables
						// the effect, whatever filter was chosen.
						if(IsswitchGpuRender){
							//启动GPU渲染
							YCMedia.getInstance().switchGpuRender(true);
							switchFilterTo(filter);
							IsswitchGpuRender = false;
							findViewById(R.id.button_choose_filter).setBackgroundResource(R.drawable.beatufacelight);
							open_filter.setText("关闭美颜");
							//启动滤镜效果。
							if (mFilterAdjuster != null) {
								mFilterAdjuster.adjust(60);
							}
						} else {
							YCMedia.getInstance().switchGpuRender(false);
							switchFilterTo(null);
							findViewById(R.id.button_choose_filter).setBackgroundResource(R.drawable.bf);
							open_filter.setText("开启美颜");
							IsswitchGpuRender = true;
						}


					}
				});
			}
		});

		//听筒 扬声器状态设置
		mBtnLoudspeakerSwitch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Toggles loudspeaker output and swaps the button image to match the new state.
				if(mIsLoudspeaker){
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


	/**
	 * Installs the filter when none is current, or when the new one is of a different class.
	 * Otherwise, including when filter is null, it stores the argument and clears the SDK filter;
	 * for example, turning filters off with null after Sepia leaves mFilter null.
	 */
	private void switchFilterTo(final GPUImageFilter filter) {

		if (mFilter == null
				|| (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			YCMedia.getInstance().setGPUImageFilter(filter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		} else {
			mFilter = filter;
			YCMedia.getInstance().setGPUImageFilter(null);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(null);
		}
	}

	/**
	 * Places the SDK preview in mCameraPreview. On the first preview after a camera start, it also
	 * starts publishing and a channel server recording.
	 */
	private void handleCameraPreviewReady(YCVideoPreview v){
		v.setVisibility(View.VISIBLE);
		mCameraPreview.removeAllViews();
		mCameraPreview.addView(v);
		if(!mIsVideoPublished){
			//开始发布
			YCMedia.getInstance().requestMethod(new YCStartPublishVideo());
			int mode = YCMessage.ServerRecordMode.SRM_CHANNEL;
			// The business id joins sid, app key, uid and the current millis; for example, 123456,
			// 7, 42 and 1000 give "123456_7_42_1000".
			String businessId = String.format("%d_%d_%d_%d", mSid, mApp.getAppKey(), mUid, System.currentTimeMillis());
			Set<Integer> recordUidSet = new LinkedHashSet<Integer>();
			recordUidSet.add(12345);
			recordUidSet.add(2345);
			YCMedia.getInstance().requestMethod(new YCStartServerRecord(mode, businessId, recordUidSet));

			mIsVideoPublished= true;
		}
	}

	private void handlePreviewStoped(){
		mCameraPreview.removeAllViews();
	}


	/**
	 * Speaker state 1 sends an unmute again, unless the user muted audio with the mute button.
	 */
	private void handleAudioSpeaker(int state){
		if( state == 1 && mIsAudioMute == false ){
			YCMedia.getInstance().requestMethod(new YCMuteAudio(false));
		}
	}

	// hands the preview view over to the UI thread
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

	/**
	 * Clears the stored preview and asks the UI thread to empty the preview container.
	 */
	@Override
	public void onPreviewStopped() {
		mVideoPreview = null;
		Message msg = mMediaHandler.obtainMessage();
		msg.what =Operation.MSG_CAMERA_PREVIEW_STOP;
		mMediaHandler.sendMessage(msg);
	}

	@Override
	public void onVideoRecordStarted() {
	}


	@Override
	public void onVideoRecordStopped() {
	}

	@Override
	public void onOpenCameraFailed(
			com.zalsaza.live.video.YCCameraStatusListener.FailReason arg0,
			String arg1) {
	}




	/**
	 * Command 1 stops a running camera and clears the published flag, so the next preview
	 * publishes again. Command 2 only resets mIsOpenMic. Both show the video-off background on
	 * mBtnVideoSwitch.
	 */
	private void handleMediaInnerCmd(int command){
		if( command == 1 ) {
			if (mIsCameraStarted) {
				Log.d(TAG, "stop camera by command");
				YCMedia.getInstance().requestMethod(new YCStopCamera());
				mBtnVideoSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_btn_video_off));
				mIsCameraStarted = false;
				mIsVideoPublished = false;
			}
		} else if( command == 2){
			if( mIsOpenMic ){
				Log.d(TAG, "close mic by inner command.");
				mBtnVideoSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_btn_video_off));
				mIsOpenMic = false;
			}
		}


	}


	/**
	 * On a worker thread, generates the token, keeps it in httpToken for loginMedia and schedules
	 * the first refresh. It then sends a uid login whose token is the hex text. A null token or a
	 * non-zero send result is reported to mMediaHandler as a toast code.
	 */
	private void signalLogin(final int uid){
		new Thread(){
			public void run(){
				// The refresh delay of 86395000 ms is 86395 seconds, five seconds short of a day.
				httpToken = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()), "LIVE", 3, mUid, mSid, 98765412, "");
				if( httpToken != null  ){
					// schedule the next token refresh
					mTimerHandler.postDelayed(mTimerRunnable, 86395000);
					String tokenHex = "";

					// Each byte becomes two hex digits plus a space; for example, bytes 0x0a and
					// 0xff give "0a ff ".
					for (int i = 0; i < httpToken.length; i++) {
						tokenHex += String.format("%02x ", httpToken[i]);
					}

					ProtoReq.LoginByUidReq req = new ProtoReq.LoginByUidReq(uid, tokenHex);
					int ret = IProtoMgr.instance().sendRequest(req.getBytes());
					if( ret != 0 ){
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

	private void signalLogout(){
		ProtoReq.LoginoutReq req = new ProtoReq.LoginoutReq();
		IProtoMgr.instance().sendRequest(req.getBytes());
	}


	/**
	 * Uses httpToken from signalLogin and the WAN data from onLoginRes, so it must follow a
	 * successful signal login.
	 */
	private void loginMedia(){
		YCMedia.getInstance().requestMethod(new YCLogin(mApp.getAppKey(), mSid, mUid, mWanIp, mWanIsp, mAreaType, this.httpToken));
	}

	private byte[] httpToken = null;
	/**
	 * Generates a fresh token. On failure, it toasts through the UI thread. On success, it hands
	 * the token to the SDK and schedules the next refresh, so refreshes repeat until leave()
	 * removes them.
	 */
	private boolean updateToken(){
		boolean bRet = false;
		byte[] token = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()), "LIVE", 3, mUid, mSid, 98765412, "");
		if( token == null  ){
			Log.d(TAG, "update token get failed!");
			// called from a worker thread, so the toast goes through the UI thread
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "get token failed", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			YCMedia.getInstance().requestMethod(new YCUpdateToken(token));
			// schedule the next token refresh
			mTimerHandler.postDelayed(mTimerRunnable, 86395000);
			bRet = true;
		}

		return bRet;
	}


	/**
	 * Tears down the session. The refresh is cancelled and the signal watcher removed before the
	 * logout, and the media handler and camera listener are detached before the stop requests, so
	 * replies from this teardown no longer reach the activity. The controller is destroyed and
	 * nulled so a later onResume starts a fresh login.
	 */
	private void leave(){
		mTimerHandler.removeCallbacks(mTimerRunnable);

		IProtoMgr.instance().removeHandlerWatcher(mSignalHandler);
		signalLogout();

		YCMedia.getInstance().removeMsgHandler(mMediaHandler);
		YCMedia.getInstance().setCameraStatusListener(null);

		mCameraPreview.removeAllViews();
		YCMedia.getInstance().requestMethod(new YCCloseMic());
		YCMedia.getInstance().requestMethod(new YCMuteAudio(false));
		YCMedia.getInstance().requestMethod(new YCStopCamera());

		YCMedia.getInstance().requestMethod(new YCStopPublishVideo());

		if (mChannelVideoController != null) {
			mChannelVideoController.destroy();
			mChannelVideoController = null;
		}
		YCMedia.getInstance().requestMethod(new YCLogout());
	}

	/**
	 * Any result other than 200 logs out of signal and toasts the code. On 200, the client's WAN
	 * ip, ISP and area type are stored before the media login, which sends them.
	 */
	private void onLoginRes(byte[] data){
		ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
		res.unmarshal(data);

		if( res.res != 200 ){
			signalLogout();
			Toast.makeText(getApplicationContext(), String.format("Signal Login failed %d", res.res), Toast.LENGTH_SHORT).show();
		} else {

			mWanIp = res.uClientIp;
			mWanIsp = res.uClientIsp;
			mAreaType = res.uClientAreaType;

			loginMedia();
		}
	}

	/**
	 * errId 0 triggers a media login; any other value is only shown as a toast.
	 */
	private void onJoinRes(byte[] data){
		ProtoEvent.ProtoEvtSessJoinRes res = new ProtoEvent.ProtoEvtSessJoinRes();
		res.unmarshal(data);
		if( res.errId == 0 ){
			loginMedia();
		} else {
			Toast.makeText(getApplicationContext(), String.format("Join Channel failed %d", res.errId), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Counts calls to clearListItem, that is, chat lines added; the end summary shows it.
	 */
	private int chatCount = 0;

	/**
	 * Parses a gift number and returns it only if it indexes all three gift tables. For example,
	 * "7" gives 7, while "10" and "abc" give -1, because the tables hold 10 entries.
	 */
	private int giftIndex(String value) {
		try {
			int index = Integer.parseInt(value);
			if (index >= 0 && index < mThumbIds.length && index < giftMsg.length && index < moneyCount.length) {
				return index;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Removes older entries once the list grows past 16 and counts every call in chatCount.
	 */
	private void clearListItem(List<ChatEntity> list){
		if(list != null && !"".equals(list)){
			if(list.size() > 16){
				for(int i = 0; i < list.size() - 16; i++){

					list.remove(i);

				}
			}
		}
		chatCount ++ ;
	}
	/**
	 * Local message codes for mMediaHandler. They share that Handler with SDK message ids and the
	 * class's own constants.
	 */
	public static interface Operation{
		public static final int MSG_CAMERA_PREVIEW_CREATED = 1;
		public static final int MSG_CAMERA_PREVIEW_STOP = 2;
		public static final int MSG_GET_TOKEN_FAILED = 3;
		public static final int MSG_SEND_SINGAL_FAILED = 4;
		public static final int MSG_GET_LIVE_USER_LIST = 5;
		public static final int ANIMATION_START = 6;
		public static final int ZAN_SUCCESS= 7;
		public static final int POST_ERROR= 8;
		public static final int PAY_FLASH_SUCCESS= 9;
		public static final int ANIMATION_SUCCESS= 10;
	}






	/**
	 * Location mode and coordinate type applied by initLocation.
	 */
	private LocationClientOption.LocationMode		  tempMode	  = LocationClientOption.LocationMode.Hight_Accuracy;	// 定位模式

	// 坐标系
	private String				tempcoor	   = "gcj02";

	/**
	 * Sets the shared client to high accuracy with gcj02 coordinates, updates every 1000 ms, GPS,
	 * location description and POI list, and no address. It must run after initView binds
	 * mLocationClient.
	 */
	private void initLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(tempMode);
		option.setCoorType(tempcoor);

		int span = 1000;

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



	/**
	 * Makes the chat input focusable and asks the input method to show the keyboard for it.
	 */
	private void showInput()
	{
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		mInputMethodManager = (InputMethodManager) mEditText.getContext()
				.getSystemService(INPUT_METHOD_SERVICE);
		mInputMethodManager.showSoftInput(mEditText, 0);
	}
	private InputMethodManager mInputMethodManager;


	private String mUrlHistory ="";
	/**
	 * 请求服务器保存本次直播的录像
	 */
	private void goToSaveService() {

		final Map<String,String> map = new HashMap<String,String>();
		map.put("liveId", mLiveInfo.getLiveId()+"");
		map.put("liveChannel", mSid+"");
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL+"user/addRecord", map, new APIRequestListener<String>(String.class) {
			@Override
			public void onResponse(String response, Object obj) {
				Log.e("main--ok--message", response);
				try {
					JSONObject reply = new JSONObject(response);
					// errorState 220000 and 221013 both carry result.liveUrl, which is stored in
					// mUrlHistory for the look-back button. Every parsed reply is passed to
					// mMediaHandler as SAVE_SERVICE_STATE, with the code in arg1 and the
					// description in obj.
					int errorState = (Integer) reply.opt("errorState");
					String des = (String)reply.opt("description");				
					Message msg = mMediaHandler.obtainMessage();
					if( errorState == 220000 ){ // 保存成功
						JSONObject result = reply.optJSONObject("result");
						if(result!=null){
							mUrlHistory = result.optString("liveUrl"); 
						}
						msg.obj = des;
					}else if(errorState == 221013){
						JSONObject result = reply.optJSONObject("result");
						if(result!=null){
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
			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				Toast.makeText(DirectLiveActivity.this, "连接服务器异常（3）:"+error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		},null));
	}

	/**
	 * 
	 * 显示加载进度条
	 * @param str
	 */
	private void pressDialog(String str){
		proDialog = new ProgressDialog(this);
		proDialog.setCancelable(false);
		proDialog.setMessage(str);
		// The dialog window is half transparent with no background dim. The dialog cannot be
		// cancelled, so it stays up until the delayed worker thread dismisses it.
		Window window = proDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.5f;
		lp.dimAmount = 0f;
		window.setAttributes(lp);
		proDialog.show();
	}
	
}
