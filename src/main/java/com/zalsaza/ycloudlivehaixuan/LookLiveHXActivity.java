/*
 * Runs the viewer screen for a live broadcast. It reads the broadcast's details from the launching
 * Intent, logs into the signal service and then into the YCMedia session, plays the anchor's video
 * through a ChannelVideoController, and lets the viewer chat, like, send paid gifts, recharge
 * through WeChat Pay, vote, follow, report and share. Most work arrives as messages on mHandler:
 * YCMedia sends raw codes such as 101 or 302, and this class's threads, timers and Volley
 * callbacks post the Operation codes. Chat text also carries control messages, where JSON keys
 * such as like, gift, likecount, shipinglianjie or fangjian choose what the 302 case does. Joining
 * runs through onCreate (configs), onResume (signalLogin), the signal login event, onLoginRes and
 * loginMedia, and leave() releases handlers, devices and both logins. The anchor can invite a
 * viewer to publish their own camera and mic, which drives the link views and link timers and the
 * YCCameraStatusListener preview callbacks.
 */
package com.zalsaza.ycloudlivehaixuan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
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
import com.melnenix.entity.HaiXuanComeLiveInfo;
import com.melnenix.entity.LiveHaiXuanInfo;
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

import org.json.JSONException;
import org.json.JSONObject;
import org.yanzi.ui.HorizontalListView;
import org.yanzi.ui.HorizontalListViewAdapter;

import yc.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * Registered as YCMedia's camera status listener in onCreate and unregistered in leave(). The
 * preview callbacks only store the preview and post messages, so attaching the view and starting
 * to publish both happen inside mHandler on the main thread.
 */
public class LookLiveHXActivity extends Activity implements YCCameraStatusListener {
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Created in onCreate with WX_APP_ID and used only in the PAY_SUCCESS case, which hands it the
	 * PayReq that mmMsgPay built from the server's reply.
	 */
	private IWXAPI api;
	private IWXAPI iapi;
	private WXPayEntryActivity wa;
	private String TAG = "LiveActivity";
	private KeyboardLayout mainView;
	private SlidingPaneLayout mSlidingPaneLayout;
	private Timer timer;
	private AlertDialog.Builder builder;
	private ImageButton mBtnMicSwitch;
	private boolean mAudioLinkConnected = false;
	private boolean mVideoLinkConnected = false;
	private ImageButton mBtnCameraSwitch;
	private ImageButton mBtnSetAudioMode;
	private ImageButton mBtnVideoSwitch;
	private ImageButton live_user_logo;
	private Button btn_switch_video2;
	private Button live_close_back;
	private EditText mEditText;
	/**
	 * Taken from CoreService.mUserInfo in onCreate. Its id becomes mUid, and the rest of the class
	 * reads CoreService.mUserInfo directly for the nickname, id and picture.
	 */
	private UserInfo mUserInfo;
	private YCVideoPreview mVideoPreview = null;
	private FrameLayout mCameraPreview;
	/**
	 * The viewer's uid. It goes into both token requests, the signal login by uid, YCLogin and the
	 * server-record business id, so it must be set before onResume starts the login.
	 */
	private int mUid = 0;
	private String mNickName = "";
	/**
	 * The channel id, read from the sid extra. It goes into every generated token, into YCLogin
	 * and into the server-record business id.
	 */
	private int mSid = 0;
	/**
	 * Read from the sd extra. It is sent as liveId to audition/enterLive and audition/leaveLive,
	 * which is separate from the liveId field used for reports.
	 */
	private int mSd = 0;
	private int mAppId = 0;
	private String mTitle = "直播";
	private String live = null;
	private String status = null;
	/**
	 * The anchor's user id. It is passed to ChannelVideoController and used for the follow check,
	 * the vote request, the gift payee, the share call and the user-center link.
	 */
	private int liveUserId;
	private String liveUserImage;
	/**
	 * Sent as hotId by getliveReportExt when the viewer files a report.
	 */
	private int liveId;
	private String liveImg;
	private String live_address;
	private String live_name;
	private String creatTime;
	/**
	 * Running like total. Each likecount message replaces it with that message's content value,
	 * and each received like message and each local tap adds one. It is shown live in lik_count
	 * and again on the closing summary.
	 */
	private int live_likeCount = 0;
	private DisplayMetrics dm;
	private BaseWisdomImgLoad mBaseWisdomImgLoad;
	/**
	 * Ensures link_chronometer is started only once per announced link. It is reset to 0 when a
	 * shipinglianjieDK close arrives, so the next link can start the timer again.
	 */
	private int link_video_count = 0;
	private String livePic;
	private WindowManager wm1;
	private Pay pay;
	/**
	 * Integer part of the last broadcast value. A value of 0 that arrives together with a
	 * likecount message hides both link views.
	 */
	private int broadcastState;
	private TextView live_guanzu_title;
	private TextView live_guanzu_add;
	/**
	 * Whether the viewer already follows the anchor. onCreate recomputes it from the cached focus
	 * ids, and initView uses it to decide whether the follow label gets a click listener at all.
	 */
	private boolean IsCorelation = false;

	/**
	 * Counts resumes. When it is 0 (the first onResume) the controller is built and the signal
	 * login starts. Every later resume instead checks whether a WeChat payment has completed.
	 */
	private int bm = 0;
	private ViewHolder holder;
	private Button mBtnLike;
	private Button mBtnSend;
	private YCVideoView mViewLay;
	private YCVideoView mViewLay2;
	private ListView mListViewChat;
	private FavorLayout favorLayout;
	private LinearLayout mUserLookList;
	DoubleLayout dlo;
	private HorizontalListViewAdapter hListViewAdapter;
	private HorizontalListView hListView;
	private LinearLayout live_info_tools;
	private int loveCount = 0;
	private boolean btnclk = true;

	/**
	 * Shared with mChatAdpter, which is built over this same list. Each add is followed by
	 * clearListItem and notifyDataSetChanged, and all of this happens on the main thread.
	 */
	private List<ChatEntity> mChatList = new ArrayList<ChatEntity>();
	private ChatAdpter mChatAdpter = new ChatAdpter(this, mChatList);
	/**
	 * Built on the first onResume from the two video views and liveUserId. It receives stream
	 * notifications through case 102 and is destroyed and set to null in leave().
	 */
	private ChannelVideoController mChannelVideoController = null;
	/**
	 * Receives signal-service events once onCreate registers it with IProtoMgr, and leave()
	 * removes it. Only event type 1, the login result, is acted on, which is how the media login
	 * gets started.
	 */
	private YYHandler mSignalHandler = new YYHandler() {
		@MessageHandler(message = 1)
		public void onEvent(byte[] data) {
			ProtoEvent.ProtoEventBase evtBase = new ProtoEvent.ProtoEventBase();
			// Only the common header is decoded here to read eventType. onLoginRes decodes the
			// same bytes again as the full login result.
			evtBase.unmarshal(data);
			switch (evtBase.eventType) {
				case 1:
					onLoginRes(data);
					break;
				default:
					Log.i("YCSdk", "LiveActivity::Signal_Handler: Not care eventType:" + evtBase.eventType);
					break;
			}
		}
	};

