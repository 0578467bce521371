/*
 * Shows a user's profile page: a header with avatar, background, description, follow and reward
 * controls and an activity panel, above a ViewPager of tabbed lists. onCreate reads "userId" from
 * the intent. At -1 it uses the logged-in CoreService.mUserInfo and calls init at once; otherwise
 * loadUserInfoById fetches the user first, and init runs when mUserHandler receives
 * MSG_USERINFO_COMPLETE. init binds views, builds the pager and fires the count and activity
 * requests, whose Volley callbacks post messages to mUserHandler, which fills the views. A type of
 * "2" in mUserInfo adds a history tab at index 0; tabViews, fragmentList and the judgeVip index
 * pairs all follow that order.
 */
package com.melnenix.activity.me;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevio.wisdom.R;
import net.sourceforge.gallarel.PayActivity;
import com.melnenix.activity.MeWisdomActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Util;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.LiveHaiXuanInfo;
import com.melnenix.entity.UserActivityInfo;
import com.melnenix.entity.UserCountInfo;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.login.LoginTask;
import com.melnenix.service.CoreService;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.util.ViewUtils;
import com.melnenix.view.RoundImageView;
import com.melnenix.view.UILApplication;
import com.zalsaza.ycloudlivedemo.LiveSendingActivity;
import com.zalsaza.ycloudlivehaixuan.LookLiveHXActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The activity is both the Volley listener host and the message sink; network replies write fields
 * such as mUserInfo, mUserCountInfo, mElectionInfo and payCount before posting a message that
 * reads them.
 */
public class UserCenterActivity extends FragmentActivity {
	
	private TextView tvUserCenterDesc;
	private TextView tvUserInfoChange;
	private RoundImageView rimgUserCenterHead;
	private ViewPager viewPager; // 页卡内容
	private ImageView imgLeftAdd;
	private ImageView imgUserWappler;
	private ImageView ImgUserWappler;
	private ImageView imgRightMsg;
	private TextView tv_user_info_title;
	private boolean isFirstCenter;
	
	private ImageView img_cursor;// 动画图片
	int offset = 0;// 动画图片偏移量
	int currIndex = 0;// 当前页卡编号
	int bmpW;// 动画图片宽度
	private int tabSetupCount = 0; //只在首次时设置默认选中项
	
	private BaseWisdomImgLoad mBaseWisdomImgLoad;
	private UserInfo mUserInfo = new UserInfo();
	private UserCountInfo mUserCountInfo;
	private SharedPreferences sp;
	private Button tv_guid_pay;
	private TextView tv_guid_payCount;
	private LinearLayout tv_guid_pay_info;
	
	private String userCorelation;
	/**
	 * Read from the "userId" intent extra; -1 means the profile of the logged-in user, which hides
	 * the follow, message and reward controls.
	 */
	private long userId;
	
	private TextView tvHuodong,tvPhoto,tvGuanzhu,tvLike,tvFenshi;
	private UserCenterPhotoFragment mUserCenterPhotoFragment;
	private UserCenterGuanzhuFragment mUserCenterGuanzhuFragment;
	private UserCenterLikeFragment mUserCenterLikeFragment;
	private UserCenterFenshiFragment mUserCenterFenshiFragment;
	//历史直播
	private UserCenterLiveHistoryFragment mUserCenterHistoryFragment;
	private List<View> tabViews = new ArrayList<View>();// 把每一个textiew 的状态放到中这个集中,进行判断
	private ArrayList<Fragment> fragmentList; //定义F组ment数组,集合虚拟页面
	/**
	 * Ids of followed users as strings, taken from UILApplication and written back there after
	 * each follow or unfollow, so other screens see the same list; it may be null until a follow
	 * or unfollow creates it.
	 */
	private List<String> mFocusIds = new ArrayList<String>();
	
	/**
	 * The what codes handled by mUserHandler, together with POST_ERROR (2001) and
	 * REWARD_COUNT_SUCCESS (17) declared further down; all values must stay distinct for the
	 * switch to route them.
	 */
	public static final int MSG_LOGIN_ERROR = 1;
	public static final int MSG_PHOTO_COMPLETE = 2;
	public static final int MSG_USERINFO_COMPLETE = 3;
	public static final int GET_ELECTIONINFO_OK = 4;
	public static final int POLL_IS_OK = 5;
	public static final int POLL_IS_ERROR = 6;
	public static final int USER_NO_LOGIN = 4119;
	/**
	 * Action of the broadcast that deleteLiveHistory listens for; each receipt lowers the shown
	 * history count by one.
	 */
	public static final String DELE_LIVE_HISTORY = "user.delete.live.history";//删除直播消息的接收
	
	private RelativeLayout llShowMessage; 
	private LinearLayout llAllMessage; 
	private ImageView ivHideMessage,ivLiveNow; 
	private TextView tvPollNum,tvAcName; 
	
