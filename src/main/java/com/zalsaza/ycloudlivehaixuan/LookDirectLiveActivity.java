/*
 * An Android screen for watching one live video channel. It reads the stream and host details from
 * the launching Intent, logs in to a signal server and then to the YCMedia SDK, and shows the
 * remote video in two YCVideoViews through a ChannelVideoController. Almost everything arrives as
 * a message on mHandler: SDK link and stream events, and chat texts whose JSON keys decide which
 * overlay changes (likes, gifts, viewer list, co-host link invites, end of live). Outgoing actions
 * are broadcast as chat text through YCMedia, and gifts, top-ups, reports and follows go through
 * Volley posts whose callbacks post back to mHandler. onCreate registers the handlers, onResume
 * creates the controller and starts signalLogin, onLoginRes calls loginMedia, and leave() undoes
 * all of it from every exit path.
 */
package com.zalsaza.ycloudlivehaixuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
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
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.zalsaza.ycloudlivedemo.ApTokenUtils;
import com.zalsaza.ycloudlivedemo.ChannelVideoController;
import com.zalsaza.ycloudlivedemo.ChatAdpter;
import com.zalsaza.ycloudlivedemo.ChatEntity;
import com.zalsaza.ycloudlivedemo.DemoApplication;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.yanzi.ui.HorizontalListView;
import org.yanzi.ui.HorizontalListViewAdapter;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Implements YCCameraStatusListener so the SDK can report the local camera preview lifecycle; the
 * local camera is only started from the link-accept button, when this viewer joins the host on
 * camera.
 */
public class LookDirectLiveActivity extends Activity implements YCCameraStatusListener {
    // 直播相关参数
    private String TAG = "LiveActivity";
    private YCVideoView mRemoteVideoView;
    private YCVideoPreview mVideoPreview = null;
    /**
     * The signed-in user's id narrowed to int in onCreate; it is used for token generation, the
     * signal login request, the media login and the server-record business id.
     */
    private int mUid = 0;
    private String mNickName = "";
    /**
     * Channel id from the "sid" extra; it goes into both token generations, YCLogin and the record
     * business id.
     */
    private int mSid = 0;
    /**
     * Value of the "sd" extra; it is sent as the liveId parameter of both the enterLive and
     * leaveLive posts.
     */
    private int mSd = 0;
    private int mAppId = 0;
    private String mTitle = "直播";
    /**
     * Follow state of the host. onCreate first reads it from the Intent, then overwrites it by
     * scanning the shared focus-id list, and initView picks the follow label and click handler
     * from the final value.
     */
    private boolean IsCorelation = false;//用户是否已经关注
    private String creatTime;//传递过来的直播创建时间
    private String live_address;//传递过来的直播地址
    private String liveImg;//传递过来的主播图片
    private String live_name;//传递过来的主播名字
    private String liveUserImage;//传递过来的观看直播图片
    private String livePic;//传递过来的观看直播的图片
    private String streamId;//传递过来的视频流id
    private int liveId;
    private int liveUserId;
    private int id;
    /**
     * Set in onCreate from the createTime extra: multiplied by 1000 when the "live" extra is
     * present, taken as-is otherwise.
     */
    private long startTime;
    private UserInfo mUserInfo;
    /**
     * Like counter shown in lik_count. Local taps and remote "like" messages each add 1, and a
     * likecount message replaces it with the number in its "content" key.
     */
    private int live_likeCount = 0;//点赞次数
    /**
     * Makes link_chronometer start only once per remote link; the shipinglianjieDK message resets
     * it to 0 so the next link starts the timer again.
     */
    private int link_video_count = 0;
    /**
     * Zero until the first onResume. That first resume only increments it, so the WeChat payment
     * result is checked only on later resumes, such as the return from the payment screen.
     */
    private int bm = 0;
    private int loveCount = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    private static final int DEFAULT_APP_ID = 0;
    /**
     * Static, so it is shared by every instance of this activity. It is 1 after an invite
     * addressed to this user and 0 after an invite to someone else; the remote link bar is shown
     * only while it is 0.
     */
    private static int linkMe = 0;
    /**
     * Set back to true by the CLICK_SUCCESS message.
     */
    private boolean btnclk = true;
    private List<String> mFocusIds = new ArrayList<String>();
    //点赞的图片等
    int[] imageId = new int[]{R.drawable.monkeygg, R.drawable.monkeymm, R.drawable.heart0, R.drawable.heart1, R.drawable.heart2,
            R.drawable.heart3, R.drawable.heart4, R.drawable.heart5, R.drawable.heart6, R.drawable.heart7,
            R.drawable.heart8};
    /**
     * Holds the last top-up amount multiplied by 100, as computed in mmMsgPay.
     */
    private int my = 0;
    private int i = 0;
    private int j = 0;
    /**
     * Seconds shown for another viewer's link. It is seeded from the "time" key of a linkVideo
     * message and advanced by one on each link_chronometer tick.
     */
    private int linkTime = 0;
    /**
     * Seconds of this user's own link. It is reset to 0 when an invite is accepted and advanced by
     * live_me_chronometer.
     */
    private int myLinkTime;
    /**
     * Elapsed live seconds. It is seeded once from the "miss" chat key, advanced by
     * live_chronometer, and formatted by FormatMiss on the end-of-live summary.
     */
    private int miss;
    /**
     * Integer part of the last "broadcast" value. When a likecount message arrives while it is 0,
     * the link bars are hidden.
     */
    private int broadcastState;
    /**
     * Read by setUserLookThr(List) for the viewer label. Inside the chat handler a local String
     * with the same name shadows it.
     */
    private int lookCount = 0;
    /**
     * Last "lookCount" text received; the end-of-live summary shows it as the viewer total.
     */
    private String look_count = "0";
    private DemoApplication mApp = null;
    //微信支付
    private IWXAPI iapi;
    /**
     * WeChat API bound to WX_APP_ID; the PAY_SUCCESS message uses it to send the PayReq built in
     * mmMsgPay.
     */
    private IWXAPI api;
    private static final String WX_APP_ID = "WX_APP_ID_PLACEHOLDER";
    /**
     * Written by the mmMsgPay network callback just before PAY_SUCCESS is posted, so the handler
     * always sends the request that was just filled.
     */
    private PayReq req;

    /**
     * Local message codes for mHandler. They sit below the SDK's message codes (101 and up), which
     * are handled in the same switch, so the two sets must not overlap.
     */
    public interface Operation {
        public static int MSG_CAMERA_PREVIEW_CREATED = 1;//摄像机的预览
        public static int MSG_CAMERA_PREVIEW_STOP = 2;//摄像机停止预览
        public static int MSG_GET_LIVE_USER_LIST = 3;
        public static int GUANZU_DISMISS = 4;//隐藏关注按钮
        public static int ZAN_SUCCESS = 5;//点赞动画
        public static int PAY_SUCCESS = 6;//发起微信支付
        public static int POST_ERROR = 7;
        public static int CLICK_SUCCESS = 8;
        public static int PAY_FLASH_SUCCESS = 9;
        public static int ANIMATION_SUCCESS = 10;
        public static int REDUCE_BALANCE_SUCCESS = 11;
    }

    /**
     * 展示观看直播的用户头像列表
     *
     * @return 用户数量
     */
    public int setUserLookThr(List<Map<String, Object>> list, LinearLayout ll) {
        // A fresh adapter over the given list replaces the old one on every call, so the strip
        // always shows the latest snapshot rather than merging with earlier lists.
        hListViewAdapter = new HorizontalListViewAdapter(this, list);
        hListView.setAdapter(hListViewAdapter);
        hListViewAdapter.notifyDataSetChanged();
        // The returned count is the size of the list just shown; the callers shown here do not use
        // it.
        return list.size();
    }

    //直播界面的控件
    private Button live_flower, live_share, live_chat, link_refuse, link_recessive;
    private TextView live_guanzu, live_guanzu_name;
    private CircularImage live_user_headimg;
    private ImageButton live_user_logo;
    private Chronometer live_chronometer, live_me_chronometer, link_chronometer;
    private LinearLayout live_info_tools, report_win, live_vedio_link, vedio_link_show, edittext_msg_dissmiss, link_info, share_dissmiss;
    private ImageView share_qq, share_weixin, share_qqzone, share_weibo, share_friend;
    private ImageView weixin_menoy_check, live_gift, live_gift_show, gift_show, live_me_link_close_other, live_link_close;
    private CircularImage live_headimg;
    private LinearLayout mUserLookList, gift_info, gift_sent_show_info, live_gift_show_info, live_share_show, pay_head_image;
    private TextView lik_count, live_count, live_look_count, live_zan, live_close_title, live_link_txt1, live_link_txt3, live_nick_name;
    private TextView live_discuss, live_time, sent_live_look_name, gift_show_name, link_user_name, link_me_name, link_name;
    private Button live_report, report_positive, report_negative;
    private EditText report_msg;
    private ImageView live_close_img;

