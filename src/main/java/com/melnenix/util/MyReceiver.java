/*
 * Handles JPush broadcasts: it logs registration, arrival and connection events, relays custom
 * messages to the home tab while that tab is in the foreground, and turns an opened notification
 * into navigation. For an opened notification, onReceive stores userId, type and hotId from the
 * extras in fields. It then starts the app when CoreService.mUserInfo is null, or checks the
 * session with a user/getAllMessage request. Request and LoginTask callbacks post to the handler,
 * whose cases 2 and 3 call goToTarget. That step reads the fields and mContext written by the
 * latest onReceive, so they must be set before any request is sent.
 */
package com.melnenix.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnenix.activity.HomeNearbyDetailActivity;
import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.activity.me.UserNotificationActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Util;
import com.melnenix.entity.AllGoToDetailPage;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;
import com.melnenix.login.LoginNew;
import com.melnenix.login.LoginTask;
import com.melnenix.login.StartApp;
import com.melnenix.service.CoreService;
import com.melnenix.view.UILApplication;
import com.zalsaza.ycloudlivedemo.LiveSendingActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush++++++++++++++++";
	/**
	 * Filled by getMessageNewsData from the image/getImageInfo result, then handed to
	 * HomeNearbyDetailActivity by intent().
	 */
	ImageInfoExt mImageInfoExt = new ImageInfoExt();
	/**
	 * Bundle key under which intent() stores the ImageInfoExt; whoever reads the detail extras
	 * must use the same key.
	 */
	private  String PK = "1234567890";
	/**
	 * Latest image-detail result; intent() reads its media type, video URL and owner image, so
	 * getMessageNewsData must assign it first.
	 */
	AllGoToDetailPage.ResultEntity entity = new AllGoToDetailPage.ResultEntity();
	private List<String> mFocusIds = new ArrayList<String>();
	/**
	 * Parsed from the opened notification's extras. goToTarget uses type to pick a screen, userId
	 * for the user center, and hotId as an image or live id.
	 */
	private long userId;
	private int type;
	private int hotId;
	/**
	 * Context of the latest onReceive call; the handler and every request callback use it to start
	 * activities and show toasts.
	 */
	private Context mContext;

    /**
     * Dispatches on the JPush action. Only the custom-message and notification-opened branches do
     * more than log; the others just read their extra (notification id as int, connection state as
     * boolean, the rest as strings).
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        mContext = context;
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);
                        
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            processCustomMessage(context, bundle);
        
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId+"  "+extra);
            
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知"+bundle.getString(JPushInterface.EXTRA_EXTRA));
            String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
            Log.e("[MyReceiver] 用户点击打开了通知", extra);
            try {
				// userId is required: if it is absent or not a number, the catch below skips
				// all routing. type and hotId are optional and default to 0.
				JSONObject jsonObj = new JSONObject(extra);
				 String userIdStr = jsonObj.getString("userId");
				 // An empty userId becomes 0 so Long.parseLong does not throw; a non-numeric one
				 // still throws and is caught below.
				 if(userIdStr == null || "".equals(userIdStr)){
					 userIdStr = "0";
				 }
				 // Example: extras {"userId":"0","type":3,"hotId":25} give userId 0, type 3 and
				 // hotId 25, which later routes to the image detail request for id 25.
				 userId = Long.parseLong(userIdStr);
				 type =  jsonObj.optInt("type");
				 // JSON null, an empty or a non-number hotId counts as 0.
				 hotId = jsonObj.optInt("hotId");
				 // A cached user means a session may exist, so the server is asked before routing;
				 // with no cached user the app is simply started and the target is not opened.
				 UserInfo mUserInfo = CoreService.mUserInfo;
				 //用户存在
				 if(mUserInfo != null){
					judgeLogin();
				 }else{
					//用户不存在的话，直接启动app
					 startAppYes();
				 }
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}

        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        	
        } else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
        	boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        	Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
        } else {
        	Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Bundle's typed getters return a default on a type mismatch, so the notification id is
        // read as int and the connection flag as boolean; every other key is read as a String.
        // Each entry goes on its own line as key and value.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            }else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)){
            	sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            }
            else {
            	sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
    
    //自定义消息
    private void processCustomMessage(Context context, Bundle bundle) {
    	// Relays only while HomeWisdomTabActivity reports itself in the foreground; otherwise the
    	// custom message is dropped. The relayed broadcast always carries the message, and carries
    	// extras only when they parse as a non-empty JSON object; unparsable extras are left out
    	// silently.
    	if (HomeWisdomTabActivity.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent("com.example.jpushdemo.MESSAGE_RECEIVED_ACTION");
			msgIntent.putExtra("message", message);
			if (!ExampleUtil.isEmpty(extras)) {
				try {
					JSONObject extraJson = new JSONObject(extras);
					if (extraJson.length() > 0) {
						msgIntent.putExtra("extras", extras);
					}
				} catch (JSONException e) {

				}

			}
			Log.d(TAG, "[MyReceiver] Unhandled message - " + message);
			Log.d(TAG, "[MyReceiver] Unhandled extras - " + extras);
			context.sendBroadcast(msgIntent);
    	  }
    	
        
    }
    /**
     * Posts imageId=hotId to image/getImageInfo. With errorState 220000 it copies the result into
     * entity and mImageInfoExt and opens the detail screen through intent(). Codes 222007 and
     * 201001 only show a toast. Other codes and request errors do nothing.
     */
    private void getMessageNewsData(int hotId,final Context context) {
    	final 	String	HEAD_URL = com.melnenix.fregment.Constants.Extra.HEAD_URL;
			Map<String,String> params = new HashMap<String,String>();
			params.put("imageId", hotId+"");
			VolleyHelper.getInstance().post(new APIRequest(HEAD_URL+"image/getImageInfo",
					
					params,
					new APIRequestListener<String>(String.class) {
						@Override
						public void onResponse(String response,Object obj) {
							JSONObject  json=null;
							try {
								json = new JSONObject(response);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
					    	  int errorState = json.optInt("errorState");
					    	  if(222007==errorState || 201001==errorState){
					    		  Toast.makeText(mContext,"此帖子已被您删除！！！", Toast.LENGTH_SHORT).show();
					    	  }
					    	  if(220000==errorState){
                                   //成功
                                     if(response!=null && !"".equals(response)){
                                     	  Gson gson=new Gson();
                                          AllGoToDetailPage detailPage = gson.fromJson(response, AllGoToDetailPage.class);
								           entity = detailPage.getResult();
										  mImageInfoExt.setNickName(entity.getNickName());
										  mImageInfoExt.setPubContent(entity.getPubContent());
										  mImageInfoExt.setPosition(entity.getPosition());
                                          mImageInfoExt.setAVATAR(entity.getAvatar());
                                          mImageInfoExt.setOwnerImg(entity.getOwnerImg());
                                          mImageInfoExt.setAudioId(entity.getAudioId());
										  mImageInfoExt.setSessionId(entity.getSessiongId());
										  mImageInfoExt.setUserCommentCount(entity.getUserCommentCount());
										  mImageInfoExt.setUserLike(entity.getUserLike());
									      mImageInfoExt.setImageId(entity.getImageId());
                                          mImageInfoExt.setHeight(entity.getHeight());
                                          mImageInfoExt.setNickName(entity.getNickName());
                                          mImageInfoExt.setDescription(entity.getDescription());
                                          mImageInfoExt.setName(entity.getName());
                                          mImageInfoExt.setMedioType(entity.getMedioType());
                                          mImageInfoExt.setLongitude(entity.getLongitude());
                                          mImageInfoExt.setImgMD5(entity.getImgMD5());
                                          mImageInfoExt.setUserLikeCount(entity.getUserLikeCount());
                                          mImageInfoExt.setUpdateTime(entity.getUpdateTime());
                                          mImageInfoExt.setWidth(entity.getWidth());
                                          mImageInfoExt.setUserCorelation(entity.getUserCorelation());
										  mImageInfoExt.setCreatTime(entity.getCreatTime());
										  mImageInfoExt.setVedioUrl(entity.getVedioUrl());
										  mImageInfoExt.setUserShareCount(entity.getUserShareCount());
                                           // userLikeList entries become maps keyed userLikeId and
                                           // userLikeImgPath. The set call after the if/else
                                           // stores this list in every case, so a null source list
                                           // ends up as an empty list.
                                           List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
											if(entity.getUserLikeList()!=null){
												for (int i = 0; i < entity.getUserLikeList().size(); i++) {
													 Map<String,Object> map =new HashMap<String,Object>();
													 map.put("userLikeId", entity.getUserLikeList().get(i).getUserLikeId());
													 map.put("userLikeImgPath", entity.getUserLikeList().get(i).getUserLikeImgPath());
												   
								                     list.add(map);
												}
												mImageInfoExt.setUserLikeList(list);
											}else{
												mImageInfoExt.setUserLikeList(null);
											}
											 mImageInfoExt.setUserLikeList(list);
										  mImageInfoExt.setImageType(entity.getImageType());
										  mImageInfoExt.setSubjectId(entity.getSubjectId());
                                          mImageInfoExt.setsPath(entity.getSpath());
										  mImageInfoExt.setOwner(entity.getOwner());
                                          mImageInfoExt.setRating(entity.getRating());
                                          mImageInfoExt.setLatitudu(entity.getLatitude());
                                          mImageInfoExt.setImgStatus(entity.getImgStatus());
                                          
                                     }
                                      // Runs only for errorState 220000; intent() depends on
                                      // entity having just been assigned above.
                                      intent(mImageInfoExt,context);
                                  }
						}

						

						@Override
						public void onErrorResponse(VolleyError error,Object obj) {
							
						}
					}, null));
		
	}
	/**
	 * Starts HomeNearbyDetailActivity with FLAG_ACTIVITY_NEW_TASK, which Android requires when the
	 * context is not an activity. Extras are the image info under PK, the focus ids from
	 * UILApplication, and ownerImg built as HEAD_URL plus the owner image path. Media type 1 also
	 * adds VedioUrl and MedioType.
	 */
	public void intent(ImageInfoExt currentLiveInfo,Context context){
		
		mFocusIds = UILApplication.getmFocusIds();
		 Intent intent=new Intent(context, HomeNearbyDetailActivity.class);
		 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		 Bundle mBundle=new Bundle();
		 mBundle.putSerializable(PK, currentLiveInfo);
		 intent.putExtras(mBundle);
		 intent.putExtra("mFocusIds", (Serializable)mFocusIds);
		 if(entity.getMedioType() == 1){
			 intent.putExtra("VedioUrl",entity.getVedioUrl());
			 intent.putExtra("MedioType",entity.getMedioType());
			 String strOwnerImage = com.melnenix.fregment.Constants.Extra.HEAD_URL+entity.getOwnerImg();
			 intent.putExtra("ownerImg", strOwnerImage);
		 }else{
			 String strOwnerImage = com.melnenix.fregment.Constants.Extra.HEAD_URL+entity.getOwnerImg();
			 intent.putExtra("ownerImg", strOwnerImage);
		 }
		 context.startActivity(intent);
	}
    /**
     * Requests page 0 with size 10 of user/getAllMessage only to test the session. Success posts
     * handler case 2, which routes at once. A failure whose network code passes Util.isContainNum
     * posts case 1 with that code. Any other failure ends the flow without routing.
     */
    private void  judgeLogin(){
		Map<String,String> params = new HashMap<String,String>();
		params.put("pageIndex", "0");
		params.put("pageSize", "10");
		params.put("dataType", "android");
		VolleyHelper.getInstance().post(new APIRequest(com.melnenix.fregment.Constants.Extra.HEAD_URL+"user/getAllMessage",
				params,
				new APIRequestListener<String>(String.class) {
					@Override
					public void onAPIRequest(String reqObj,Object obj) {
						handler.sendEmptyMessage(2);
					}
					@Override
					public void onAPIErrorResponse(VolleyError error,Object obj) {
						  // Only numeric network codes are forwarded. Handler case 1 parses the
						  // String code.
						  if(Util.isContainNum(error.getNetWorkCode())){
							  Message  msg= handler.obtainMessage();
							  msg.obj= error.getNetWorkCode();
							  msg.what=1;
							  handler.sendMessage(msg);
						  }
							
					}
				}, null));
    }
	/**
	 * Routes by type. 1 opens UserCenterActivity with userId; 2, 10 and 11 open
	 * UserNotificationActivity; 3 to 6 fetch image detail for hotId; 7 fetches the live room
	 * hotId. Any other type, including the default 0, does nothing. Screens started here use
	 * NEW_TASK and CLEAR_TOP on mContext, and i arrives empty from the handler.
	 */
	private void goToTarget(Intent i) {
		switch (type) {
		case 1:
			i.setClass(mContext, UserCenterActivity.class);
			i.putExtra("userId", userId);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
			break;
		case 2:
			i.setClass(mContext, UserNotificationActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
			break;
		case 3:
		case 4:
		case 5:
		case 6:
			getMessageNewsData(hotId, mContext);
			break;
		case 7:
			//直播
			String hot = hotId+"";
				if (hot != null) {
					int Id = Integer.parseInt(hot);
					getLiveExtTwo(Id);
				}
			break;
		case 10:
		case 11:
			i.setClass(mContext, UserNotificationActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			mContext.startActivity(i);
			break;
		default:
			break;
		}
	}
	/**
	 * Runs LoginTask with mContext for a fresh login. Success posts case 3 so routing resumes;
	 * failure posts case 4 carrying the text for the toast.
	 */
	private void userLogin() {
		new LoginTask(new LoginTask.LoginTaskListener() {
			@Override
			public void onSuccess(UserInfo info) {
				handler.sendEmptyMessage(3);
			}

			@Override
			public void onFaliure(int result) {
				 Message msg = new Message();
				 msg.what=4;
				// Only LOGIN_TASK_TIME_OUT gets the timeout text; every other failure code is
				// reported as wrong credentials.
				if (result == LoginTask.LOGIN_TASK_TIME_OUT) {
					msg.obj ="网络超时";
				} else {
					Log.e("ssss", "用户名或者密码错误");
					msg.obj ="用户名或者密码错误";
				}
				handler.sendMessage(msg);
			}
		}, mContext).execute();
	}
	/**
	 * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
	 * the receiver. Request and login callbacks pass through it before navigating: case 1 is a
	 * server error code, 2 a valid session, 3 a successful re-login, 4 a failed login.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			Intent i = new Intent();
			switch (msg.what) {
			case 1:
				//netWorkCode : [221006]
				int code = Integer.parseInt((String) msg.obj);
				if(code == 221006){
					//直接登录
					userLogin();
				}else{
					Toast.makeText(mContext, "错误代码:"+code, Toast.LENGTH_SHORT).show();
				}
				break;
			case 2:
				 goToTarget(i);
				break;
			case 3:
				 goToTarget(i);
				 break;
			case 4:
				//登陆失败
				Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// After a failed login the login screen opens in a new task instead of the target.
				i.setClass(mContext, LoginNew.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(i);
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 我收藏的 直播
	 */
	private void getLiveExtTwo(int id) {
		// Posts liveId to user/comeLiveTwo.do. Status 1 opens LiveSendingActivity with the
		// result's ids, channel, owner, title and profile fields. If any of those keys is missing,
		// toString throws, the catch logs it and nothing opens. Any other status only reacts to
		// errorState 222030 with an ended-live toast.
		final  String head_url = com.melnenix.fregment.Constants.Extra.HEAD_URL;
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId", id + "");
		VolleyHelper
				.getInstance()
				.post(new APIRequest(head_url + "user/comeLiveTwo.do",

						params, new APIRequestListener<String>(String.class) {

							@Override
							public void onResponse(String response,
									Object obj) {
								Gson gson = new Gson();
								// Gson parses into a map of plain objects, so JSON numbers come
								// back as Double and print like "1.0"; StringForInt strips the
								// fraction before parsing.
								Map<String, Object> reply = gson
										.fromJson(
												response,
												new TypeToken<Map<String, Object>>() {
												}.getType());
								int status = StringForInt(reply.get("status")
										.toString());
								if (1 == status) {
									Map<String, Object> live = (Map<String, Object>) reply
											.get("result");
									final Intent intent = new Intent(
											mContext,
											LiveSendingActivity.class);
									try {
										String liveId = live.get("liveId")
												.toString();
										final int id = StringForInt(liveId);
										String liveChannel = live
												.get("liveChannel")
												.toString();
										int sid = StringForInt(liveChannel);
										String liveUser = live
												.get("liveUser")
												.toString();
										int liveUserId = StringForInt(liveUser);
										intent.putExtra("sd", id);
										intent.putExtra("sid", sid);
										intent.putExtra("liveImg", live.get("liveUserHeadPicture").toString()); 
										intent.putExtra("createTime", live.get("startTime").toString());// 直播开始时间
										long time = System
												.currentTimeMillis();
										intent.putExtra("nickName", live.get("liveNickname").toString());// 昵称
										intent.putExtra("address", live.get("liveAdress").toString());// 地址
										// isCorelation is read through its string form;
										// Boolean.parseBoolean gives true only for "true" in any
										// case, and false for anything else.
										intent.putExtra("IsCorelation", Boolean.parseBoolean(live.get("isCorelation").toString()));
										intent.putExtra("liveUserId",liveUserId);
										intent.putExtra("liveId", id);
										intent.putExtra("title", live.get("liveTitle").toString());
										intent.putExtra("live","live");
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
														| Intent.FLAG_ACTIVITY_CLEAR_TOP);
										mContext.startActivity(intent);
									} catch (Exception e) {
										e.printStackTrace();
									}
								} else {
									int errorState = StringForInt(reply.get(
											"errorState").toString());
									if (222030 == errorState) {
										Log.e("通知直播已关闭",
												"通知直播已关闭");
										Toast.makeText(mContext, "该直播已经结束！！！", Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onErrorResponse(
									VolleyError error, Object obj) {
								super.onErrorResponse(error, obj);
								Toast.makeText(mContext, "服务器连接异常！！！", Toast.LENGTH_SHORT).show();
							}
						}, null));
	}
	/**
	 * Parses the part before the first dot: "12.0" gives 12 and "7" gives 7. A non-numeric part
	 * throws NumberFormatException.
	 */
	private int StringForInt(String str){
		return Integer.parseInt(str.split("\\.")[0]);
	}
	//启动app
	private void startAppYes(){
		// Used when no cached user exists: opens StartApp in a new task and clears activities
		// above it, without routing to the target.
		Intent i = new Intent();
		i.setClass(mContext, StartApp.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		mContext.startActivity(i);
	}
}