	/**
	 * Registers the receiver before anything else so the unconditional unregisterReceiver in
	 * onDestroy always has a matching registration.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_user_center);
		/**注册广播**/
		IntentFilter filter=new IntentFilter(DELE_LIVE_HISTORY);
		registerReceiver(deleteLiveHistory,filter);
		Intent intent = getIntent();
		if (intent != null) {
			CoreService.mUserInfo.getType();
			userId = intent.getLongExtra("userId",-1); 
			NickName = intent.getStringExtra("NickName");
			userCorelation = CoreService.mUserInfo.getUserCorelation();
			IsCorelation = intent.getStringExtra("IsCorelation");
			mFocusIds = UILApplication.getmFocusIds();
			System.out.println("userId:+++++++++++++++++++++++" + userId);
			// Another user's profile: the title view is bound now but filled only by
			// loadUserInfoById's reply, and init waits for MSG_USERINFO_COMPLETE, so no header or
			// pager exists until then.
			if (userId != -1) {
				tv_user_info_title = (TextView)findViewById(R.id.tv_user_info_title);
				
				loadUserInfoById(userId+"");
			}else {
				// The shared logged-in UserInfo object itself is used, so init can run immediately
				// and the title comes from the "NickName" extra.
				mUserInfo = CoreService.mUserInfo;
				init();
				tv_user_info_title = (TextView)findViewById(R.id.tv_user_info_title);
				tv_user_info_title.setText(NickName);
			}
		}
	}

	/***
	 * 获取本人竞选信息
	 */
	private void getUserAllMessage(long id) {
		Map<String, String> params = new HashMap<String, String>();

		params.put("userId", id+"");
		
		VolleyHelper.getInstance().post(
				new APIRequest<String>(Constants.Extra.HEAD_URL + "activity/userInfo", params,
						new APIRequestListener<String>(String.class) {
							@Override
							public void onResponse(String response, Object object) {
								Log.e("aaaa",response);
								Gson gson = new Gson();
								UserActivityInfo activityInfo = gson.fromJson(response, UserActivityInfo.class);
								if (activityInfo != null) {
									mElectionInfo = activityInfo;
								} 
								mUserHandler.sendEmptyMessage(GET_ELECTIONINFO_OK);
							}

							@Override
							public void onErrorResponse(VolleyError volleyError, Object object) {
								Message msg = mUserHandler.obtainMessage();
								msg.what = POST_ERROR;// 发送错误
								if (Util.isContainNum(volleyError.getNetWorkCode())) {
									msg.obj = volleyError.getNetWorkCode();
								} else {
									msg.obj = getResources().getString(R.string.server_connect_error);
								}
								mUserHandler.sendMessage(msg);
							}
						}, null));
	}
	
	/**
	 * The first resume, which follows onCreate, only counts; later resumes rerun initTextView so
	 * tab texts, listeners and reward-row visibility are rebound after returning from another
	 * activity, while tabSetupCount stops tabViews from growing.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(resumeCount>0){
			initTextView();
		}else{
			resumeCount ++;
		}
	}
	private int resumeCount = 0;

	/**
	 * 通过用户id查询用户信息
	 * 
	 * @param userIdStr
	 */
	private void loadUserInfoById(String userIdStr) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("userId", userIdStr);
		//加入参数
		VolleyHelper.getInstance().post(
				new APIRequest<String>(Constants.Extra.HEAD_URL + "user/userInfoById.do", params,
						new APIRequestListener<String>(String.class) {

							@Override
							public void onAPIRequest(String reqObj, Object object) {
								Log.e("aaaa",reqObj);
								if (reqObj != null && !"".equals(reqObj)) {
									Gson gson = new Gson();
									mUserInfo = gson.fromJson(reqObj, new TypeToken<UserInfo>() {
									}.getType());
									tv_user_info_title.setText(mUserInfo.getNickName().toString());
								}
								mUserHandler.sendEmptyMessage(MSG_USERINFO_COMPLETE);
							}

							@Override
							public void onAPIErrorResponse(VolleyError volleyError, Object object) {
								Message msg = mUserHandler.obtainMessage();
								msg.what = POST_ERROR;// 发送错误
								if (Util.isContainNum(volleyError.getNetWorkCode())) {
									msg.obj = volleyError.getNetWorkCode();
								} else {
									msg.obj = getResources().getString(R.string.server_connect_error);
								}
								mUserHandler.sendMessage(msg);
							}
						}, null));
	}
	
	/**
	 * 实体对象中的值是否为空字符串
	 * @param element
	 * @return
	 */
	public static boolean isNull(String element){
		return element == null || element.equals("null") || element.equals("");
	}

	/**
	 * Order matters: mBaseWisdomImgLoad must exist before setHeadView and loadHead load images,
	 * and setHeadView binds the panel views that the GET_ELECTIONINFO_OK handler fills, so
	 * getUserAllMessage is sent only at the end.
	 */
	private void init() {
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(this);

		setHeadView();
		setDesc();
		initImageView();
		initTextView();
		loadHead();
		findViewById(R.id.title_menu_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UserCenterActivity.this.finish();
			}
		});
		// 非自身登录不需要修改基本信息权限
		if (userId == -1
				|| userId == CoreService.mUserInfo
						.getId()) {
			findViewById(R.id.tv_user_info_change).setVisibility(View.VISIBLE);
		}

		findViewById(R.id.tv_user_info_change).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reuses the incoming intent, so its extras such as userId, NickName and
				// IsCorelation travel on to PersonalInfoActivity.
				Intent intent = getIntent();
				intent.setClass(UserCenterActivity.this, PersonalInfoActivity.class);
				startActivity(intent);
			}
		});
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		// Every tab fragment receives the same mUserInfo object and userId.
		mUserCenterPhotoFragment = new UserCenterPhotoFragment(mUserInfo, userId);
		mUserCenterGuanzhuFragment = new UserCenterGuanzhuFragment(mUserInfo, userId);
		mUserCenterLikeFragment = new UserCenterLikeFragment(mUserInfo, userId);
		mUserCenterFenshiFragment = new UserCenterFenshiFragment(mUserInfo, userId);
		
		fragmentList = new ArrayList<Fragment>();
		String vipType = mUserInfo.getType();
		// Type "2" puts the history tab at index 0, which moves every other tab one place to the
		// right. judgeVip() and the tabViews list both rely on this order, so change them together.
		if(!isNull(vipType)&&"2".equals(vipType)){
			mUserCenterHistoryFragment = new UserCenterLiveHistoryFragment(mUserInfo, userId);
			fragmentList.add(mUserCenterHistoryFragment);
		}
		// The order photo, follow, like, fans must match the tab TextViews added to the tabViews list
		// and the index pairs passed to judgeVip().
		fragmentList.add(mUserCenterPhotoFragment);
		fragmentList.add(mUserCenterGuanzhuFragment);
		fragmentList.add(mUserCenterLikeFragment);
		fragmentList.add(mUserCenterFenshiFragment);

		// The adapter reads fragmentList on each call, so the list must be complete before it is
		// attached.
		viewPager.setAdapter(new MyViewPagerAdapter(getSupportFragmentManager()));//加载适配器
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// The list position is taken to equal the page index. This holds only while the
				// tabViews list is filled in the same order as fragmentList.
				for (int i = 0; i < tabViews.size(); i++) {
					if (i == position) {
						tabViews.get(position).setBackgroundColor(Color.YELLOW);
					} else {
						tabViews.get(i).setBackgroundColor(Color.WHITE);
					}
				}
			}
		});
		// Both requests use mUserInfo's id rather than userId, so on the own profile (userId -1)
		// the logged-in user's id is sent.
		loadingUserCountData(mUserInfo.getId()+"");
		getUserAllMessage(mUserInfo.getId());
	}

	/**
	 * Pages come straight from fragmentList by position; the page count is the list size, 4 or 5
	 * with the history tab.
	 */
	public class MyViewPagerAdapter extends FragmentPagerAdapter {
		public MyViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			return fragmentList.get(position);
		}

		@Override
		public int getCount() {
			return fragmentList.size();
		}
	}
	
	/**
	 * Logs in again through LoginTask. Success posts USER_NO_LOGIN; failure posts POST_ERROR with
	 * a timeout or credentials text, which the handler shows as a toast because it is not
	 * "221006", so a failed re-login does not trigger another one.
	 */
	private void userLogin() {
		new LoginTask(new LoginTask.LoginTaskListener() {
			@Override
			public void onSuccess(UserInfo reqObj) {
				mUserHandler.sendEmptyMessage(USER_NO_LOGIN);
			}

			@Override
			public void onFaliure(int code) {
				Message msg = new Message();
				msg.what = POST_ERROR;// 登陆错误
				if (code == LoginTask.LOGIN_TASK_TIME_OUT) {
					msg.obj = "网络超时";
				} else {
					Log.e("ssss", "用户名或者密码错误");
					msg.obj = "用户名或者密码错误";
				}
				mUserHandler.sendMessage(msg);
			}
		}, this).execute();
	}

	//设置用户中心的头信息。
	private void setHeadView() {
		View viewUserCenterHead = findViewById(R.id.include_user_center_head);
		tvUserCenterDesc = (TextView) viewUserCenterHead.findViewById(R.id.tv_user_desc);
		tvUserInfoChange = (TextView) viewUserCenterHead.findViewById(R.id.tv_user_info_change);
		rimgUserCenterHead = (RoundImageView) viewUserCenterHead.findViewById(R.id.rdimg_user_head_image);
		imgLeftAdd = (ImageView) viewUserCenterHead.findViewById(R.id.img_left_add);
		imgRightMsg = (ImageView) viewUserCenterHead.findViewById(R.id.img_rigth_message);
		imgUserWappler = (ImageView) viewUserCenterHead.findViewById(R.id.img_user_wappler);
		initMessageView(viewUserCenterHead);
		
		String imgUrl = null;
		try {

			imgUrl =  mUserInfo.getBackgroundImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (imgUrl != null && !"".equals(imgUrl)) {
			// A value equal to clipFaceImage.jpg in the external storage root is read from disk;
			// any other value is treated as a path relative to HEAD_URL and loaded through
			// mBaseWisdomImgLoad.
			if (imgUrl.equals(Environment.getExternalStorageDirectory().toString() + "/clipFaceImage.jpg")) {
				Bitmap bitmap = MeWisdomActivity.getLoacalBitmap(imgUrl);
				imgUserWappler.setImageBitmap(bitmap);
			} else {
				mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + imgUrl, imgUserWappler);
			}
		} else {
			imgUserWappler.setImageResource(R.drawable.logo);
		}
		// An IsCorelation extra of "guanzu" marks the user as followed: the plus drawable and a
		// tag equal to userId make the next click unfollow.
		if(IsCorelation!=null){
			if(IsCorelation.equals("guanzu")) {
				imgLeftAdd.setBackgroundResource(R.drawable.plus);
				imgLeftAdd.setTag(userId);
			}
		}else {
			// With no followed-id list, one's own profile hides both buttons, and another user's
			// profile gets the grey plus with 0 as its tag, so a click follows.
			if (mFocusIds == null) {
				if (userId == -1) {
					imgLeftAdd.setVisibility(View.GONE);
					imgRightMsg.setVisibility(View.GONE);
				} else {
					imgLeftAdd.setBackgroundResource(R.drawable.plushui);
					imgLeftAdd.setTag(0);
				}
			} else {
				// The own profile, by matching id or by -1, hides both buttons; otherwise
				// setGuangzhu sets icon and tag from the followed-id list.
				if (CoreService.mUserInfo
						.getId() == userId || userId == -1) {
					imgLeftAdd.setVisibility(View.GONE);
					imgRightMsg.setVisibility(View.GONE);
				} else {
					setGuangzhu(mFocusIds, imgLeftAdd, userId);
					imgLeftAdd.setVisibility(View.VISIBLE);
					imgRightMsg.setVisibility(View.VISIBLE);
				}
			}
		}

		imgRightMsg.setOnClickListener(listener);
		imgUserWappler.setOnClickListener(listener);
		// The tag encodes follow state: a value above 0 means followed and a click unfollows, 0
		// means not followed and a click follows. A missing or non-numeric tag throws inside the
		// try, which prints it and does nothing.
		imgLeftAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v != null) {
					try {
						if (Long
								.parseLong(((ImageView) v).getTag().toString()) > 0) {
							delUserCorelation(userId, ((ImageView) v));
						} else {
							addUserCorelation(userId, ((ImageView) v));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
		// Asks for the reward count with isPicture 0 and the profile's userId; the reply fills
		// tv_guid_payCount through REWARD_COUNT_SUCCESS.
		int isPicture = 0;
		payCount(isPicture, userId);
	}
	/**初始化PilltMassage View*/
	private void initMessageView(View v) {
		llShowMessage = (RelativeLayout) v.findViewById(R.id.rl_user_center_look_message);
		ivHideMessage = (ImageView) v.findViewById(R.id.iv_user_center_hide_message);
		llAllMessage = (LinearLayout) v.findViewById(R.id.ll_user_center_all_message);
		ivLiveNow = (ImageView) v.findViewById(R.id.iv_user_center_live_now);
		tvPollNum = (TextView) v.findViewById(R.id.tv_user_center_poll);
		tvAcName = (TextView) v.findViewById(R.id.tv_user_center_name);
		
		llShowMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When the activity reply carried errorState 2220035 the panel is not expanded and
				// the server's description is shown as a toast instead.
				int errorState = mElectionInfo.getErrorState();
				if(2220035 == errorState){
					Toast.makeText(UserCenterActivity.this,mElectionInfo.getDescription()+".",Toast.LENGTH_SHORT).show();
				}else{
					llAllMessage.setVisibility(View.VISIBLE);
					llShowMessage.setVisibility(View.GONE);
				}
				
			}
		});
		ivHideMessage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				llAllMessage.setVisibility(View.GONE);
				llShowMessage.setVisibility(View.VISIBLE);
			}
		});
		ivLiveNow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				entity = mElectionInfo.getResult();
				if (entity == null) {
					Toast.makeText(UserCenterActivity.this, "当前并没有直播", Toast.LENGTH_SHORT).show();
				}else{
					// An empty string means no live stream. Otherwise the value is cast to a list
					// of Doubles, first the live id and then the type; for example [123.0, 1.0]
					// opens live 123 through getHaiXuanLive, type 2 uses getCommonLive, and any
					// other type does nothing.
					Object obj = entity.getIsLive();
					if("".equals(obj)){
						Toast.makeText(UserCenterActivity.this, "当前并没有直播", Toast.LENGTH_SHORT).show();
					}else{
						// 第一项为直播id,第二项为直播类型
						@SuppressWarnings("unchecked")
						ArrayList<Double> liveIdAndType = (ArrayList<Double>) obj;
						int liveType = new Double(liveIdAndType.get(1)).intValue();
						if(1 == liveType){
							getHaiXuanLive(new Double(liveIdAndType.get(0)).intValue());
						}else if(2 == liveType){
							getCommonLive(new Double(liveIdAndType.get(0)).intValue());
						}
					}
				}
			}
		});
	}
	//设置用户描述头信息
	private void setDesc() {
		if (mUserInfo != null) {
			StringBuffer sbBuffer = new StringBuffer();
			// 设置性别
			if (mUserInfo.getSex() != null && !"".equals(mUserInfo.getSex())) {
				sbBuffer.append(mUserInfo.getSex());
			}
			// 设置个性签名
			if (mUserInfo.getPersonSign() != null && !"".equals(mUserInfo.getPersonSign())) {
				sbBuffer.append(",");
				sbBuffer.append(mUserInfo.getPersonSign());
			}
			tvUserCenterDesc.setText(sbBuffer.toString());
		}
	}

	/**
	 * The fixed FaceImage.jpg path is decoded from local storage; other non-empty values are
	 * loaded from HEAD_URL, and an empty value falls back to the logo.
	 */
	private void loadHead() {
		String img = mUserInfo.getOwnImg();
		if (img != null && !"".equals(img)) {
			if (img.equals("/storage/emulated/0/FaceImage.jpg")) {
				Bitmap bitmap = MeWisdomActivity.getLoacalBitmap(img);
				rimgUserCenterHead.setImageBitmap(bitmap);
			} else {
				mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + img, rimgUserCenterHead);
			}
		} else {
			rimgUserCenterHead.setImageResource(R.drawable.logo);
		}
	}

	/**
	 * 初始化动画
	 */
	private void initImageView() {
		img_cursor = (ImageView) findViewById(R.id.cursor);
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.ab_bottom_solid_carddemo).getWidth();// 获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// The cursor is centred in the first quarter of the screen by integer division; with a
		// 1080 px screen and a 60 px bitmap, (270 - 60) / 2 = 105 px. A bitmap wider than a
		// quarter gives a negative offset.
		offset = (screenW / 4 - bmpW) / 2; // 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		img_cursor.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Runs from init and from every later onResume; the tab views are looked up again each time,
	 * but only the first call fills tabViews and sets the default highlight.
	 */
	private void initTextView() {
		String vipType = mUserInfo.getType();
		tvHuodong = (TextView) findViewById(R.id.tv_guid_huodong);// 活动
		
		tvPhoto = (TextView) findViewById(R.id.tv_guid_photo);// 照片
		tvGuanzhu = (TextView) findViewById(R.id.tv_guid_guanzhu);// 关注
		tvLike = (TextView) findViewById(R.id.tv_guid_like);// 喜欢
		tvFenshi = (TextView) findViewById(R.id.tv_guid_fenshi);// 粉丝
		
		// tabSetupCount makes the default tab highlight happen only on the first call. Later calls leave the
		// user's current selection alone.
		if(tabSetupCount == 0 ){
			// The history tab joins the tabViews list only for type "2". This keeps view indices
			// aligned with the pager pages.
			if (!isNull(vipType)) {
				if("2".equals(vipType)){
					tvHuodong.setVisibility(View.VISIBLE);
					tabViews.add(tvHuodong);
					tvHuodong.setBackgroundColor(Color.YELLOW);
				}else{
					tvPhoto.setBackgroundColor(Color.YELLOW);
				}
			}
			tabViews.add(tvPhoto);
			tabViews.add(tvGuanzhu);
			tabViews.add(tvLike);
			tabViews.add(tvFenshi);
			tabSetupCount++;
		}
		
		//赋予值
		
		tv_guid_pay_info = (LinearLayout) findViewById(R.id.tv_guid_pay_info);
		tv_guid_payCount = (TextView) findViewById(R.id.tv_guid_payCount);
		tv_guid_pay = (Button) findViewById(R.id.tv_guid_pay);
		// The reward row is hidden for the own profile and shown for others; the unbraced if takes
		// the whole try statement as its body.
		if (userId == -1 || userId == CoreService.mUserInfo
				.getId())
			try {
				tv_guid_pay_info.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		else {
			tv_guid_pay_info.setVisibility(View.VISIBLE);
		}
		// Builds the payment intent: detail is payer nickname + "打赏" + payee name, so payer "A"
		// and NickName "B" give "A打赏B". The payee name falls back to mUserInfo's nickname when no
		// NickName extra was given, and userId is passed as both payee and imgId.
		tv_guid_pay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = "打赏";
				int isPicture = 0;
				String userName=CoreService.mUserInfo.getNickName().toString();
				String name;
				if(NickName!=null){
					name=NickName;
				}else{
					name=mUserInfo.getNickName().toString();
				}
				String detail = userName+title+name;
				Intent intent = new Intent();
				intent.setClass(UserCenterActivity.this, PayActivity.class);
				intent.putExtra("payee", userId);
				intent.putExtra("body", title);
				intent.putExtra("isPicture", isPicture);
				intent.putExtra("imgId", userId);
				intent.putExtra("detail", detail);
				intent.putExtra("name", name);
				startActivity(intent);

			}
		});
		tvHuodong.setOnClickListener(listener);
		tvPhoto.setOnClickListener(listener);
		tvGuanzhu.setOnClickListener(listener);
		tvLike.setOnClickListener(listener);
		tvFenshi.setOnClickListener(listener);
	}

	/**
	 * 根据是否是vip显示选中的页面
	 * @param isVItem：vip用户显示的页面
	 * @param noVItem：普通用户显示的页面
	 */
	private void judgeVip(int isVItem,int noVItem){
		String type = mUserInfo.getType();
		if (isNull(type)) {
			viewPager.setCurrentItem(noVItem);
		}else if("2".equals(type)){
			viewPager.setCurrentItem(isVItem);
		}else{
			viewPager.setCurrentItem(noVItem);
		}
	}
	
	// 定义一个动画监听器（每个动画都有自己的监听器）
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		private int tabWidth = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		// 页面滑行滑动状态的改变时
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		// 当前页面,及位置偏移量的时候调用（就是在下一张滑动）
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		// 当新的页面被选中时调用，及选中后调用
		@Override
		public void onPageSelected(int pageNumber) {
			// Slides the cursor from the old page's slot to the new one; moving from page 0 to
			// page 2 with tabWidth 270 translates from 0 to 540 px.
			Animation animation = new TranslateAnimation(currIndex * tabWidth, tabWidth * pageNumber, 0, 0);
			currIndex = pageNumber;
			animation.setFillAfter(true);// true:图片停在动画结束位置
			animation.setDuration(200);
			img_cursor.startAnimation(animation);
			int number = currIndex + 1;
			Toast.makeText(UserCenterActivity.this, "您选择了第" + number + "个页卡", Toast.LENGTH_SHORT).show();
		}
	}
	
	/****
	 * 加载用户总数据
	 * @param userId
	 */
	private void loadingUserCountData(String userId) {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId",userId);
		
		VolleyHelper.getInstance().post(new APIRequest<String>(Constants.Extra.HEAD_URL + "user/userAllCount.do",
				params, new APIRequestListener<String>(String.class) {
					@Override
					public void onAPIRequest(String reqObj, Object object) {
						if (reqObj != null && !"".equals(reqObj)) {
							Gson gson = new Gson();
							mUserCountInfo = gson.fromJson(reqObj, new TypeToken<UserCountInfo>() {
							}.getType());
						}
						mUserHandler.sendEmptyMessage(MSG_PHOTO_COMPLETE);
					}

					@Override
					public void onAPIErrorResponse(VolleyError volleyError, Object object) {
						mUserHandler.sendEmptyMessage(POST_ERROR);
					}
				}, null));
	}
	/** 取消关注 */
	private void delUserCorelation(Long id, final ImageView mImageView) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id + "");
		params.put("type", "2");
		VolleyHelper.getInstance().post(
				new APIRequest<Void>("user/userCorelation", params,
						new APIRequestListener<Void>(null) {
							@Override
							public void onAPIRequest(Void reqObj, Object object) {
								ImageInfoExt ext = (ImageInfoExt) object;
								mUserInfo.getId();
								imgLeftAdd.setBackgroundResource(R.drawable.plushui);
								ViewUtils.showToast(UserCenterActivity.this, "已取消关注");
								// 移除mface中的已关注的个人信息
								if (mFocusIds == null) mFocusIds = new ArrayList<String>();
								mFocusIds.remove(id.toString());
								UILApplication.setmFocusIds(mFocusIds);
								imgLeftAdd.setTag(0);
							}

							@Override
							public void onAPIErrorResponse(VolleyError volleyError, Object object) {
								mUserHandler.sendEmptyMessage(POST_ERROR);
							}
						}, null));
	}
	
	// 用户关注
	private void addUserCorelation(Long id, final ImageView mImageView) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", id + "");
		params.put("type", "1");
		VolleyHelper.getInstance().post(
				new APIRequest<Void>("user/userCorelation", params,
						new APIRequestListener<Void>(null) {
							@Override
							public void onAPIRequest(Void reqObj, Object object) {
								ImageInfoExt ext = (ImageInfoExt) object;
								long userId = mUserInfo.getId();
								imgLeftAdd.setBackgroundResource(R.drawable.plus);
								ViewUtils.showToast(UserCenterActivity.this, "关注成功");
								// 添加mface中的已关注的个人信息
								if (mFocusIds == null) mFocusIds = new ArrayList<String>();
								mFocusIds.add(id.toString());
								UILApplication.setmFocusIds(mFocusIds);
								imgLeftAdd.setTag(userId);
							}

							@Override
							public void onAPIErrorResponse(VolleyError volleyError, Object object) {
								mUserHandler.sendEmptyMessage(POST_ERROR);
							}
						}, null));
	}
	
	/**
	 * Scans the followed ids linearly, skipping empty strings; a non-numeric entry throws
	 * NumberFormatException out to the caller. With ["", "12", "34"] and id 34 the button gets tag
	 * 34 and the plus icon; with id 5 it gets tag 0 and the grey icon.
	 */
	private void setGuangzhu(List<String> mFocusIds, ImageView imgBtnCenterActiveGuangzhu, long id) {
		boolean followed = false;
		long userId = id;
		for (String mId : mFocusIds) {
			if ("".equals(mId))
				continue;
			long uid = Long.parseLong(mId);
			if (userId == uid) {
				followed = true;
				break;
			}
		}
		if (followed) {
			imgBtnCenterActiveGuangzhu.setTag(userId);
			imgBtnCenterActiveGuangzhu.setBackgroundResource(R.drawable.plus);
		} else {
			imgBtnCenterActiveGuangzhu.setTag(0);
			imgBtnCenterActiveGuangzhu.setBackgroundResource(R.drawable.plushui);
		}
	}
	
	// 用户打赏
	private void payCount(int isPicture, long id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("isPicture", isPicture + "");
		params.put("id", id + "");

		VolleyHelper.getInstance().post(
				new APIRequest<String>(Constants.Extra.HEAD_URL + "wxpay/rewardCount", params,
						new APIRequestListener<String>(String.class) {
							@Override
							public void onResponse(String response, Object object) {

								Gson gson = new Gson();
								Map<String, Object> result = gson.fromJson(response,
										new TypeToken<Map<String, Object>>() {
										}.getType());

								String countText = result == null || result.get("result") == null ? null : result.get("result").toString();

								if (countText != null) {
									String[] parts = countText.split("\\.");
									payCount = parts[0];
								} else {
									payCount = "0";
								}

								mUserHandler.sendEmptyMessage(REWARD_COUNT_SUCCESS);
							}

							@Override
							public void onErrorResponse(VolleyError volleyError, Object object) {
								super.onErrorResponse(volleyError, object);
								mUserHandler.sendEmptyMessage(POST_ERROR);
							}
						}, null));
	}

	private static final int POST_ERROR = 2001;
	private static final int REWARD_COUNT_SUCCESS = 17;
	/**
	 * Both come from intent extras in onCreate and stay null when the caller did not supply them.
	 */
	private String IsCorelation,NickName;
	
	/**
	 * Unregisters the receiver registered in onCreate; the two calls must stay paired.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(deleteLiveHistory);
	}
	
	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity, and
	 * view updates from network replies run there. It overrides dispatchMessage and then calls
	 * super so handleMessage still runs.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mUserHandler = new Handler() {

		@Override
		public void dispatchMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_LOGIN_ERROR:
				ViewUtils.showToast(UserCenterActivity.this, (String) msg.obj);
				break;

			case MSG_PHOTO_COMPLETE: // 用户统计数据加载完成
				if(mUserCountInfo!=null){
					// Parses the like count through its string form, so a count of 12 becomes "12"
					// and then 12.
					likeCount = Integer.parseInt(String.valueOf(mUserCountInfo.getLikeCount()));
					tvHuodong.setText( mUserCountInfo.getHistoryCount()+ "\n"+"活动");
					tvPhoto.setText(mUserCountInfo.getImageCount()+ "\n"+"照片");
					tvGuanzhu.setText(mUserCountInfo.getAttentionCount()+ "\n"+"关注");
					tvLike.setText(mUserCountInfo.getLikeCount() + "\n"+"喜欢");
					tvFenshi.setText(mUserCountInfo.getFansCount() + "\n"+"粉丝");
				}
				break;
			// This is the only path that runs init for another user's profile.
			case MSG_USERINFO_COMPLETE:
				if (mUserInfo != null) {
					init();
				}
				break;
			case REWARD_COUNT_SUCCESS:
				try {
					// The request is sent from setHeadView before initTextView binds
					// tv_guid_payCount; the try covers a view that is still null.
					tv_guid_payCount.setText("已有" + payCount + "人打赏");
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case GET_ELECTIONINFO_OK :
				// Detail rows are appended to llAllMessage, not replaced: the nickname row always,
				// and height, weight, bwh and other rows only when isNull is false. A null result
				// hides the poll count and the panel row.
				UserActivityInfo.ResultEntity entity = mElectionInfo.getResult();
				int errorState = mElectionInfo.getErrorState();
				if (entity != null){
					if(entity.getIsLive().equals("")){
						ivLiveNow.setImageResource(R.drawable.zhibo_of);
					}else{
						ivLiveNow.setImageResource(R.drawable.zhibo_now);
					}
					if(2220035 != errorState){
						// A vote of 15 is shown as "15票".
						tvPollNum.setText(new StringBuilder(String.valueOf(entity.getVote())).append("票").toString());
					}else{
						tvPollNum.setVisibility(View.INVISIBLE);
						llShowMessage.setVisibility(View.GONE);
					}
					if (!isNull(entity.getRealName())) {
						tvAcName.setText("姓名 : " + entity.getRealName());
					}
					TextView tvNickName = new TextView(UserCenterActivity.this);
					tvNickName.setText("昵称  : " + mUserInfo.getNickName());
					llAllMessage.addView(tvNickName);
					
					if (!isNull(entity.getHeight())) {
						TextView tvHeight = new TextView(UserCenterActivity.this);
						tvHeight.setText("身高  : " + entity.getHeight());
						llAllMessage.addView(tvHeight);
					}
					if(!isNull(entity.getWeight())){
						TextView tvWeight = new TextView(UserCenterActivity.this);
						tvWeight.setText("体重  : "+ entity.getWeight());
						llAllMessage.addView(tvWeight);
					}
					if(!isNull(entity.getBwh())){
						TextView tvBwh= new TextView(UserCenterActivity.this);
						tvBwh.setText("三围  : "+ entity.getBwh());
						llAllMessage.addView(tvBwh);
						
					}
					if(!isNull(entity.getOther())){
						TextView tvOther = new TextView(UserCenterActivity.this);
						tvOther.setText("特长  : "+ entity.getOther());
						llAllMessage.addView(tvOther);
					}
				}else{
					tvPollNum.setVisibility(View.INVISIBLE);
					llShowMessage.setVisibility(View.GONE);
				}
				break;

			case POST_ERROR:// 异常
				// "" + msg.obj turns a missing obj into "null". A code of "221006" starts
				// userLogin; anything else is toasted, for example "服务器连接异常:500".
				String obj = "" + msg.obj;
				if ("221006".equals(obj)) {
					userLogin();
				} else {
					ViewUtils.showToast(
							UserCenterActivity.this,
							"服务器连接异常:" + (String) msg.obj);
				}
				break;
			}
			super.dispatchMessage(msg);
		}
	};
	/**
	 * Starts as an empty object so the panel click handlers have an instance before the reply
	 * arrives; getUserAllMessage replaces it only with a non-null parse.
	 */
	private UserActivityInfo mElectionInfo = new UserActivityInfo();
	/**
	 * Overwritten with the latest result each time the live icon is clicked.
	 */
	private UserActivityInfo.ResultEntity  entity = new UserActivityInfo.ResultEntity();
	private String payCount;
	public int likeCount;
	
	// 监听
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// The message button only shows a "not open yet" toast.
			case R.id.img_rigth_message:
				Toast.makeText(UserCenterActivity.this, "暂时未开放", Toast.LENGTH_SHORT).show();
				break;
			case R.id.tv_guid_huodong:
				tvGuanzhu.setBackgroundColor(Color.WHITE);
				tvLike.setBackgroundColor(Color.WHITE);
				tvFenshi.setBackgroundColor(Color.WHITE);
				tvHuodong.setBackgroundColor(Color.YELLOW);
				tvPhoto.setBackgroundColor(Color.WHITE);
				judgeVip(0, 0);
				break;
			case R.id.tv_guid_photo:
				tvGuanzhu.setBackgroundColor(Color.WHITE);
				tvLike.setBackgroundColor(Color.WHITE);	
				tvFenshi.setBackgroundColor(Color.WHITE);
				tvPhoto.setBackgroundColor(Color.YELLOW);
				tvHuodong.setBackgroundColor(Color.WHITE);
				judgeVip(1, 0);
				break;
			case R.id.tv_guid_guanzhu:
				tvLike.setBackgroundColor(Color.WHITE);
				tvFenshi.setBackgroundColor(Color.WHITE);
				tvPhoto.setBackgroundColor(Color.WHITE);
				tvGuanzhu.setBackgroundColor(Color.YELLOW);
				tvHuodong.setBackgroundColor(Color.WHITE);
				judgeVip(2, 1);
				break;
			case R.id.tv_guid_like:
				tvFenshi.setBackgroundColor(Color.WHITE);
				tvPhoto.setBackgroundColor(Color.WHITE);
				tvGuanzhu.setBackgroundColor(Color.WHITE);
				tvLike.setBackgroundColor(Color.YELLOW);
				tvHuodong.setBackgroundColor(Color.WHITE);
				judgeVip(3, 2);
				break;
			case R.id.tv_guid_fenshi:
				tvPhoto.setBackgroundColor(Color.WHITE);
				tvGuanzhu.setBackgroundColor(Color.WHITE);
				tvLike.setBackgroundColor(Color.WHITE);
				tvFenshi.setBackgroundColor(Color.YELLOW);
				tvHuodong.setBackgroundColor(Color.WHITE);				
				judgeVip(4, 3);
				break;
			}
		}
	};
	
	/**
	 * Posts the live id to user/comeLiveTwo.do and reads the reply as an untyped map, so numbers
	 * pass through StringForInt. Status 1 starts LiveSendingActivity with extras from "result"; a
	 * missing key throws inside the try, which prints it and starts nothing. Otherwise errorState
	 * 222030 shows a "live ended" toast.
	 */
	private void getCommonLive(int liveId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId", liveId+"");

		VolleyHelper.getInstance().post(
				new APIRequest<String>(Constants.Extra.HEAD_URL + "user/comeLiveTwo.do", params,
						new APIRequestListener<String>(String.class) {
							@Override
							public void onResponse(String response, Object object) {
								Gson gson = new Gson();
								Log.e("wwwww",response);
								Map<String, Object> m = gson.fromJson(response,
										new TypeToken<Map<String, Object>>() {}.getType());
								int status = StringForInt(m.get("status").toString());
								if(status == 1){
									Map<String, Object> live = (Map<String, Object>) m.get("result");
									Intent intent = new Intent(UserCenterActivity.this, LiveSendingActivity.class);
									try {
										int id = StringForInt(live.get("liveId").toString());
										int sid = StringForInt(live.get("liveChannel").toString());
										int liveUserId = StringForInt(live.get("liveUser").toString());
										intent.putExtra("sd", id);
										intent.putExtra("sid", sid);
										intent.putExtra("liveImg", live.get("liveUserHeadPicture")
												.toString());
										intent.putExtra("createTime", live.get("startTime")
												.toString());
										long currentTime = System.currentTimeMillis();
										intent.putExtra("nickName", live.get("liveNickname")
												.toString());
										intent.putExtra("address", live.get("liveAdress")
												.toString());
										intent.putExtra("IsCorelation", live.get("isCorelation")
												.toString());
										intent.putExtra("liveUserId", liveUserId);
										intent.putExtra("liveId", id);
										intent.putExtra("title", live.get("liveTitle").toString());
										intent.putExtra("live", "live");
										// NEW_TASK with CLEAR_TOP clears activities above an
										// existing LiveSendingActivity instance in its task before
										// delivering this intent.
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
										startActivity(intent);
									} catch (Exception e1) {
										e1.printStackTrace();
									}
								}else{
									int errorState = StringForInt(m.get("errorState").toString());
									if(errorState == 222030){
										Log.e("通知直播已关闭", "通知直播已关闭");
										Toast.makeText(UserCenterActivity.this,"该直播已经结束！！！",Toast.LENGTH_SHORT).show();
									}
								}
							}

							@Override
							public void onErrorResponse(VolleyError volleyError, Object object) {
								Toast.makeText(UserCenterActivity.this, "服务器连接异常！！！", Toast.LENGTH_SHORT).show();
							}
						}, null));
	}
	/**
	 * Keeps the digits before the first dot, so "12.0" gives 12 and "7" gives 7; non-numeric text
	 * throws NumberFormatException.
	 */
	private int StringForInt(String str) {
		String[] stringArr = str.split("\\.");
		int i = Integer.parseInt(stringArr[0]);
		return i;
	}

	/**
	 * Parses with org.json, where optInt gives 0 for a missing errorState. Only 220000 maps
	 * "result" to LiveEntity and opens it through intent(); 222030 shows the ended toast. A
	 * missing result under 220000 throws inside the try and is only printed.
	 */
	private void getHaiXuanLive(int liveId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("liveId", liveId+"");

		VolleyHelper.getInstance().post(
				new APIRequest<String>(Constants.Extra.HEAD_URL + "audition/enterLiveTwo", params,
						new APIRequestListener<String>(String.class) {
							@Override
							public void onResponse(String response, Object object) {
								Gson gson = new Gson();
								Log.e("wwwww",response);
								try {
									JSONObject reply = new JSONObject(response);
									int errorState = reply.optInt("errorState");
									JSONObject result = reply.optJSONObject("result");
									if(220000 == errorState){
										LiveHaiXuanInfo.LiveEntity entity = gson.fromJson(result.toString(),
												LiveHaiXuanInfo.LiveEntity.class);
										if(entity != null){
											intent(UserCenterActivity.this, entity);
										}
									}else if(errorState == 222030){
										Toast.makeText(UserCenterActivity.this,"该直播已经结束！！！",Toast.LENGTH_SHORT).show();
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							}
							@Override
							public void onErrorResponse(VolleyError volleyError, Object object) {
								Toast.makeText(UserCenterActivity.this, "服务器连接异常！！！", Toast.LENGTH_SHORT).show();
							}
						}, null));
	}
	/**
	 * Starts LookLiveHXActivity with the entity's fields; if the channel is not numeric, "sid" is
	 * left out but all other extras are still added.
	 */
	public static void intent(Context context, LiveHaiXuanInfo.LiveEntity currentLiveInfo) {
		Intent intent = new Intent(context, LookLiveHXActivity.class);
		intent.putExtra("sd", currentLiveInfo.getId());
		try {
			intent.putExtra("sid", Integer.parseInt(currentLiveInfo.getLiveChannel()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("liveImg", currentLiveInfo.getLiveUserHeadPicture());
		intent.putExtra("createTime", currentLiveInfo.getStartTime());
		intent.putExtra("livePic", currentLiveInfo.getLiveImage());
		intent.putExtra("nickName", currentLiveInfo.getLiveNickname());
		intent.putExtra("address", currentLiveInfo.getLiveAdress());
		intent.putExtra("IsCorelation", currentLiveInfo.isIsCorelation());
		intent.putExtra("liveUserId", currentLiveInfo.getLiveUser());
		intent.putExtra("liveId", currentLiveInfo.getId());
		intent.putExtra("title", currentLiveInfo.getLiveTitle());
		intent.putExtra("vid", "" + currentLiveInfo.getVid());
		context.startActivity(intent);
	}
	/**
	 * Registered in onCreate for DELE_LIVE_HISTORY and updates the activity tab text in place;
	 * tvHuodong must already be bound, which init does before the counts are loaded.
	 */
	public BroadcastReceiver deleteLiveHistory=new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if(DELE_LIVE_HISTORY.equals(intent.getAction()) && mUserCountInfo != null){
				// Only once loadingUserCountData() has loaded mUserCountInfo; until then there is
				// no count to change. The count is decremented by one for each broadcast.
				mUserCountInfo.setHistoryCount((mUserCountInfo.getHistoryCount())-1);
				tvHuodong.setText( mUserCountInfo.getHistoryCount()+ "\n"+"活动");
			}
		}
    };
}
