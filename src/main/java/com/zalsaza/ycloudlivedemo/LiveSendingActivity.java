/*
 * Runs the audience side of a live room. It logs into the signalling service, then into the
 * YCMedia session, and shows the anchor's stream through ChannelVideoController. It also handles
 * chat, likes, gifts, follows, reports, top-ups and an invited two-way video link. onCreate reads
 * the room extras, builds the views and registers mHandler and mSignalHandler; onResume then calls
 * signalLogin, whose successful login result leads to loginMedia. Most room events arrive as
 * YCMedia messages in mHandler, where message 302 carries JSON chat text whose keys pick the
 * branch: room close, link control, like, gift or plain chat. Balance, payment and gift calls run
 * over HTTP, post their results back to mHandler, and leave() undoes the media and signalling
 * setup.
 */
package com.zalsaza.ycloudlivedemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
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
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevio.wisdom.R;
import com.syvevio.wisdom.wxapi.WXPayEntryActivity;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.adapter.BaseWisdomAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.LiveInfoRecommend;
import com.melnenix.entity.Pay;
import com.melnenix.entity.UserInfo;
import com.melnenix.entity.WxPay;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;
import com.melnenix.ui.KeyboardLayout;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.view.FavorLayout;
import com.melnenix.view.UILApplication;
import com.melnenix.widget.CircularImage;
import com.share.util.ShareUtiles;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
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
import com.zalsaza.mediademo.widget.SlidingPaneLayout;
import com.ycsignal.base.YYHandler;
import com.ycsignal.outlet.IProtoMgr;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.yanzi.ui.HorizontalListView;
import org.yanzi.ui.HorizontalListViewAdapter;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Implements YCCameraStatusListener so YCMedia reports preview creation and stop here. All state
 * lives in instance fields shared by view listeners, HTTP callbacks and mHandler, all of which run
 * on the main thread except the few worker threads started below.
 */
public class LiveSendingActivity extends Activity implements  YCCameraStatusListener{
	private String TAG = "LiveActivity";
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private WindowManager wm1;
	private String live_address ;
	private Chronometer live_me_chronometer;
    private CircularImage live_headimg;
    private TextView live_guanzu_name;//用户名
    private TextView live_guanzu;//关注
    private TextView live_guanzu_add;//添加关注
    private Button recharge_back;
    private DemoApplication mApp = null;
    DoubleLayout dlo;
    private BaseWisdomImgLoad mBaseWisdomImgLoad;
    /**
     * Non-null when the intent carries a status extra. onCreate then fills only the closed-room
     * panel and skips initView and handler registration, and onKeyDown stops offering the exit
     * dialog.
     */
    private String status = null;
    /**
     * When this extra is null, onCreate calls getLiveExt to announce entry and reads createTime as
     * milliseconds; otherwise it reads createTime as seconds.
     */
    private String live = null;
    /**
     * Passed as the sid to token generation and YCLogin, and used as the first part of the
     * server-record business id.
     */
    private int mSid = 0;
	private IWXAPI iapi;
	private long startTime;
	private Pay pay;
	private AlertDialog.Builder builder;
    private String liveImg;
    private int id;
    private String liveUserImage;//直播房间用户头像
    private String livePic;//直播离开时房间图片
    private String live_name;
    private Timer timer;
    private AlertDialog.Builder voiceBuilder;
    /**
     * Both timers are cancelled and cleared on exit; when voiceTimer is still set at that point,
     * the exit dialog also sends a stopVoice chat message.
     */
    private Timer voiceTimer;
    private HorizontalListViewAdapter hListViewAdapter;
    private LinearLayout mUserLookList;
    private LinearLayout gift_info;
    /**
     * Holds the last lookCount string from a like-count message, shown later on the closed-room
     * panel.
     */
    private String look_count = "0";
    /**
     * Chooses the meaning of the shared link dialog. It is false while the dialog offers an
     * incoming invitation and true while it asks to confirm leaving an active link. link_refuse
     * and link_recessive both branch on it.
     */
    private boolean isLink=false;
    /**
     * Set when a gift is picked in the grid and cleared after a successful reward; gift_send_btn
     * refuses to send while it is false.
     */
    private boolean isSengGift=false;
    /**
     * Set only by tapping the pay_weixin option; pay_btn refuses to start a payment until then.
     */
    private boolean isPay  = false;
    /**
     * Tracks whether report_msg has focus, so the report buttons hide the keyboard only when it
     * may be showing.
     */
    private boolean IsReportmsgFocus = false;
	/**
	 * Makes only the first miss value received seed and start live_chronometer; later miss values
	 * are ignored.
	 */
	private boolean isMiss = false;
	/**
	 * Created on the main thread, so mTimerRunnable always runs there; the runnable itself moves
	 * updateToken onto a new thread.
	 */
	Handler mTimerHandler = new Handler();
	Runnable mTimerRunnable;
	/**
	 * Room id sent as liveId to both the comeLive and leaveLive calls.
	 */
	private int mSd = 0;
    private boolean mAudioLinkConnected = false;
    private boolean mVideoLinkConnected = false;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    private FrameLayout mCameraPreview;
    private YCVideoPreview mVideoPreview = null;
    /**
     * Current user's id narrowed to int in onCreate; used for signalling login, token generation
     * and the record business id.
     */
    private int mUid = 0;
    private String mNickName = "";
    private int mAppId = 0;
    private String mTitle = "直播";
    /**
     * Sent as hotId in reports; it comes from a different extra than mSd.
     */
    private int liveId;
    private ImageButton live_user_logo;
	/**
	 * Anchor's user id: gift payee, follow target, profile target, share argument and the id given
	 * to ChannelVideoController.
	 */
	private int liveUserId;
	/**
	 * Recomputed in onCreate from the shared follow list; decides whether the follow label gets a
	 * click listener.
	 */
	private boolean IsCorelation = false;
    private HorizontalListView hListView;
	private SlidingPaneLayout mSlidingPaneLayout;
    private ImageButton mBtnCameraSwitch;
    private ImageButton mBtnMicSwitch;
	private Button mBtnLike;
	private Button mBtnSend;
	/**
	 * Local like total. It goes up by one for every like sent or received and is replaced by the
	 * content value of each like-count message.
	 */
	private int live_likeCount = 0;
    /**
     * Non-zero once link_chronometer has been started for the current link, so repeated
     * isLinkVideo messages do not restart it; a shipinglianjieDK close resets it to 0.
     */
    private int link_video_count = 0;
    private int loveCount = 0;
    private boolean btnclk = true;
    private Animation scaleAnimation;
	private Animation rotateAnimation;
	private Animation alphaAnimation;
	private LinearLayout gift_sent_show;
    private LinearLayout gift_sent_show_info;
	private KeyboardLayout mainView;
	private LinearLayout vedio_link_show;
	private TextView live_count;
	private LinearLayout link_info;
	private TextView link_name;
	private TextView link_me_name;
	private TextView live_link_txt1;
	private TextView live_link_txt3;
    private TextView live_time;//直播时间
	private Chronometer link_chronometer;
	private TextView live_zan;//直播点赞
    private TextView live_look_count;//直播看过人数
	private TextView live_discuss;//直播评论
    private TextView live_nick_name;
    private TextView live_close_title; //直播关闭标题
    private ImageView live_close_img; //直播关闭图片
    private Button live_close_back; //直播关闭返回
    private Button report_positive;//举报确定按钮
    private Button report_negative; //举报否定按钮
    private LinearLayout report_win; //举报窗口
    private EditText report_msg;//举报内容编辑框
    private ImageView live_gift;//礼物
	private LinearLayout live_vedio_link;
	private Button link_recessive,link_refuse;
    private Button live_flower; //鲜花
    private LinearLayout pay_head_image;//充值头像
    private Button live_pay;
    private TextView lik_count;//直播点赞总数
    private Button live_chat; //洽谈
    private Button live_report;//直播举报
    private Button live_share; //直播分享
    private LinearLayout live_info_tools;
    private GridView live_gift_gridview;
    private LinearLayout live_gift_show_info;
    private ImageView live_gift_show;
    private ImageView gift_show;
    private TextView sent_live_look_name;
    private TextView gift_show_name;
    private RelativeLayout live_recharge;
    private RelativeLayout live_like;
    private TextView pay_for_charge;//马上充值
    private LinearLayout balance_money1;//六元钱
    private LinearLayout balance_money2;//十六元钱
    private LinearLayout balance_money3;//九十六元钱
    private LinearLayout balance_money4;//二百九十六元钱
    private LinearLayout balance_money5;//五百九十六元钱
    private LinearLayout balance_money6;//一千二百九十六元钱
    private TextView pay_menoy_count;//支付金额
    private TextView balance_money;
    private ImageView balance_menoy_check1;
    private ImageView balance_menoy_check2;
    private ImageView balance_menoy_check3;
    private ImageView balance_menoy_check4;
    private ImageView balance_menoy_check5;
    private ImageView balance_menoy_check6;
    private Button pay_btn; //支付按钮
    private TextView live_guanzu_title;//用户信息直播关注标题
    private LinearLayout pay_weixin;
    private LinearLayout pay_zhifubao;
    private ImageView weixin_menoy_check;
    private Button gift_send_btn;
    private TextView pay_for_c;//余额
    private TextView mUserLookCount;
    private CircularImage live_user_headimg;
    private MediaPlayer player;
    private Date curDate;
    private WXPayEntryActivity wa;
    private LiveInfoRecommend.LiveEntity mLiveInfo;

    private UserInfo mUserInfo;
	private LinearLayout live_share_show;
    private LinearLayout share_dissmiss;
    private LinearLayout edittext_msg_dissmiss;
    private ImageView share_qq;
    private ImageView share_weixin;
    private ImageView share_weibo;
    private ImageView share_qqzone;
    private ImageView share_friend;
	/**
	 * Grid position of the chosen gift. It indexes price, reduceBalance gets arg + 1, and after a
	 * successful reward arg itself is broadcast as the gift value.
	 */
	private int arg;
	private GPUImageFilter mFilter;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	/**
	 * Ids of followed users kept as strings. onCreate replaces it with UILApplication's list, and
	 * a successful follow appends to it.
	 */
	private List<String>mFocusIds  = new ArrayList<String>();
	int[] imageId = new int[]{
			 R.drawable.monkeygg, R.drawable.monkeymm,R.drawable.heart0,R.drawable.heart1,R.drawable.heart2,R.drawable.heart3,
			 R.drawable.heart4,R.drawable.heart5,R.drawable.heart6,R.drawable.heart7,R.drawable.heart8};// 定义数组
	
