/*
 * Splash screen that decides where the app goes after launch. onCreate asks the shield endpoint
 * for update flags, the server version code and the advert list, and stores them in
 * UILApplication; it also loads the launch image into ivBack. Without a connection it shows a
 * dialog that exits. Otherwise, after 1.5 s it posts MSG_START_LOGIN: auto login runs LoginTask,
 * or the user is sent to LoginNew. A successful login fetches the first page of messages into
 * CoreService.mlistImageExt, then starts CoreService and HomeWisdomTabActivity. All login outcomes
 * go through mUserHandler; failures toast and fall back to LoginNew.
 */
package com.melnenix.login;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.isnc.facesdk.SuperID;
import com.syvevio.wisdom.R;
import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Setting;
import com.melnenix.common.Util;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.view.UILApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 启动页
 * 
 */
public class StartApp extends Activity {
	
	/**
	 * Log tag used when the service start in redirectTo succeeds.
	 */
	private static final String TAG = "StartApp";

	 protected static final int MSG_FIFTH_FRAME_ANIMATION = 7;
	 protected static final int MSG_FOURTH_FRAME_ANIMATION = 6;
	 protected static final int MSG_SIXTH_FRAME_ANIMATION = 8;
	 protected static final int MSG_SEVENTH_FRAME_ANIMATION = 9;
	 protected static final int MSG_EGITHTH_FRAME_ANIMATION = 10;
	 protected static final int MSG_NINTH_FRAME_ANIMATION = 11;
	 protected static final int MSG_TENTH_FRAME_ANIMATION = 12;
	/**
	 * Posted with a delay from onCreate and handled by both handler and mUserHandler, which both
	 * call startLogin.
	 */
	protected static final int MSG_START_LOGIN = 0;
	/**
	 * Codes dispatched by mUserHandler; for MSG_LOGIN_ERROR the text to show travels in msg.obj as
	 * a String.
	 */
	private static final int MSG_LOGIN_COMPLETE = 1;
	private static final int MSG_LOGIN_ERROR = 2;
	private static final int MSG_LOGIN_TIMEOUT = 3;
	private static final int MSG_SECOND_FRAME_ANIMATION = 4;
	private static final int MSG_THIRD_FRAME_ANIMATION = 5;
	protected static final int MSG_DATA_LOADING_ = 13;
	String urlPath = "user/login.do";
	boolean b = false;
	private RelativeLayout mFirstBack;
	/**
	 * Taken from appIndexName in the shield response.
	 */
	private String appImgStatut;
	/**
	 * Raw sheieldAdvert value from the shield response, passed on to UILApplication unchanged.
	 */
	private String sheieldAdvert;
	private BaseWisdomImgLoad imgLoader;
	private ImageView ivBack;
	private SharedPreferences sp;
	/**
	 * Filled once per getStatus response with one map per advert, each keyed image, url and title,
	 * then handed to UILApplication.
	 */
	private List<Map<String,String>> mAdData = new ArrayList<Map<String,String>>();
	private Bitmap bitmap = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// sp must be assigned before getStatus, because the response callback reads it.
		sp = getSharedPreferences("fisrtImgStatut", Context.MODE_PRIVATE);
		setContentView(R.layout.start_layout);
		mFirstBack = (RelativeLayout) findViewById(R.id.rl_firstbacgroud);
		
		ivBack = (ImageView) findViewById(R.id.ivrl_firstbacgroud);
		// Created before getStatus, because the response uses it to put the launch image into
		// ivBack.
		imgLoader = new BaseWisdomImgLoad(StartApp.this);
		SuperID.initFaceSDK(this);
		// Fired regardless of connectivity and not awaited: the login flow below never waits for
		// this response.
		getStatus();
		
		String appImgDate = sp.getString("appImgStatut", null);
	