    private GridView live_gift_gridview;
    private LinearLayout pay_weixin, pay_zhifubao;
    private Button gift_send_btn, pay_btn;
    /**
     * Created by switchFilterTo together with the filter it adjusts; the filter-choice callback
     * then sets it to 100.
     */
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private GPUImageFilter mFilter;
    private RelativeLayout live_recharge;
    private TextView pay_for_charge, pay_for_c, pay_menoy_count;
    private Button recharge_back, live_pay;
    //选择充值金额
    private LinearLayout balance_money1, balance_money2, balance_money3, balance_money4, balance_money5, balance_money6;
    private ImageView balance_menoy_check1, balance_menoy_check2, balance_menoy_check3, balance_menoy_check4, balance_menoy_check5, balance_menoy_check6;
    private RelativeLayout live_money;
    DoubleLayout dlo;
    private Pay pay;
    private LinearLayout gift_sent_show;
    private TextView balance_money;
    /**
     * Mirrors the last audio link state (state 1 means connected) reported under SDK code 201.
     */
    private boolean mAudioLinkConnected = false;
    /**
     * Mirrors the last video link state (state 1 means connected) reported under SDK code 101.
     */
    private boolean mVideoLinkConnected = false;
    /**
     * Selects the meaning of the shared link dialog. When false, the dialog is an incoming invite
     * and accept starts the camera and mic. When true, it asks to end this user's own link and
     * confirm tears the link down. Both link buttons branch on it.
     */
    private boolean isLink = false;
    /**
     * Set when a gift cell is picked and cleared after the reward post succeeds; the send button
     * refuses to act while it is false.
     */
    private boolean isSengGift = false;
    /**
     * True once WeChat is chosen as the payment method; pay_btn refuses to start a payment without
     * it.
     */
    private boolean isPay = false;
    private WXPayEntryActivity wa;
    private Animation rotateAnimation;
    // 抽签
    private RelativeLayout rlLookBallot;
    private ImageView ivBallotAnim;
    private TextView tvBallotNum;
    private TextView tvStartBallot;
    private Animation operatingAnim;
    // camera usage
    private SlidingPaneLayout mSlidingPaneLayout;
    private ImageButton mBtnSetAudioMode;
    private Button mBtnLike;
    private ImageButton mBtnMicSwitch;
    private ImageButton mBtnCameraSwitch;
    private ImageButton mBtnVideoSwitch;
    private Button btn_switch_video2;
    private Button live_close_back;
    private Button mBtnSend;
    private EditText mEditText;
    private ListView mListViewChat;
    private FavorLayout favorLayout;
    /**
     * 初始化动画类的变量
     */
    private TranslateAnimation animation;
    private Animation scaleAnimation;
    private AnimationSet set;
    private AlertDialog.Builder builder, voiceBuilder, exitDialog;
    private FrameLayout mCameraPreview;
    private YCVideoView mViewLay, mViewLay2;
    private KeyboardLayout mainView;
    private BaseWisdomImgLoad mBaseWisdomImgLoad;
    private HorizontalListViewAdapter hListViewAdapter;
    //礼物列表
    private ViewHolder holder;
    /**
     * Index of the gift picked in the grid, valid for mThumbIds, giftMsg and price alike. It is
     * broadcast 0-based in the gift chat message and sent to the server as arg+1.
     */
    private int arg;
    private int mScreenWidth;
    private int mScreenHeight;
    private HorizontalListView hListView;
    /**
     * The DisplayMetrics to find out the screen dimensions
     */
    private DisplayMetrics dm;
    private LiveInfoRecommend.LiveEntity mLiveInfo;
    /**
     * Three parallel tables with 10 entries each: position i in mThumbIds, giftMsg and price
     * describes the same gift, and incoming gift indexes are bounds-checked against them before
     * use.
     */
    private Integer[] mThumbIds = {
            R.drawable.i_love_you, R.drawable.love_litter, R.drawable.qiqiu,
            R.drawable.gift_rose, R.drawable.pig, R.drawable.happy_brithday,
            R.drawable.banbantan, R.drawable.gift_box, R.drawable.finger_ring,
            R.drawable.ferrari
    };
    private String[] giftMsg = {"爱心", "信封", "气球", "玫瑰花", "猪", "生日快乐", "棒棒糖", "礼物盒", "戒指", "法拉利"};
    /**
     * Whole-coin prices parsed with Integer.parseInt when a gift is sent; for example, position 3
     * costs 28 coins and position 9 costs 1314.
     */
    private String[] price = {"2","6","8","28","16","10","1","88","520","1314"};
    private boolean Istools = true;
    /**
     * likeTimer is created in onCreate and delays the heart animation for remote likes by 50 ms;
     * timer is only cancelled and cleared on the exit paths.
     */
    private Timer likeTimer, timer;
    private int mCameraType = 1;
    // mics
    private boolean mIsOpenMic = false;
    private boolean mIsVideoPublished = false;
    private boolean mIsCameraStarted = false;
    private boolean mIsAudioMute = false;
    /**
     * True means speaker output. The audio-mode button flips it and calls setAudioMode to match,
     * and initView picks the button icon from its initial value.
     */
    private boolean mIsAudioMode = true;
    private boolean mIsExternMic = true;
    /**
     * Viewer list taken from the "liveUserios" key when a likecount message carries "ios" instead
     * of "liveUser".
     */
    private List<Map<String, Object>> iosLiveUsers = new ArrayList<Map<String, Object>>();
    private String live = null;
    private String status = null;
    private boolean IsReportmsgFocus = false;
    /**
     * Ensures the elapsed-seconds seed from a "miss" message is applied only once and
     * live_chronometer is started only once.
     */
    private boolean isMiss = false;
    /**
     * Backing list of mChatAdpter. Both sent and received chat lines are appended here, and
     * clearListItem trims it after each append.
     */
    private List<ChatEntity> mChatList = new ArrayList<ChatEntity>();
    private ChatAdpter mChatAdpter = new ChatAdpter(this, mChatList);

    private ChannelVideoController mChannelVideoController = null;

    private Date curDate;
    // biz handler
    private YYHandler mSignalHandler = new YYHandler() {

        // Unmarshals only the common header to read eventType; for event 1 onLoginRes unmarshals
        // the same bytes again into the full login result.
        @YYHandler.MessageHandler(message = 1)
        public void onEvent(byte[] data) {
            ProtoEvent.ProtoEventBase evtBase = new ProtoEvent.ProtoEventBase();
            evtBase.unmarshal(data);
            switch (evtBase.eventType) {
                case 1: // 登录结果
                    onLoginRes(data);
                    break;
                default:
                    break;
            }
        }
    };
    private AlphaAnimation alphaAnimation;
    private Timer voiceTimer;
    /**
     * Makes the "进入" announcement go out once, on the first audio connection, and not again when
     * audio reconnects.
     */
    private boolean isFirstAV = true;