	/**
	 * Last totalFee sent by mmMsgPay, the chosen amount's integer part times 100.
	 */
	private int my =0;	
	private int liveUserListCount = 0;
	private int j = 0;
    /**
     * Seconds shown on link_chronometer; seeded from a message's time value and then advanced once
     * per tick.
     */
    private int linkTime = 0;
    private IWXAPI api;
    // set to 1 ten seconds after a broadcast stop notice; the next notice then closes the link
    private int closeLinkArmed=0;
	/**
	 * Integer part of the last broadcast value; 0 together with a like count enters the delayed
	 * link-close path.
	 */
	private int mcast;
	/**
	 * Seconds shown on live_chronometer and on the closed panel; seeded from the first miss value
	 * and advanced once per tick.
	 */
	private int miss;
	private int lookCount = 0;
	/**
	 * Ensures the entry chat message is sent only on the first connected audio-link notice for
	 * this instance.
	 */
	private boolean isFirstAV = true;
	private ViewHolder holder;
	/**
	 * mThumbIds, giftMsg and price are parallel by position: ImageAdapter and the gift handlers
	 * index all three with one value, so they must keep the same length and order.
	 */
	private Integer[] mThumbIds ={//定义数组
	R.drawable.i_love_you,R.drawable.love_litter, R.drawable.qiqiu,
	R.drawable.gift_rose, R.drawable.pig,
	R.drawable.happy_brithday, R.drawable.banbantan,
	R.drawable.gift_box, R.drawable.finger_ring,
	R.drawable.ferrari };	
	
	private String[] giftMsg ={//定义数组
	"爱心", "信封", "气球",
	"玫瑰花", "猪",
	"生日快乐", "棒棒糖",
	"礼物盒", "戒指",
	"法拉利" };
	
	/**
	 * Prices are strings turned into ints before comparing with the balance; for example, position
	 * 8 costs 520.
	 */
	private String[] price ={//定义数组
		"2", "6", "8",
		"28", "16",
		"10", "1",
		"88", "520",
		"1314" };
	