		// With no connection the dialog is the only way out; no login message is ever posted.
		if(!Util.isConnected(StartApp.this)){
			 noNetWork();
		}else{
			// The 1500 ms delay keeps the splash on screen at least that long before the login
			// decision.
			handler.sendEmptyMessageDelayed(MSG_START_LOGIN, 1500);
		}
		
		
	}
	
	/**
     * 声明Handler
     * 
     * */
    Handler handler = new Handler(){
    	@Override
    	public void handleMessage(Message msg) {
    		// Only MSG_START_LOGIN is acted on here; every other code falls through to default and
    		// is ignored.
    		switch (msg.what) {
    		case MSG_START_LOGIN:
    			startLogin();
    			break;
    		default:
    			break;
    		}
    	}
    };
    
    
    /**
     * 开始登录
     * */
    private void startLogin() {
    	   // With auto login set, login runs in place. Otherwise LoginNew opens and this activity
    	   // finishes, so Back does not return to the splash.
    	   if(Setting.isAutoLogin()){
       		userLogin();
		}else{
			 Intent intent = new Intent();
	          intent.setClass(this, LoginNew.class);
	          startActivity(intent);
	          this.finish();
		}
	}
    
    
    
  
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	    }

    /**
	 * 用户登录
	 * */
    private void userLogin() {
        // LoginTask results are turned into messages, so userLoginSuccess and userLoginFail run on
        // the thread that created mUserHandler rather than inside the callback.
        new LoginTask(new LoginTask.LoginTaskListener() {			
			@Override
			public void onSuccess(UserInfo info) {
				mUserHandler.sendEmptyMessage(MSG_LOGIN_COMPLETE);
			}			
			@Override
			public void onFaliure(int result) {
					Message msg = new Message();
					msg.what = MSG_LOGIN_ERROR;
					// Only LOGIN_TASK_TIME_OUT gets the timeout text; any other failure code is
					// reported as a wrong username or password. Both go out as MSG_LOGIN_ERROR, so
					// userLoginFail handles timeouts too.
					if(result == LoginTask.LOGIN_TASK_TIME_OUT){
						msg.obj = "网络超时";
					}else{
						Log.e("ssss", "用户名或者密码错误");
	                    msg.obj = "用户名或者密码错误";
					}
					
					mUserHandler.sendMessage(msg);
			}
		}, this).execute();
    }
    
    @SuppressLint("HandlerLeak") 
    private Handler mUserHandler = new Handler() {
        // The switch lives in dispatchMessage instead of handleMessage, so the work happens before
        // the default dispatch runs.
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            case MSG_START_LOGIN:
                startLogin();
                break;
            case MSG_LOGIN_COMPLETE:
                userLoginSuccess();
                break;

            case MSG_LOGIN_ERROR:
                userLoginFail((String) msg.obj);
                break;

            case MSG_LOGIN_TIMEOUT:
                userLoginTimeout();
                break;
            case MSG_DATA_LOADING_:
            	redirectTo();
            	break;
            default:
                break;
            }
            // These messages carry no callback and handleMessage is not overridden, so the default
            // dispatch adds nothing after the switch.
            super.dispatchMessage(msg);
        }
    };
    
    /**
	 * 无网络连接
	 * */
	private void noNetWork() {
		// The only button ends the whole process, not just this activity.
		new AlertDialog.Builder(this, R.style.PopupTheme)
		.setIcon(android.R.drawable.ic_dialog_alert)
		.setMessage(getString(R.string.no_network))
		.setPositiveButton(getString(android.R.string.ok),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						System.exit(0);
					}
				}).create().show();
	
	}
	
    /**
	 * 重定向到HomeWisdomTabActivity
	 * */
    private void redirectTo() {
		// 启动常联服务
        Intent serviceIntent = new Intent();
        // The service is started before the home screen opens; startService returns null when no
        // matching service exists, which is why the log is conditional.
        serviceIntent.setClass(this, CoreService.class);
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (this.startService(serviceIntent) != null) {
            Log.d(TAG, "startServerConService success");
        }

        Intent homeIntent = new Intent();
        homeIntent.setClass(this, HomeWisdomTabActivity.class);
        startActivity(homeIntent);
        // Finishing removes the splash from the back stack.
        this.finish();
	}
    
	private void userLoginSuccess() {
		// Asks for the first page (index 0) of 10 messages.
		Map<String, String> params = new HashMap<String, String>();
		 params.put("pageIndex", "0");
		 params.put("pageSize", "10");
		 params.put("dataType", "android");
		VolleyHelper.getInstance()
        .post(new APIRequest(
                Constants.Extra.HEAD_URL+"user/getAllMessage",
                params,
                new APIRequestListener<String>(String.class) {
                    @Override
                    public void onAPIRequest(String reqObj, Object obj) {
                        // A null or empty body skips parsing, but the home screen still opens
                        // below.
                        if (reqObj != null && !"".equals(reqObj)) {
                            System.out.println(reqObj);
                                Gson gson = new Gson();
                                List<ImageInfoExt> imageInfoExtList = null;
                                // A parse failure leaves imageInfoExtList null. The existing list
                                // is then cleared but not replaced: five old entries become an
                                // empty list, while a successful parse swaps in the new list.
                                try {
                                	imageInfoExtList = gson
                                            .fromJson(
                                                    reqObj,
                                                    new TypeToken<List<ImageInfoExt>>(){}.getType());
								} catch (Exception e) {
									e.printStackTrace();
								}
                                if (CoreService.mlistImageExt != null) {
                                	CoreService.mlistImageExt.clear();
								}
                                if (imageInfoExtList != null) {
                                	CoreService.mlistImageExt = imageInfoExtList;
								}
                            }
                        // Sent on every successful response, parsed or not, so the user always
                        // reaches the home screen from here.
                        mUserHandler.sendEmptyMessage(MSG_DATA_LOADING_);
                    }
                    
                    @Override
                    public void onAPIErrorResponse(VolleyError error, Object obj) {
                        Message msg = new Message();
                        msg.what = MSG_LOGIN_ERROR;
                        // When Util.isContainNum accepts the network code, the error body bytes
                        // become the shown text; otherwise the generic server_connect_error string
                        // is used. Either way the user lands on LoginNew.
                        if (Util.isContainNum(error.getNetWorkCode())) {
                            msg.obj = Util.byteArray2Str(error
                                    .networkResponse.data);
                        } else {
                            msg.obj = getResources().getString(
                                    R.string.server_connect_error);
                        }
                        mUserHandler.sendMessage(msg);
                    }
                }, null));
	}
	
	/**
	 * 登录失败
	 * @param desc	错误描述
	 */
	private void userLoginFail(String desc) {
        // Handles both LoginTask failures and message-fetch errors: shows desc briefly, then
        // leaves for LoginNew.
        Log.i("UserLogin", "login fail");
        Toast.makeText(this, desc, Toast.LENGTH_SHORT).show();
        jumptoLogin();
    }
    
    /**
     * 跳转到登录界面
     */
    private void jumptoLogin() {
        Intent intent = new Intent();
        intent.setClass(this, LoginNew.class);
        startActivity(intent);
        // Finishing here keeps the splash out of the back stack.
        this.finish();
    }
    
	/**
	 * 登录超时
	 */
	private void userLoginTimeout() {
        Log.i("UserLogin", "login fail for timeout");
        // Shows a fixed resource string rather than text passed in by the caller.
        Toast.makeText(this, getString(R.string.login_login_failed_network), Toast.LENGTH_SHORT).show();
        jumptoLogin();
    }
    
	/** 
	*获取状态 
	**/ 
	private void getStatus(){ 
		// Request body: the installed versionName plus fixed time and type fields.
		Map<String, String> map = new HashMap<String, String>();
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
			// Reads this app's own package info to get its version name.
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		}
		String version = info.versionName;
		map.put("edition", version);
		map.put("time", "2016.1.2");
		map.put("type", "android");
		 
		
		  VolleyHelper.getInstance()
          .post(new APIRequest(
                  Constants.Extra.HEAD_URL+"util/shield",
                  map,
                  new APIRequestListener<String>(String.class) {
                      @Override
                      public void onAPIRequest(String requestInfo, Object obj) {
                          try {
   							// Any exception in parsing or in the advert loop skips every later
   							// statement. For example, a bad second advert leaves the advert list
   							// and sheieldAdvert unset in UILApplication, while the update flags
   							// set above stay stored.
   							JSONObject json = new JSONObject(requestInfo);
   							 sheieldAdvert = json.optString("sheieldAdvert");
   							String appImag = json.optString("appIndexImag");
   							appImgStatut = (String) json.opt("appIndexName");
   							
   							//检测是否有新版本
   							int isYMupdata = json.optInt("isYMupdate");//是否更新
   							// optInt gives 0 when a key is absent, so a missing isYMupdate or
   							// androidEdition is stored as 0.
   							UILApplication.setIsUpdataYm(isYMupdata);
   							int severCode = json.optInt("androidEdition");//服务器码
   							UILApplication.setCode(severCode);
   							SharedPreferences.Editor editor = sp.edit();  
   							String old = sp.getString("appImgStatut", null);
   								
   								// The launch image is loaded into ivBack on every start, using
   								// whatever URL the server returned.
   								imgLoader.setImgNoCacheLoge(appImag, ivBack);
   								appImgStatut.equals(old);
   							
   							
   							
   							// Each advert is cut down to three string fields; optString returns
   							// empty text rather than null for missing keys.
   							JSONArray adverts = json.optJSONArray("advert");
   							for (int i = 0; i < adverts.length(); i++) {
   								JSONObject advert = adverts.getJSONObject(i);
   								Map<String, String> map = new HashMap<String, String>();
   								String image = advert.optString("image");
   								String url = advert.optString("url");
   								String title = advert.optString("title");
   								map.put("image", image);
   								map.put("url", url);
   								map.put("title", title);
   								mAdData.add(map);
   							}
   							Log.e("aaaa", sheieldAdvert+"aa");
   							// Reached only after the whole loop succeeds, so UILApplication gets
   							// either the full list or nothing from this response.
   							UILApplication.setmAdData(mAdData);
   							UILApplication.setSheieldAdvert(sheieldAdvert);
   							
   						} catch (Exception e) {
   							e.printStackTrace();
   					}
                  }
                  
                  @Override
                  public void onAPIErrorResponse(VolleyError error, Object obj) {

                      // Errors go to the base listener only; nothing is stored and the splash flow
                      // continues unchanged.
                      super.onAPIErrorResponse(error, obj);
                  }
              }, null));
	} 
	/**
	 * 
	 *  Decodes a bitmap from a byte array, scaled down to the required size.
	 * 
	 * @param data
	 *            is the encoded image data
	 * @param reqWidth
	 *            is required picture's width
	 * @param reqHeight
	 *             is required picture's height 
	 * @return Bitmap 
	 *         返回bitmap.
	 */
	public static Bitmap decodeBitmap(byte[] data, int reqWidth, int reqHeight) {
		// Two-pass decode: the first pass reads only the image bounds, the second decodes pixels
		// at the computed sample size.
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// With inJustDecodeBounds true, no bitmap is allocated; only outWidth and outHeight in
		// options are filled.
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth,
				reqHeight);
		// 这两个属性是设定Bitmap像素的清除策略
		options.inPurgeable = true;
		options.inInputShareable = false;
		// 重新改为false则解析图片
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
	
	/**
	 * Calculates sample size.
	 * 
	 * @param options
	 *            is data object
	 * @param reqWidth
	 *            is required picture's width
	 * @param reqHeight
	 *            is required picture's height
	 * @return int 
	 *         缩小图片的比例.
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// The ratio uses the smaller side. For a 2000x1000 image and a 500x500 request, width >
		// height, so the result is round(1000/500) = 2. For 800x1600 with 400x400, it is
		// round(800/400) = 2. An image already within both limits keeps 1.
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			if (width > height) {
				inSampleSize = Math.round((float) height / (float) reqHeight);
			} else {
				inSampleSize = Math.round((float) width / (float) reqWidth);
			}
		}
		return inSampleSize;
	}
	
	/** 
	* 把图片写入到应用私有目录下的 firImg.png
	* @param bitName  图片名称（未使用）
	* @param mBitmap 存进来图片的对象
	*/   
	public void saveMyBitmap(String bitName, Bitmap mBitmap) {
		File f = new File("/data/data/com.syvevio.wisdom/firImg.png");
		try {
			// Any failure here or while opening the stream is only printed, and the method carries
			// on to compress.
			f.createNewFile();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// PNG is lossless, so the quality value 90 has no effect on the output.
		mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Closed after flushing so all compressed bytes reach the file.
			fOut.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		Log.e("bbbbbbbbbbb", "把图片存进了SD卡中");
	} 
	
}