	/**
	 * The single dispatch point for YCMedia notifications (raw codes 101 to 302) and for this
	 * class's own Operation codes (1 to 14). The two sets must not share a value. YCMedia stops
	 * delivering here once leave() removes the handler.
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
				case 101:
					YCMessage.VideoLinkInfo videoLinkInfo = (YCMessage.VideoLinkInfo) msg.obj;
					// Only state 1 counts as connected. Any other state clears the flag and shows
					// the connecting toast instead.
					mVideoLinkConnected = (videoLinkInfo.state == 1);
					if (mVideoLinkConnected) {
						Toast.makeText(LookLiveHXActivity.this, "已连接...", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(LookLiveHXActivity.this, "正在连接...", Toast.LENGTH_LONG).show();
					}
					break;
				case 102:
					YCMessage.VideoStreamInfo videoStreamInfo = (YCMessage.VideoStreamInfo) msg.obj;
					if (mChannelVideoController != null) // null after leave(): a stream stop queued behind the end message
					mChannelVideoController.onVideoStreamInfoNotify(videoStreamInfo);
					break;
				case Operation.MSG_GET_LIVE_USER_LIST:
					i++;
					break;
				case 105:
					YCMessage.VideoliveBroadcastInfo videoLiveBroadcastInfo = (YCMessage.VideoliveBroadcastInfo) msg.obj;
					break;
				case 109:
					YCMessage.NoVideoInfo noVideoInfo = (YCMessage.NoVideoInfo) msg.obj;
					// Only reasons 8 and 14 produce a toast, each with the reason number appended
					// in brackets. Every other reason is ignored.
					int reason = noVideoInfo.reason;
					if (reason == 8) {

						Toast.makeText(LookLiveHXActivity.this, "主播网络较差，请耐心等待...(" + reason + ")", Toast.LENGTH_LONG).show();
					}
					if (reason == 14) {

						Toast.makeText(LookLiveHXActivity.this, "主播网络画质比较差，请耐心等待！！+(" + reason + ")", Toast.LENGTH_LONG).show();
					}
					break;
				case 201:
					YCMessage.AudioLinkInfo audioLinkInfo = (YCMessage.AudioLinkInfo) msg.obj;
					mAudioLinkConnected = (audioLinkInfo.state == 1);
					if (audioLinkInfo.state == 1) {
						// Announce this viewer once when the audio link first opens
						if (isFirstAV) {
							// Builds the same content, nickName and userID shape as a typed chat
							// line, with the fixed content 进入. This class's own 302 handling would
							// therefore file it as an ordinary chat entry.
							JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("content", "进入");
							jsonObject.put("nickName", CoreService.mUserInfo.getNickName());
							jsonObject.put("userID", CoreService.mUserInfo.getId() + "");

						}catch (JSONException e){
							e.printStackTrace();
						}
							String enterMsg=jsonObject.toString();
							YCMediaRequest.YCSendChatText send = new YCMediaRequest.YCSendChatText(enterMsg, 0, 0);
							YCMedia.getInstance().requestMethod(send);
							isFirstAV = false;
						}
					}

					break;
				case 202:
					YCMessage.AudioSpeakerInfo speakerInfo = (YCMessage.AudioSpeakerInfo) msg.obj;
					handleAudioSpeaker(speakerInfo.state);
					break;
				case 203:
					YCMessage.MicStateInfo micStateInfo = (YCMessage.MicStateInfo) msg.obj;
					break;
				case 300:
					YCMessage.MediaInnerCommandInfo cmdInfo = (YCMessage.MediaInnerCommandInfo) msg.obj;
					handleMediaInnerCmd(cmdInfo.command);
					break;
				case 302:
					// Chat channel text: a JSON object whose keys select the kind of event
					YCMessage.ChatText sessionText = (YCMessage.ChatText) msg.obj;

					// TypeToken<Object> lets Gson build a map when the text is a JSON object. If
					// the text is not valid JSON or not an object, the exception is caught and m
					// stays the empty HashMap. Every key below then reads null, and the text ends
					// up as a plain chat entry.
					Gson gson = new Gson();
					Map<String, String> m = new HashMap<String, String>();

					try {
						m = gson.fromJson(sessionText.text, new TypeToken<Object>() {
						}.getType());
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Values are read as strings. Numeric fields such as broadcast, miss and time
					// are expected as text like 3.0, which is why they are split at the dot and
					// only the integer part is parsed.
					String likecount = m.get("likecount");
					String liveUser = m.get("liveUser");
					String ios = m.get("ios");

					String lookCount = m.get("lookCount");
					String tuichu = m.get("tuichu");
					String like = m.get("like");

					String payInfo = m.get("payInfo");
					String liveClose = m.get("liveClose");
					String fangjian = m.get("fangjian");
					String userId = m.get("userId");
					String vedioLink = m.get("shipinglianjie");
					String openLink = m.get("openLink");
					String userImage = m.get("userImage");
					String isLinkVideo = m.get("isLinkVideo");
					String linkName = m.get("linkName");
					String time = m.get("time");
					String broadcast = m.get("broadcast");
					String closeSecondWindow = m.get("shipinglianjieHF");


					// Example: a broadcast value of 0.0 splits into 0 and 0, so broadcastState
					// becomes 0.
					if (broadcast != null) {
						String[] broadcastParts = broadcast.split("\\.");
						broadcastState = (Integer.parseInt(broadcastParts[0]));
					}

					// userId names the viewer the anchor is inviting. When it is absent or empty,
					// linkUserId stays 0.
					long linkUserId = 0;
					if (userId != null&&!"".equals(userId)) {
						linkUserId = Long.parseLong(userId);
					}

					String gift = m.get("gift");
					String nickName = m.get("giftName");
					String flower = m.get("flower");
					String closeLink = m.get("shipinglianjieDK");

					String ms = m.get("miss");


					// The checks run in a fixed order and each handled branch ends with break. A
					// message carrying several keys is therefore handled only by the first match
					// in this order: fangjian, tuichu, shipinglianjieHF, openLink, then the keys
					// nested inside.
					if (fangjian != null) {
						// fangjian ends the viewing. The summary panel is filled from this
						// session's counters (miss seconds, look_count, live_likeCount, chatCount)
						// and the broadcast picture, and leave() tears down the session. The
						// activity itself stays open showing that panel.
						findViewById(R.id.live_look_info).setVisibility(View.GONE);
						findViewById(R.id.live_guanzu_info).setVisibility(View.GONE);
						findViewById(R.id.live_close).setVisibility(View.VISIBLE);

						live_time.setText(FormatMiss(miss) + "");
						live_look_count.setText(look_count);
						live_zan.setText(live_likeCount + "");
						live_discuss.setText(chatCount + "");

						mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + livePic, live_close_img);
						leave();
						break;
					}
					// A message carrying tuichu is not acted on at all. Processing continues only
					// when that key is absent.
					if (tuichu == null) {


						if (closeSecondWindow != null) {
							link_info.setVisibility(View.GONE);
							vedio_link_show.setVisibility(View.GONE);
							break;
						}
						// A message carrying openLink is passed over in the same way, so none of
						// the branches below run for it.
						if (openLink == null){

							// The first miss value seeds the elapsed-seconds counter and starts
							// live_chronometer. isMiss stops later values from resetting it, and
							// from then on each tick adds one. Example: a miss of 125.0 gives 125,
							// shown as 00:02:05.
							if (ms != null && isMiss == false) {
								String[] mi = ms.split("\\.");
								miss = (Integer.parseInt(mi[0]));
								live_chronometer.start();
								live_chronometer.setVisibility(View.VISIBLE);
								isMiss = true;
							}

							// isLinkVideo announces that another viewer is linked. Whenever
							// linkName is present, time must be too, because it is split without a
							// null check and seeds linkTime.
							if (isLinkVideo != null) {
								if (linkName != null) {
									String[] timeParts = time.split("\\.");
									linkTime = (Integer.parseInt(timeParts[0]));
									link_name.setText(linkName);
								}
								// Only viewers who are not linked themselves see the link banner,
								// meaning their own link view is hidden and linkMe is 0.
								// link_video_count makes the link timer start just once.
								if (vedio_link_show.getVisibility() == View.GONE && linkMe == 0) {
									link_info.setVisibility(View.VISIBLE);
									if (link_video_count == 0) {
										link_chronometer.start();
										++link_video_count;
									}
								}
							}
							// likecount messages carry the periodic room state: the viewer list,
							// the viewer count and the like total in content. content must be an
							// integer string here, because Integer.parseInt reads it with no
							// check.
							if (likecount != null) {
								if (broadcast != null) {
									if (broadcastState == 0) {
										link_info.setVisibility(View.GONE);
										vedio_link_show.setVisibility(View.GONE);
									}
								}
								List<Map<String, Object>> liveUserList = new ArrayList<Map<String, Object>>();
								// liveUser is a comma list of id:picture pairs. Example:
								// 12:a.png,7: gives one entry with id 12 and picture a.png. The
								// entry 7: splits to a single element, so index 1 throws, the
								// exception is caught and that viewer is skipped.
								if (liveUser != null && !"".equals(liveUser)) {
									String[] liveUserEntries = liveUser.split(",");
									for (String entry : liveUserEntries) {
										if (entry != null) {
											Map<String, Object> user = new HashMap<String, Object>();
											user.put("id", entry.split(":")[0]);
											try {
												String headerPic = entry.split(":")[1];
												if (headerPic != null && !"".equals(headerPic)) {
													user.put("userHeaderPic", entry.split(":")[1]);
												} else {
													user.put("userHeaderPic", "");
												}
												liveUserList.add(user);
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									}
									setUserLookThr(liveUserList);

								} else {
									// When liveUser is empty, a non-empty ios key means the
									// viewers come as the JSON array liveUserios instead. The text
									// is parsed a second time with Object values to get that list
									// of maps.
									if (ios != null && !"".equals(ios)) {

										Map<String, Object> map = gson.fromJson(sessionText.text, new TypeToken<Map<String, Object>>() {
										}.getType());

										try {
											iosLiveUsers = (List<Map<String, Object>>) map.get("liveUserios");
										} catch (Exception e) {
											e.printStackTrace();
										}
										setUserLookThr(iosLiveUsers);

									}
								}


								// This label overwrites the one setUserLookThr has just written.
								// look_count is also kept for the closing summary.
								if (lookCount != null) {

									live_count.setText("当前:" + lookCount + "人");
									look_count = lookCount;

								} else {
									live_count.setText("当前: 0人");
								}
								live_likeCount = Integer.parseInt(m.get("content"));
								lik_count.setText(live_likeCount + "");
								break;
							}
							// shipinglianjie is an invitation. Only the viewer whose id equals
							// userId gets the accept and refuse prompt, with isLink set to false
							// so the buttons act on an invitation. linkMe records whether this
							// device is the one invited.
							if (vedioLink != null) {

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
								break;
							}
							// Someone liked the broadcast. The heart animation cannot run on
							// likeTimer's thread, so after 50 ms that thread posts ZAN_SUCCESS
							// back here, and the shown total goes up by one straight away.
							if (like != null) {
								likeTimer.schedule(new TimerTask() {
									@Override
									public void run() {
										mHandler.sendEmptyMessage(Operation.ZAN_SUCCESS);
									}
								}, 50);
								live_likeCount += 1;
								lik_count.setText(live_likeCount + "");
								break;
							}
							// Messages carrying flower are not acted on. All other messages are
							// gifts, link closes or plain chat.
							if (flower == null) {
								if (gift != null) {

									// gift holds a zero-based index into mThumbIds and giftMsg,
									// which both have 10 entries. A value that is not a number
									// leaves -1, and any index out of range drops the message.
									// Example: gift 3 shows the fourth image and its name.
									int giftIndex = -1;
									try {
										giftIndex = (Integer.parseInt(gift));
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
									if (giftIndex < 0 || giftIndex >= mThumbIds.length || giftIndex >= giftMsg.length) {
										break;
									}
									live_gift_show.setImageResource(mThumbIds[giftIndex]);
									sent_live_look_name.setText(nickName);
									gift_show_name.setText("送给主播一个" + giftMsg[giftIndex]);

									if (userImage != null && !"".equals(userImage)) {
										mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + userImage, live_headimg);
									} else {
										live_headimg.setImageResource(R.drawable.logo);
									}

									live_gift_show_info.setVisibility(View.VISIBLE);
									live_gift_show_info.setVisibility(View.VISIBLE);
									alphaAnimation = new AlphaAnimation(1, 0);
									alphaAnimation.setDuration(3000);
									gift_show.setAnimation(alphaAnimation);
									alphaAnimation.start();
									// A plain thread waits 3000 ms, the length of the fade, and
									// then posts ANIMATION_SUCCESS so the views are hidden on the
									// main thread.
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
									break;
								}
								// shipinglianjieDK ends a link. The banner and its timer gate are
								// reset, and this device stops its own recording, publishing,
								// camera and mic and clears the preview. The flags are reset so
								// that a later link starts publishing again.
								if (closeLink != null) {
									link_video_count = 0;
									link_info.setVisibility(View.GONE);
									vedio_link_show.setVisibility(View.GONE);
									YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopServerRecord());
									YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopPublishVideo());
									YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
									YCMedia.getInstance().requestMethod(new YCMediaRequest.YCCloseMic());
									mCameraPreview.removeAllViews();
									mCameraPreview.setVisibility(View.INVISIBLE);
									mIsCameraStarted = false;
									mIsVideoPublished = false;
									break;
								}


								// Anything not handled above is chat. The raw message text is
								// stored as mText, the sender's numeric uid as the nickname, and
								// the colour as sent.
								ChatEntity chatEntity = new ChatEntity();
								chatEntity.mColor = sessionText.color;
								chatEntity.mNickName = Integer.toString(sessionText.uid);
								chatEntity.mText = sessionText.text;

								if (chatEntity.mText != null) {
									mChatList.add(chatEntity);
									clearListItem(mChatList);
									mChatAdpter.notifyDataSetChanged();
								}
							}
						}
					}


					break;
				case Operation.ZAN_SUCCESS:
					favorLayout.addFavor();
					break;
				case Operation.PAY_SUCCESS:
					// req is filled in mmMsgPay's response callback just before this message is
					// sent, so it is never read before an order exists.
					api.sendReq(req);
					break;
				case Operation.REDUCE_BALANCE_SUCCESS:
					// Reached after wxpay/reward succeeds. The gift banner fades in the same way
					// as a received gift. The gift is then announced in chat with the zero-based
					// index arg, which other viewers use directly in their gift branch.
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
					JSONObject giftJson = new JSONObject();
					try {
						giftJson.put("gift", String.valueOf(arg));
						giftJson.put("giftName", String.valueOf(CoreService.mUserInfo.getNickName()));
						giftJson.put("userImage", String.valueOf(CoreService.mUserInfo.getOwnImg()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String str = giftJson.toString();
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
					gift_sent_show_info.setVisibility(View.GONE);
					// Clearing isSengGift means the viewer must pick from the grid again before
					// the next send.
					isSengGift = false;
					break;
				case Operation.POST_ERROR:
					Toast.makeText(LookLiveHXActivity.this, msg.obj + "!", Toast.LENGTH_LONG).show();
					break;
				case Operation.PAY_FLASH_SUCCESS:
					live_money.removeAllViews();
					break;
				case Operation.CLICK_SUCCESS:
					btnclk = true;
					break;
				case Operation.ANIMATION_SUCCESS:
					gift_show.setVisibility(View.GONE);
					live_gift_show_info.setVisibility(View.GONE);
					break;
				case Operation.GUANZU_DISMISS:
					live_guanzu.setVisibility(View.GONE);
					break;
				case Operation.GET_VOTE_YES_OR_NO:
					// Posted by getLiveExt. It sets isPollOk and the vote label to match what the
					// server reported.
					boolean isVote = (boolean) msg.obj;
					isPollOk = isVote;
					if (!isVote) {
						tvPollClick.setText("投票");
						tvPollClick.setBackgroundResource(R.drawable.poll_to_hx_a);
					} else {
						tvPollClick.setText("已投票");
						tvPollClick.setBackgroundResource(R.drawable.poll_to_hx_b);
					}
					break;
				default:
					break;
			}
		}
	};

	private Animation alphaAnimation, scaleAnimation, rotateAnimation;
	private AnimationSet set;
	private TranslateAnimation animation;
	private int mWanIp = 0;
	private int mWanIsp = 0;
	private int mAreaType = 0;
	/**
	 * Token produced by signalLogin and kept here so loginMedia can use it once the signal login
	 * succeeds.
	 */
	private byte[] httpToken = null;
	/**
	 * Runs mTimerRunnable for token renewal. leave() removes any pending run.
	 */
	Handler mTimerHandler = new Handler();
	Runnable mTimerRunnable;
	private LinearLayout live_share_show, vedio_link_show, live_gift_show_info, gift_info, gift_sent_show,
			gift_sent_show_info, pay_weixin, pay_zhifubao;
	private Button link_recessive, link_refuse, recharge_back, pay_btn;
	private LinearLayout pay_head_image, live_vedio_link, report_win, link_info;
	private Timer likeTimer;
	private ImageView live_me_link_close_other, live_link_close;
	private RelativeLayout live_recharge, live_like;
	private LinearLayout share_dissmiss, edittext_msg_dissmiss;
	private TextView link_me_name, live_guanzu, live_guanzu_name, link_user_name, live_time, live_look_count, gift_show_name, pay_menoy_count,
			live_nick_name, pay_for_c, live_zan, live_discuss, mUserLookCount, live_count, lik_count, live_close_title, link_name,
			sent_live_look_name, live_link_txt1, live_link_txt3;
	private Button live_pay;
	/**
	 * Seconds shown on link_chronometer. It is seeded from a message's time value and raised on
	 * every tick.
	 */
	private int linkTime = 0;
	private Button report_negative, report_positive;
	private EditText report_msg;
	private boolean IsReportmsgFocus = false;
	/**
	 * Decides what the shared link dialog buttons do. false means the dialog is an invitation,
	 * where accept starts publishing and refuse declines. true means it asks to end the viewer's
	 * own link.
	 */
	private boolean isLink = false;
	private Button gift_send_btn;
	private boolean isSengGift = false;
	private boolean isPay = false;
	private boolean isMiss = false;
	private ImageView share_qq, share_weixin, share_weibo, share_qqzone, share_friend;
	private LiveHaiXuanInfo.LiveEntity mLiveInfo;
	private int myLinkTime;
	private Chronometer link_chronometer, live_chronometer, live_me_chronometer;
	private CircularImage live_headimg, live_user_headimg;
	private GridView live_gift_gridview;
	private Button live_report, live_share, live_flower, live_chat;
	private ImageView live_gift_show, gift_show, live_close_img, live_gift;
	private ImageView weixin_menoy_check, balance_menoy_check1,
			balance_menoy_check2, balance_menoy_check3, balance_menoy_check4, balance_menoy_check5, balance_menoy_check6;
	private TextView balance_money, pay_for_charge;
	/**
	 * Set to 1 when this viewer is the invitee of the latest invitation, otherwise 0. Because it
	 * is static, every instance shares the value and it is kept when the activity is recreated.
	 */
	private static int linkMe = 0;
	private AlertDialog.Builder exitDialog;
	int[] imageId = {R.drawable.monkeygg, R.drawable.monkeymm, R.drawable.heart0, R.drawable.heart1, R.drawable.heart2, R.drawable.heart3,
			R.drawable.heart4, R.drawable.heart5, R.drawable.heart6, R.drawable.heart7, R.drawable.heart8};
	private int my = 0;
	/**
	 * Cleared after the first audio-link announcement, so the 进入 message is sent once per activity
	 * instance.
	 */
	private boolean isFirstAV = true;
	private LinearLayout balance_money1, balance_money2, balance_money3, balance_money4, balance_money5, balance_money6;
	private AlertDialog.Builder voiceBuilder;
	private int i = 0;
	private int j = 0;
	private RelativeLayout live_money;
	private PayReq req;
	private MediaPlayer player;
	private DemoApplication mApp = null;
	/**
	 * Raised by clearListItem for every chat entry added. It is shown as the discussion total on
	 * the closing summary.
	 */
	private int chatCount = 0;
	/**
	 * Ids the viewer follows. It is loaded from UILApplication in onCreate and appended to and
	 * stored back after a successful follow.
	 */
	private List<String> mFocusIds = new ArrayList<>();
	private TextView tvPollClick;
	/**
	 * Vote state reported by the server. While it is true, the vote label refuses another vote.
	 */
	private boolean isPollOk = false;
	private GPUImageFilter mFilter;
	private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
	private InputMethodManager mInputMethodManager;