    /**
     * Splits a second count into zero-padded hours, minutes and seconds. For 3725: hours 3725/3600
     * = 1 gives "01", minutes (3725%3600)/60 = 2 gives "02", and seconds 125%60 = 5 gives "05", so
     * the result is "01:02:05". Hours above 99 print with more digits.
     */
    public static String FormatMiss(int miss){  	  
        String hh=miss/3600>9?miss/3600+"":"0"+miss/3600;    
        String mm=(miss%3600)/60>9?(miss%3600)/60+"":"0"+(miss%3600)/60;    
        String ss=(miss%3600)%60>9?(miss%3600)%60+"":"0"+(miss%3600)%60;    
        return hh+":"+mm+":"+ss;    
    }  
	/**
	 * Static, so every instance of this activity shares it. It becomes 1 after an invite for this
	 * user arrives and 0 after an invite for another user; link_info is shown only while it is 0.
	 */
	private static int linkMe = 0;
	private boolean Istools=true;
	/**
	 * Holds the viewer maps read from liveUserios in an ios message.
	 */
	private List<Map<String, Object>>lp = new ArrayList<Map<String, Object>>();
	/**
	 * Builds a fresh adapter over liveUserList on every call instead of updating the old one, and
	 * returns the list size; the layout argument is not used.
	 */
	public int setUserLookThr(List<Map<String, Object>> liveUserList,LinearLayout mUserLookList){
		hListViewAdapter = new HorizontalListViewAdapter(LiveSendingActivity.this,liveUserList);
		hListView.setAdapter(hListViewAdapter);
		hListViewAdapter.notifyDataSetChanged();
		return liveUserList.size();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.live_activity_live);
        // api is the instance that later sends the PayReq from mHandler; the second instance is
        // used only to register the app id.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        WXAPIFactory.createWXAPI(this, null).registerApp(WX_APP_ID);
        mBaseWisdomImgLoad = new BaseWisdomImgLoad(this);
        // CoreService.mUserInfo must already be set when this activity starts, because its id
        // becomes mUid below.
        mUserInfo = CoreService.mUserInfo;	
		likeTimer = new Timer();
		// The screen height is taken before initView because initView sizes its upward translate
		// animation from mScreenHeight.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;		
		mScreenWidth = dm.widthPixels;
		isPay   = false;
		isMiss = false;
        mApp = (DemoApplication)getApplication();
        Intent intent = getIntent();
        mAppId = intent.getIntExtra("appid", 1874127723);
        Random ran = new Random();
        int seq = ran.nextInt(899999);
        mUid = new Long(mUserInfo.getId()).intValue();
        status = intent.getStringExtra("status");
        // The status path fills the closed-room panel from fields that hold their initial values
        // and returns without building the live views.
        if(status!=null){
        	findViewById(R.id.live_close).setVisibility(View.VISIBLE);
        	live_close_title = (TextView) findViewById(R.id.live_close_title);
        	live_time = (TextView) findViewById(R.id.live_time);
        	live_look_count = (TextView) findViewById(R.id.live_look_count);
        	live_zan = (TextView) findViewById(R.id.live_zan);
        	live_discuss = (TextView) findViewById(R.id.live_discuss);
        	live_close_img = (ImageView) findViewById(R.id.live_close_img);
        	live_time.setText(FormatMiss(miss)+"");
		    live_look_count.setText(look_count+"");
		    live_zan.setText(live_likeCount+"");
		    live_discuss.setText(chatCount+"");
			mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+livePic, live_close_img);
	     }else{
		      // All extras are read in one try block, so an exception stops the remaining reads.
		      // The follow check comes last, so a non-numeric focus id only cuts that check short.
		      try{
		    	 live = intent.getStringExtra("live");
		    	 mSd = intent.getIntExtra("sd", 0);
		         mSid = intent.getIntExtra("sid", 0);
		         liveImg = intent.getStringExtra("liveImg");
		         live_address = intent.getStringExtra("address");
		         mTitle = intent.getStringExtra("title");
		         creatTime = intent.getStringExtra("createTime");
		         liveId = intent.getIntExtra("liveId",0);
		         liveUserId = intent.getIntExtra("liveUserId",0);
		         IsCorelation = intent.getBooleanExtra("IsCorelation",false);
			     live_name = intent.getStringExtra("nickName");
		         liveUserImage = intent.getStringExtra("liveImage");
		         livePic = intent.getStringExtra("livePic");
		         streamId = intent.getStringExtra("vid");
		         mFocusIds  = UILApplication.getmFocusIds(); 
		        	  // Overrides the IsCorelation extra: the flag ends up true when any followed
		        	  // id parses to liveUserId.
		        	  IsCorelation = false;
				       if(mFocusIds.size()>0){
				    	 for (String id : mFocusIds) {
					        	if(Integer.parseInt(id)==liveUserId){
					        		IsCorelation = true;
					        	}
				          }
				       }
		      }catch(Exception e){
		    	  e.printStackTrace();
		      }

		      // initView must run before the chat adapter is set and the handlers are registered,
		      // since those use its views and messages may arrive at once.
		      initView();
		      mCameraPreview.setVisibility(View.VISIBLE);
		  	  mListViewChat.setAdapter(mChatAdpter);			
		      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		      // Registers mSignalHandler for signalling events, mHandler for YCMedia messages and
		      // this activity for camera events; leave() removes all three.
		      IProtoMgr.instance().addHandlerWatcher(mSignalHandler);
		      YCMedia.getInstance().addMsgHandler(mHandler);
		      YCMedia.getInstance().setCameraStatusListener(this);
	       //设置默认的配置
		      Map<Integer,Integer> configs = new HashMap<Integer,Integer>();
		      configs.put(0,0);
		      configs.put(101,4);
		      configs.put(102,180);
		      configs.put(103,320);
		      configs.put(104,16);
		      configs.put(105,300);
		      configs.put(106,1000);
		      configs.put(108,1);
		      configs.put(11,300);
		      configs.put(12,700);
		      configs.put(14,300);
		      configs.put(13,800);
		      configs.put(15,1);
		      configs.put(121,0);
		      configs.put(111,1);
		      configs.put(201,5);
		      configs.put(202,1000);
		      YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mApp.getAppKey(),configs));
		      getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		      // With live set, createTime is in seconds: BigDecimal turns a form such as 1.5E9
		      // into 1500000000, which is multiplied by 1000 to get milliseconds. Without live it
		      // is parsed as milliseconds directly, and the entry call is made.
		      if(live!=null){
		    	  id = intent.getIntExtra("userId",0);
		    	  if(creatTime!=null&&!"".equals(creatTime)){
		    		  BigDecimal bd =new BigDecimal(creatTime);
		    		  String str =bd.toPlainString();
		    		  startTime = Long.valueOf(str)*1000;
		    	  }
			  }else{
				  if(creatTime!=null&&!"".equals(creatTime)){
					   startTime = Long.valueOf(creatTime);
				   }
				   getLiveExt();
			  }
	          // Refresh task for the media token. signalLogin and updateToken post it, and leave()
	          // removes it; it must exist before onResume calls signalLogin.
	          mTimerRunnable = new Runnable() {
				 @Override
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
	     }   
    }
    /**
     * vid extra, passed to the share call.
     */
    private String streamId;
    @Override
    protected void onResume() {
        super.onResume();
		// Created only while null. leave() destroys the controller and sets it back to null, so a
		// resume after leave() creates a new one and logs in again.
		if (mChannelVideoController == null) {
		mChannelVideoController = new ChannelVideoController(mViewLay,
				mViewLay2, liveUserId, "live");
		signalLogin(mUid);
		}
        // The first resume only counts. Later resumes, such as a return from the payment screen,
        // check WXPayEntryActivity.pay and credit the chosen amount.
        if(bm==0){
        	bm = bm+1;
        }else{
     	   if(WXPayEntryActivity.pay==1){
        		String mn = pay_menoy_count.getText().toString();
		         
        		if(mn!=null){
					// Only the integer part of the chosen amount is used, at 10 coins per unit:
					// "16.00" gives 16, which adds 160 to the balance.
					String[] money = mn.split("\\.");
					int countm = Integer.parseInt(money[0]);
       				int sd = countm*10;
		        	int balances = CoreService.mUserIncome.getBalance()+sd;
		            CoreService.mUserIncome.setBalance(balances);
		            pay_for_c.setText(balances+"币");
		            balance_money.setText(balances+"");
        		}
     		   // Resetting the shared flag makes each successful payment credit the balance only
     		   // once.
     		   WXPayEntryActivity.pay=0;
     	   }
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

        // leave() also runs from the exit paths, so it can run twice for one instance.
        leave();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	private int bm = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The exit dialog is offered only in the live path; with a status extra the key is simply
		 // ignored.
		 if(status==null){
		        if (keyCode == KeyEvent.KEYCODE_BACK ) {
		        	  exitDialog   = new AlertDialog.Builder(this);
				      exitDialog .setTitle("系统提示");
				      exitDialog .setMessage("确定要退出吗");
				      exitDialog .setPositiveButton("确定",new DialogInterface.OnClickListener() {
				       @Override
				       public void onClick(DialogInterface dialog, int which) {
				    	
				    		   // The server leave call is made before leave() tears down the media
				    		   // session. finish() later triggers onDestroy, which calls leave()
				    		   // again, so every step there must tolerate a second run.
				    		   getleaveLiveExt();
				    		   leave();
					        	if(voiceTimer!=null){
									voiceTimer.cancel();
									voiceTimer = null;
									long Usid = CoreService.mUserInfo.getId();
									String userId = Usid+"";
									String name = CoreService.mUserInfo.getNickName();
									String userName = "";
									if(name!=null){
										userName = name;
									}
									// Tells the room this user's voice has stopped, carrying the
									// user's name (empty when null) and id as strings.
									String str = "{\"stopVoice\":\"stopVoice\"" + ","+"\"userName\":\""+userName+"\""+","+"\"userId\":\""+userId+"\"}";
						        	YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str,0,0);
						        	YCMedia.getInstance().requestMethod(sendText);
								}
					        	if(timer!=null){
									timer.cancel();
									timer = null;
						        }
				    		   finish();
				       }
				  });
				     exitDialog .setNegativeButton("取消",new DialogInterface.OnClickListener(){

				       @Override
				       public void onClick(DialogInterface dialog, int which) 
				       {
				                dialog.dismiss();
				       }
				  });
				  // 显示
				  exitDialog .show();
		        	
		        }
		        
		 }
		// Returns false for every key, including back after the dialog has been shown.
		return false;
	}
	private AlertDialog.Builder exitDialog;
	/**
	 * Shows the list and then a count label taken from the lookCount field; the 302 handler then
	 * overwrites the label with the message's own lookCount.
	 */
	private void setUserLookThr(List<Map<String, Object>> liveUserList) {
		setUserLookThr(liveUserList, mUserLookList);
		if (lookCount > 0) {
			live_count.setText("当前:"+lookCount+"人");
		}else{
			live_count.setText("当前:0人");
		}
	}

	private void initView(){
		hListView = (HorizontalListView)findViewById(R.id.horizon_listview);
        mBtnMicSwitch = (ImageButton)findViewById(R.id.btn_mic_mute2);
        mBtnCameraSwitch = (ImageButton) findViewById(R.id.btn_camera_switch);
        mCameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
        mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.channel_sliding_pane_layout_container);
        // Zero fade colours keep the sliding pane from dimming either side while it moves.
        mSlidingPaneLayout.setSliderFadeColor(0);
        mSlidingPaneLayout.setCoveredFadeColor(0);
        mSlidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }
            @Override
            public void onPanelOpened(View panel) {
            }
            @Override
            public void onPanelClosed(View panel) {
            }
        });
        mSlidingPaneLayout.setTouchMode(TOUCHMODE_FULLSCREEN);
        mBtnSetAudioMode = (ImageButton)findViewById(R.id.btn_set_audiomode);
        live_close_back = (Button) findViewById(R.id.live_close_back);
        live_report = (Button) findViewById(R.id.live_report);
        // The mic button starts with the disabled icon, since the mic is opened only after a link
        // invitation is accepted.
        mBtnMicSwitch.setImageDrawable(getResources().getDrawable(R.drawable.live_mic_disabled));
        btn_switch_video2 = (Button)findViewById(R.id.btn_switch_video2);
        mBtnVideoSwitch = btn_switch_video2;
        mBtnSetAudioMode.setImageDrawable(getResources().getDrawable(R.drawable.live_ic_call_speaker_on));
        mViewLay = (YCVideoView) findViewById(R.id.yvLayout);
        mViewLay2 = (YCVideoView) findViewById(R.id.yvLayout2);
        // mViewLay2 is drawn on top of mViewLay with a transparent surface, so the second stream
        // overlays the first.
        mViewLay2.setZOrderOnTop(true);
        mViewLay2.setZOrderMediaOverlay(true);
        mViewLay2.getHolder().setFormat(PixelFormat.TRANSPARENT);
		link_info = (LinearLayout)findViewById(R.id.link_info);
		// link_info stays hidden until an isLinkVideo message arrives and this user is not the one
		// linked.
		link_info.setVisibility(View.GONE);
		mListViewChat = (ListView) findViewById(R.id.listview_chat);
	    mEditText = (EditText) findViewById(R.id.edittext_msg);
	    mBtnLike = (Button) findViewById(R.id.btn_like);
	    // The like button starts hidden and is shown again when a link closes; taps on the video
	    // views send likes meanwhile.
	    mBtnLike.setVisibility(View.GONE);
	    favorLayout = (FavorLayout) findViewById(R.id.favorlayout_live_look);
	    live_money=(RelativeLayout) findViewById(R.id.live_money);
	    set = new AnimationSet(true);
		set.setFillAfter(true);
	    // Moves a view from its place up by one full screen height over 2000 ms and keeps the end
	    // position.
	    animation = new TranslateAnimation(0, 0, 0, -mScreenHeight);
	    animation.setDuration(2000);  //设置动画时间
		animation.setRepeatCount(0);  //设置重复次数
		animation.setFillAfter(true);
	    set.addAnimation(animation);
	    mUserLookList = (LinearLayout) findViewById(R.id.user_look_list);
	    live_count = (TextView) findViewById(R.id.live_count);
		lik_count = (TextView) findViewById(R.id.lik_count);
        live_chronometer = (Chronometer) findViewById(R.id.live_chronometer);
        // The format is "%s", but the tick listeners replace the text with FormatMiss output
        // anyway.
        live_chronometer.setFormat("%s");
        live_chronometer.setVisibility(View.GONE);
        live_me_chronometer = (Chronometer) findViewById(R.id.live_me_chronometer);
        live_me_chronometer.setFormat("%s");
        link_chronometer = (Chronometer) findViewById(R.id.link_chronometer);
        link_chronometer.setFormat("%s");
        live_user_headimg = (CircularImage) findViewById(R.id.live_user_headimg);
        // Without a liveImg the anchor's head image falls back to the logo.
        if (liveImg != null&&!"".equals(liveImg)) {
			mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + liveImg, live_user_headimg);
		}else{
			live_user_headimg.setImageResource(R.drawable.logo);
		 }
        live_guanzu = (TextView) findViewById(R.id.live_guanzu);
        live_guanzu_name = (TextView) findViewById(R.id.live_guanzu_name);
        // Only an unfollowed anchor gets a click listener, so tapping an already-followed label
        // does nothing.
        if(IsCorelation==true){
			live_guanzu.setText("已关注");
		}else {
			live_guanzu.setText("+关注");
		    live_guanzu.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					addUserCorelation(Long.parseLong(String.valueOf(liveUserId)));
				}
			});
		}
		live_guanzu_name.setText(live_name);
		// The report dialog's buttons are attached in initButtonEvent, and both only dismiss it.
		builder = new AlertDialog.Builder(this);
	    builder.setTitle("举报");
	    builder.setMessage("是否确认举报?");
        live_close_title = (TextView) findViewById(R.id.live_close_title);
        live_flower = (Button) findViewById(R.id.live_flower);
        pay_head_image = (LinearLayout) findViewById(R.id.pay_head_image);
        live_share = (Button) findViewById(R.id.live_share);
        live_chat = (Button) findViewById(R.id.live_chat);
        live_gift_gridview = (GridView) findViewById(R.id.live_gift_gridview); 
        live_gift_gridview.setAdapter(new ImageAdapter(this));
        live_gift_show_info = (LinearLayout) findViewById(R.id.live_gift_show_info);
        live_gift_show = (ImageView) findViewById(R.id.live_gift_show);
        sent_live_look_name = (TextView) findViewById(R.id.sent_live_look_name);
        live_headimg = (CircularImage) findViewById(R.id.live_headimg);
        gift_show_name = (TextView) findViewById(R.id.gift_show_name);
        mainView =(KeyboardLayout) findViewById(R.id.keyboardLayout1);
        gift_info = (LinearLayout) findViewById(R.id.gift_info);
        gift_show = (ImageView) findViewById(R.id.gift_show);
        live_info_tools =  (LinearLayout) findViewById(R.id.live_info_tools);
        live_info_tools.setVisibility(View.GONE);
        report_win = (LinearLayout) findViewById(R.id.report_win);
        report_positive = (Button) findViewById(R.id.report_positive);
        report_msg = (EditText) findViewById(R.id.report_msg);
        report_negative = (Button) findViewById(R.id.report_negative);
        live_close_img = (ImageView) findViewById(R.id.live_close_img);
        live_vedio_link  = (LinearLayout) findViewById(R.id.live_vedio_link);
        link_recessive =(Button) findViewById(R.id.link_recessive);
        link_refuse = (Button) findViewById(R.id.link_refuse);
        vedio_link_show = (LinearLayout) findViewById(R.id.vedio_link_show);
        link_me_name = (TextView) findViewById(R.id.link_me_name);
        live_link_close = (ImageView) findViewById(R.id.live_link_close);
        live_me_link_close_other = (ImageView) findViewById(R.id.live_me_link_close_other);
        live_nick_name = (TextView)  findViewById(R.id.live_nick_name);
        live_nick_name.setText(live_name);
        live_link_txt1 = (TextView)findViewById(R.id.live_link_txt1);
        live_link_txt3 = (TextView)findViewById(R.id.live_link_txt3);
        live_recharge = (RelativeLayout) findViewById(R.id.live_recharge);
        // The top-up panel stays hidden until pay_for_charge is tapped.
        live_recharge.setVisibility(View.GONE);
        pay_for_charge= (TextView) findViewById(R.id.pay_for_charge);
        recharge_back = (Button) findViewById(R.id.recharge_back);
        balance_money1 = (LinearLayout) findViewById(R.id.balance_money1);
        balance_money2 = (LinearLayout) findViewById(R.id.balance_money2);
        balance_money3 = (LinearLayout) findViewById(R.id.balance_money3);
        balance_money4 = (LinearLayout) findViewById(R.id.balance_money4);
        balance_money5 = (LinearLayout) findViewById(R.id.balance_money5);
        balance_money6 = (LinearLayout) findViewById(R.id.balance_money6);
        // All six amount options share listener, which switches on the view id.
        balance_money1.setOnClickListener(listener);
        balance_money2.setOnClickListener(listener);
        balance_money3.setOnClickListener(listener);
        balance_money4.setOnClickListener(listener);
        balance_money5.setOnClickListener(listener);
        balance_money6.setOnClickListener(listener);
        balance_menoy_check1 = (ImageView) findViewById(R.id.balance_menoy_check1);
        balance_menoy_check2 = (ImageView) findViewById(R.id.balance_menoy_check2);
        balance_menoy_check3 = (ImageView) findViewById(R.id.balance_menoy_check3);
        balance_menoy_check4 = (ImageView) findViewById(R.id.balance_menoy_check4);
        balance_menoy_check5 = (ImageView) findViewById(R.id.balance_menoy_check5);
        balance_menoy_check6 = (ImageView) findViewById(R.id.balance_menoy_check6);
        pay_menoy_count = (TextView) findViewById(R.id.pay_menoy_count) ;
        // The first option starts selected, matching the default "6.00" amount below.
        balance_menoy_check1.setBackgroundResource(R.drawable.check_in);
        balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
        balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
        balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
        balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
        balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
        pay_menoy_count.setText("6.00");
        pay_btn = (Button) findViewById(R.id.pay_btn);

        link_name = (TextView) findViewById(R.id.link_name);
        pay_weixin = (LinearLayout) findViewById(R.id.pay_weixin);
        pay_zhifubao = (LinearLayout) findViewById(R.id.pay_zhifubao);
        weixin_menoy_check = (ImageView) findViewById(R.id.weixin_menoy_check);
        gift_send_btn = (Button) findViewById(R.id.gift_send_btn);
        gift_sent_show = (LinearLayout) findViewById(R.id.gift_sent_show);
        gift_sent_show_info = (LinearLayout) findViewById(R.id.gift_sent_show_info);
        pay_for_c = (TextView)findViewById(R.id.pay_for_c);
        // Balance labels come from CoreService.mUserIncome, which the payment and reward paths
        // also update.
        pay_for_c.setText(CoreService.mUserIncome.getBalance()+"币");
        balance_money= (TextView) findViewById(R.id.balance_money);
        balance_money.setText(CoreService.mUserIncome.getBalance()+"");
        live_share_show = (LinearLayout) findViewById(R.id.live_share_show);
        live_share_show.setVisibility(View.GONE);
        share_dissmiss =  (LinearLayout) findViewById(R.id.share_dissmiss);
        share_qq = (ImageView) findViewById(R.id.share_qq);
        share_weixin = (ImageView) findViewById(R.id.share_weixin);
        share_weibo = (ImageView) findViewById(R.id.share_weibo);
        share_qqzone = (ImageView) findViewById(R.id.share_qqzone);
        share_friend = (ImageView) findViewById(R.id.share_friend);
        live_time = (TextView) findViewById(R.id.live_time);
        live_look_count = (TextView) findViewById(R.id.live_look_count);
        live_zan = (TextView) findViewById(R.id.live_zan);
        live_discuss = (TextView) findViewById(R.id.live_discuss);
        // Every view referenced by the listeners must already be assigned before initButtonEvent
        // runs.
        initButtonEvent();
	}
	/**
	 * 进入直播间
	 */
	private void getLiveExt() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId", Integer.toString(mSd));
		params.put("pageIndex", "0");
		params.put("pageSize", "50");
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL+ "user/comeLive.do",
								params, new APIRequestListener<String>(String.class) {
									@Override
									public void onResponse(String response, Object obj) {}
									@Override
									public void onErrorResponse(VolleyError error, Object obj) {
										Message message = mHandler.obtainMessage();
										message.what = Operation.POST_ERROR;
										message.obj = error.getMessage();
										mHandler.sendMessage(message);
									}}, null));
	}
	/***
	 * 离开直播间
	 */
    private void getleaveLiveExt(){
	    Map<String, String> params = new HashMap<String, String>();
		 params.put("liveId",Integer.toString(mSd));
		 VolleyHelper.getInstance()
				.post(new APIRequest(
								Constants.Extra.HEAD_URL +"user/leaveLive",
								params, new APIRequestListener<String>(String.class) {
									@Override
										public void onResponse(String response, Object obj) {
										if(timer!=null){
											timer.cancel();
											timer = null;
										}
										if(voiceTimer!=null){
											voiceTimer.cancel();
											voiceTimer = null;
											long Usid = CoreService.mUserInfo.getId();
											String userId = Usid+"";
											String name = CoreService.mUserInfo.getNickName();
											String userName = "";
											if(name!=null){
												userName = name;
											}
										}
							        }
									@Override
									public void onErrorResponse(VolleyError error, Object obj) {
										Message message = mHandler.obtainMessage();
										message.what = Operation.POST_ERROR;
										message.obj = error.getMessage();
										mHandler.sendMessage(message);
									}}, null));
	}

	/**
	 * 直播举报
	 ***/
	private void getliveReportExt(String reportTitle){
	    Map<String, String> params = new HashMap<String, String>();
		params.put("hotId",Integer.toString(liveId));
		params.put("reportTitle",reportTitle);
		params.put("type","2");
	    VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL+"hot/report",
					            params, new APIRequestListener<String>(String.class) {
									@Override
									public void onResponse(String response, Object obj) {
										Toast.makeText(LiveSendingActivity.this, "举报成功", Toast.LENGTH_LONG).show();
									}
									@Override
									 public void onErrorResponse(VolleyError error, Object obj) {
										 Message message = mHandler.obtainMessage();
										 message.what = Operation.POST_ERROR;
										 message.obj = error.getMessage();
										 mHandler.sendMessage(message);
									}}, null));
	}

	/**
	 * Wires every button, video view, chronometer and text field that initView found; it must not
	 * run before those fields are assigned.
	 */
	private void initButtonEvent() {
		// A tap on the main video first dismisses an open chat box. Otherwise it sends a like,
		// animates a heart and raises the local like count by one.
		mViewLay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEditText.getVisibility() == View.VISIBLE) {
					mEditText.setText("");
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					mEditText.setVisibility(View.GONE);
				} else {
					String str = "{\"like\":\"like\"}";
					favorLayout.addFavor();
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							str, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
					live_likeCount = live_likeCount + 1;
					lik_count.setText(live_likeCount + "");
				}
			}
		});
		// Same behaviour for the overlay video, which covers mViewLay while it is visible.
		mViewLay2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 隐藏上传信息的框
				if (mEditText.getVisibility() == View.VISIBLE) {
					mEditText.setText("");
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					mEditText.setVisibility(View.GONE);
				} else {
					String str = "{\"like\":\"like\"}";
					favorLayout.addFavor();
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							str, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
					live_likeCount = live_likeCount + 1;
					lik_count.setText(live_likeCount + "");
				}
			}
		});
		share_dissmiss.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				live_share_show.setVisibility(View.GONE);
			}
		});
		gift_sent_show.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gift_sent_show_info.setVisibility(View.GONE);
			}
		});
		// Sends the chosen gift only when the price fits the balance. With arg 8 (price 520) and a
		// balance of 500, it shows the low-balance toast and makes no request.
		gift_send_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isSengGift) {
					int prices = Integer.parseInt(price[arg]);
					int money = CoreService.mUserIncome.getBalance();
					if (prices <= money) {
						int payee = liveUserId;
						int type = 2;
						// The reward call gets the one-based gift number, while the later chat
						// broadcast carries arg itself.
						reduceBalance(payee, prices, type, arg + 1);
					} else {
						Toast.makeText(LiveSendingActivity.this, "亲，您的余额不足，请及时充值哦！！", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LiveSendingActivity.this, "请选择你要送给主播的礼物！！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		pay_zhifubao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(LiveSendingActivity.this,
						"敬请期待下一版本....", Toast.LENGTH_SHORT).show();
			}
		});
		pay_weixin.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weixin_menoy_check.setBackgroundResource(R.drawable.check_in);
				isPay = true;
			}
		});
		// Both payee and imgId are the current user's id, since a top-up pays into the user's own
		// account; the panel closes as soon as the request is sent.
		pay_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isPay) {
					String body = "充值";
					int isPicture = 0;
					long Usid = CoreService.mUserInfo.getId();
					long payee = CoreService.mUserInfo.getId();
					String detail = "android";
					mmMsgPay(payee, body, isPicture, Usid, detail);
					live_recharge.setVisibility(View.GONE);
				} else {
					Toast.makeText(LiveSendingActivity.this,
							"请选择正确的支付方式！！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		recharge_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				live_recharge.setVisibility(View.GONE);
			}
		});
		pay_for_charge.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				live_recharge.setVisibility(View.VISIBLE);
			}
		});
		// Turns the shared link dialog into an exit confirmation and sets isLink, so
		// link_recessive ends the link and link_refuse only closes the dialog.
		live_me_link_close_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				live_link_txt1.setText("确定退出与");
				live_link_txt3.setText("的");
				link_refuse.setText("取消");
				link_recessive.setText("确定");
				live_vedio_link.setVisibility(View.VISIBLE);
				isLink = true;
			}
		});
		// With an invitation showing, refusing sends a shipinglianjieHF closeLink message with the
		// user's nickname; during an exit confirmation it only closes the dialog.
		link_refuse.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLink == false) {
					live_vedio_link.setVisibility(View.GONE);
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("shipinglianjieHF", "closeLink");
						jsonObject.put("content", CoreService.mUserInfo.getNickName());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String str = jsonObject.toString();
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							str, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
				} else if (isLink == true) {
					live_vedio_link.setVisibility(View.GONE);
				}
			}
		});

		// Cancelling a report hides the window and re-enables live_report, which was disabled
		// while the window was open.
		report_negative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (IsReportmsgFocus == true) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				report_win.setVisibility(View.GONE);
				live_report.setClickable(true);
			}
		});
		// The report text is sent as typed, even when empty, and the field is cleared before the
		// window closes.
		report_positive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String reportTitle = report_msg.getText().toString();
				getliveReportExt(reportTitle);
				report_msg.setText("");
				if (IsReportmsgFocus == true) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
							Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(
							getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				report_win.setVisibility(View.GONE);
				live_report.setClickable(true);
			}
		});
		report_msg.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					IsReportmsgFocus = true;
				} else {
					IsReportmsgFocus = false;
				}
			}
		});
		// Accepting an invitation opens the camera and mic and announces openLink. The preview
		// arrives later through onPreviewCreated, which starts publishing. Confirming an exit
		// stops recording, publishing, camera and mic in that order and announces
		// shipinglianjieDK.
		link_recessive.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (isLink == false) {
					// The self-link timer restarts from zero for each accepted link.
					myLinkTime = 0;
					live_me_chronometer.start();
					vedio_link_show.setVisibility(View.VISIBLE);
					mCameraPreview.setVisibility(View.VISIBLE);
					YCMedia.getInstance().requestMethod(
							new YCMediaRequest.YCStartCamera(1));
					YCMedia.getInstance()
							.requestMethod(new YCMediaRequest.YCOpenMic());
					mIsCameraStarted = true;
					link_me_name.setText(CoreService.mUserInfo.getNickName());
					live_vedio_link.setVisibility(View.GONE);
					String str = "{\"openLink\":\"openLink\"" + "}";
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							str, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
					// The filter choice is made after the camera is requested; a chosen filter
					// switches YCMedia to GPU rendering and is set to level 100.
					GPUImageFilterTools.showDialog(v.getContext(),
							new GPUImageFilterTools.OnGpuImageFilterChosenListener() {
								@Override
								public void onGpuImageFilterChosenListener(
										final GPUImageFilter filter) {
									YCMedia.getInstance().switchGpuRender(true);
									switchFilterTo(filter);
									if (mFilterAdjuster != null) {
										mFilterAdjuster.adjust(100);
									}
								}
							});
				} else if (isLink == true) {
					vedio_link_show.setVisibility(View.GONE);
					live_vedio_link.setVisibility(View.GONE);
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
					// Clearing mIsVideoPublished lets the next preview publish and record again.
					mIsVideoPublished = false;
					String str = "{\"shipinglianjieDK\":\"closeLink\"" + "}";
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							str, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
				}
			}
		});
		// Picking a gift fills the preview panel with the sender's own name and picture and
		// unlocks gift_send_btn.
		live_gift_gridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long itemId) {
				arg = position;
				live_gift_show.setImageResource(mThumbIds[position]);
				sent_live_look_name.setText(CoreService.mUserInfo
						.getNickName());
				gift_show_name.setText("送给主播一个" + giftMsg[position]);

				String userImage = CoreService.mUserInfo.getOwnImg();
				if (userImage != null && !"".equals(userImage)) {
					mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL
							+ userImage, live_headimg);
				} else {
					live_headimg.setImageResource(R.drawable.logo);
				}
				isSengGift = true;
			}
		});
		live_chat.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mEditText.setVisibility(View.VISIBLE);
				// showInput focuses the field and raises the keyboard after it becomes visible.
				showInput();
			}
		});
		live_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShareUtiles.shareUm(LiveSendingActivity.this, streamId, liveUserId, CoreService.mUserInfo, live_name,
						liveImg);
			}
		});
		live_flower.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gift_sent_show_info.setVisibility(View.VISIBLE);
			}
		});
		// Opens the anchor's profile, passing liveUserId as a long userId extra.
		live_user_headimg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LiveSendingActivity.this, UserCenterActivity.class);
				long userLiveId = liveUserId;
				intent.putExtra("userId", userLiveId);
				LiveSendingActivity.this.startActivity(intent);
			}
		});
		live_close_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Disabling live_report while the window is open stops it from being opened twice; both
		// report buttons enable it again.
		live_report.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				report_win.setVisibility(View.VISIBLE);
				live_report.setClickable(false);
			}
		});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		mEditText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
		// Sends on DONE, NEXT or an Enter key event. An empty field returns false and leaves the
		// keyboard open. Otherwise the text goes out as JSON with content, nickName and userID,
		// and the JSON string also becomes the local chat line, marked as the user's own.
		mEditText.setOnEditorActionListener(new OnEditorActionListener()

		{
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if ((actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || actionId == EditorInfo.IME_ACTION_NEXT) {
					String msg = mEditText.getText().toString();
					if (msg == null || msg.equals("")) {
						return false;
					}
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("content", msg);
						jsonObject.put("nickName", CoreService.mUserInfo.getNickName());
						jsonObject.put("userID", CoreService.mUserInfo.getId() + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					msg = jsonObject.toString();
					Log.e("aaaaaaaaaaaaaaaaaaaaaaaaaa", jsonObject.toString());
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(
							msg, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
					ChatEntity chatEntity = new ChatEntity();
					chatEntity.mIsSelf = true;
					chatEntity.mNickName = CoreService.mUserInfo.getNickName() + "(自己)";
					chatEntity.mText = msg;
					chatEntity.setmChatId(CoreService.mUserInfo.getId() + "");
					mChatList.add(chatEntity);
					// clearListItem also counts the message toward chatCount.
					clearListItem(mChatList);
					mChatAdpter.notifyDataSetChanged();
					mEditText.setText("");
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					mEditText.setVisibility(View.GONE);

					return true;
				}
				return false;
			}
		});

		// leave() errors are caught, so finish() runs even if the teardown throws.
		btn_switch_video2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					getleaveLiveExt();
					leave();
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
			}
		});

		// Each chronometer shows its own counter instead of its elapsed time: the counter goes up
		// by one per tick from its seeded value, so a link seeded with 125 shows 00:02:06 after
		// one tick.
		link_chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
            	linkTime = linkTime+1; 
            	ch.setTextSize(10);
            	ch.setTextColor(Color.WHITE);
                ch.setText(FormatMiss(linkTime));
            }
        });
		live_me_chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
            	myLinkTime = myLinkTime+1; 
            	ch.setTextSize(10);
            	ch.setTextColor(Color.WHITE);
                ch.setText(FormatMiss(myLinkTime));
            }
        });
        
        live_chronometer.setOnChronometerTickListener(new OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
            	miss = miss+1; 
            	ch.setTextSize(10);
            	ch.setTextColor(Color.WHITE);
                ch.setText(FormatMiss(miss));
            }
        });
        // Toggles between the two audio modes and swaps the speaker icon; mIsAudioMode starts
        // true, matching the icon set in initView.
        mBtnSetAudioMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsAudioMode) {
                    YCMedia.getInstance().setAudioMode(false);
                    mBtnSetAudioMode.setImageDrawable(getResources().getDrawable(R.drawable.live_ic_call_speaker_off));
                    mIsAudioMode = false;
                } else {
                    YCMedia.getInstance().setAudioMode(true);
                    mBtnSetAudioMode.setImageDrawable(getResources().getDrawable(R.drawable.live_ic_call_speaker_on));
                    mIsAudioMode = true;
                }
            }
        });
       mBtnLike.setOnClickListener(new OnClickListener() {
		  @Override
		  public void onClick(View v) {
			String str = "{\"like\":\"like\"}";
			favorLayout.addFavor();
			YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str,0,0);
			YCMedia.getInstance().requestMethod(sendText);
			live_likeCount  = live_likeCount +1;
			lik_count.setText(live_likeCount+"");
			Log.e("aaaaaaaaaaaa", live_likeCount+"");
			}
		});
	}
	/**
	 * Runs on a new thread because token generation happens before the request. When a token is
	 * made, it schedules the refresh, hex-encodes the token and sends a login by uid. The login
	 * result comes back through mSignalHandler. With no token, no login is sent and nothing is
	 * scheduled.
	 */
	private void  signalLogin(int uid){
		new Thread(){
			@Override
			public void run() {
				httpToken = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()), "LIVE", 3, mUid, mSid, 98765412, "");
				if (httpToken != null) {
					// 86400000 ms is one day, so the refresh runs five seconds before a day has
					// passed.
					mTimerHandler.postDelayed(mTimerRunnable, 86400000 - 5000);
					String tokenHex = "";
					// Each byte becomes two lowercase hex digits and a space, counting negative
					// bytes as unsigned: the bytes 0x0a and 0xff give "0a ff ".
					for (int i = 0; i < httpToken.length; i++) {
						tokenHex = String.format("%s%02x ", tokenHex, httpToken[i]);
					}
		            ProtoReq.LoginByUidReq req = new ProtoReq.LoginByUidReq(uid,tokenHex); 
		            IProtoMgr.instance().sendRequest(req.getBytes());			
				}
			}
		
		}.start();	
	}
	/**
	 * Sent from leave() and after a failed login result.
	 */
	private void signalLogout() {
        ProtoReq.LoginoutReq req = new ProtoReq.LoginoutReq();
        IProtoMgr.instance().sendRequest(req.getBytes());
    }	
	/**
	 * Unmutes audio only when the speaker state is 1 and mIsAudioMute is false; any other state
	 * changes nothing.
	 */
	private void handleAudioSpeaker(int state){
        if (state==1 && !mIsAudioMute) 
        {
        	YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
        } 
	}	
	private void handlePreviewStoped() {
		mCameraPreview.removeAllViews();		
	}
	/**
	 * Undoes onCreate and onResume in order: stop token refresh, detach from signalling and log
	 * out, detach from YCMedia, stop camera, publishing and mic, unmute, destroy the video
	 * controller, then log out of media.
	 */
	private void leave(){
		mTimerHandler.removeCallbacks(mTimerRunnable);
		IProtoMgr.instance().removeHandlerWatcher(mSignalHandler); 
		signalLogout();	
        YCMedia.getInstance().removeMsgHandler(mHandler);
		YCMedia.getInstance().setCameraStatusListener(null);
		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
		if(mChannelVideoController!=null){ 
			mChannelVideoController.destroy();
			mChannelVideoController = null;
		}
		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogout());	
	}
    /**
     * These what codes share mHandler's switch with YCMedia's codes (101 and up), so new values
     * must stay clear of those.
     */
    public interface Operation {
        int MSG_CAMERA_PREVIEW_CREATED = 1;
        int MSG_CAMERA_PREVIEW_STOP = 2;
        int MSG_GET_LIVE_USER_LIST = 3;
        int GUANZU_DISMISS = 4;
        int ZAN_SUCCESS=5;
        int PAY_SUCCESS=6;
        int POST_ERROR = 7;
        int CLICK_SUCCESS=8;
        int PAY_FLASH_SUCCESS=9;
        int ANIMATION_SUCCESS =10;
        int REDUCE_BALANCE_SUCCESS =11;
    }	
	@Override
	public void onPreviewCreated(YCVideoPreview preview) {
		 Message msg = mHandler.obtainMessage(Operation.MSG_CAMERA_PREVIEW_CREATED, preview);
		 mHandler.sendMessage(msg);
	}
	@Override
	public void onPreviewStartSuccess() {
	}
	@Override
	public void onPreviewStartFailed() {
	}
	@Override
	public void onPreviewStopped() {
		mVideoPreview = null;
        Message msg = mHandler.obtainMessage();
        msg.what = Operation.MSG_CAMERA_PREVIEW_STOP;
        mHandler.sendMessage(msg);				
	}	
	@Override
	public void onVideoRecordStarted() {
	}
	@Override
	public void onVideoRecordStopped() {
	}

	/**
	 * Token from signalLogin, reused by loginMedia after the signalling login succeeds.
	 */
	private byte[] httpToken = null;
	/**
	 * Starts a top-up: totalFee is the chosen amount's integer part times 100, so "296.00" becomes
	 * 29600. The response's result map fills a PayReq, and PAY_SUCCESS makes mHandler send it
	 * through api.
	 */
	private void mmMsgPay(long id, String body, int isPicture, long imgId, String detail) {
		 Map<String, String> params = new HashMap<String, String>();
		 Type cls = new TypeToken<WxPay>() {}.getType();
		 int money = Integer.parseInt(pay_menoy_count.getText().toString().split("\\.")[0]);
		 money =money*100;
		 my = money;
		 params.put("payee",id+"");
		 params.put("body", body);
		 params.put("totalFee",money+"");
		 params.put("isPicture",isPicture+"");
		 params.put("imgId",imgId+"");
		 params.put("detail",detail);
		 VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL+"wxpay/pay",params, new APIRequestListener<WxPay>(cls) {
				@Override
				public void onResponse(String response, Object obj) {
					Gson gson = new Gson();
					Type type = new TypeToken<Map<String, Object>>() {}.getType();
					Map<String, Object> r = gson.fromJson(response, type);
					Map<String, Object> m = (Map<String, Object>)r.get("result");
					// req is assigned before PAY_SUCCESS is sent, so mHandler always finds the
					// request it is about to send.
					req = new PayReq();
				    req.appId = WX_APP_ID;  
				    req.partnerId = m.get("partnerid").toString();
				    req.prepayId = m.get("prepayid").toString();
				    req.nonceStr =  m.get("noncestr").toString();
				    req.timeStamp = m.get("timestamp").toString();
				    req.packageValue = m.get("packages").toString();
				    req.sign =m.get("sign").toString();
				    mHandler.sendEmptyMessage(Operation.PAY_SUCCESS);
				}
				@Override
				public void onErrorResponse(VolleyError error, Object obj) {
					Message message = mHandler.obtainMessage();
					message.what = Operation.POST_ERROR;
					message.obj = error.getMessage();
					mHandler.sendMessage(message);
			     }}, null));
	}
	
	/**
	 * Trims mChatList once it holds more than 16 entries, removing from the front. It always
	 * increments chatCount, which the closed panel shows as the comment total.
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

	/**
	 * Turns a received gift value into a position valid for both mThumbIds and giftMsg. "3" gives
	 * 3, while "12" or a non-number gives -1.
	 */
	private int giftIndex(String gift) {
		try {
			int index = Integer.parseInt(gift);
			if (index >= 0 && index < mThumbIds.length && index < giftMsg.length) {
				return index;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Follows user id. On success it relabels the button and appends the id to the shared follow
	 * list, so re-entering the room shows it as followed; failure shows a toast with the error.
	 */
	private void addUserCorelation(final Long id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", "" + id);
		params.put("type", "1");
		VolleyHelper.getInstance().post(new APIRequest("user/userCorelation",params,new APIRequestListener<Void>(null) {
									@Override
									public void onAPIRequest(Void reqObj, Object obj) {
										live_guanzu.setText("已关注");
										System.out.println("关注成功");
										mFocusIds.add(id.toString());
										UILApplication.setmFocusIds(mFocusIds);
									}
						            @Override
						            public void onAPIErrorResponse(VolleyError error, Object obj) {
						            	Toast.makeText(LiveSendingActivity.this,"关注失败" + error.getMessage(),Toast.LENGTH_SHORT).show();
							         }}, null));
	}

    /**
     * Grid adapter over the gift arrays; one cell per mThumbIds entry.
     */
    private class ImageAdapter extends BaseWisdomAdapter {
        private Context mContext;

        public ImageAdapter(Context c) {
        	super(c);
        	mContext = c;
        }
        public int getCount() {
            return mThumbIds.length;
        }
        public Object getItem(int position) {
            return mThumbIds[position];
        }

        /**
         * Every item reports id 0, so callers must go by position, as the grid click listener
         * does.
         */
        public long getItemId(int position) {
        	return 0;
        }

        /**
         * Reuses a cell's ViewHolder through its tag, and fills name, image and price from the
         * same position.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.gift_show, null);				
				holder = new ViewHolder();
			    holder.gift_describe = (TextView) convertView.findViewById(R.id.live_gift_describe); 
			    holder.gift = (ImageView) convertView.findViewById(R.id.live_sent_gift);
			    holder.live_gift_price = (TextView) convertView.findViewById(R.id.live_gift_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.gift_describe.setText(giftMsg[position]);
			holder.gift.setImageResource(mThumbIds[position]);
			holder.live_gift_price.setText(price[position]);
		return convertView;	
         }
	}
    public class ViewHolder {
        private CircularImage albumImage;// 封面
		public TextView  gift_describe;//名字描述
		public TextView live_gift_price;
        public ImageView gift;
	}
	/**
	 * The field is made focusable and focused before showSoftInput, which targets the focused
	 * view.
	 */
	private void showInput() {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mInputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(mEditText, 0);
    }
	/**
	 * Command 1 stops a running camera and clears the published flag. Command 2 only updates the
	 * flag and button when the mic is marked open, without a media request. Other commands are
	 * ignored.
	 */
	private void handleMediaInnerCmd(int command) {
        if (command == 1) {
            if (mIsCameraStarted) {
                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
                mBtnVideoSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_btn_video_off));
                mIsCameraStarted = false;
                mIsVideoPublished = false;
            }
        } else if (command == 2 ) {
            if (mIsOpenMic) {
                Log.d(TAG,"close mic by inner command.");
                mBtnVideoSwitch.setBackgroundDrawable(getResources().getDrawable(R.drawable.live_btn_video_off));
                mIsOpenMic = false;
            }
        }
	}
    private FavorLayout favorLayout; //点赞
	private Timer likeTimer;//点赞
	private Chronometer live_chronometer;// 直播时间
	private TextView link_user_name;
	private ImageView live_link_close,live_me_link_close_other;
	private String creatTime;
	private PayReq req;
	private int myLinkTime = 0;
	private RelativeLayout live_money;
	private TranslateAnimation animation;
	private AnimationSet set;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }
    /**
     * Pays money coins to payee as reward type. On success it reads result.balance, takes its
     * integer part ("472.0" gives 472), updates the labels and CoreService, and posts
     * REDUCE_BALANCE_SUCCESS, which shows and broadcasts the gift. Failure shows a toast instead.
     */
    private void reduceBalance(int payee,final int money,int type,int imgId){
		Map<String, String> params = new HashMap<String, String>();
		String tradeWay ="打赏";
		int isPicture = 3;
		params.put("payee",payee+"");
		params.put("money",money+"");
		params.put("type",type+"");
		params.put("tradeWay",tradeWay);
		params.put("isPicture",isPicture+"");
		params.put("imgId",imgId+"");
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL+"wxpay/reward",params, new APIRequestListener<String>(String.class) {
				@Override
				public void onResponse(String response, Object obj) {
				    Gson gson =  new Gson();  
				    Type type = new TypeToken<Map<String, Object>>() {}.getType();  
	                Map<String, Object> r = gson.fromJson(response, type);
				    String mn =((Map<String, Object>)r.get("result")).get("balance").toString();
			        if(mn!=null){
			        	int balance = Integer.parseInt(mn.split("\\.")[0]);
			        	pay_for_c.setText(balance+"币");
		    		    balance_money.setText(balance+"");
		    		    CoreService.mUserIncome.setBalance(balance);
		    		    mHandler.sendEmptyMessage(Operation.REDUCE_BALANCE_SUCCESS);
			        }
				}
				@Override
				public void onErrorResponse(VolleyError error, Object obj) {
					Toast.makeText(LiveSendingActivity.this, "服务器出错:" + error.getMessage(),
							Toast.LENGTH_SHORT).show();
			    }}, null));
	}

	/**
	 * Installs the filter only when none is set or the class differs, then builds a new adjuster
	 * for it. Choosing the same filter class twice keeps the first instance, and a null filter
	 * never replaces an existing one.
	 */
	private void switchFilterTo(GPUImageFilter filter) {
		if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			YCMedia.getInstance().setGPUImageFilter(filter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		}
	}

	@Override
	public void onOpenCameraFailed(YCCameraStatusListener.FailReason reason, String message) {
	}
	
	private List<Pay> list = new ArrayList<Pay>();
	private List<Pay>l = new ArrayList<Pay>();
	/**
	 * Handles both this activity's Operation codes and YCMedia's message codes on the main thread;
	 * it is registered in onCreate and removed in leave().
	 */
	Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case Operation.MSG_CAMERA_PREVIEW_CREATED:
            	handleCameraPreviewReady((YCVideoPreview) msg.obj);
                break;       
            case Operation.MSG_CAMERA_PREVIEW_STOP:
                handlePreviewStoped();
                break;
            case Operation.MSG_GET_LIVE_USER_LIST:
            {	
            	// Only counts these messages; nothing in the handler reads the count.
            	liveUserListCount = liveUserListCount + 1;
            	break;
            }
            case Operation.GUANZU_DISMISS: 
            	live_guanzu.setVisibility(View.GONE);
            break;
            case Operation.ZAN_SUCCESS:
            {
            	favorLayout.addFavor();
            	break;
            }  
            case Operation.PAY_SUCCESS:
            	// Sends the PayReq prepared in mmMsgPay; the outcome is seen on the next onResume
            	// through WXPayEntryActivity.pay.
            	api.sendReq(req);
            	break;
            case Operation.POST_ERROR:
            {
            	String errorMsg =msg.obj+"";
				Toast.makeText(LiveSendingActivity.this, errorMsg + "!", Toast.LENGTH_LONG).show();
            	break;
            }
            case Operation.CLICK_SUCCESS:
            	btnclk = true;
                break;
            case Operation.PAY_FLASH_SUCCESS:
            	live_money.removeAllViews();
            	break;
            case Operation.ANIMATION_SUCCESS:
            { 	 	
            	gift_show.setVisibility(View.GONE);
            	live_gift_show_info.setVisibility(View.GONE);    	    	  
            	break;
            }
			// Fades the gift panel over 3000 ms, and a worker thread posts ANIMATION_SUCCESS after
			// 3000 ms to hide it. The gift is then broadcast with its zero-based position, which
			// receivers check with giftIndex.
			case Operation.REDUCE_BALANCE_SUCCESS: {
				live_gift_show_info.setVisibility(View.VISIBLE);
				alphaAnimation = new AlphaAnimation(1,0);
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
						mHandler.sendEmptyMessage(Operation.ANIMATION_SUCCESS);
					}
				}).start();
				JSONObject giftJson = new JSONObject();
				try {
					giftJson.put("gift", String.valueOf(arg));
					giftJson.put("giftName", CoreService.mUserInfo.getNickName());
					giftJson.put("userImage", CoreService.mUserInfo.getOwnImg());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String str = giftJson.toString();
				YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
				YCMedia.getInstance().requestMethod(sendText);
				gift_sent_show_info.setVisibility(View.GONE);
				isSengGift =false;
				break;
			}
			// Records whether the video link state is 1 and shows a connected or connecting toast.
			case 101:
			{
				YCMessage.VideoLinkInfo videoLinkInfo = (YCMessage.VideoLinkInfo) msg.obj;
				mVideoLinkConnected = videoLinkInfo.state == 1;
				if (mVideoLinkConnected) {
					Toast.makeText(LiveSendingActivity.this, "已连接", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(LiveSendingActivity.this, "正在连接", Toast.LENGTH_LONG).show();
				}
				break;
			}
			// A null stream info is logged and skipped; otherwise it goes to the video controller
			// when one exists.
			case 102:
			{
				YCMessage.VideoStreamInfo streamInfo = (YCMessage.VideoStreamInfo) msg.obj;
				if (streamInfo == null) {
					Log.e("onVideoStreamInfoNotify", "streamInfo" + streamInfo);
					break;
				}
				if (mChannelVideoController != null) mChannelVideoController.onVideoStreamInfoNotify(streamInfo);
				int streamLow = (int) streamInfo.streamId;
				int streamHigh = (int) (streamInfo.streamId >> 32);
				break;
			}
			case 105:
			{
				YCMessage.VideoliveBroadcastInfo obj = (YCMessage.VideoliveBroadcastInfo) msg.obj;
				break;
			}
			// Only reasons 8 and 14 show a toast; other reasons are ignored.
			case 109:
			{
				YCMessage.NoVideoInfo noVideoInfo = (YCMessage.NoVideoInfo) msg.obj;
				int noInfo = noVideoInfo.reason;
				if (noInfo == 8) {
					Toast.makeText(LiveSendingActivity.this, "主播网络较差，请耐心等待...(" + noInfo + ")", Toast.LENGTH_LONG).show();
				}
				if (noInfo == 14) {
					Toast.makeText(LiveSendingActivity.this, "主播网络画质比较差，请耐心等待！！+(" + noInfo + ")", Toast.LENGTH_LONG).show();
				}
				break;
			}
			// On the first audio-link notice with state 1, announces entry with a chat message
			// whose content marks joining.
			case 201:
			{
				YCMessage.AudioLinkInfo audioLinkInfo = (YCMessage.AudioLinkInfo) msg.obj;
				mAudioLinkConnected = audioLinkInfo.state == 1;
				if (audioLinkInfo.state == 1 && isFirstAV) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("content", "进入");
						jsonObject.put("nickName", CoreService.mUserInfo.getNickName());
						jsonObject.put("userID", CoreService.mUserInfo.getId() + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String s = jsonObject.toString();
					YCMediaRequest.YCSendChatText send = new YCMediaRequest.YCSendChatText(s, 0, 0);
					YCMedia.getInstance().requestMethod(send);
					isFirstAV = false;
				}
				break;
			}
			// Passes the speaker state to handleAudioSpeaker.
			case 202:
			{
				YCMessage.AudioSpeakerInfo speakerInfo = (YCMessage.AudioSpeakerInfo) msg.obj;
				handleAudioSpeaker(speakerInfo.state);
				break;
			}
			case 203:
			{
				YCMessage.MicStateInfo obj = (YCMessage.MicStateInfo) msg.obj;
				break;
			}
			// Passes inner media commands to handleMediaInnerCmd.
			case 300:
			{
				YCMessage.MediaInnerCommandInfo cmdInfo = (YCMessage.MediaInnerCommandInfo) msg.obj;
				handleMediaInnerCmd(cmdInfo.command);
				break;
			}
    		// Chat text doubles as the room's control channel. The keys are checked in a fixed
    		// order: fangjian, tuichu, shipinglianjieHF, openLink, then the like-count,
    		// invitation, like, flower, gift and shipinglianjieDK keys, and plain chat last. Only
    		// one of these branches runs per message, though miss and isLinkVideo are handled
    		// before the later branches.
    		case 302:
    		{
    		    YCMessage.ChatText sText = (YCMessage.ChatText)msg.obj;
    		    Gson gson = new Gson();
    		    Map<String,String>map = new HashMap<String, String>();
    		    // If the text is not a JSON object, the assignment fails inside the try and map
    		    // stays empty, so the message falls through to plain chat.
    		    try{
    		    	 map = gson.fromJson(sText.text,new TypeToken<Object>() {}.getType());
    		    }catch(Exception e){
    		    	e.printStackTrace();
    		    }
    		    String likeCount = map.get("likecount");
    		    String liveUser = map.get("liveUser");
    		    String ios = map.get("ios");
    		    String lookCount = map.get("lookCount");
    		    String tuichu = map.get("tuichu");
    		    String like = map.get("like");
    		    String payInfo = map.get("payInfo");
    		    String liveClose = map.get("liveClose");
    		    String fangjian = map.get("fangjian");
    		    String userId = map.get("userId");
    		    String vedioLink = map.get("shipinglianjie");
    		    String openLink = map.get("openLink");
    		    String userImage = map.get("userImage");
    		    String isLinkVideo = map.get("isLinkVideo");
    		    String linkName = map.get("linkName");
    		    String time = map.get("time");
    		    String broadcast = map.get("broadcast");
    		    String closeSecondWindow = map.get("shipinglianjieHF");  
    		   	// Numeric fields arrive as strings that may carry a fraction; only the part before
    		   	// the first dot is parsed, so "0.0" gives 0.
    		   	if(broadcast!=null){
    	    	   String []mbroadcast = broadcast.split("\\.");
    	    	   mcast = Integer.parseInt(mbroadcast[0]); 	        	       
    	    	}
    		    // usid stays 0 when no userId is present, so it cannot match a signed-in user's id
    		    // in the invitation check.
    		    long usid = 0;
				if(userId!=null&&!"".equals(userId)){
					usid = Long.parseLong(userId);
				}
    		    String gift = map.get("gift"); 
    		    String giftName= map.get("giftName");
    		    String flower = map.get("flower");
    		    String closeLink = map.get("shipinglianjieDK");
    		    String ms = map.get("miss");
    		    ChatEntity chatEntity;
	   		    // Closes the room view: hides the live panels, fills the closed panel, hides the
	   		    // overlay video and runs leave() while the activity stays open.
	   		    if(fangjian!=null){
	        		findViewById(R.id.live_look_info).setVisibility(View.GONE);
	        		findViewById(R.id.live_guanzu_info).setVisibility(View.GONE);
	        		findViewById(R.id.live_close).setVisibility(View.VISIBLE);
	        		live_time.setText(FormatMiss(miss)+"");
	       		    live_look_count.setText(look_count+"");
	       		    live_zan.setText(live_likeCount+"");
	       		    live_discuss.setText(chatCount+"");
	       		    mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+livePic, live_close_img);
	       		    if(mViewLay2.getVisibility()==View.VISIBLE){
                        mViewLay2.setVisibility(View.GONE);
	       		    }
	        		leave(); 
	       	    }else {
			   		// A tuichu message is recognised but causes no action.
			   		if(tuichu!=null){
		
			   		}else{
			   			// The linked viewer refused, so the link panels are hidden and the like
			   			// button is shown again.
			   			if(closeSecondWindow!=null){
		   		            link_info.setVisibility(View.GONE);
		   		            vedio_link_show.setVisibility(View.GONE);
		   		            mBtnLike.setVisibility(View.VISIBLE);
		   			    }else{
			   	        	if(openLink!=null){
			   			    }else{
			   			    	// Seeds the room timer from the first miss value only; with
			   			    	// "125.0" the timer shows from 125 seconds on.
			   			    	if(ms!=null){	
			   			    		if(isMiss==false){
			   			    			String []mi = ms.split("\\.");
				   		        	    miss = Integer.parseInt(mi[0]); 
				   		        	 	live_chronometer.start();
				   		        	 	live_chronometer.setVisibility(View.VISIBLE);
				   		        	 	isMiss=true;
			   			    		}	   		        	       
			   			    	}
					   		    // Another viewer is linked. linkName and time update the link
					   		    // label and timer, and link_info is shown only when this user has
					   		    // no link view open and holds no invitation.
					   		    if(isLinkVideo!=null){   	
					   		    	mBtnLike.setVisibility(View.GONE);
					   		    	if(linkName!=null){
							   		    String []t = time.split("\\.");
							   	        linkTime = Integer.parseInt(t[0]); 
							   		    link_name.setText(linkName); 	   				        
					   		    	}
					                if(vedio_link_show.getVisibility()==View.GONE){
					                	if(linkMe == 0){
							                link_info.setVisibility(View.VISIBLE);
							                if(link_video_count==0){
									           	link_chronometer.start();
									           	link_video_count =link_video_count+1;
									        }
					                	}
					                }
					   		    }     		    	   
			   			   		// Like-count messages also carry the broadcast flag, the viewer
			   			   		// list and the viewer count.
			   			   		if(likeCount!=null){ 
				   	        		if(broadcast!=null){
				   	           		    // The first stop notice only arms a close after 10
				   	           		    // seconds; a later stop notice after that tears the link
				   	           		    // down and disarms.
				   	           		    if(mcast == 0){
				   	           		    	if(closeLinkArmed==1){
		   	           		    				link_info.setVisibility(View.GONE);
			   	                    			vedio_link_show.setVisibility(View.GONE);
			   	        						YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopServerRecord());
			   	        						YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
			   	        						YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
			   	        						YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
			   	        						mCameraPreview.removeAllViews();
			   	        						mCameraPreview.setVisibility(View.GONE);
			   	        						mIsCameraStarted = false;
	   	        								mIsVideoPublished = false;
			   	        						closeLinkArmed=0;
		   	           		    	}else{		   	           		                	
		   	           		    		// A worker thread sets the flag; the link closes only when
		   	           		    		// a later message finds it set.
		   	           		    		new Thread(new Runnable() {
		   									public void run() {
		   										try {
		   											Thread.sleep(10000);
		   										} catch (InterruptedException e) {
		   											e.printStackTrace();
		   										}
		   										closeLinkArmed=1;
		   									}
				   	        	   		}).start();
			   	           		    	}
		   	           		        }
				   	        		}
				   	        		// liveUser is "id:picture" pairs joined by commas, for example
				   	        		// "7:a.jpg,9:b.jpg". An entry without a picture part throws
				   	        		// inside the try and is left out of the list.
				   	        		List<Map<String, Object>>listpm = new ArrayList<Map<String, Object>>(); 
				   	        		if(liveUser!=null&&!"".equals(liveUser)){
				   	        			String[]lus = liveUser.split(",");
			   	        				for(String st:lus){
			   	        					if(st!=null){
			   	        						Map<String, Object>lpm = new HashMap<String, Object>(); 
				   	        					lpm.put("id",st.split(":")[0]);
						   	            		try{
							   	        			String s =  st.split(":")[1];
							   	        			if(s!=null&&"".equals(s)){
							   	        				lpm.put("userHeaderPic","");
							   	        			}else{
							   	        				lpm.put("userHeaderPic",st.split(":")[1]);
							   	        			}
						                            listpm.add(lpm); 
						   	            		}catch(Exception e){
						   	            			e.printStackTrace();
						   	            		}
			   	        					}
				   	        			}
			   	        				setUserLookThr(listpm);
				   	        		}else{
					   		   		    // Without liveUser, an ios value makes the handler parse
					   		   		    // the text again to read the liveUserios list of maps.
					   		   		    if(ios!=null&&!"".equals(ios)){
					   				    	Map<String,Object>map2 = new HashMap<String, Object>();
				   	                        try{
				   	                        	map2 = gson.fromJson(sText.text, new TypeToken<Map<String,Object>>() {}.getType());	   	                                	  
				   	                        }catch(Exception e){
				   	                        	e.printStackTrace();
				   	                        }
				   	                        try{
				   	                        	lp   = (List <Map<String, Object>>)map2.get("liveUserios");
				   	                        }catch(Exception e){
				   	                        	e.printStackTrace();
				   	                        }
				   	                        setUserLookThr(lp);
					   		   		    } 
				   	        		}
			   	        			// A missing lookCount shows zero but keeps the previous
			   	        			// look_count for the closed panel.
			   	        			if(lookCount!=null){
							   	    	live_count.setText("当前:"+lookCount+"人");
							   	    	look_count = lookCount;
							   	    }else{
							   	    	live_count.setText( "当前: 0人");
							   	    }
								   	// The message's content value replaces the local like total,
								   	// so it must be a plain integer string.
								   	live_likeCount = Integer.parseInt(map.get("content"));
								   	lik_count.setText(live_likeCount +"");
			   		   		    }else {
		                            // An invitation for this user sets up the shared dialog in
		                            // invitation mode and sets linkMe to 1; an invitation for
		                            // anyone else sets linkMe to 0.
		                            if(vedioLink!=null){
		                            	if(CoreService.mUserInfo.getId()==usid){
		                            		live_link_txt1.setText("主播");
		                            		live_link_txt3.setText("邀请您进入");
		                            		link_refuse.setText("拒绝");
		                            		link_recessive.setText("接受");
		                            		isLink = false;
		                            		linkMe = 1;
		                            		live_vedio_link.setVisibility(View.VISIBLE);
		                            	}else{
		                            		linkMe = 0;
		                            	}
		                            }else{
	                                    // A received like adds one to the local total and animates
	                                    // a heart 50 ms later through ZAN_SUCCESS on likeTimer.
	                                    if(like!=null){
	                                    	likeTimer.schedule(new TimerTask() { 	
	                                	        public void run() {   
		                                	        mHandler.sendEmptyMessage(Operation.ZAN_SUCCESS);
	                                	        }
	                                	    }, 50);
	                                	    live_likeCount  = live_likeCount +1;
					   		   		        lik_count.setText(live_likeCount+"");
                                        }else{
                                        	// A flower message is recognised but causes no action.
                                        	if(flower!=null){

                                        	}else{
			                                    // Shows the sender's name, picture and gift for 3000
			                                    // ms, hidden by ANIMATION_SUCCESS from a worker
			                                    // thread.
			                                    if(gift!=null){
			    	        	        		    int index = giftIndex(gift);
			    	        	        		    if(index<0){
			    	        	        		    	// Leaves the switch, so an unknown gift index shows
			    	        	        		    	// nothing.
			    	        	        		    	break;
			    	        	        		    }
			    	        	        		    live_gift_show.setImageResource(mThumbIds[index]);
									   	        	sent_live_look_name.setText(giftName);
									   	        	gift_show_name.setText("送给主播一个"+giftMsg[index]);
									   	        	if(userImage!=null&&!"".equals(userImage)){
									   	                mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL+userImage, live_headimg);
									   	        	}else{
									   	        		live_headimg.setImageResource(R.drawable.logo);
									   	        	}
									   	        	live_gift_show_info.setVisibility(View.VISIBLE); 
									   	        	live_gift_show_info.setVisibility(View.VISIBLE);
									   	        	alphaAnimation = new AlphaAnimation(1,0);
									   	        	alphaAnimation.setDuration(3000);
									   	        	gift_show.setAnimation(alphaAnimation);
									   	        	alphaAnimation.start();
									   	        	new Thread(new Runnable() {
										   	        	public void run() {
									   	    				try {
									   	    					Thread.sleep(3000);
									   	    				} catch (InterruptedException e) {
									   	    					e.printStackTrace();
									   	    				}
									   	    				mHandler.sendEmptyMessage(Operation.ANIMATION_SUCCESS);
										   	        	}
									   	        	}).start();	
					                            } else{
					                            	// The anchor ended the link: hide the link views,
					                            	// show the like button, stop recording, publishing,
					                            	// camera and mic, and clear both media flags so a
					                            	// later link starts fresh.
					                            	if(closeLink!=null){
					                            		link_video_count = 0;
						                     	    	link_info.setVisibility(View.GONE);
							                            vedio_link_show.setVisibility(View.GONE);
							                            mBtnLike.setVisibility(View.VISIBLE);
	             		                                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopServerRecord());
	             		                                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
	             		                                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
	             		                                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
	             		                                mCameraPreview.removeAllViews();
	             		                                mCameraPreview.setVisibility(View.GONE);
	             		                                mIsCameraStarted = false;
		            	       							mIsVideoPublished = false;                                      
					                            	}else{
									   		   			// Plain chat shows the sender's uid as the name and
									   		   			// the raw text, JSON included, as the line.
									   		   			chatEntity = new ChatEntity();
									   		   			chatEntity.mColor = sText.color;
									   		   			chatEntity.mNickName =Integer.toString(sText.uid);
									   		   			chatEntity.mText =sText.text;
									   		   			if(chatEntity.mText!=null){
									   		   			    mChatList.add(chatEntity);
									   		   				clearListItem(mChatList);
									   		   				mChatAdpter.notifyDataSetChanged();
									   		   			}
					                                }				                                    	 
					                            }
                                        	}
                                        }
		    					    }
			   	                }
		   		   		    }
	               	    }
	        	    }
	            }
		   	    break;	
		   	}
            default:
                break;
            }
      }
    };
	/**
	 * Runs on a worker thread from mTimerRunnable. A new token is handed to YCMedia and the next
	 * refresh is scheduled a day minus five seconds later. On failure it toasts through
	 * runOnUiThread, returns false, and schedules no further refresh.
	 */
	private boolean updateToken() {
		byte[] token = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()), "LIVE", 3, mUid,mSid, 98765412, "");
		if (token == null) {
            Log.d(TAG,"update token get failed!");
            runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "get token failed", Toast.LENGTH_SHORT).show();
				}
			});
			return false;
		} else {
			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCUpdateToken(token));
			mTimerHandler.postDelayed(mTimerRunnable, 86400000 - 5000);
			return true;
		}		
	}	
	/**
	 * Needs the WAN ip, ISP and area type from a successful login result and the token from
	 * signalLogin, so it is only called from onLoginRes.
	 */
	private void loginMedia() {	
		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogin(mApp.getAppKey(),mSid,mUid,mWanIp,mWanIsp,mAreaType,httpToken));
	}    
	/**
	 * Reads only the event type header first; event type 1 is passed whole to onLoginRes, and
	 * other types are ignored.
	 */
	private YYHandler mSignalHandler = new YYHandler() {
	    @YYHandler.MessageHandler(message = 1)
	    public void onEvent(byte[] data) {
	        ProtoEvent.ProtoEventBase base = new ProtoEvent.ProtoEventBase();
	        base.unmarshal(data);
	        switch(base.eventType) {
	            case 1:
	               onLoginRes(data);
	                break;
	            default:
	                break;	                
	        }
		}		
	};
    private boolean mIsCameraStarted = false;
    /**
     * Adds the preview to its container on every call, but starts publishing and server recording
     * only when the video is not already published. mIsVideoPublished is cleared when a link ends.
     */
    private void handleCameraPreviewReady(YCVideoPreview v) {
        v.setVisibility(View.VISIBLE);
        v.setZOrderOnTop(true);
        v.setZOrderMediaOverlay(true);
        mCameraPreview.addView(v);
        if (!mIsVideoPublished) {
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartPublishVideo());
            int mode = YCMessage.ServerRecordMode.SRM_CHANNEL;
            // The business id joins sid, app key, uid and current milliseconds with underscores:
            // sid 3, key 5, uid 42 at 1000 ms gives "3_5_42_1000".
            String businessId = String.format("%d_%d_%d_%d", mSid, mApp.getAppKey(), mUid, System.currentTimeMillis());
            Set<Integer> recordUidSet = new LinkedHashSet<Integer>();
            recordUidSet.add(12345);
            recordUidSet.add(2345);
            Log.i(TAG,"start server record mode: " + mode + " businessId: " + businessId + " uidSetCount: "+ recordUidSet.size());                
			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartServerRecord(mode, businessId,recordUidSet));
			mIsVideoPublished = true;
		}
	}
	private int mWanIp = 0;
	private int mWanIsp = 0;
	private int mAreaType = 0;
	/**
	 * A result other than 200 is treated as failure: it logs, logs out and toasts. Otherwise it
	 * stores the client network details and logs into the media session.
	 */
	private void onLoginRes(byte[] data) 
	{
		ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
		res.unmarshal(data);
		if (res.res != 200) 
		{
			Log.i(TAG, "[applogin] login failed Res:" + res.res);
			signalLogout();
			Toast.makeText(getApplicationContext(),String.format("Signal Login failed %d", res.res),Toast.LENGTH_SHORT).show();
		}
		else
		{
			mWanIp = res.uClientIp;
			mWanIsp = res.uClientIsp;
			mAreaType = res.uClientAreaType;
			Log.i(TAG, "[applogin] login successed, innerUid:" + res.uid + "wanIp:" +  res.uClientIp + " mWanIsp:" +res.uClientIsp + " mAreaType:" +  res.uClientAreaType);
			loginMedia();
		}
	}

    private YCVideoView mRemoteVideoView;
    private YCVideoView mRemoteVideoView2;
    /**
     * True from the first preview's publish until a link closes, so previews created meanwhile do
     * not publish or record again.
     */
    private boolean mIsVideoPublished = false;

    private boolean mIsOpenMic = false;

    private int mCameraType = 1;

    private Button mBtnVideoSwitch;
    private ImageButton mBtnSetAudioMode;

    private YCVideoView mViewLay;
    private YCVideoView mViewLay2;

    /**
     * Built in onResume over the two video views and destroyed in leave().
     */
    private ChannelVideoController mChannelVideoController = null;

    private ListView mListViewChat;
    /**
     * Shared by the chat adapter, the local send path and the chat branch of message 302;
     * clearListItem trims it.
     */
    private List<ChatEntity> mChatList=new ArrayList<ChatEntity>();
    private ChatAdpter mChatAdpter = new ChatAdpter(this, mChatList);

    private EditText mEditText;
    
    private boolean mIsAudioMute = false;
    private Button btn_switch_video2;
    private InputMethodManager mInputMethodManager;

    private DisplayMetrics dm;
    private int mScreenWidth;
	private int mScreenHeight;
	/**
	 * Counts every clearListItem call, which happens once per chat line added, and feeds
	 * live_discuss on the closed panel.
	 */
	private int chatCount = 0;

	private boolean mPreviewUpdate = false;

    /**
     * Highlights one amount option and sets pay_menoy_count. Both mmMsgPay and onResume parse that
     * text up to its first dot, so each amount must keep its integer part there, as in "596.00".
     */
    View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.balance_money1:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_in);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
				pay_menoy_count.setText("6.00");
				break;
			case R.id.balance_money2:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_in);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
				pay_menoy_count.setText("16.00");
				break;
			case R.id.balance_money3:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_in);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
				pay_menoy_count.setText("96.00");
				break;
			case R.id.balance_money4:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_in);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
				pay_menoy_count.setText("296.00");
				break;
			case R.id.balance_money5:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_in);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
				pay_menoy_count.setText("596.00");
				break;
			case R.id.balance_money6:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_in);
				pay_menoy_count.setText("1296.00");
				break;

			default:
				break;
			}
		}
	};

    /**
     * Tracks the speaker toggle and starts true, matching the speaker-on icon set in initView.
     */
    private boolean mIsAudioMode = true;

    private boolean mIsExternMic = true;

}