    // handler to process recved messages
    Handler mHandler = new Handler() {
        // Runs on the main thread. It receives SDK messages after addMsgHandler and the local
        // Operation codes posted from timers, worker threads and Volley callbacks, so every UI
        // change from those sources happens here.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case Operation.MSG_CAMERA_PREVIEW_CREATED:
                    handleCameraPreviewReady((YCVideoPreview) msg.obj);
                    break;
                case Operation.MSG_CAMERA_PREVIEW_STOP:
                    handlePreviewStoped();
                    break;
                case Operation.MSG_GET_LIVE_USER_LIST:
                    // This message only increments the counter i; nothing else happens for it.
                    i++;
                    break;
                case Operation.GUANZU_DISMISS:
                    live_guanzu.setVisibility(View.GONE);
                    break;
                //点赞效果
                case Operation.ZAN_SUCCESS:
                    // Reached 50 ms after a remote like, because the TimerTask runs on the timer
                    // thread and must hand the animation back to the UI thread.
                    favorLayout.addFavor();
                    break;
                case Operation.PAY_SUCCESS:
                    // req was filled by the mmMsgPay response before this message was posted, so
                    // WeChat receives the current order.
                    api.sendReq(req);
                    break;
                case Operation.POST_ERROR:
                    // msg.obj is the VolleyError message; when that message is null, string
                    // concatenation shows the text "null!".
                    Toast.makeText(LookDirectLiveActivity.this, msg.obj + "!", Toast.LENGTH_LONG).show();
                    break;
                case Operation.CLICK_SUCCESS:
                    btnclk = true;
                    break;
                case Operation.PAY_FLASH_SUCCESS:
                    // Removes every child view of live_money.
                    live_money.removeAllViews();

                    break;
                case Operation.ANIMATION_SUCCESS:
                    gift_show.setVisibility(View.GONE);
                    live_gift_show_info.setVisibility(View.GONE);
                    break;
                // Reached after the reward post succeeds. It fades the gift banner over 3000 ms,
                // lets a worker thread sleep the same 3000 ms and post ANIMATION_SUCCESS to hide
                // it, and broadcasts the gift so other viewers show the same banner.
                case Operation.REDUCE_BALANCE_SUCCESS: {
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
                            mHandler.sendEmptyMessage(Operation.ANIMATION_SUCCESS);
                        }
                    }).start();
                    // gift carries the 0-based grid index, because receivers index mThumbIds with
                    // it directly. giftName is the sender's nickname and userImage the sender's
                    // image path; for example, arg 3 gives "gift":"3".
                    String s = "{\"gift\":\"" + arg + "\",\"giftName\":\"" + CoreService.mUserInfo.getNickName() + "\",\"userImage\":\"" + CoreService.mUserInfo.getOwnImg() + "\"}";
                    YCMediaRequest.YCSendChatText sendChatText = new YCMediaRequest.YCSendChatText(s, 0, 0);
                    YCMedia.getInstance().requestMethod(sendChatText);
                    gift_sent_show_info.setVisibility(View.GONE);
                    isSengGift = false;

                    break;
                }
                case 101: { // 视频连接状态
                    YCMessage.VideoLinkInfo info = (YCMessage.VideoLinkInfo) msg.obj;
                    // Only state 1 counts as connected; any other state shows the connecting
                    // toast.
                    mVideoLinkConnected = (info.state == 1);
                    if (mVideoLinkConnected) {
                        Toast.makeText(LookDirectLiveActivity.this, "已连接...", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(LookDirectLiveActivity.this, "正在连接...", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case 102: { // 视频流信息
                    YCMessage.VideoStreamInfo streamInfo = (YCMessage.VideoStreamInfo) msg.obj;
                    if (streamInfo == null) {
                        Log.e("onVideoStreamInfoNotify", "streamInfo" + streamInfo);
                    } else if (mChannelVideoController != null) { // null after leave(): a stream stop queued behind the end message
                        mChannelVideoController.onVideoStreamInfoNotify(streamInfo);
                        // The 64-bit stream id is split in two: the low 32 bits cast to int give
                        // the uid and the high 32 bits the stream type. For example, (2L << 32) |
                        // 1234 gives uid 1234 and type 2.
                        int uid = (int) streamInfo.streamId;
                        int videoStreamType = (int) (streamInfo.streamId >> 32);
                    }
                    break;
                }
                case 105: { // 直播广播信息
                    YCMessage.VideoliveBroadcastInfo obj = (YCMessage.VideoliveBroadcastInfo) msg
                            .obj;
                    break;
                }
                case 109: { // 无视频原因
                    YCMessage.NoVideoInfo noVideoInfo = (YCMessage.NoVideoInfo) msg.obj;
                    // Only reasons 8 and 14 produce a toast; every other reason is ignored.
                    int reason = noVideoInfo.reason;
                    if (reason == 8) {
                        Toast.makeText(LookDirectLiveActivity.this, "主播网络较差，请耐心等待...(" + reason + ")", Toast.LENGTH_LONG).show();

                    }
                    if (reason == 14) {
                        Toast.makeText(LookDirectLiveActivity.this, "主播网络画质比较差，请耐心等待！！+" + "(" + reason + ")", Toast.LENGTH_LONG).show();
                    }
                    break;
                }
                case 201: { // 音频连接状态
                    YCMessage.AudioLinkInfo audioLinkInfo = (YCMessage.AudioLinkInfo) msg.obj;
                    // The connected flag is refreshed on every audio link report, whatever the
                    // state.
                    mAudioLinkConnected = (audioLinkInfo.state == 1);
                    if (audioLinkInfo.state == 1) {
                        // 首次连上音频时发送进入消息
                        if (isFirstAV) {
                            // Uses the same content/nickName/userID shape as typed chat messages,
                            // so other clients render the announcement as an ordinary chat line.
                            JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.put("content", "进入");
                                jsonObject.put("nickName", CoreService.mUserInfo.getNickName());
                                jsonObject.put("userID", CoreService.mUserInfo.getId() + "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            String enterMsg = jsonObject.toString();
                            YCMediaRequest.YCSendChatText sendChatText = new YCMediaRequest.YCSendChatText(enterMsg, 0, 0);
                            YCMedia.getInstance().requestMethod(sendChatText);
                            isFirstAV = false;
                        }
                    }
                    break;
                }
                case 202: { // 扬声器状态
                    YCMessage.AudioSpeakerInfo speakerInfo = (YCMessage.AudioSpeakerInfo) msg.obj;
                    // handleAudioSpeaker turns the speaker state into an unmute request when
                    // appropriate.
                    handleAudioSpeaker(speakerInfo.state);
                    break;
                }
                case 302: { // 聊天消息
                    // Every broadcast travels as chat text. The keys present in its JSON decide
                    // which branch below runs, and anything with no known key ends up as a plain
                    // chat line.
                    YCMessage.ChatText session = (YCMessage.ChatText) msg.obj;
                    Gson mGson = new Gson();
                    Map<String, Object> m = new HashMap<>();
                    try {
                        // Gson turns a JSON object into a map. If the text is not JSON, the
                        // exception is caught and m stays the empty map, so every key below reads
                        // as null and the message falls through to the plain-chat branch.
                        m = mGson.fromJson(session.text, new TypeToken<Object>(){
                                }.getType());
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // Each key becomes a nullable string, and the branch tests below rely on null
                    // meaning the key was absent.
                    String draworicon = textOf(m.get("draw"));
                    String likecount = textOf(m.get("likecount"));
                    String liveUser = textOf(m.get("liveUser"));
                    String ios = textOf(m.get("ios"));
                    String lookCount = textOf(m.get("lookCount"));
                    String tuichu = textOf(m.get("tuichu"));//退出
                    String like = textOf(m.get("like"));//点赞
                    String payInfo = textOf(m.get("payInfo"));//支付
                    String liveClose = textOf(m.get("liveClose"));//直播结束
                    String fangjian = textOf(m.get("fangjian"));//房间号
                    String linkUserIdText = textOf(m.get("userId"));
                    String shiping = textOf(m.get("shipinglianjie"));//视频连接
                    String openLink = textOf(m.get("openLink"));//开始视频连接
                    String userImageUrl = textOf(m.get("userImage"));
                    String linkVideo = textOf(m.get("isLinkVideo"));
                    String linkName = textOf(m.get("linkName"));
                    String time = textOf(m.get("time"));
                    String broadcast = textOf(m.get("broadcast"));
                    String shipinglianjieHF = textOf(m.get("shipinglianjieHF"));
                    // Gson parses JSON numbers as doubles, so a broadcast value of 0 arrives as
                    // "0.0". Splitting on the dot and parsing the first part gives 0.
                    if (broadcast != null) {
                        String[] broadcastParts = broadcast.split("\\.");
                        broadcastState = Integer.parseInt(broadcastParts[0]);
                    }
                    // Stays 0 when userId is absent or empty. An invite is matched by comparing
                    // this with the signed-in user's id.
                    long linkUserId = 0;
                    if (linkUserIdText != null && !"".equals(linkUserIdText)) {
                        linkUserId = Long.parseLong(linkUserIdText);
                    }
                    // "1" shows the ballot panel and "0" hides it; any other value leaves it
                    // unchanged.
                    if (draworicon != null) {
                    if ("1".equals(draworicon)) {
                        rlLookBallot.setVisibility(View.VISIBLE);
                    } else if ("0".equals(draworicon)) {
                        rlLookBallot.setVisibility(View.GONE);
                    }
                    }
                    String gift = textOf(m.get("gift"));//送给主播的礼物
                    String giftName = textOf(m.get("giftName"));//送礼物的名字
                    String flower = textOf(m.get("flower"));//送鲜花
                    String shipinglianjianDK = textOf(m.get("shipinglianjieDK"));//断开连接
                    String miss = textOf(m.get("miss"));//直播时间
                    // fangjian means the live has ended. It takes precedence over every other key:
                    // the end summary is filled with elapsed time, viewers, likes and chat count,
                    // the small video view is hidden, and leave() tears the session down.
                    if (fangjian != null) {
                        findViewById(R.id.live_look_info).setVisibility(View.GONE);
                        findViewById(R.id.live_guanzu_info).setVisibility(View.GONE);
                        findViewById(R.id.live_close).setVisibility(View.VISIBLE);
                        // The field is named explicitly because the local String miss in this case
                        // shadows it.
                        live_time.setText(FormatMiss(LookDirectLiveActivity.this.miss) + "");
                        live_look_count.setText(look_count);
                        live_zan.setText(live_likeCount + "");
                        live_discuss.setText(chatCount + "");
                        mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + livePic, live_close_img);
                        if (mViewLay2.getVisibility() == View.VISIBLE) {
                            mViewLay2.setVisibility(View.GONE);
                        }
                        leave();
                    } else {
                        // Messages carrying tuichu are ignored entirely.
                        if (tuichu == null) {
                            // shipinglianjieHF is the decline that link_refuse broadcasts; it
                            // hides both link bars and brings back the like button.
                            if (shipinglianjieHF != null) {
                                link_info.setVisibility(View.GONE);
                                vedio_link_show.setVisibility(View.GONE);
                                mBtnLike.setVisibility(View.VISIBLE);
                            } else {
                                // Messages carrying openLink, which this activity sends when an
                                // invite is accepted, get no further handling here.
                                if (openLink == null) {
                                    // Seeds the elapsed seconds once; for example, "125.0" becomes
                                    // 125. live_chronometer then adds 1 per tick from there.
                                    if (miss != null) {
                                    if (!isMiss) {
                                            String[] ms = miss.split("\\.");
                                            LookDirectLiveActivity.this.miss = Integer.parseInt(ms[0]);
                                        live_chronometer.start();
                                            live_chronometer.setVisibility(View.VISIBLE);
                                        isMiss = true;
                                        }
                                    }
                                    // Another viewer is on a link: the like button is hidden, and
                                    // the link bar appears only when this user's own link view is
                                    // hidden and the last invite was not for this user.
                                    if (linkVideo != null) {
                                        mBtnLike.setVisibility(View.GONE);
                                    if (linkName != null) {
                                        // A message with linkName is expected to carry time as
                                        // well; for example, "42.0" seeds linkTime with 42.
                                        String[] timeParts = time.split("\\.");
                                        linkTime = Integer.parseInt(timeParts[0]);
                                        link_name.setText(linkName);
                                    }
                                        if (vedio_link_show.getVisibility() == View.GONE && linkMe == 0) {
                                            link_info.setVisibility(View.VISIBLE);
                                            if (link_video_count == 0) {
                                                link_chronometer.start();
                                        link_video_count++;
                                    }
                                    }
                                    }
                                    // A likecount message carries the viewer list (liveUser as a
                                    // JSON array string, or liveUserios as a list), the viewer
                                    // count in lookCount and the like total in content.
                                    if (likecount != null) {
                                    if (broadcast != null && broadcastState == 0) {
                                        link_info.setVisibility(View.GONE);
                                        vedio_link_show.setVisibility(View.GONE);
                                    }
                                        // Each array element is copied into a map with five keys.
                                        // JSONObject.opt gives null for a missing key, and a parse
                                        // failure part-way still shows the users read so far.
                                        if (liveUser != null && !"".equals(liveUser)) {
                                            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
                                        try {
                                                JSONArray jsonArray = new JSONArray(liveUser);
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                                                    Map<String, Object> user = new HashMap<String, Object>();
                                                    user.put("id",jsonObject.opt("id"));
                                                    user.put("userHeaderPic",jsonObject.opt("userHeaderPic"));
                                                    user.put("nickName",jsonObject.opt("nickName"));
                                                    user.put("signNo",jsonObject.opt("signNo"));
                                                    user.put("isBig",jsonObject.opt("isBig"));
                                                    list.add(user);
                                        }
                                                Log.e("aaaaaaaaaa",list.toString());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The one-argument overload shows the list in
                                            // mUserLookList and sets a count label that the
                                            // lookCount check below then overwrites.
                                            setUserLookThr(list);
                                        } else {
                                            // The whole text is parsed again as a map to reach
                                            // liveUserios as a list of maps. If the value is not a
                                            // list, the cast throws, the catch runs, and the
                                            // previous iosLiveUsers is shown again.
                                            if (ios != null && !"".equals(ios)) {
                                                Map<String, Object> m1 = mGson.fromJson(session.text, new TypeToken<Map<String, Object>>() {
                                                }.getType());
                                                try {
                                                    iosLiveUsers = (List<Map<String, Object>>) m1.get("liveUserios");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                                setUserLookThr(iosLiveUsers);
                                            }
                                        }
                                        //监听在线人数
                                        if (lookCount != null) {
                                            live_count.setText("当前:" + lookCount + "人");
                                            look_count = lookCount;
                                        } else {
                                            live_count.setText("当前: " + "0" + "人");
                                        }
                                // content must arrive as a JSON string such as "57"; the String
                                // cast and parseInt rely on that, and the result replaces the
                                // local like total.
                                live_likeCount = Integer.parseInt((String) m.get("content"));
                                lik_count.setText(live_likeCount + "");
                                    } else if (shiping != null) {
                                        if (CoreService.mUserInfo.getId() == linkUserId) {
                                            live_link_txt1.setText("主播");
                                            live_link_txt3.setText("邀请您进入");
                                            link_refuse.setText("拒绝");
                                            link_recessive.setText("接受");
                                            isLink = false;
                                            linkMe = 1;
                                            live_vedio_link.setVisibility(View.VISIBLE);
                                        } else {
                                            linkMe = 0;
                                        }
                                    } else if (like != null) {
                                        likeTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                mHandler.sendEmptyMessage(Operation.ZAN_SUCCESS);
                                            }
                                        }, 50);
                                        live_likeCount++;
                                        lik_count.setText(live_likeCount + "");
                                    } else if (flower == null) {
                                        if (gift != null) {
                                            // The bounds check skips indexes that do not fit the
                                            // gift tables, so an unknown gift shows no banner.
                                            int giftIndex = Integer.parseInt(gift);//取得主播礼物的ID
                                            if (giftIndex >= 0 && giftIndex < mThumbIds.length && giftIndex < giftMsg.length) {
                                            live_gift_show.setImageResource(mThumbIds[giftIndex]);//礼物的动画显示
                                            sent_live_look_name.setText(giftName);
                                            gift_show_name.setText("送给主播一个" + giftMsg[giftIndex] + "");
                                            if (userImageUrl != null && !"".equals(userImageUrl)) {
                                                mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + userImageUrl, live_headimg);
                                            } else {
                                                live_headimg.setImageResource(R.drawable.logo);
                                            }
                                            live_gift_show_info.setVisibility(View.VISIBLE);
                                            live_gift_show_info.setVisibility(View.VISIBLE);
                                            alphaAnimation = new AlphaAnimation(1, 0);
                                            alphaAnimation.setDuration(3000);
                                            // The fade runs on gift_show, and 3000 ms later
                                            // ANIMATION_SUCCESS hides both gift_show and
                                            // live_gift_show_info.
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
                                                    mHandler.sendEmptyMessage(Operation.ANIMATION_SUCCESS);
                                                }
                                            }).start();
                                            }
                                        } else {
                                            // The link ended: server record, publish, camera and
                                            // mic are stopped, the preview is cleared and both
                                            // flags are reset. link_video_count is reset so the
                                            // next remote link restarts its chronometer.
                                            if (shipinglianjianDK != null) {
                                                link_video_count = 0;
                                                link_info.setVisibility(View.GONE);
                                                vedio_link_show.setVisibility(View.GONE);
                                                mBtnLike.setVisibility(View.VISIBLE);
                                                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopServerRecord());
                                                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
                                                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
                                                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
                                                mCameraPreview.removeAllViews();
                                                mCameraPreview.setVisibility(View.INVISIBLE);
                                                mIsCameraStarted = false;
                                                mIsVideoPublished = false;
                                            } else {  // 普通聊天消息
                                                ChatEntity entity = new ChatEntity();
                                                entity.mColor = session.color;
                                                entity.mNickName = Integer.toString(session.uid);
                                                entity.mText = session.text;
                                                if (entity.mText != null) {
                                                    mChatList.add(entity);
                                                    // clearListItem trims the list and counts the line
                                                    // before the adapter refreshes.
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
                    break;
                }
                case 203: { // 麦克风状态
                    YCMessage.MicStateInfo micStateInfo = (YCMessage.MicStateInfo) msg.obj;

                    break;
                }
                case 300: { // 媒体内部命令
                    YCMessage.MediaInnerCommandInfo commandInfo = (YCMessage.MediaInnerCommandInfo) msg.obj;
                    // Inner media commands only update the local camera and mic flags and the
                    // button icon.
                    handleMediaInnerCmd(commandInfo.command);
                    break;
                }
                default:
                    break;
            }

        }
    };

    /** A chat message's value as text, or null when the message has no such key. */
    private static String textOf(Object value) {
        // Gson parses JSON numbers as Doubles, so 3 becomes "3.0". This is why numeric keys are
        // split on the dot before being parsed.
        return value == null ? null : value + "";
    }

    /**
     * Shows the list in mUserLookList and sets the viewer label from the int field lookCount. When
     * the chat message carries its own lookCount text, the handler then overwrites the label with
     * it.
     */
    private void setUserLookThr(List<Map<String, Object>> mJsonElement) {
        setUserLookThr(mJsonElement, mUserLookList);
        if (lookCount > 0) {
            live_count.setText("当前:" + lookCount + "人");
        } else {
            live_count.setText("当前:" + "0" + "人");
        }
    }


    /**
     * Incremented by clearListItem for every chat line added, whether sent or received; the
     * end-of-live summary shows it.
     */
    private int chatCount = 0;
    private boolean mPreviewUpdate = false;
    /**
     * Top-up amount picker. Each option marks its own check icon with check_in, resets the other
     * five, and writes the amount into pay_menoy_count, which mmMsgPay and onResume later parse.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The six options write 6, 16, 96, 296, 596 and 1296, each with ".00".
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

    // 直播结束显示
    public static String FormatMiss(int miss) {
        // Hours are not wrapped at 24. For example, 3725 seconds formats as 01:02:05, 0 as
        // 00:00:00 and 360000 as 100:00:00; each part under 10 gets a leading zero.
        String hh = miss / 3600 > 9 ? miss / 3600 + "" : "0" + miss / 3600;
        String mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
        String ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
        return hh + ":" + mm + ":" + ss;
    }

    /**
     * mWanIp, mWanIsp and mAreaType are copied from a successful signal login result and passed
     * unchanged into YCLogin.
     */
    private int mWanIp = 0;
    private int mWanIsp = 0;
    private int mAreaType = 0;
    /**
     * Generated on signalLogin's worker thread and then reused by loginMedia. updateToken builds
     * its own local token and leaves this field unchanged.
     */
    private byte[] httpToken = null;
    /**
     * Posted 5 seconds before 24 hours after each token. It starts a thread for updateToken, which
     * posts it again on success, so the refresh repeats until leave() removes it.
     */
    Runnable mTimerRunnable;
    /**
     * Created on the main thread, so the refresh runnable runs there; the token request itself is
     * moved onto a new thread.
     */
    Handler mTimerHandler = new Handler();

    private List<Pay> l=new ArrayList<Pay>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Two modes. A non-null "status" extra shows only the end-of-live summary, with no SDK or
        // handler wiring. Otherwise the full viewer session is set up.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_look_direct_live);
        // api is bound to WX_APP_ID and later sends payment requests; msgApi registers the app
        // with WeChat.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        // 将该app注册到微信
        msgApi.registerApp(WX_APP_ID);
        this.mBaseWisdomImgLoad = new BaseWisdomImgLoad(this);
        // A signed-in user in CoreService is required: the next lines read the id from mUserInfo
        // without a null check.
        mUserInfo = CoreService.mUserInfo;
        this.likeTimer = new Timer();
        // Gets the DisplayMetrics
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The height of the screen in pixels
        mScreenHeight = dm.heightPixels;
        // The width of the screen in pixels
        mScreenWidth = dm.widthPixels;
        isPay = false;
        isMiss = false;


        mApp = (DemoApplication) getApplication();
        Intent intent = getIntent();
        mAppId = intent.getIntExtra("appid", DEFAULT_APP_ID);
        new Random().nextInt(899999);
        // intValue keeps the low 32 bits of the long id, because the token and login calls take an
        // int uid.
        mUid = new Long(mUserInfo.getId()).intValue();

        status = intent.getStringExtra("status");
        // In this mode the counters and miss still hold their initial values, so the summary shows
        // 00:00:00 and zero counts.
        if (status != null) {
            findViewById(R.id.live_close).setVisibility(View.VISIBLE);
            live_close_title = (TextView) findViewById(R.id.live_close_title);
            live_time = (TextView) findViewById(R.id.live_time);
            live_look_count = (TextView) findViewById(R.id.live_look_count);
            live_zan = (TextView) findViewById(R.id.live_zan);
            live_discuss = (TextView) findViewById(R.id.live_discuss);
            live_close_img = (ImageView) findViewById(R.id.live_close_img);
            live_time.setText(FormatMiss(miss) + "");
            live_look_count.setText(look_count + "");
            live_zan.setText(live_likeCount + "");
            live_discuss.setText(chatCount + "");
            mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + livePic, live_close_img);
        } else {
            // An exception while reading the extras or parsing a focus id is caught and printed.
            // Fields read after the failing line keep their defaults, and initView still runs.
            try {
            live = intent.getStringExtra("live");
            this.mSd = intent.getIntExtra("sd", 0);
            this.mSid = intent.getIntExtra("sid", 0);
                this.liveImg = intent.getStringExtra("liveImg");
                this.live_address = intent.getStringExtra("address");
            this.mTitle = intent.getStringExtra("title");
                this.creatTime = intent.getStringExtra("createTime");
            this.liveId = intent.getIntExtra("liveId", 0);
            this.liveUserId = intent.getIntExtra("liveUserId", 0);
            this.IsCorelation = intent.getBooleanExtra("IsCorelation", false);
                this.live_name = intent.getStringExtra("nickName");
                this.liveUserImage = intent.getStringExtra("liveImage");
                this.livePic = intent.getStringExtra("livePic");
                this.streamId = intent.getStringExtra("vid");
                // The Intent's follow flag is discarded here. The host counts as followed only
                // when an entry of the shared focus list parses to liveUserId, for example "1024"
                // against 1024.
                mFocusIds = UILApplication.getmFocusIds();
                IsCorelation = false;
                if (mFocusIds.size() > 0)
                    for (String str : mFocusIds) {
                        if (Integer.parseInt(str) == liveUserId) {
                            IsCorelation = true;
                        }
                    }
            } catch (Exception e){
                e.printStackTrace();
            }
            // initView must run before the chat adapter and the listeners are set, because it is
            // what finds the views.
            initView();
            this.mCameraPreview.setVisibility(View.VISIBLE);
            mListViewChat.setAdapter(mChatAdpter);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Both handlers are registered here, before onResume sends the login, so the login
            // result and SDK events reach this activity.
            IProtoMgr.instance().addHandlerWatcher(mSignalHandler);
            YCMedia.getInstance().addMsgHandler(mHandler);
            // 初始化media sdk
            YCMedia.getInstance().setCameraStatusListener(this);
            // 媒体 SDK 参数配置
            Map<Integer, Integer> configs = new HashMap<Integer, Integer>();
            // All settings go to the SDK as one map, together with the app key, in a single
            // YCSetConfigs request sent before any login.
            configs.put(0, 0);
            configs.put(101, 4);
            configs.put(102, 180);
            configs.put(103, 320);
            configs.put(104, 15);
            configs.put(105, 400);
            configs.put(106, 500);
            configs.put(108, 1);
            configs.put(11, 400);
            configs.put(12, 700);
            configs.put(14, 400);
            configs.put(13, 800);
            configs.put(15, 1);
            configs.put(121, 0);
            configs.put(111, 1);
            configs.put(201, 5);
            configs.put(202, 500);
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mApp.getAppKey(), configs));
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // With the "live" extra, createTime is converted through BigDecimal.toPlainString so
            // exponent forms also parse; for example, "1.5E3" becomes "1500", giving 1500000. Only
            // the path without "live" notifies the server with getLiveExt.
            if (live != null) {
                this.id = intent.getIntExtra("userId", 0);

                if (creatTime != null && !"".equals(creatTime)) {
                    BigDecimal bd = new BigDecimal(creatTime);

                    String str = bd.toPlainString();

                    startTime = Long.valueOf(str) * 1000;
                }

            } else {
                if (creatTime != null && !"".equals(creatTime)) {
                    startTime = Long.valueOf(creatTime);

                }

                getLiveExt();
            }

            // The refresh runnable exists only in live mode. It is first posted by signalLogin
            // once a token has been generated.
            mTimerRunnable = new Runnable() {

                @Override
                public void run() {
                    try {
                        new Thread() {
                            @Override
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

    @Override
    protected void onResume() {
        // Every resume creates a new ChannelVideoController on the big and small views and sends
        // another signal login, including the return from WeChat payment or the user center.
        super.onResume();
        mChannelVideoController = new ChannelVideoController(mViewLay, mViewLay2, liveUserId, "live");

        signalLogin(mUid);
        if(bm ==0){
            bm++;
        }else {
            // After a successful WeChat payment, the chosen amount times 10 is added to the cached
            // coin balance; for example, "16.00" adds 160. The flag is then reset so the credit is
            // applied once.
            if (WXPayEntryActivity.pay == 1){
                String money = pay_menoy_count.getText().toString();
                if (money != null){
                    String[] mey = money.split("\\.");
                    int countm = Integer.parseInt(mey[0])*10;
                int monthCount=CoreService.mUserIncome.getBalance()+countm;
                    CoreService.mUserIncome.setBalance(monthCount);
                    pay_for_c.setText(monthCount + "币");
                balance_money.setText(monthCount+"");
                }
                WXPayEntryActivity.pay = 0;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // leave() also runs from the exit dialog and the switch button. Because it nulls
        // mChannelVideoController, a repeated call skips destroying the controller.
        super.onDestroy();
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only live mode asks before leaving. The method returns false for every key without
        // calling super, and it is the dialog's confirm button that finishes the activity.
        if (status == null) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                exitDialog = new AlertDialog.Builder(this);
                exitDialog.setTitle("系统提示");
                exitDialog.setMessage("确定要退出吗");
                exitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        // The session is left before finishing. A running voiceTimer is cancelled,
                        // and a stopVoice message with this user's name and id is broadcast.
                        leave();
                        if (voiceTimer != null) {
                            voiceTimer.cancel();
                            voiceTimer = null;
                            long userId = CoreService.mUserInfo.getId();
                            String userIdText = String.valueOf(userId);
                            String nikeName = CoreService.mUserInfo.getNickName();
                            String userName = "";
                            if (nikeName != null) {
                                userName = nikeName;
                            }
                            String stopLink = "{\"stopVoice\":\"stopVoice\"," + "\"userName\":\"" + userName + "\"," + "\"userId\":\"" + userIdText + "\"" + "}";
                            YCMediaRequest.YCSendChatText sendChatText = new YCMediaRequest.YCSendChatText(stopLink, 0, 0);
                            YCMedia.getInstance().requestMethod(sendChatText);
                        }
                        if (timer != null){
                            timer.cancel();
                            timer = null;
                        }
                        finish();
                    }
                });
                exitDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                exitDialog.show();
            }
        }
        return false;
    }

    /**
     * Binds every view of the live layout and sets its initial visibility. It must run after
     * setContentView and before initButtonEvent, which it calls at the end.
     */
    private void initView() {
        rlLookBallot = (RelativeLayout) findViewById(R.id.rl_look_ballot);
        rlLookBallot.setVisibility(View.GONE);
        ivBallotAnim = (ImageView) findViewById(R.id.iv_yuanhuan_anim);
        tvBallotNum = (TextView) findViewById(R.id.tv_look_ballot_num);
        tvStartBallot = (TextView) findViewById(R.id.tv_look_ballot_start);
        // The linear interpolator makes the ballot animation, started from tvStartBallot, play at
        // a constant rate.
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.image_anim);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        tvStartBallot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ivBallotAnim.startAnimation(operatingAnim);
            }
        });
        hListView = (HorizontalListView) findViewById(R.id.horizon_listview);
        // 连麦中麦克风切换按钮
        mBtnMicSwitch = (ImageButton) findViewById(R.id.btn_mic_mute2);
        // 摄像头开闭按钮
        mBtnCameraSwitch = (ImageButton) findViewById(R.id.btn_camera_switch);
        // 摄像头预览
        mCameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
        //滑动面板
        mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.channel_sliding_pane_layout_container);

        // Fade colours of 0 are fully transparent, so the covered panel is not dimmed while
        // sliding.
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

        // Full-screen touch mode lets a swipe anywhere move the pane.
        mSlidingPaneLayout.setTouchMode(TOUCHMODE_FULLSCREEN);
        // 声音控制扬声器／耳机切换
        mBtnSetAudioMode = (ImageButton) findViewById(R.id.btn_set_audiomode);
        live_close_back = (Button) findViewById(R.id.live_close_back);
        live_report = (Button) findViewById(R.id.live_report);
        mBtnMicSwitch.setImageDrawable(getResources().getDrawable(R.drawable.live_mic_disabled));
        btn_switch_video2 = (Button) findViewById(R.id.btn_switch_video2);
        // The speaker icon starts out matching mIsAudioMode, which the audio-mode button later
        // flips.
        if (mIsAudioMode) {
            mBtnSetAudioMode.setImageDrawable(getResources().getDrawable(R.drawable.live_ic_call_speaker_on));
        } else {
            mBtnSetAudioMode.setImageDrawable(getResources().getDrawable(R.drawable.live_ic_call_speaker_off));
        }
        mViewLay = (YCVideoView) findViewById(R.id.yvLayout);//大屏的播放视图
        mViewLay2 = (YCVideoView) findViewById(R.id.yvLayout2);//小屏的播放视图
        mViewLay2.setZOrderOnTop(true);// 设置渲染视频于最上层！
        mViewLay2.setZOrderMediaOverlay(true);// 解决透明
        mViewLay2.getHolder().setFormat(PixelFormat.TRANSPARENT);
        // 以下是连麦的控件
        // 连麦控件条
        link_info = (LinearLayout) findViewById(R.id.link_info);
        // Hidden until a linkVideo message shows that another viewer is on a link.
        link_info.setVisibility(View.GONE);
        mListViewChat = (ListView) findViewById(R.id.listview_chat);
        mEditText = (EditText) findViewById(R.id.edittext_msg);
        // 点赞按钮
        mBtnLike = (Button) findViewById(R.id.btn_like);
        // Hidden until a link-end or decline message brings it back.
        mBtnLike.setVisibility(View.GONE);
        // 点赞 动画显示
        favorLayout = (FavorLayout) findViewById(R.id.favorlayout_live_look);
        live_money = (RelativeLayout) findViewById(R.id.live_money);
        set = new AnimationSet(true);
        // Moves up by the full screen height in 2000 ms and keeps its end position; it is added to
        // set.
        animation = new TranslateAnimation(0, 0, 0, -mScreenHeight);
        animation.setDuration(2000);
        animation.setRepeatCount(0);
        animation.setFillAfter(true);
        set.setFillAfter(true);
        set.addAnimation(animation);
        // 用户头像列表
        mUserLookList = (LinearLayout) findViewById(R.id.user_look_list);
        // 赞数,直播时间,当前观众人数
        live_count = (TextView) findViewById(R.id.live_count);
        lik_count = (TextView) findViewById(R.id.lik_count);
        live_chronometer = (Chronometer) findViewById(R.id.live_chronometer);
        live_chronometer.setFormat("%s");
        live_chronometer.setVisibility(View.GONE);
        // 自己连麦计时器
        live_me_chronometer = (Chronometer) findViewById(R.id.live_me_chronometer);
        live_me_chronometer.setFormat("%s");
        // 连麦计时器
        link_chronometer = (Chronometer) findViewById(R.id.link_chronometer);
        link_chronometer.setFormat("%s");
        live_user_headimg = (CircularImage) findViewById(R.id.live_user_headimg);
        // With no host image path, the logo is shown instead.
        if (liveImg != null && !"".equals(liveImg)) {
            mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + liveImg, live_user_headimg);
        } else {
            live_user_headimg.setImageResource(R.drawable.logo);
        }
        live_guanzu = (TextView) findViewById(R.id.live_guanzu);
        live_guanzu_name = (TextView) findViewById(R.id.live_guanzu_name);
        // Only an unfollowed host gets a click handler, so tapping "已关注" does nothing.
        if (IsCorelation) {
            live_guanzu.setText("已关注");
        } else {
            live_guanzu.setText("+关注");
            live_guanzu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Widens the int host id to Long for the follow request.
                    addUserCorelation(Long.parseLong(String.valueOf(liveUserId)));
                }
            });

        }
        live_guanzu_name.setText(live_name);
        builder = new AlertDialog.Builder(LookDirectLiveActivity.this);
        builder.setTitle("举报");
        builder.setMessage("是否确认举报?");
        live_close_title = (TextView) findViewById(R.id.live_close_title);
        live_flower = (Button) findViewById(R.id.live_flower);
        pay_head_image = (LinearLayout) findViewById(R.id.pay_head_image);
        live_share = (Button) findViewById(R.id.live_share);
        live_chat = (Button) findViewById(R.id.live_chat);
        live_gift_gridview = (GridView) findViewById(R.id.live_gift_gridview);
        // The gift grid adapter reads the three parallel gift tables.
        live_gift_gridview.setAdapter(new ImageAdapter(this));
        live_gift_show_info = (LinearLayout) findViewById(R.id.live_gift_show_info);
        live_gift_show = (ImageView) findViewById(R.id.live_gift_show);
        sent_live_look_name = (TextView) findViewById(R.id.sent_live_look_name);

        live_headimg = (CircularImage) findViewById(R.id.live_headimg);
        gift_show_name = (TextView) findViewById(R.id.gift_show_name);
        mainView = (KeyboardLayout) findViewById(R.id.keyboardLayout1);
        gift_info = (LinearLayout) findViewById(R.id.gift_info);
        gift_show = (ImageView) findViewById(R.id.gift_show);

        live_info_tools = (LinearLayout) findViewById(R.id.live_info_tools);
        live_info_tools.setVisibility(View.GONE);
        report_win = (LinearLayout) findViewById(R.id.report_win);
        report_positive = (Button) findViewById(R.id.report_positive);
        report_msg = (EditText) findViewById(R.id.report_msg);
        report_negative = (Button) findViewById(R.id.report_negative);
        live_close_img = (ImageView) findViewById(R.id.live_close_img);
        live_vedio_link = (LinearLayout) findViewById(R.id.live_vedio_link);
        link_recessive = (Button) findViewById(R.id.link_recessive);
        link_refuse = (Button) findViewById(R.id.link_refuse);
        vedio_link_show = (LinearLayout) findViewById(R.id.vedio_link_show);
        link_me_name = (TextView) findViewById(R.id.link_me_name);
        live_link_close = (ImageView) findViewById(R.id.live_link_close);
        live_me_link_close_other = (ImageView) findViewById(R.id.live_me_link_close_other);
        live_nick_name = (TextView) findViewById(R.id.live_nick_name);
        live_nick_name.setText(live_name);
        live_link_txt1 = (TextView) findViewById(R.id.live_link_txt1);
        live_link_txt3 = (TextView) findViewById(R.id.live_link_txt3);
        live_recharge = (RelativeLayout) findViewById(R.id.live_recharge);
        live_recharge.setVisibility(View.GONE);
        pay_for_charge = (TextView) findViewById(R.id.pay_for_charge);
        recharge_back = (Button) findViewById(R.id.recharge_back);
        balance_money1 = (LinearLayout) findViewById(R.id.balance_money1);
        balance_money2 = (LinearLayout) findViewById(R.id.balance_money2);
        balance_money3 = (LinearLayout) findViewById(R.id.balance_money3);
        balance_money4 = (LinearLayout) findViewById(R.id.balance_money4);
        balance_money5 = (LinearLayout) findViewById(R.id.balance_money5);
        balance_money6 = (LinearLayout) findViewById(R.id.balance_money6);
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
        pay_menoy_count = (TextView) findViewById(R.id.pay_menoy_count);
        // The first amount, 6.00, starts selected, which matches what the amount listener does for
        // balance_money1.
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
        pay_for_c = (TextView) findViewById(R.id.pay_for_c);
        // The cached balance is shown in two labels, and the top-up credit and the reward response
        // always update both.
        pay_for_c.setText(CoreService.mUserIncome.getBalance() + "币");
        balance_money = (TextView) findViewById(R.id.balance_money);
        balance_money.setText(CoreService.mUserIncome.getBalance() + "");
        live_share_show = (LinearLayout) findViewById(R.id.live_share_show);
        live_share_show.setVisibility(View.GONE);
        share_dissmiss = (LinearLayout) findViewById(R.id.share_dissmiss);
        share_qq = (ImageView) findViewById(R.id.share_qq);
        share_weixin = (ImageView) findViewById(R.id.share_weixin);
        share_weibo = (ImageView) findViewById(R.id.share_weibo);
        share_qqzone = (ImageView) findViewById(R.id.share_qqzone);
        share_friend = (ImageView) findViewById(R.id.share_friend);


        live_time = (TextView) findViewById(R.id.live_time);
        live_look_count = (TextView) findViewById(R.id.live_look_count);
        live_zan = (TextView) findViewById(R.id.live_zan);
        live_discuss = (TextView) findViewById(R.id.live_discuss);
        // 所有按钮的点击事件
        initButtonEvent();
    }


    /**
     * 通知服务器进入直播
     */
    private void getLiveExt() {
        // Tells the server this viewer entered, with liveId from the "sd" extra and a first page
        // of 50. A success response is ignored; an error is posted as POST_ERROR for a toast on
        // the UI thread.
        Map<String, String> params = new HashMap<>();
        params.put("liveId", Integer.toString(this.mSd));
        params.put("pageIndex", "0");
        params.put("pageSize", "50");

        VolleyHelper volleyHelper = VolleyHelper.getInstance();
        volleyHelper.post(new APIRequest(Constants.Extra.HEAD_URL + "audition/enterLive", params, new APIRequestListener<String>(String.class) {

            @Override
            public void onResponse(String response, Object object) {
            }

            @Override
            public void onErrorResponse(VolleyError error, Object object) {
                Message message = mHandler.obtainMessage();
                message.what = Operation.POST_ERROR;
                message.obj = error.getMessage();
                mHandler.sendMessage(message);
            }
        }, null));
    }
    /**
     * Tells the server this viewer left. On success it cancels timer and voiceTimer; errors are
     * shown through POST_ERROR.
     */
    private void getleaveLiveExt() {
        Map<String, String> params = new HashMap<>();
        params.put("liveId", Integer.toString(this.mSd));

        VolleyHelper volleyHelper = VolleyHelper.getInstance();
        volleyHelper.post(new APIRequest(Constants.Extra.HEAD_URL + "audition/leaveLive", params, new APIRequestListener<String>(String.class) {

            @Override
            public void onResponse(String response, Object object) {
                if (timer != null){
                    timer.cancel();
                    timer = null;
                }
                if (voiceTimer != null) {
                    voiceTimer.cancel();
                    voiceTimer = null;
                    long userId = CoreService.mUserInfo.getId();
                    String userIdText = String.valueOf(userId);
                    String nikeName = CoreService.mUserInfo.getNickName();
                    String userName = "";
                    if (nikeName != null) {
                        userName = nikeName;
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error, Object object) {
                Message message = mHandler.obtainMessage();
                message.what = Operation.POST_ERROR;
                message.obj = error.getMessage();
                mHandler.sendMessage(message);
            }
        }, null));
    }
    /**
     * 举报点击后的功能
     */
    private void getliveReportExt(String reportTitle) {
        // Reports the live with its liveId as hotId, type 2 and the typed text as the title, and
        // shows a toast on success.
        Map<String, String> params = new HashMap<>();
        params.put("hotId", Integer.toString(this.liveId));
        params.put("reportTitle", reportTitle);
        params.put("type", "2");
        VolleyHelper volleyHelper = VolleyHelper.getInstance();
        volleyHelper.post(new APIRequest(Constants.Extra.HEAD_URL + "hot/report", params, new APIRequestListener<String>(String.class) {

            @Override
            public void onResponse(String response, Object object) {
                Toast.makeText(LookDirectLiveActivity.this, "举报成功", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onErrorResponse(VolleyError error, Object object) {
                Message message = mHandler.obtainMessage();
                message.what = Operation.POST_ERROR;
                message.obj = error.getMessage();
                mHandler.sendMessage(message);
            }
        }, null));
    }

    /**
     * Wires every interactive view. It runs once from initView, after all fields have been bound.
     */
    private void initButtonEvent() {
        // 点赞
        mViewLay.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tapping the big video closes the chat box when it is open. Otherwise it sends a
                // like: the heart animation and the local +1 happen at once, and {"like":"like"}
                // makes other clients count it in their like branch.
                if (mEditText.getVisibility() == View.VISIBLE) {
                    mEditText.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mEditText.setVisibility(View.GONE);
                } else {
                    // 发送点赞的 信号
                    String like = "{\"like\":\"like\"}";
                    favorLayout.addFavor();
                    YCMediaRequest.YCSendChatText sendChatText = new YCMediaRequest.YCSendChatText(like, 0, 0);
                    YCMedia.getInstance().requestMethod(sendChatText);
                    live_likeCount++;
                    lik_count.setText(live_likeCount + "");
                }

            }
        });
        mViewLay2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Same behaviour as tapping the big video view, for the small overlay view.
                if (mEditText.getVisibility() == View.VISIBLE) {
                    mEditText.setText("");
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mEditText.setVisibility(View.GONE);
                } else {
                    // 发送点赞的 信号
                    String like = "{\"like\":\"like\"}";
                    favorLayout.addFavor();
                    YCMediaRequest.YCSendChatText sendChatText = new YCMediaRequest.YCSendChatText(like, 0, 0);
                    YCMedia.getInstance().requestMethod(sendChatText);
                    live_likeCount++;
                    lik_count.setText(live_likeCount + "");
                }

            }
        });

        //分享界面的空白处
        share_dissmiss.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                live_share_show.setVisibility(View.GONE);
            }
        });

        //礼物送完后的空白处
        gift_sent_show.setOnClickListener(new OnClickListener() {//gift_sent_show礼物送完后显示的布局
            @Override
            public void onClick(View arg0) {
                gift_sent_show_info.setVisibility(View.GONE);
            }
        });

        //送出礼物
        gift_send_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (isSengGift) {
                    // The gift price is checked against the cached balance, and the server does
                    // the actual deduction. imgId is sent 1-based; for example, arg 4 costs 16 and
                    // sends imgId 5.
                    int prices=Integer.parseInt(price[arg]);
                    int money = CoreService.mUserIncome.getBalance();
                    if(prices<=money){
                        int type = 2;
                        reduceBalance(liveUserId, prices, type, arg+1);
                    }else{
                        Toast.makeText(LookDirectLiveActivity.this, "亲，您的余额不足，请及时充值哦！！", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(LookDirectLiveActivity.this, "请选择你要送给主播的礼物！！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        pay_zhifubao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Toast.makeText(LookDirectLiveActivity.this, "敬请期待下一版本....", Toast.LENGTH_SHORT).show();
            }
        });
        pay_weixin.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Choosing WeChat marks its check icon; nothing clears isPay afterwards.
                weixin_menoy_check.setBackgroundResource(R.drawable.check_in);
                isPay = true;
            }
        });
        pay_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // The order is created with this user as payee, and the top-up panel closes right
                // away without waiting for the server's reply.
                if (isPay) {
                    String body = "充值";
                    int isPicture = 0;
                    long imgId = CoreService.mUserInfo.getId();
                    String detail = "android";
                    mmMsgPay(CoreService.mUserInfo.getId(), body, isPicture, imgId, detail);
                    live_recharge.setVisibility(View.GONE);
                } else {
                    Toast.makeText(LookDirectLiveActivity.this, "请选择正确的支付方式！！", Toast.LENGTH_SHORT).show();
                }

            }
        });
        //充值界面
        recharge_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                live_recharge.setVisibility(View.GONE);
            }
        });
        pay_for_charge.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                live_recharge.setVisibility(View.VISIBLE);
            }
        });
        live_me_link_close_other.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Reuses the link dialog in confirm-end mode: the texts change and isLink is set,
                // so its buttons cancel or end the link.
                live_link_txt1.setText("确定退出与");
                live_link_txt3.setText("的");
                link_refuse.setText("取消");
                link_recessive.setText("确定");
                live_vedio_link.setVisibility(View.VISIBLE);
                isLink = true;
            }
        });
        link_refuse.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // In invite mode, declining broadcasts shipinglianjieHF with this user's nickname;
                // in confirm-end mode, the button only closes the dialog.
                if (!isLink) {
                    live_vedio_link.setVisibility(View.GONE);
                    //你已拒绝连麦
                    String json = "{\"shipinglianjieHF\":\"closeLink\",\"content\":\"" + CoreService.mUserInfo.getNickName() + "\"}";
                    YCMediaRequest.YCSendChatText sendChatText = new YCMediaRequest.YCSendChatText(json, 0, 0);
                    YCMedia.getInstance().requestMethod(sendChatText);
                } else if (isLink) {
                    live_vedio_link.setVisibility(View.GONE);
                }
            }
        });

        report_negative.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The focus flag tracks whether the report box was focused, so the keyboard is
                // hidden only when it may be open.
                if (IsReportmsgFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                report_win.setVisibility(View.GONE);
                live_report.setClickable(true);
            }
        });
        report_positive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The report text is posted as typed, and an empty text is posted too.
                String reportTitle = report_msg.getText().toString();
                getliveReportExt(reportTitle);
                report_msg.setText("");
                if (IsReportmsgFocus) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                report_win.setVisibility(View.GONE);
                live_report.setClickable(true);
            }
        });
        report_msg.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    IsReportmsgFocus = true;
                } else {
                    IsReportmsgFocus = false;
                }
            }
        });
        link_recessive.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Accepting an invite resets and starts this user's own link timer, starts the
                // camera and mic and announces openLink. The preview then arrives through
                // onPreviewCreated, and handleCameraPreviewReady starts publishing.
                if (!isLink) {// 连麦
                    myLinkTime = 0;
                    live_me_chronometer.start();
                    vedio_link_show.setVisibility(View.VISIBLE);
                    mCameraPreview.setVisibility(View.VISIBLE);
                    YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartCamera(1));
                    YCMedia.getInstance().requestMethod(new YCMediaRequest.YCOpenMic());
                    mIsCameraStarted = true;
                    link_me_name.setText(CoreService.mUserInfo.getNickName());
                    live_vedio_link.setVisibility(View.GONE);
                    String json = "{\"openLink\":\"openLink\"}";
                    YCMediaRequest.YCSendChatText sendChatText = new YCMediaRequest.YCSendChatText(json, 0, 0);
                    YCMedia.getInstance().requestMethod(sendChatText);

                    // Once a filter is chosen, GPU rendering is switched on and the new filter's
                    // adjuster is set to 100.
                    GPUImageFilterTools.showDialog(v.getContext(),
                            new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

                                @Override
                                public void onGpuImageFilterChosenListener(
                                        GPUImageFilter filter) {
                                    YCMedia.getInstance().switchGpuRender(true);
                                    switchFilterTo(filter);
                                    if (mFilterAdjuster != null) {
                                        mFilterAdjuster.adjust(100);
                                    }
                                }
                            });
                } else if (isLink) {
                    // Ending this user's own link stops record, publish, camera and mic, clears
                    // the preview and flags, and broadcasts shipinglianjieDK, which other clients
                    // handle with the same teardown.
                    vedio_link_show.setVisibility(View.GONE);
                    live_vedio_link.setVisibility(View.GONE);
                    YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopServerRecord());
                    YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
                    YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
                    YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
                    mCameraPreview.removeAllViews();
                    mCameraPreview.setVisibility(View.INVISIBLE);
                    mIsCameraStarted = false;
                    mIsVideoPublished = false;
                String json = "{\"shipinglianjieDK\":\"closeLink\"}";
                YCMediaRequest.YCSendChatText sendChatText = new YCMediaRequest.YCSendChatText(json, 0, 0);
                YCMedia.getInstance().requestMethod(sendChatText);
            }
        }
    });

        live_gift_gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // Picking a cell stores its index, previews the banner with this user's name and
                // image, and arms the send button.
                arg = position;
                live_gift_show.setImageResource(mThumbIds[position]);
                sent_live_look_name.setText(CoreService.mUserInfo.getNickName());
                gift_show_name.setText("送给主播一个" + giftMsg[position] + "");
                String userImageUrl = CoreService.mUserInfo.getOwnImg();
                if (userImageUrl != null && !"".equals(userImageUrl)) {
                    mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + userImageUrl, live_headimg);
                } else {
                    live_headimg.setImageResource(R.drawable.logo);
                }
                isSengGift = true;
            }
        });
        live_chat.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 聊天功能编辑信息
                mEditText.setVisibility(View.VISIBLE);
                showInput();
            }
        });
        // 分享的按钮的监听
        live_share.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ShareUtiles.shareUm(LookDirectLiveActivity.this, streamId, liveUserId, CoreService.mUserInfo, live_name, liveImg);
            }
        });

        // 送鲜花
        live_flower.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                gift_sent_show_info.setVisibility(View.VISIBLE);
            }
        });

        live_user_headimg.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opens the host's user center; the id is passed as a long extra.
                Intent intent = new Intent();
                intent.setClass(LookDirectLiveActivity.this, UserCenterActivity.class);
                long id = liveUserId;
                intent.putExtra("userId", id);
                LookDirectLiveActivity.this.startActivity(intent);
            }
        });

        // 直播结束返回的按钮
        live_close_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                LookDirectLiveActivity.this.finish();
            }
        });
        live_report.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The report button stays disabled until either report button closes the window.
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
            public void onClick(View arg0) {
            }
        });
        // 聊天信息监听
        mEditText.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Done, Next and Enter all send. An empty text returns false so the keyboard
                // handles the action itself.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_NEXT) {
                    // The sent JSON uses the same content/nickName/userID shape as the entry
                    // announcement. The local entry keeps the raw JSON as its text and marks the
                    // nickname with "(自己)".
                    String message = mEditText.getText().toString();
                    if (message != null && !message.equals("")) {

                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("content", message);
                            jsonObject.put("nickName", CoreService.mUserInfo.getNickName());
                            jsonObject.put("userID", CoreService.mUserInfo.getId() + "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        String chatText = jsonObject.toString();
                        Log.e("aaaaaaaaaaaaaaaaaaaaaaaaaa", jsonObject.toString());
                        YCMediaRequest.YCSendChatText sendChatText = new YCMediaRequest.YCSendChatText(chatText, 0, 0);
                        YCMedia.getInstance().requestMethod(sendChatText);
                        ChatEntity entity = new ChatEntity();
                        entity.mIsSelf = true;
                        entity.mNickName = CoreService.mUserInfo.getNickName() + "(自己)";
                        entity.mText = chatText;
                        entity.setmChatId(CoreService.mUserInfo.getId() + "");
                        mChatList.add(entity);
                        clearListItem(mChatList);
                        mChatAdpter.notifyDataSetChanged();
                        mEditText.setText("");
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        mEditText.setVisibility(View.GONE);
                        handled = true;
                    }
                }
                return handled;
            }
        });
        btn_switch_video2.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {

                    // Exceptions from leaving are swallowed so that finish always runs.
                    getleaveLiveExt();
                    leave();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LookDirectLiveActivity.this.finish();
            }
        });
        link_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
                // Each chronometer tick adds one to its own counter and replaces the displayed
                // text, so the display follows the seeded counter and not the chronometer's base;
                // for example, linkTime 42 shows 00:00:43 on the next tick.
                linkTime += 1;
                ch.setTextSize(10);
                ch.setTextColor(Color.WHITE);
                ch.setText(FormatMiss(linkTime));

            }

        });
        live_me_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
                myLinkTime += 1;
                ch.setTextSize(10);
                ch.setTextColor(Color.WHITE);
                ch.setText(FormatMiss(myLinkTime));
            }
        });
        live_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ch) {
                miss += 1;
                ch.setTextSize(10);
                ch.setTextColor(Color.WHITE);
                ch.setText(FormatMiss(miss));
            }
        });

        mBtnSetAudioMode.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Flips between speaker and earpiece and keeps the flag and icon in step with the
                // SDK call.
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
            public void onClick(View arg0) {
                // 发送点赞的 信号
                String like = "{\"like\":\"like\"}";
                // Same like path as tapping the video, without the chat-box check.
                favorLayout.addFavor();
                YCMediaRequest.YCSendChatText sendChatText = new YCMediaRequest.YCSendChatText(like, 0, 0);
                YCMedia.getInstance().requestMethod(sendChatText);
                live_likeCount++;
                lik_count.setText(live_likeCount + "");
                Log.e("aaaaaaaaaaaa", live_likeCount + "");
            }
        });
    }

    // handle response for login message to signal server
    private void onLoginRes(byte[] data) {
        // 200 means success: the network details are stored and the media login follows with the
        // token from signalLogin. Any other code logs out of the signal server and shows the code
        // in a toast.
        ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
        res.unmarshal(data);

        if (res.res != 200) {
            Log.i(TAG, "[applogin] login failed Res:" + res.res);
            signalLogout();

            Toast.makeText(getApplicationContext(),
                    String.format("Signal Login failed %d", res.res), Toast.LENGTH_SHORT).show();
        } else {
            mWanIp = res.uClientIp;
            mWanIsp = res.uClientIsp;
            mAreaType = res.uClientAreaType;
            Log.i(TAG, "[applogin] login successed, innerUid:" + res.uid + "wanIp:" + res.uClientIp
                    + " mWanIsp:" + res.uClientIsp + " mAreaType:" + res.uClientAreaType);
            loginMedia();
        }
    }

    /**
     * Runs on a worker thread. The token comes from the app key, mUid and mSid; the request uses
     * the uid argument, which onResume passes as mUid. Nothing is sent when token generation
     * returns null.
     */
    private void signalLogin(final int uid) {
        new Thread() {
            @Override
            public void run() {
                httpToken = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()), "LIVE", 3, mUid, mSid, 98765412, "");
                // A refresh is posted for 86,395,000 ms later, which is 24 hours minus 5 seconds.
                if (null != httpToken) {
                    // token 到期前更新
                    mTimerHandler.postDelayed(mTimerRunnable, 1000 * 60 * 60 * 24 - 5000);

                    String token = "";
                    for (int i = 0; i < httpToken.length; ++i) {
                        // Each byte becomes two lowercase hex digits followed by a space, negative
                        // bytes included; for example, {0x0a, (byte) 0xff} gives "0a ff ".
                        token = String.format("%s%02x ", token, httpToken[i]);
                    }
                    ProtoReq.LoginByUidReq req = new ProtoReq.LoginByUidReq(uid, token);
                    IProtoMgr.instance().sendRequest(req.getBytes());
                }
            }
        }.start();
    }

    /**
     * Sends a signal logout. It is called after a failed login and from leave().
     */
    private void signalLogout() {
        ProtoReq.LoginoutReq req = new ProtoReq.LoginoutReq();
        IProtoMgr.instance().sendRequest(req.getBytes());
    }

    /**
     * Only state 1 while not muted leads to an unmute request; every other state is ignored.
     */
    private void handleAudioSpeaker(int state) {
        if (state == 1 && !mIsAudioMute) {
            // un-mute
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
        }
    }

    /**
     * Clears the local preview container once the SDK reports that the preview stopped.
     */
    private void handlePreviewStoped() {
        mCameraPreview.removeAllViews();
    }

    private void leave() {
        // The token refresh and handlers are removed before the stop requests, so SDK messages
        // arriving during teardown no longer reach this activity. YCLogout is sent last.
        mTimerHandler.removeCallbacks(mTimerRunnable);
        IProtoMgr.instance().removeHandlerWatcher(mSignalHandler);
        signalLogout();

        YCMedia.getInstance().removeMsgHandler(mHandler);
        YCMedia.getInstance().setCameraStatusListener(null);
        // stop preview and publish
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
        if (mChannelVideoController != null) {
            mChannelVideoController.destroy();
            mChannelVideoController = null;
        }
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogout());
    }

    /*------------------------ camera status call backs---------------------*/
    // Tell app that preview is created
    @Override
    public void onPreviewCreated(YCVideoPreview v) {
        // Called from the SDK; the preview is handed to the UI thread through mHandler before it
        // is added to a view.
        Message msg = mHandler.obtainMessage(Operation.MSG_CAMERA_PREVIEW_CREATED, v);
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
        // The stored preview reference is dropped before the UI thread clears the container.
        mVideoPreview = null;
        Message msg = mHandler.obtainMessage();
        msg.what = Operation.MSG_CAMERA_PREVIEW_STOP;
        mHandler.sendMessage(msg);
    }

    @Override
    public void onOpenCameraFailed(YCCameraStatusListener.FailReason failReason, String msg) {

    }

    @Override
    public void onVideoRecordStarted() {

    }

    @Override
    public void onVideoRecordStopped() {

    }

    /**
     * Sent only after a successful signal login, because it needs the network details and token
     * from that step.
     */
    private void loginMedia() {
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogin(mApp.getAppKey(), mSid, mUid, mWanIp, mWanIsp, mAreaType, httpToken));
    }

    /**
     * Runs on a worker thread. On failure it shows a toast on the UI thread and does not post
     * again, which ends the refresh chain. On success it sends YCUpdateToken and schedules the
     * next refresh.
     */
    private boolean updateToken() {
        byte[] httpToken = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()), "LIVE", 3, mUid, mSid, 98765412, "");
        if (null == httpToken) {
            Log.d(TAG, "update token get failed!");
            runOnUiThread(new Runnable() { // called from a worker thread
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), "get token failed", Toast.LENGTH_SHORT).show();
                }
            });
            return false;
        }

        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCUpdateToken(httpToken));
        mTimerHandler.postDelayed(mTimerRunnable, 1000 * 60 * 60 * 24 - 5000);
        return true;
    }

    /**
     * Adds the preview above the video and publishes only once per link, guarded by
     * mIsVideoPublished, together with a channel-mode server record.
     */
    private void handleCameraPreviewReady(YCVideoPreview v) {
        v.setVisibility(View.VISIBLE);
        v.setZOrderOnTop(true);
        mCameraPreview.addView(v);
        if (!mIsVideoPublished) {
            // 开始推流
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartPublishVideo());
            // start record
            int mode = YCMessage.ServerRecordMode.SRM_CHANNEL;
            // The business id joins sid, app key, uid and current milliseconds with underscores;
            // for example, 10, 20, 30 and 1000 give "10_20_30_1000".
            String businessId = String.format("%d_%d_%d_%d", mSid, mApp.getAppKey(), mUid, System.currentTimeMillis());
            Set<Integer> recordUidSet = new LinkedHashSet<Integer>();
            recordUidSet.add(12345);
            recordUidSet.add(2345);
            Log.i(TAG, "start server record mode: " + mode + " businessId: " + businessId + " uidSetCount: " + recordUidSet.size());
            YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartServerRecord(mode, businessId, recordUidSet));
            mIsVideoPublished = true;
        }
    }


    /**
     * The gift grid adapter. Its rows come from the three parallel gift tables, and each row's
     * views are cached in a ViewHolder kept in the outer holder field.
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

        public long getItemId(int position) {
            // Every item reports id 0; the grid's click listener uses only the position.
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when nothing can be reused; reused rows get their
            // ViewHolder back from the tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(
                        R.layout.gift_show, null);
                holder = new ViewHolder();
                holder.gift_describe = (TextView) convertView
                        .findViewById(R.id.live_gift_describe);
                holder.gift = (ImageView) convertView.findViewById(R.id.live_sent_gift);
                holder.live_gift_price = (TextView) convertView.findViewById(R.id.live_gift_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.gift_describe.setText("" + giftMsg[position]);
            holder.gift.setImageResource(mThumbIds[position]);
            holder.live_gift_price.setText(""+price[position]);
            return convertView;
        }

    }

    /**
     * Caches the text and image views of one gift row.
     */
    public class ViewHolder {
        public TextView gift_describe, live_gift_price;
        private CircularImage albumImage;
        public ImageView gift;
    }

    /**
     * Follows the host with type 1. On success the label changes, and the id is added to the focus
     * list and written back to UILApplication, so later screens also treat the host as followed.
     */
    private void addUserCorelation(final Long userId) {
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId+"");
        params.put("type", "1");

        VolleyHelper volleyHelper = VolleyHelper.getInstance();
        volleyHelper.post(new APIRequest("user/userCorelation", params, new APIRequestListener<Void>(null) {
            @Override
            public void onAPIRequest(Void reqObj, Object object) {
                live_guanzu.setText("已关注");
                System.out.println("关注成功");
                mFocusIds.add(userId.toString());
                UILApplication.setmFocusIds(mFocusIds);
            }

            @Override
            public void onAPIErrorResponse(VolleyError volleyError, Object object) {
               Toast.makeText(LookDirectLiveActivity.this, "关注失败" + volleyError.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }, null));
    }

    /**
     * 聊天列表超过 16 条时删除较早的消息，并累计聊天条数
     *
     * @param emList
     */
    private void clearListItem(List<ChatEntity> emList) {
        // Called after each single append, so the list is at most one over 16; for example, 17
        // entries lose index 0 and 16 remain. chatCount grows on every call.
        if (emList == null || "".equals(emList)) {

        } else if (emList.size() > 16) {
            for (int i = 0; i < emList.size() - 16; i++) {
                emList.remove(i);
            }
        }
        chatCount++;
    }

    /**
     * Makes the chat box focusable, gives it focus and asks the input method to show the keyboard
     * for it.
     */
    private void showInput() {
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
        mInputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        mInputMethodManager.showSoftInput(mEditText, 0);
    }

    private InputMethodManager mInputMethodManager;

    /**
     * Command 1 stops the camera and clears both flags, so the next preview publishes again.
     * Command 2 only marks the mic closed. Both switch the button to the video-off icon.
     */
    private void handleMediaInnerCmd(int command) {
        if (command == 1) {
            // stop video broadcast
            if (mIsCameraStarted) {
                YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
                btn_switch_video2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.live_btn_video_off));
                mIsCameraStarted = false;
                mIsVideoPublished = false;
            }
        } else if (command == 2) {
            if (mIsOpenMic) {
                Log.d(TAG, "close mic by inner command.");
                btn_switch_video2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.live_btn_video_off));
                mIsOpenMic = false;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 扣除打赏费用
     *
     * @param payee 主播id
     * @param money	扣除的钱
     * @param type	类型
     * @param imgId 礼物序号
     */
    private void reduceBalance(int payee, int money, int type, int imgId) {

        // The reward is posted as type 2 with the price and 1-based gift number. The new balance
        // comes from the server's response rather than local subtraction; for example,
        // result.balance 84.0 becomes 84 and updates both labels and the cache before
        // REDUCE_BALANCE_SUCCESS shows and broadcasts the gift.
        Map<String, String> params = new HashMap<>();
        String tradeWay = "打赏";
        int isPicture = 3;
        int imgId1 = imgId;
        params.put("payee", payee + "");
        params.put("money", money + "");
        params.put("type", type + "");
        params.put("tradeWay", tradeWay);
        params.put("isPicture", isPicture + "");
        params.put("imgId", imgId1 + "");

        VolleyHelper volleyHelper = VolleyHelper.getInstance();
        volleyHelper.post(new APIRequest(Constants.Extra.HEAD_URL + "wxpay/reward", params, new APIRequestListener<String>(String.class) {
            @Override
            public void onResponse(String response, Object object) {
                Gson mGson = new Gson();
                Map<String, Object> m = mGson.fromJson(response, new TypeToken<Map<String, Object>>() {
                }.getType());
                Map<String, Object> pr = (Map<String, Object>) m.get("result");
                String bn = pr.get("balance").toString();
                if (bn != null) {
                    String[] bl = bn.split("\\.");
                    int b = Integer.parseInt(bl[0]);
                    pay_for_c.setText(b + "币");
                    balance_money.setText(b + "");
                    CoreService.mUserIncome.setBalance(b);
                    mHandler.sendEmptyMessage(Operation.REDUCE_BALANCE_SUCCESS);
                }

            }

            @Override
            public void onErrorResponse(VolleyError error, Object object) {
                Toast.makeText(LookDirectLiveActivity.this, "服务器出错:" + error.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }, null));
    }

    /**
     * The fee is the selected amount times 100; for example, "16.00" gives 1600. The server's
     * result fields fill a PayReq, which PAY_SUCCESS sends to WeChat, and onResume credits the
     * coins after the payment screen returns.
     */
    private void mmMsgPay(long id, String body, int isPicture, long imgId, String detail) {
        Map<String, String> params = new HashMap<>();
        Type cls = new TypeToken<WxPay>() {
        }.getType();
        String m1 = pay_menoy_count.getText().toString();
        String m2 = m1.split("\\.")[0];
        int m = Integer.parseInt(m2);
        m *= 100;
        my = m;
        params.put("payee", id + "");
        params.put("body", body);
        params.put("totalFee", m + "");
        params.put("isPicture", isPicture + "");
        params.put("imgId", imgId + "");
        params.put("detail", detail);
        VolleyHelper volleyHelper = VolleyHelper.getInstance();
        volleyHelper.post(new APIRequest(Constants.Extra.HEAD_URL + "wxpay/pay", params, new APIRequestListener<WxPay>(cls) {
            @Override
            public void onResponse(String response, Object object) {
                Gson mGson = new Gson();
                Map<String, Object> m = new HashMap<>();
                m = mGson.fromJson(response, new TypeToken<Map<String, Object>>() {
                }.getType());
                m = (Map<String, Object>) m.get("result");
                req = new PayReq();
                req.appId = WX_APP_ID;
                req.partnerId = m.get("partnerid").toString();
                req.prepayId = m.get("prepayid").toString();
                req.nonceStr = m.get("noncestr").toString();
                req.timeStamp = m.get("timestamp").toString();
                req.packageValue = m.get("packages").toString();
                req.sign = m.get("sign").toString();
                mHandler.sendEmptyMessage(Operation.PAY_SUCCESS);
            }

            @Override
            public void onErrorResponse(VolleyError error, Object object) {
                Message message = mHandler.obtainMessage();
                message.what = Operation.POST_ERROR;
                message.obj = error.getMessage();
                mHandler.sendMessage(message);
            }
        }, null));
    }

    /**
     * The filter is replaced only when none is set yet or the new one is of a different class;
     * choosing the same class again keeps the existing filter and its adjuster.
     */
    private void switchFilterTo(GPUImageFilter filter) {
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(
                filter.getClass()))) {
            mFilter = filter;
            YCMedia.getInstance().setGPUImageFilter(mFilter);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }
}