	// Recharge amount selection
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each choice marks one of six checks and writes the amount as text with two decimals.
			// mmMsgPay and onResume later read the part before the dot, so the format must stay
			// N.00.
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
	 * Turns a count of seconds into hh:mm:ss, padding each part below 10 with a zero. Example:
	 * 3725 gives 3725 / 3600 = 1 hour, remainder 125, which is 2 minutes and 5 seconds, so
	 * 01:02:05. Hours are not capped, so 360000 gives 100:00:00.
	 */
	public static String FormatMiss(int miss) {
		String hh = "", mm = "", ss = "", all = "0";
		hh = (miss / 3600) > 9 ? miss / 3600 + "" : "0" + miss / 3600;
		mm = (miss % 3600) / 60 > 9 ? (miss % 3600) / 60 + "" : "0" + (miss % 3600) / 60;
		ss = (miss % 3600) % 60 > 9 ? (miss % 3600) % 60 + "" : "0" + (miss % 3600) % 60;
		all = hh + ":" + mm + ":" + ss;
		return all;
	}

	/**
	 * Replaces the horizontal list's adapter with a new one built over liveUserList and returns
	 * the number of entries.
	 */
	public int setUserLookThr(List<Map<String, Object>> liveUserList, LinearLayout mUserLookList) {
		hListViewAdapter = new HorizontalListViewAdapter(LookLiveHXActivity.this, liveUserList);
		hListView.setAdapter(hListViewAdapter);
		hListViewAdapter.notifyDataSetChanged();
		return liveUserList.size();
	}

	/**
	 * Takes one of two paths. With a status extra, only the closed-live summary is shown and
	 * nothing connects. Otherwise the extras are read, the views built, the YCMedia handlers and
	 * configs registered and the token renewal prepared, while the logins wait for onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_looklive_hx);
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID);


		// Registers the app id with WeChat through a second API instance, separate from the one
		// stored in api.
		WXAPIFactory.createWXAPI(this, null).registerApp(WX_APP_ID);
		this.mBaseWisdomImgLoad = new BaseWisdomImgLoad(LookLiveHXActivity.this);
		mUserInfo = CoreService.mUserInfo;
		likeTimer = new Timer();
		dm = new DisplayMetrics();
		// The screen height must be known before initView runs, because initView builds the upward
		// translate animation from it.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		mScreenHeight = dm.heightPixels;
		mScreenWidth = dm.widthPixels;
		isPay = false;
		isMiss = false;
		mApp = (DemoApplication) getApplication();
		Intent intent = this.getIntent();
		mAppId = intent.getIntExtra("appid", 0);
		Random rand = new Random();
		int roomId = rand.nextInt(899999);
		// intValue keeps only the low 32 bits of the long user id.
		mUid = new Long(mUserInfo.getId()).intValue();
		status = intent.getStringExtra("status");
		// Only the field defaults are available here, so the summary reads 00:00:00, 0 viewers, 0
		// likes and 0 messages. initView is never called on this path.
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
			try {
				// Any exception while reading extras or parsing focus ids is caught and logged.
				// Fields not yet reached keep their defaults, and setup carries on.
				live = intent.getStringExtra("live");
				mSd = intent.getIntExtra("sd", 0);
				mSid = intent.getIntExtra("sid", 0);
				liveImg = intent.getStringExtra("liveImg");
				live_address = intent.getStringExtra("address");
				mTitle = intent.getStringExtra("title");
				creatTime = intent.getStringExtra("createTime");
				liveId = intent.getIntExtra("liveId", 0);
				liveUserId = intent.getIntExtra("liveUserId", 0);
				IsCorelation = intent.getBooleanExtra("IsCorelation", false);
				live_name = intent.getStringExtra("nickName");
				liveUserImage = intent.getStringExtra("liveImage");
				livePic = intent.getStringExtra("livePic");
				streamId = intent.getStringExtra("vid");
				mFocusIds = UILApplication.getmFocusIds();
				// The follow state from the Intent is discarded. It is recomputed by comparing
				// each cached focus id, parsed as an integer, with liveUserId.
				IsCorelation = false ;
				if (mFocusIds.size() > 0) {
					for (String id : mFocusIds) {
						if (Integer.parseInt(id) == (liveUserId))
							IsCorelation = true;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			initView();
			mCameraPreview.setVisibility(View.VISIBLE);
			mListViewChat.setAdapter(mChatAdpter);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The signal watcher, the media message handler and the camera listener are registered
			// here, before the logins in onResume, and leave() removes them again.
			IProtoMgr.instance().addHandlerWatcher(mSignalHandler);
			YCMedia.getInstance().addMsgHandler(mHandler);
			YCMedia.getInstance().setCameraStatusListener(this);

			// These key/value pairs are passed as they stand, together with the app key, in a
			// single YCSetConfigs request.
			Map<Integer, Integer> configs = new HashMap<Integer, Integer>();
			configs.put(0, 0);
			configs.put(101, 4);
			configs.put(102, 360);
			configs.put(103, 640);
			configs.put(104, 16);
			configs.put(105, 500);
			configs.put(106, 2000);
			configs.put(11, 400);
			configs.put(12, 700);
			configs.put(14, 500);
			configs.put(13, 900);
			configs.put(15, 1);
			configs.put(121, 0);
			configs.put(111, 1);
			configs.put(201, 5);
			configs.put(202, 2000);

			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSetConfigs(mApp.getAppKey(), configs));
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// With a live extra, createTime is treated as seconds and converted to milliseconds.
			// BigDecimal.toPlainString first expands notation such as 1.5E9 to 1500000000. Without
			// a live extra, the value is used as it stands and enterLive is queried for the vote
			// state.
			if (live != null) {
				id = intent.getIntExtra("userId", 0);
				if (creatTime != null && !"".equals(creatTime)) {
					BigDecimal bd = new BigDecimal(creatTime);
					String str = bd.toPlainString();
					startTime = (Long.valueOf(str) * 1000);

				}
			} else {
				if (creatTime != null && !"".equals(creatTime)) {
					startTime = Long.valueOf(creatTime);
				}
				getLiveExt();
			}


			// Renews the token off the main thread. signalLogin schedules the first run once a
			// token exists, and each successful renewal schedules the next.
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

	/**
	 * Generates a new token, hands it to YCMedia and schedules the next renewal 86395 seconds
	 * later, one day minus five seconds. On failure it toasts through runOnUiThread, returns false
	 * and schedules nothing, so renewal stops there.
	 */
	private boolean updateToken() {
		byte[] token = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()), "LIVE", 3, mUid, mSid, 98765412, "");
		boolean result = true;
		if (token == null) {
			Log.d(TAG, "update token get failed!");
			runOnUiThread(new Runnable() { // called from a worker thread
				@Override
				public void run() {
					Toast.makeText(getApplicationContext(), "get token failed", Toast.LENGTH_SHORT).show();
				}
			});
			result = false;
		} else {
			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCUpdateToken(token));
			mTimerHandler.postDelayed(mTimerRunnable, 1000 * (24 * 3600 - 5));
		}

		return result;
	}

	@Override
	protected void onResume() {

		super.onResume();
		// The null check on the controller ensures signalLogin runs once, even if the first resume
		// is entered again.
		if (bm == 0) {
			if (mChannelVideoController == null) {
				mChannelVideoController = new ChannelVideoController(mViewLay, mViewLay2, liveUserId, "live");
				signalLogin(mUid, mApp.getAppKey(), mApp.getAppVersion(), mApp.getAppSecret());
			}
			++bm;
		} else {
			// A WXPayEntryActivity.pay value of 1 is treated as a completed payment. Resetting it
			// to 0 afterwards means each payment is credited only once.
			if (WXPayEntryActivity.pay == 1) {

				String mn = pay_menoy_count.getText().toString();
				if (mn != null) {

					String[] money = mn.split("\\.");
					// The chosen amount is credited at ten coins per unit. Example: 16.00 gives
					// 160, so a balance of 40 becomes 200 in both labels and in CoreService.
					int countm = Integer.parseInt(money[0]) * 10;
					int sum = CoreService.mUserIncome.getBalance();
					int balances = countm + sum;

					CoreService.mUserIncome.setBalance(balances);

					pay_for_c.setText(balances + "币");
					balance_money.setText(balances + "");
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
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * While watching (no status extra), the back key opens a confirmation dialog. The method
	 * returns false for every key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (status == null) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				exitDialog = new AlertDialog.Builder(this);
				exitDialog.setTitle("系统提示");
				exitDialog.setMessage("确定要退出吗");
				exitDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Confirming runs leave() first. An active voice timer is then ended with
						// a stopVoice chat message carrying the user's name and id, timer is
						// cancelled, and the activity finishes.
						leave();
						if (voiceTimer != null) {
							voiceTimer.cancel();
							voiceTimer = null;
							String userId = String.valueOf(CoreService.mUserInfo.getId());
							String name = CoreService.mUserInfo.getNickName();
							String userName = "";
							if (name != null) {
								userName = name;
							}
							JSONObject stopJson = new JSONObject();
							try {
								stopJson.put("stopVoice", "stopVoice");
								stopJson.put("userName", userName);
								stopJson.put("userId", userId);
							} catch (JSONException e) {
								e.printStackTrace();
							}
							String str = stopJson.toString();
							YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
							YCMedia.getInstance().requestMethod(sendText);
						}
						if (timer != null) {
							timer.cancel();
							timer = null;
						}
						LookLiveHXActivity.this.finish();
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
	 * Refreshes the viewer avatars. The count label written here uses the int field lookCount, and
	 * the 302 handler overwrites the label straight afterwards with the count from the message.
	 */
	private void setUserLookThr(List<Map<String, Object>> liveUserList) {
		int countlive = setUserLookThr(liveUserList, mUserLookList);
		if (lookCount > 0) {
			live_count.setText("当前:" + lookCount + "人");
		} else {
			live_count.setText("当前:0人");
		}

	}

	/**
	 * Posts one vote for the anchor to activity/addVote and only toasts the outcome. The vote
	 * label has already been switched by the click that called it.
	 */
	private void getLiveUserPoll() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("activityUserId", liveUserId + "");
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "activity/addVote", params, new APIRequestListener<String>(String.class) {
			@Override
			public void onResponse(String response, Object obj) {
				Toast.makeText(LookLiveHXActivity.this, "投票成功", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				Toast.makeText(LookLiveHXActivity.this, "投票失败", Toast.LENGTH_SHORT).show();
			}
		}, null));
	}

	private void initView() {
		tvPollClick = (TextView) findViewById(R.id.tv_live_hx_to_poll);
		tvPollClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isPollOk changes only through the GET_VOTE_YES_OR_NO message that follows
				// enterLive, not through this click.
				if (!isPollOk) {
					tvPollClick.setText("已投票");
					tvPollClick.setBackgroundResource(R.drawable.poll_to_hx_b);
					getLiveUserPoll();
				} else {
					Toast.makeText(LookLiveHXActivity.this, "您已经投过票了", Toast.LENGTH_SHORT).show();
				}
			}
		});
		hListView = (HorizontalListView) findViewById(R.id.horizon_listview);

		this.mBtnMicSwitch = (ImageButton) findViewById(R.id.btn_mic_mute2);
		this.mBtnCameraSwitch = (ImageButton) findViewById(R.id.btn_camera_switch);
		this.mCameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
		mSlidingPaneLayout = (SlidingPaneLayout) findViewById(R.id.channel_sliding_pane_layout_container);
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



		this.mBtnSetAudioMode = (ImageButton) findViewById(R.id.btn_set_audiomode);
		live_close_back = (Button) findViewById(R.id.live_close_back);
		live_report = (Button) findViewById(R.id.live_report);


		this.mBtnMicSwitch.setImageDrawable(this.getResources().getDrawable(R.drawable.live_mic_disabled));
		btn_switch_video2 = (Button) findViewById(R.id.btn_switch_video2);
		this.mBtnSetAudioMode.setImageDrawable(this.getResources().getDrawable(R.drawable.live_ic_call_speaker_on));
		mViewLay = (YCVideoView) findViewById(R.id.yvLayout);
		mViewLay2 = (YCVideoView) findViewById(R.id.yvLayout2);
		// Places the second video surface above the window, so it is drawn over mViewLay.
		mViewLay2.setZOrderOnTop(true);
		link_info = (LinearLayout) findViewById(R.id.link_info);
		link_info.setVisibility(View.GONE);

		this.mListViewChat = (ListView) findViewById(R.id.listview_chat);
		this.mEditText = (EditText) findViewById(R.id.edittext_msg);
		this.mBtnLike = (Button) findViewById(R.id.btn_like);
		this.favorLayout = (FavorLayout) findViewById(R.id.favorlayout_live_look);
		this.live_money = (RelativeLayout) findViewById(R.id.live_money);
		set = new AnimationSet(true);
		// Moves a view up by one full screen height over 2 seconds and keeps it at the end
		// position.
		animation = new TranslateAnimation(0, 0, 0, -mScreenHeight);
		animation.setDuration(2 * 1000);
		animation.setRepeatCount(0);
		animation.setFillAfter(true);
		this.set.setFillAfter(true);
		set.addAnimation(animation);


		this.mUserLookList = (LinearLayout) findViewById(R.id.user_look_list);
		this.live_count = (TextView) findViewById(R.id.live_count);
		this.lik_count = (TextView) findViewById(R.id.lik_count);
		this.live_chronometer = (Chronometer) findViewById(R.id.live_chronometer);

		live_chronometer.setFormat("%s");
		live_chronometer.setVisibility(View.GONE);
		this.live_me_chronometer = (Chronometer) findViewById(R.id.live_me_chronometer);
		live_me_chronometer.setFormat("%s");
		this.link_chronometer = (Chronometer) findViewById(R.id.link_chronometer);
		link_chronometer.setFormat("%s");

		live_user_headimg = (CircularImage) findViewById(R.id.live_user_headimg);
		if (liveImg != null && !"".equals(liveImg)) {
			mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + liveImg, live_user_headimg);
		} else {
			live_user_headimg.setImageResource(R.drawable.logo);
		}
		live_guanzu = (TextView) findViewById(R.id.live_guanzu);
		live_guanzu_name = (TextView) findViewById(R.id.live_guanzu_name);


		// Only an unfollowed anchor gets a click listener. A successful follow then sets the label
		// through addUserCorelation.
		if (IsCorelation) {
			live_guanzu.setText("已关注");
		} else {
			live_guanzu.setText("+关注");
			live_guanzu.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					addUserCorelation(Long.parseLong(String.valueOf(liveUserId)));


				}
			});
		}
		live_guanzu_name.setText(live_name);

		this.builder = new AlertDialog.Builder(this);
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
		// Starts with the first amount, 6.00, selected, matching what the listener writes for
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
		// pay_for_c and balance_money both show the coin balance, and they are updated together
		// after a recharge and after a reward.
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
		initButtonEvent();
	}

	private String streamId ;
	/**
	 * Tells the server the viewer has entered, by calling enterLive with mSd, page 0 and a page
	 * size of 30. When errorState is 1 and a result is present, the vote state is posted to
	 * mHandler. Any other errorState toasts the server's description.
	 */
	private void getLiveExt() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId",Integer.toString(mSd));
		params.put("pageNo","0");
		params.put("pageSize","30");
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "audition/enterLive", params, new APIRequestListener<String>(String.class) {
			@Override
			public void onResponse(String response, Object obj) {
				Log.e("aaa",response);
				Gson gson = new Gson();
				HaiXuanComeLiveInfo comeLiveInfo = gson.fromJson(response, HaiXuanComeLiveInfo.class);
				int errorState = comeLiveInfo.getErrorState();
				if(1==errorState){
					HaiXuanComeLiveInfo.ResultEntity result = comeLiveInfo.getResult();
					if(null!=result){
						boolean isVote = result.isIsVote();
						mHandler.sendMessage(mHandler.obtainMessage(Operation.GET_VOTE_YES_OR_NO, isVote));
					}
				}else{
					Toast.makeText(LookLiveHXActivity.this, comeLiveInfo.getDescription() + "!", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				Message message = mHandler.obtainMessage();
				message.what = Operation.POST_ERROR;
				message.obj = error.getMessage();
				mHandler.sendMessage(message);
			}
		}, null));
	}

	/**
	 * Tells the server the viewer has left, using the same liveId as enterLive. On success it
	 * cancels timer and voiceTimer if they exist, and errors go to POST_ERROR.
	 */
	private void getleaveLiveExt() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId", Integer.toString(mSd));
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "audition/leaveLive", params, new APIRequestListener<String>(String.class) {
			@Override
			public void onResponse(String response, Object obj) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (voiceTimer != null) {
					voiceTimer.cancel();
					voiceTimer = null;
					String userId = String.valueOf(CoreService.mUserInfo.getId());
					String name = CoreService.mUserInfo.getNickName();
					String userName = "";
					if (name != null) {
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
			}
		}, null));
	}

	/**
	 * Files a report on the broadcast, sending liveId as hotId, the viewer's text and type 2.
	 * Success toasts, and errors go through POST_ERROR.
	 */
	private void getliveReportExt(String reportTitle) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("hotId", Integer.toString(liveId));
		params.put("reportTitle", reportTitle);
		params.put("type", "2");
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "hot/report", params, new APIRequestListener<String>(String.class) {
			@Override
			public void onResponse(String response, Object obj) {
				Toast.makeText(LookLiveHXActivity.this, "举报成功", Toast.LENGTH_LONG).show();
			}

			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				Message message = mHandler.obtainMessage();
				message.what = Operation.POST_ERROR;
				message.obj = error.getMessage();
				mHandler.sendMessage(message);

			}
		}, null));
	}

	/**
	 * Wires every control. It expects initView to have found all the views first, because nothing
	 * here checks for null.
	 */
	private void initButtonEvent() {
		this.mViewLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Tapping the video closes an open chat editor. The text is cleared and the
				// keyboard hidden before the field is removed.
				if (mEditText.getVisibility() == View.VISIBLE) {
					mEditText.setText("");
					((InputMethodManager) (LookLiveHXActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(LookLiveHXActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					mEditText.setVisibility(View.GONE);
				}
			}
		});
		share_dissmiss.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				live_share_show.setVisibility(View.GONE);
			}
		});
		gift_sent_show.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				gift_sent_show_info.setVisibility(View.GONE);
			}
		});

		gift_send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Example: the fourth gift (arg 3) costs 28 coins. With a balance of 30, it calls
				// reduceBalance with payee liveUserId, money 28, type 2 and imgId 4, the one-based
				// gift number.
				if (isSengGift) {

					int prices = Integer.parseInt(price[arg]);
					int money = CoreService.mUserIncome.getBalance();

					if (prices <= money) {
						int type = 2;
						reduceBalance(liveUserId, prices, type, (arg + 1));
					} else {

						Toast.makeText(LookLiveHXActivity.this, "亲，您的余额不足，请及时充值哦！！", Toast.LENGTH_SHORT).show();

					}

				} else {

					Toast.makeText(LookLiveHXActivity.this, "请选择你要送给主播的礼物！！", Toast.LENGTH_SHORT).show();
				}

			}
		});
		pay_zhifubao.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(LookLiveHXActivity.this, "敬请期待下一版本....", Toast.LENGTH_SHORT).show();
			}
		});

		pay_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				weixin_menoy_check.setBackgroundResource(R.drawable.check_in);

				isPay = true;
			}
		});

		// isPay must first be set by choosing WeChat. The viewer's own id is sent as both payee
		// and imgId, and the recharge panel closes while the order is created.
		pay_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isPay) {
					String body = "充值";
					int isPicture = 0;
					long id = CoreService.mUserInfo.getId();
					String detail = "android";
					mmMsgPay(id, body, isPicture, id, detail);
					live_recharge.setVisibility(View.GONE);
				} else {

					Toast.makeText(LookLiveHXActivity.this, "请选择正确的支付方式！！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		recharge_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				live_recharge.setVisibility(View.GONE);
			}
		});
		pay_for_charge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				live_recharge.setVisibility(View.VISIBLE);
			}
		});

		// Reuses the link dialog as a prompt to end the viewer's own link, by changing its texts
		// and setting isLink to true.
		this.live_me_link_close_other.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				live_link_txt1.setText("确定退出与");
				live_link_txt3.setText("的");
				link_refuse.setText("取消");
				link_recessive.setText("确定");
				live_vedio_link.setVisibility(View.VISIBLE);
				isLink = true;
			}
		});

		// For an invitation, refusing sends shipinglianjieHF with the viewer's name, and on
		// receipt that hides the link views. For an end-link prompt, refusing only closes the
		// dialog.
		this.link_refuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (isLink == false) {
					live_vedio_link.setVisibility(View.GONE);
					JSONObject closeJson = new JSONObject();
					try {
						closeJson.put("shipinglianjieHF", "closeLink");
						closeJson.put("content", String.valueOf(CoreService.mUserInfo.getNickName()));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String str = closeJson.toString();
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
				} else if (isLink == true) {
					live_vedio_link.setVisibility(View.GONE);
				}
			}
		});

		this.report_negative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (IsReportmsgFocus) {
					((InputMethodManager) (LookLiveHXActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(LookLiveHXActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				report_win.setVisibility(View.GONE);
				live_report.setClickable(true);
			}
		});

		this.report_positive.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				String reportTitle = report_msg.getText().toString();

				getliveReportExt(reportTitle);
				report_msg.setText("");
				if (IsReportmsgFocus) {
					((InputMethodManager) (LookLiveHXActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(LookLiveHXActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				report_win.setVisibility(View.GONE);
				live_report.setClickable(true);
			}
		});
		report_msg.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					IsReportmsgFocus = true;
				} else {
					IsReportmsgFocus = false;
				}
			}
		});
		// Accepting an invitation starts the camera and mic, announces openLink and offers a GPU
		// filter. Publishing itself starts later, when the preview callback reaches
		// handleCameraPreviewReady. Confirming the end-link prompt stops everything and broadcasts
		// shipinglianjieDK.
		this.link_recessive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isLink == false) {
					myLinkTime = 0;
					live_me_chronometer.start();
					vedio_link_show.setVisibility(View.VISIBLE);
					mCameraPreview.setVisibility(View.VISIBLE);
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartCamera(1));
					YCMedia.getInstance().requestMethod(new YCMediaRequest.YCOpenMic());
					mIsCameraStarted = true;
					link_me_name.setText(CoreService.mUserInfo.getNickName());
					live_vedio_link.setVisibility(View.GONE);

					String str = "{\"openLink\":\"openLink\"}";
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
					GPUImageFilterTools.showDialog(v.getContext(), new GPUImageFilterTools.OnGpuImageFilterChosenListener() {

						@Override
						public void onGpuImageFilterChosenListener(final GPUImageFilter filter) {
							// GPU rendering is switched on before the filter is applied, and the
							// filter's adjuster is then set to 60.
							YCMedia.getInstance().switchGpuRender(true);
							switchFilterTo(filter);
							if (mFilterAdjuster != null) {
								mFilterAdjuster.adjust(60);
							}
						}
					});
				} else if (isLink == true) {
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

					String str = "{\"shipinglianjieDK\":\"closeLink\"}";
					YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
					YCMedia.getInstance().requestMethod(sendText);
				}
			}
		});
		this.live_gift_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				// Picking a gift records its zero-based position in arg and fills the banner with
				// the viewer's own name and picture. The banner is shown only once the reward
				// succeeds.
				arg = position;
				live_gift_show.setImageResource(mThumbIds[position]);
				sent_live_look_name.setText(CoreService.mUserInfo.getNickName());
				gift_show_name.setText("送给主播一个" + giftMsg[position]);
				String userImage = CoreService.mUserInfo.getOwnImg();
				if (userImage != null && !"".equals(userImage)) {
					mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + userImage, live_headimg);
				} else {
					live_headimg.setImageResource(R.drawable.logo);
				}
				isSengGift = true;

			}
		});

		this.live_chat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				mEditText.setVisibility(View.VISIBLE);
				LookLiveHXActivity.this.showInput();
			}
		});



		this.live_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ShareUtiles.shareUm(LookLiveHXActivity.this,streamId,liveUserId, CoreService.mUserInfo, live_name, liveImg);
			}
		});
		this.live_flower.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				gift_sent_show_info.setVisibility(View.VISIBLE);
			}
		});

		this.live_user_headimg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(LookLiveHXActivity.this, UserCenterActivity.class);
				long userLiveId = liveUserId;
				intent.putExtra("userId", userLiveId);
				startActivity(intent);
			}
		});

		live_close_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// leave() is skipped while isLink is true. The activity finishes either way.
				if (isLink == false) {
					leave();
				}
				LookLiveHXActivity.this.finish();
			}
		});

		live_report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				report_win.setVisibility(View.VISIBLE);
				// The report button stays disabled while its panel is open, and both panel buttons
				// enable it again.
				live_report.setClickable(false);
			}
		});


		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int i) {
				d.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface d, int i) {
				d.dismiss();
			}
		});

		this.mEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});


		this.mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean result = false;
				// Done, Next or Enter sends the message. An empty field returns false, so the
				// editor's default action goes ahead.
				if (actionId == EditorInfo.IME_ACTION_DONE ||
						(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
						actionId == EditorInfo.IME_ACTION_NEXT) {
					String msg = mEditText.getText().toString();
					if (msg != null && !msg.equals("")) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("content", msg);
							jsonObject.put("nickName", CoreService.mUserInfo.getNickName());
							jsonObject.put("userID", CoreService.mUserInfo.getId() + "");

						}catch (JSONException e){
							e.printStackTrace();
						}
						String str =jsonObject.toString();
						Log.e("aaaaaaaaaaaaaaaaaaaaaaaaaa",jsonObject.toString());
						YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
						YCMedia.getInstance().requestMethod(sendText);
						ChatEntity chatEntity = new ChatEntity();
						chatEntity.mIsSelf = true;
						// The viewer's own line is added at once as a self entry holding the same
						// JSON text that was sent.
						chatEntity.mNickName = CoreService.mUserInfo.getNickName() + "(自己)";
						chatEntity.mText = str;
						chatEntity.setmChatId(CoreService.mUserInfo.getId() + "");
						mChatList.add(chatEntity);
						clearListItem(mChatList);
						mChatAdpter.notifyDataSetChanged();
						mEditText.setText("");
						((InputMethodManager) (LookLiveHXActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE))).hideSoftInputFromWindow(LookLiveHXActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						mEditText.setVisibility(View.GONE);
						result = true;
					}
				}
				return result;
			}
		});


		btn_switch_video2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getleaveLiveExt();
				leave();
				LookLiveHXActivity.this.finish();
			}
		});


		// Each tick adds one second to this timer's own counter and redraws the text with
		// FormatMiss, replacing the chronometer's elapsed time. The seeded counter therefore
		// decides what is shown.
		this.link_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer ch) {
				++linkTime;
				ch.setTextSize(10);
				ch.setTextColor(Color.WHITE);
				ch.setText(FormatMiss(linkTime));
			}
		});


		this.live_me_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer ch) {
				++myLinkTime;
				ch.setTextSize(10);
				ch.setTextColor(Color.WHITE);
				ch.setText(FormatMiss(myLinkTime));
			}
		});

		this.live_chronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
			@Override
			public void onChronometerTick(Chronometer ch) {
				++miss;
				ch.setTextSize(10);
				ch.setTextColor(Color.WHITE);
				ch.setText(FormatMiss(miss));
			}
		});

		this.mBtnSetAudioMode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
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

		// The heart and the count update locally at once, and the like message tells the other
		// viewers to do the same.
		this.mBtnLike.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String str = "{\"like\":\"like\"}";
				favorLayout.addFavor();
				YCMediaRequest.YCSendChatText sendText = new YCMediaRequest.YCSendChatText(str, 0, 0);
				YCMedia.getInstance().requestMethod(sendText);
				live_likeCount += 1;
				lik_count.setText(live_likeCount + "");
				Log.e("aaaaaaaaaaaa", live_likeCount + "");
			}
		});
	}

	/**
	 * On a worker thread, it builds the token, starts the renewal schedule and sends a login by
	 * uid with the token written as hex. The result comes back as event type 1 on mSignalHandler.
	 * Failures post MSG_GET_TOKEN_FAILED or MSG_SEND_SINGAL_FAILED to mHandler.
	 */
	private void signalLogin(final int uid, final int appKey, final int appVersion, final String appSecret) {
		new Thread() {
			public void run() {
				httpToken = ApTokenUtils.GenToken(String.valueOf(mApp.getAppKey()), "LIVE", 3, mUid, mSid, 98765412, "");
				if (null == httpToken) {
					Message msg = mHandler.obtainMessage();
					msg.what = LookLiveHXActivity.Operation.MSG_GET_TOKEN_FAILED;
					mHandler.sendMessage(msg);
					return;
				}
				mTimerHandler.postDelayed(mTimerRunnable, 1000 * (24 * 3600 - 5));

				// Token as space-separated hex bytes
				String aToken = "";
				// Each byte is written as two lowercase hex digits followed by a space, with
				// negative bytes shown as their unsigned value. Example: the bytes 0x0A and -1
				// give 0a ff with a trailing space.
				for (int index = 0; index < httpToken.length; index++) {
					aToken = String.format("%s%02x ", aToken, httpToken[index]);
				}

				ProtoReq.LoginByUidReq req = new ProtoReq.LoginByUidReq(uid, aToken);
				int ret = IProtoMgr.instance().sendRequest(req.getBytes());
				if (ret != 0) {
					Message msg = mHandler.obtainMessage();
					msg.what = LookLiveHXActivity.Operation.MSG_SEND_SINGAL_FAILED;
					mHandler.sendMessage(msg);
				}
			}
		}.start();
	}

	private void signalLogout() {
		ProtoReq.LoginoutReq req = new ProtoReq.LoginoutReq();
		IProtoMgr.instance().sendRequest(req.getBytes());
	}

	/**
	 * When the speaker state becomes 1, audio is unmuted unless the viewer muted it, and other
	 * states change nothing.
	 */
	private void handleAudioSpeaker(int state) {
		if (state == 1 && !mIsAudioMute) {
			YCMedia.getInstance().requestMethod(new YCMediaRequest.YCMuteAudio(false));
		}

	}

	private void handlePreviewStoped() {
	}

	/**
	 * Undoes the join roughly in reverse order. Renewal and the signal watcher go first, then the
	 * signal logout, the media handler and camera listener, the device and publishing stops, the
	 * controller, and finally the media logout. Only the controller has a null guard, so a second
	 * call repeats the requests.
	 */
	private void leave() {
		mTimerHandler.removeCallbacks(mTimerRunnable);
		IProtoMgr.instance().removeHandlerWatcher(mSignalHandler);
		signalLogout();
		mCameraPreview.removeAllViews();
		YCMedia.getInstance().removeMsgHandler(mHandler);
		YCMedia.getInstance().setCameraStatusListener(null);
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

	@Override
	public void onOpenCameraFailed(YCCameraStatusListener.FailReason reason, String description) {
	}

	/**
	 * Stores the preview before posting it, because handleCameraPreviewReady attaches it only
	 * while mVideoPreview is non-null.
	 */
	@Override
	public void onPreviewCreated(YCVideoPreview v) {
		mVideoPreview = v;
		Message msg = mHandler.obtainMessage(Operation.MSG_CAMERA_PREVIEW_CREATED, v);
		mHandler.sendMessage(msg);
		if (null == mVideoPreview) {
			Log.d(TAG, "CameraActivity callback onPreviewCreated, null");
		}
	}

	@Override
	public void onPreviewStartSuccess() {

	}

	@Override
	public void onPreviewStartFailed() {

	}

	@Override
	public void onPreviewStopped() {

		// Cleared before the stop message is posted, so a created message still queued afterwards
		// no longer attaches a preview.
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

	private List<Pay> list = new ArrayList<Pay>();
	private List<Map<String, Object>> iosLiveUsers = new ArrayList<Map<String, Object>>();
	private List<Pay> l = new ArrayList<Pay>();
	private Date curDate;
	private int id;

	/**
	 * Asks wxpay/pay to create an order for the selected amount. When the reply arrives, it builds
	 * a PayReq from the result map's partnerid, prepayid, noncestr, timestamp, packages and sign,
	 * then posts PAY_SUCCESS so mHandler sends the request through api.
	 */
	private void mmMsgPay(long id, String body, int isPicture, long imgId, String detail) {
		Map<String, String> params = new HashMap<String, String>();
		Type cls = new TypeToken<WxPay>() {
		}.getType();


		// Amounts go out in hundredths. Example: 16.00 becomes 16 and then 1600, which is also
		// kept in my.
		int money = Integer.parseInt(pay_menoy_count.getText().toString().split("\\.")[0]);
		money = money * 100;

		my = money;
		params.put("payee", id + "");
		params.put("body", body);
		params.put("totalFee", money + "");
		params.put("isPicture", isPicture + "");
		params.put("imgId", imgId + "");
		params.put("detail", detail);

		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "wxpay/pay", params, new APIRequestListener<WxPay>(cls) {
			@Override
			public void onResponse(String response, Object obj) {
				Gson gson = new Gson();
				Map<String, Object> m = gson.fromJson(response, new TypeToken<Map<String, Object>>() {
				}.getType());
				Map<String, Object> m2 = (Map<String, Object>) m.get("result");

				req = new PayReq();
				req.appId = WX_APP_ID;
				req.partnerId = m2.get("partnerid").toString();
				req.prepayId = m2.get("prepayid").toString();
				req.nonceStr = m2.get("noncestr").toString();
				req.timeStamp = m2.get("timestamp").toString();
				req.packageValue = m2.get("packages").toString();
				req.sign = m2.get("sign").toString();
				mHandler.sendEmptyMessage(Operation.PAY_SUCCESS);

			}

			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				Message message = mHandler.obtainMessage();
				message.what = Operation.POST_ERROR;
				message.obj = error.getMessage();
				mHandler.sendMessage(message);
			}
		}, null));
	}

	private int mScreenHeight;
	private int mScreenWidth;

	private int mCameraType = 1;
	private boolean mIsOpenMic = false;
	private boolean mIsVideoPublished = false;
	private boolean mIsCameraStarted = false;
	private boolean mIsAudioMute = false;
	private boolean mIsAudioMode = true;
	private boolean mIsExternMic = true;

	/**
	 * Makes the editor focusable and asks the input method to show the keyboard for it.
	 */
	private void showInput() {
		mEditText.setFocusable(true);
		mEditText.setFocusableInTouchMode(true);
		mEditText.requestFocus();
		mInputMethodManager = (InputMethodManager) mEditText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.showSoftInput(mEditText, 0);
	}



	private void handleMediaInnerCmd(int command) {
		// 1: stop camera capture, 2: close mic
		if (command == 1) {
			if (mIsCameraStarted) {
				YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStopCamera());
				btn_switch_video2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.live_btn_video_off));
				mIsCameraStarted = false;
				mIsVideoPublished = false;
			}
		} else if (command == 2) {
			// Only the flag and the button image change here. No mic request is sent.
			if (mIsOpenMic) {
				Log.d(TAG, "close mic by inner command.");
				btn_switch_video2.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.live_btn_video_off));
				mIsOpenMic = false;
			}
		}
	}


	/**
	 * giftMsg, mThumbIds and price are parallel arrays indexed by gift position, and they must
	 * keep the same length, 10. ImageAdapter takes its count from mThumbIds.
	 */
	private String[] giftMsg = new String[]{"爱心", "信封", "气球", "玫瑰花", "猪", "生日快乐", "棒棒糖", "礼物盒", "戒指", "法拉利"};
	private Integer[] mThumbIds = new Integer[]{R.drawable.i_love_you, R.drawable.love_litter,
			R.drawable.qiqiu, R.drawable.gift_rose,
			R.drawable.pig, R.drawable.happy_brithday, R.drawable.banbantan, R.drawable.gift_box,
			R.drawable.finger_ring, R.drawable.ferrari};

	/**
	 * Prices in coins, kept as text. The send button parses the one at arg and compares it with
	 * the balance.
	 */
	private String[] price = new String[]{"2", "6", "8", "28", "16", "10", "1", "88", "520", "1314"};

	private boolean Istools = true;


	/**
	 * Zero-based position of the last gift picked in the grid. It is used for the price, the
	 * reward imgId (plus one) and the chat announcement.
	 */
	private int arg;
	/**
	 * Broadcast start in milliseconds, derived in onCreate from the createTime extra.
	 */
	private long startTime;

	/**
	 * Attaches the preview and starts publishing and server recording only on the first preview
	 * after a reset. mIsVideoPublished blocks repeats and is cleared by every link stop.
	 */
	private void handleCameraPreviewReady(YCVideoPreview v) {
		if (mVideoPreview != null) {
			v.setVisibility(View.VISIBLE);
			v.setZOrderOnTop(true);
			mCameraPreview.removeAllViews();
			mCameraPreview.addView(v);
			if (!mIsVideoPublished) {
				YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartPublishVideo());
				int mode = YCMessage.ServerRecordMode.SRM_CHANNEL;
				// Example: with sid 100, app key 7, uid 42 and a current time of 1234 ms, the
				// business id is 100_7_42_1234.
				String businessId = String.format("%d_%d_%d_%d",
						mSid, mApp.getAppKey(), mUid, System.currentTimeMillis());

				Set<Integer> recordUidSet = new LinkedHashSet<Integer>();
				recordUidSet.add(12345);
				recordUidSet.add(2345);
				YCMedia.getInstance().requestMethod(new YCMediaRequest.YCStartServerRecord(mode, businessId, recordUidSet));

				mIsVideoPublished = true;
			}
		}

	}



	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}


	private String look_count = "0";
	private int lookCount = 0;

	private Timer voiceTimer;
	/**
	 * Elapsed broadcast seconds. It is seeded by the first miss value and raised by each
	 * live_chronometer tick.
	 */
	private int miss;


	/**
	 * Pays money coins from the viewer to payee through wxpay/reward, with tradeWay 打赏 and
	 * isPicture 3. The reply's result.balance, for example 12.0, becomes the new balance 12 in
	 * both labels and in CoreService before REDUCE_BALANCE_SUCCESS announces the gift.
	 */
	private void reduceBalance(int payee, int money, int type, int imgId) {
		Map<String, String> params = new HashMap<String, String>();
		String tradeWay = "打赏";
		int isPicture = 3;
		params.put("payee", payee + "");
		params.put("money", money + "");
		params.put("type", type + "");
		params.put("tradeWay", tradeWay);
		params.put("isPicture", isPicture + "");
		params.put("imgId", imgId + "");
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "wxpay/reward", params, new APIRequestListener<String>(String.class) {
			@Override
			public void onResponse(String response, Object obj) {
				Gson gson = new Gson();
				Map<String, Object> m = gson.fromJson(response, new TypeToken<Map<String, Object>>() {
				}.getType());
				Map<String, Object> m2 = (Map<String, Object>) m.get("result");

				// The balance arrives as decimal text, so only the part before the dot is kept.
				String bn = m2.get("balance").toString();
				if (bn != null) {
					String[] b = bn.split("\\.");
					int balance = Integer.parseInt(b[0]);
					pay_for_c.setText(balance + "币");
					balance_money.setText(balance + "");
					CoreService.mUserIncome.setBalance(balance);
					mHandler.sendEmptyMessage(Operation.REDUCE_BALANCE_SUCCESS);

				}
			}

			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				Toast.makeText(LookLiveHXActivity.this, "服务器出错:" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}, null));
	}

	/**
	 * Replaces the filter only when none is set yet or the chosen one is a different class.
	 * Picking the same kind again keeps the current instance and its adjuster.
	 */
	private void switchFilterTo(GPUImageFilter filter) {
		if (mFilter == null || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
			mFilter = filter;
			YCMedia.getInstance().setGPUImageFilter(filter);
			mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
		}
	}


	/**
	 * The gift grid. Each cell shows the name, image and price at its position from the parallel
	 * arrays.
	 */
	private class ImageAdapter extends BaseWisdomAdapter {
		private Context mContext;


		public ImageAdapter(Context c) {
			super(c);
			mContext = c;
		}

		@Override
		public int getCount() {
			return mThumbIds.length;
		}

		@Override
		public Object getItem(int position) {
			return mThumbIds[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Views are recycled through the ViewHolder stored in the tag. holder is the activity's
		 * field, so it refers to the cell bound most recently.
		 */
		@Override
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

	/**
	 * Codes for the messages this class posts to mHandler. They must stay clear of the YCMedia
	 * codes handled there, 101 to 302.
	 */
	public interface Operation {
		int ANIMATION_SUCCESS = 10;
		int CLICK_SUCCESS = 8;
		int GET_VOTE_YES_OR_NO = 14;
		int GUANZU_DISMISS = 4;
		int MSG_CAMERA_PREVIEW_CREATED = 1;
		int MSG_CAMERA_PREVIEW_STOP = 2;
		int MSG_GET_LIVE_USER_LIST = 3;
		int MSG_GET_TOKEN_FAILED = 13;
		int MSG_SEND_SINGAL_FAILED = 12;
		int PAY_FLASH_SUCCESS = 9;
		int PAY_SUCCESS = 6;
		int POST_ERROR = 7;
		int REDUCE_BALANCE_SUCCESS = 11;
		int ZAN_SUCCESS = 5;
	}

	/**
	 * Caches the three views of a gift cell, so getView looks them up only when a cell is first
	 * inflated.
	 */
	public class ViewHolder {

		public ImageView gift;
		public TextView gift_describe;
		public TextView live_gift_price;
		private CircularImage albumImage;
	}


	// Keeps the chat list at no more than 16 entries and counts every message
	private void clearListItem(List<ChatEntity> list) {
		// chatCount is raised on every call, including calls for the viewer's own lines.
		if (list != null && !"".equals(list) && list.size() > 16) {
			for (int i = 0; i < list.size() - 16; i++) {
				list.remove(i);

			}
		}
		++chatCount;
	}

	/**
	 * Follows the anchor by posting type 1 with its id. On success, the label changes and the id
	 * is added to the cached focus ids, so a later onCreate sees the anchor as followed.
	 */
	private void addUserCorelation(final Long id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id + "");
		params.put("type", "1");
		VolleyHelper.getInstance().post(new APIRequest("user/userCorelation", params, new APIRequestListener<Void>(null) {

			@Override
			public void onAPIRequest(Void reqObj, Object obj) {
				live_guanzu.setText("已关注");
				System.out.println("关注成功");
				mFocusIds.add(id.toString());
				UILApplication.setmFocusIds(mFocusIds);

			}

			@Override
			public void onAPIErrorResponse(VolleyError error, Object obj) {
				Toast.makeText(LookLiveHXActivity.this, "关注失败" + error.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}, null));
	}



	/**
	 * Needs the httpToken from signalLogin and the WAN IP, ISP and area type stored by onLoginRes,
	 * so it is called only after those are set.
	 */
	private void loginMedia() {
		YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogin(mApp.getAppKey(),
				mSid, mUid, mWanIp, mWanIsp, mAreaType, httpToken));
	}

	/**
	 * Any result other than 200 logs out of the signal service and toasts the code. A result of
	 * 200 stores the client network details and starts the media login.
	 */
	private void onLoginRes(byte[] data) {
		ProtoEvent.ProtoEvtLoginRes res = new ProtoEvent.ProtoEvtLoginRes();
		res.unmarshal(data);
		if (res.res != 200) {
			Log.e(TAG, "[applogin] login failed Res:" + res.res);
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
	 * Decodes a join result. Error id 0 starts the media login, and any other value toasts and
	 * logs the failure.
	 */
	private void onJoinRes(byte[] data) {
		ProtoEvent.ProtoEvtSessJoinRes res = new ProtoEvent.ProtoEvtSessJoinRes();
		res.unmarshal(data);
		if (res.errId == 0) {
				loginMedia();
		} else {
			Toast.makeText(getApplicationContext(), String.format("Join Channel failed %d", res.errId), Toast.LENGTH_SHORT).show();
			Log.i(TAG, "[applogin] Join Channel failed");
		}

	}

}
