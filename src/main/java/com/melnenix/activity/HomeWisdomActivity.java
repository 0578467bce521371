/*
 * Shows the home feed as a pull-to-refresh list, with an optional advert header above it and a
 * popup for choosing what to publish. Pull-down asks the server for the first page and replaces
 * the list; pull-up asks for the next offset and appends to it. Each server reply is also stored
 * in CoreService.mlistImageExt, which initImageInfo copies back into the list. Broadcasts from
 * detail screens patch single items or trigger a reload. Network callbacks, login retries and the
 * adapter all report back through one Handler, which turns the results into list refreshes,
 * stopped refresh indicators and toasts.
 */
package com.melnenix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.commonsware.cwac.merge.MergeAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.king.photo.activity.AlbumActivity;
import com.syvevio.wisdom.R;
import com.melnenix.activity.common.WisdomWebViewActivity;
import com.melnenix.adapter.ImageCarouseAdapter;
import com.melnenix.adapter.ImgListAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.RelativeDateFormat;
import com.melnenix.common.Util;
import com.melnenix.data.DataProvider;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.login.LoginTask;
import com.melnenix.service.CoreService;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.util.ImageHandler;
import com.melnenix.util.ViewUtils;
import com.melnenix.view.BaseSubActivity;
import com.melnenix.view.UILApplication;
import com.melnenix.widget.pullrefresh.PullToRefreshBase;
import com.melnenix.widget.pullrefresh.PullToRefreshListView;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photup.events.TimeToRefreshUIForUploadEvent;

/**
 * Receives item clicks, media-scan callbacks, DataProvider image-change callbacks and view clicks;
 * the media-scan callback is empty.
 */
public class HomeWisdomActivity  extends BaseSubActivity implements
										AdapterView.OnItemClickListener,
										MediaScannerConnection.OnScanCompletedListener,
										DataProvider.ImageInfoListener,
										View.OnClickListener{

	private View actonBar;
	private BaseWisdomImgLoad mBaseWisdomImgLoad;
	private final String TAG = "AlbumFragment";
	private final int MSG_REFRESH_LISTVIEW = 1;
	private final int MSG_SHARE_OK = 3;
	private final int MSG_SHARE_ERROR = 4;

	/**
	 * The feed shown on screen. The same list object is handed to ImgListAdapter, so it is only
	 * changed in place (clear, addAll, remove) and never reassigned; a new list would leave the
	 * adapter showing stale data.
	 */
	private ArrayList<ImageInfoExt> mGroupImageInfoList = new ArrayList<ImageInfoExt>();

	private RelativeLayout noImageLayout;
	public static Uri photoUri;
	private PullToRefreshListView mPagingGridView = null;
	public File mPhotoFile;
	static final String SAVE_PHOTO_URI = "camera_photo_uri";
	/**
	 * Pages loaded past the first. Pull-down sets it to 0, pull-up raises it before the request
	 * and lowers it again when the page fails, so a failed page is fetched again on the next
	 * pull-up.
	 */
	private int pageIndex = 0;
	private int pageSize = 10;

	/**
	 * The activity is held through a WeakReference, so a queued carousel message does not keep a
	 * finished activity alive.
	 */
	public ImageHandler mImageHandler = new ImageHandler(
			new WeakReference<HomeWisdomActivity>(this));

	protected static final int MSG_DATA_LOADING_ = 13;
	private static final int MSG_REUQEST_ERROR = 14;
	private static final int MSG_LOAD_NULL = 15;
	private static final int MSG_UPDATE_ADPTER = 6;
	public static final int SAVE_LOCALTION = 16;

	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private ListView chatListView;
	public ImgListAdapter mAdapter;
	public MergeAdapter mMergeAdapter;

	// 选照片、微视弹出界面
	private View popupView;
	private Button mChooseVideo, mChoosePhoto, mChooseCencel;

	/**
	 * Replaced in onCreate by the list from UILApplication and passed to the adapter, so it must
	 * be set before initAdapter runs.
	 */
	private List<String> mFocusIds = new ArrayList<String>();

	public static final String HOME_DETAIL_ZANG_NOTIFY_CHANGED = "home.detail.zang.data.notifyDataSetChanged";
	public static final String HOME_DETAIL_GUANZHU_NOTIFY_CHANGED = "home.detail.guanzhu.data.notifyDataSetChanged";
	public static final String HOME_DETAIL_DELETE_NOTIFY_CHANGED = "home.detail.delete.data.notifyDataSetChanged";
	public static final String HOME_DETAIL_FABU_VIDEO = "home.detail.fabuvideo.data.notifyDataSetChanged";

	// 头部广告
	private String sheieldAdvert = "0";
	/**
	 * Each advert map is read by the keys "image", "url" and "title".
	 */
	private List<Map<String, String>> mAdData = new ArrayList<Map<String, String>>();
	private ImageView ivADOne;
	public ViewPager mVpAD;

	public final static int SELECT_PEOPLE_TO_COLLAGE = 66 ;
	public final static int RESULT_CAMERA = 0X65;
	public final static int SELECT_PIC_BY_TACK_PHOTO = 30;
	/**
	 * A static flag that other screens can raise. onStart reads it, clears it and rebuilds the
	 * list once.
	 */
	public static boolean isImageInfoChange = false;

	public static final int MSG_DELPIC_OK = 0X1014;
	public static final int MSG_DELPIC_ERROR = 0X1015;
	public static final int USER_NO_LOGIN = 0X1017;
	/**
	 * Created on the UI thread, so every case below runs there. onDestroy sets it to null, which
	 * is why each asynchronous callback checks it before sending.
	 */
	private Handler handler = new Handler() {

			@Override
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case SAVE_LOCALTION:
					String mLocalPath = (String) msg.obj;
					ViewUtils.showToast(HomeWisdomActivity.this, mLocalPath);
					break;

				case MSG_REFRESH_LISTVIEW:
					// Rebuilds the feed from the shared cache. After pull-ups the cache holds only
					// the most recent page, so this shows just that page.
					initImageInfo();
					mAdapter.notifyDataSetChanged();
					break;
				case MSG_DELPIC_OK:
					// The index of the item to drop, carried in msg.obj and unboxed. The handler
					// is also passed to ImgListAdapter, the only other holder shown here.
					int posi = (int)msg.obj;
					mGroupImageInfoList.remove(posi);
					mAdapter.notifyDataSetChanged();
					ViewUtils.showToast(HomeWisdomActivity.this, "删除成功");
					break;
				case MSG_DELPIC_ERROR:
					String errorName  = (String) msg.obj;
					if (errorName == null) {
						errorName = "" ;
					}
					ViewUtils.showToast(HomeWisdomActivity.this, errorName);
					break;
				case MSG_SHARE_OK:
					Toast.makeText(
							HomeWisdomActivity.this,
							getString(R.string.control_share_success),
							Toast.LENGTH_SHORT).show();
					break;
				case MSG_SHARE_ERROR:
					String errorText = (String) msg.obj;
					if (errorText == null) {
						errorText = "";
					}
					Toast.makeText(
							HomeWisdomActivity.this,
							getString(R.string.control_share_failed) + ":"
									+ errorText, Toast.LENGTH_SHORT).show();
					break;
				case MSG_DATA_LOADING_:

					// Both indicators are stopped because the same message ends either a pull-down
					// or a pull-up.
					mPagingGridView.onPullDownRefreshComplete();
					mPagingGridView.onPullUpRefreshComplete();
					mAdapter.notifyDataSetChanged();

					break;

				case MSG_REUQEST_ERROR:
					mPagingGridView.onPullDownRefreshComplete();
					mPagingGridView.onPullUpRefreshComplete();
					// Appending to an empty string turns any obj, including null, into text, so
					// the comparison below cannot throw.
					String result = msg.obj + "";
					// this server code means the login has expired, so log in again
					if ("221006".equals(result)) {
						// On success userLogin sends USER_NO_LOGIN, which repeats pullDownLoad. A
						// failed login sends its own error text, which never equals this code, so
						// the retry does not loop.
						userLogin();
					} else {
						ViewUtils.showToast(HomeWisdomActivity.this, "" + result);
					}
					break;
				// The server sent nothing usable. The list is left unchanged; only the spinners
				// are stopped.
				case MSG_LOAD_NULL:
					mPagingGridView.onPullDownRefreshComplete();
					mPagingGridView.onPullUpRefreshComplete();
					break;
				case USER_NO_LOGIN:
					pullDownLoad();
					break;

				default:
					break;
				}
				super.handleMessage(msg);
			}

		};

	/**
	 * Keeps the feed in step with the detail screens. Deletes and like changes are matched by
	 * image id, follow changes by owner, and a published video reloads the whole feed.
	 */
	public BroadcastReceiver mLoadDataReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// This check is a separate if, not part of the else-if chain below; an action matches
			// at most one branch, so only one branch runs.
			if (HOME_DETAIL_FABU_VIDEO.equals(intent.getAction())) {
				Log.e("video    fabu", "video.....");
				pullDownLoad();
				mAdapter.notifyDataSetChanged();

			}

			if (HOME_DETAIL_DELETE_NOTIFY_CHANGED.equals(intent.getAction())) {
				long imageId = intent.getLongExtra("imageId", 0);
				if (imageId > 0) {
					// The loop ends right after the remove, because going on through a for-each
					// after changing the list would throw ConcurrentModificationException. Only
					// the first item with that id is removed.
					for (ImageInfoExt mImageInfoExtObj : mGroupImageInfoList) {
						if (imageId == mImageInfoExtObj.getImageId()) {
							mGroupImageInfoList.remove(mImageInfoExtObj);
							break;
						}
					}
					mAdapter.notifyDataSetChanged();
				}
			} else if (HOME_DETAIL_GUANZHU_NOTIFY_CHANGED.equals(intent
					.getAction())) {
				ImageInfoExt imageInfoExt = (ImageInfoExt) intent
						.getSerializableExtra("imageInfoExt");
				int mResultCode = intent.getIntExtra("mResultCode", 0);
				if (imageInfoExt != null) {
					// Every item by the same owner gets the new follow state, because one owner
					// can have several posts in the feed.
					for (ImageInfoExt mImageInfoExtObj : mGroupImageInfoList) {
						if (imageInfoExt.getOwner() == mImageInfoExtObj
								.getOwner()) {
							mImageInfoExtObj.setUserCorelation(imageInfoExt
									.getUserCorelation());
						}
					}
					// 1: followed, 2: unfollowed
					if (mResultCode == 1) {
						// Ids are kept as strings, so a remove only matches an id that was added
						// in the same string form.
						mFocusIds.add(imageInfoExt.getSubjectId() + "");
					} else if (mResultCode == 2) {
						mFocusIds.remove(imageInfoExt.getSubjectId() + "");
					}
					mAdapter.notifyDataSetChanged();
				}
			} else if (HOME_DETAIL_ZANG_NOTIFY_CHANGED.equals(intent
					.getAction())) {
				ImageInfoExt imageInfoExt = (ImageInfoExt) intent
						.getSerializableExtra("imageInfoExt");
				if (imageInfoExt != null) {
					// Copies both the liked flag and the list of likers, so the adapter can redraw
					// the count and the names together.
					for (ImageInfoExt mImageInfoExtObj : mGroupImageInfoList) {
						if (imageInfoExt.getImageId() == mImageInfoExtObj
								.getImageId()) {
							mImageInfoExtObj.setUserLike(imageInfoExt
									.getUserLike());
							mImageInfoExtObj.setUserLikeList(imageInfoExt
									.getUserLikeList());
						}
					}
					mAdapter.notifyDataSetChanged();
				}

			} else if (HomeWisdomTabActivity.HOME_NOTIFY_CHANGED.equals(intent.getAction())) {
				if (mAdapter != null) {
					mAdapter.notifyDataSetChanged();
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the views and adapter exist, which is why the HOME_NOTIFY_CHANGED
		// branch checks mAdapter for null.
		IntentFilter filter = new IntentFilter(HOME_DETAIL_DELETE_NOTIFY_CHANGED);
		filter.addAction(HOME_DETAIL_ZANG_NOTIFY_CHANGED);
		filter.addAction(HOME_DETAIL_GUANZHU_NOTIFY_CHANGED);
		filter.addAction(HomeWisdomTabActivity.HOME_NOTIFY_CHANGED);
		filter.addAction(HOME_DETAIL_FABU_VIDEO);
		 registerReceiver(mLoadDataReceiver, filter);
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(this);
		EventBus.getDefault().register(this);
		View view = View.inflate(this, R.layout.home_fragment, null);
		setContentView(view);
		mAdData  = UILApplication.getmAdData();
		sheieldAdvert = UILApplication.getSheieldAdvert();
		Log.e("aaaa", sheieldAdvert + "aa");
		mFocusIds = UILApplication.getmFocusIds();

		// Order matters: initView finds mVpAD and chatListView, setViewPager needs mVpAD and the
		// advert data, and initAdapter needs the filled list and mFocusIds.
		initView(view);
		setViewPager();
		initImageInfo();
		initAdapter();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onStart() {
		// Registered here and removed in onStop, so DataProvider calls back only while the
		// activity is visible.
		DataProvider.getInsProvider().registerImageListener(this);
		if (isImageInfoChange) {
			isImageInfoChange = false;
			handler.sendEmptyMessage(MSG_REFRESH_LISTVIEW);
		}
		super.onStart();

	}

	@Override
	public void onStop() {
		super.onStop();
		// The unregister is skipped once DataProvider reports it is closed.
		if (!DataProvider.isColsed()) {
			DataProvider.getInsProvider().unregisterImagelistener(this);
		}

	}

	@Override
	public void onDestroy() {
		// The receiver and EventBus are removed first, then pending messages are dropped. Once
		// handler is null, late network or login callbacks send nothing.
		unregisterReceiver(mLoadDataReceiver);
		EventBus.getDefault().unregister(this);
		handler.removeCallbacksAndMessages(null);
		handler = null;
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * The list goes through a MergeAdapter; the advert header is a header view, not one of the
	 * merged adapters.
	 */
	private void initAdapter() {
		mMergeAdapter = new MergeAdapter();
		mAdapter = new ImgListAdapter(this, mGroupImageInfoList, handler,mFocusIds);

		mMergeAdapter.addAdapter(mAdapter);
		chatListView.setAdapter(mMergeAdapter);
	}

	private void initView(View v) {
		noImageLayout = (RelativeLayout) v.findViewById(R.id.no_image);
		mPagingGridView = (PullToRefreshListView) v
				.findViewById(R.id.scrollGridView);
		View view  = LayoutInflater.from(this).inflate(R.layout.ad_head_home_hot, null);
		mVpAD = (ViewPager) view.findViewById(R.id.vp_ab_head_home);
		ivADOne = (ImageView) view.findViewById(R.id.iv_ab_head_onlyone);
		popupView = LayoutInflater.from(this).inflate(R.layout.home_wisdom_share, null);
		mChooseVideo = (Button) popupView.findViewById(R.id.choose_video);
		mChoosePhoto = (Button) popupView.findViewById(R.id.choose_photo);
		mChooseCencel = (Button) popupView.findViewById(R.id.choose_cancel);
		ImageView ivSearch = (ImageView) v.findViewById(R.id.iv_search_user_name);
		ivSearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeWisdomActivity.this, UserSearchActivity.class);
				startActivity(intent);
				
			}
		});
		
		// Enables pull-up paging in addition to pull-down refresh.
		mPagingGridView.setPullLoadEnabled(true);
         //设置Label文本
		mPagingGridView.setLastUpdatedLabel(RelativeDateFormat.format(new Date(System.currentTimeMillis())));
		//设置下拉刷新或上拉加载监听
		mPagingGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullDownLoad();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullUpLoad();
			}
		});
		
		// skips the first draw pass only, then removes itself
		mPagingGridView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				mPagingGridView.getViewTreeObserver().removeOnPreDrawListener(this);
                return false;
			}
		});
		
		// The advert header is added here in initView, before initAdapter calls setAdapter. Older
		// Android versions throw if addHeaderView comes after setAdapter.
		chatListView = mPagingGridView.getRefreshableView();
		chatListView.addHeaderView(view);
		chatListView.setDivider(null);
		chatListView.setScrollBarStyle(ListView.SCROLLBARS_OUTSIDE_OVERLAY);
		v.findViewById(R.id.ly_home_fabu_photo).setOnClickListener(HomeWisdomActivity.this);
		v.findViewById(R.id.ly_home_fabu_status).setOnClickListener(HomeWisdomActivity.this);
		v.findViewById(R.id.ly_home_fabu_qiandao).setOnClickListener(HomeWisdomActivity.this);

	}

	private void setViewPager() {
		// "0", null or "null" hide the advert area, and "1" shows it. Any other value leaves both
		// views as the layout set them.
		if ("0".equals(sheieldAdvert)) {
			mVpAD.setVisibility(View.GONE);
			ivADOne.setVisibility(View.GONE);

		} else {
			if (sheieldAdvert == null || "null".equals(sheieldAdvert)) {
				mVpAD.setVisibility(View.GONE);
				ivADOne.setVisibility(View.GONE);

			} else {
				if ("1".equals(sheieldAdvert)) {
					
					// With one advert a plain image is shown and there is no carousel. With zero
					// adverts nothing is changed.
					if (mAdData.size() == 1) {
						ivADOne.setVisibility(View.VISIBLE);
						mVpAD.setVisibility(View.GONE);
						mBaseWisdomImgLoad.setImgNoCache(Constants.Extra.HEAD_URL+mAdData.get(0).get("image"),ivADOne);
						ivADOne.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
							startActivity(new Intent().putExtra("weburl", mAdData.get(0).get("url"))
									.putExtra("webviewtitle", mAdData.get(0).get("title"))
									.setClass(HomeWisdomActivity.this, WisdomWebViewActivity.class));
							
							}
						});
						
					} else if (mAdData.size() > 1) {
						
						ivADOne.setVisibility(View.GONE);
						mVpAD.setVisibility(View.VISIBLE);
						ArrayList<ImageView> views = new ArrayList<ImageView>();
						// One full-size ImageView per advert; for example, three maps give three
						// carousel pages, each loading HEAD_URL plus its "image" value.
						for (int i = 0; i < mAdData.size(); i++) {
							ImageView mImgView = new ImageView(this);
							mImgView.setLayoutParams(new WindowManager.LayoutParams(
									WindowManager.LayoutParams.MATCH_PARENT,
									WindowManager.LayoutParams.MATCH_PARENT));
							mImgView.setScaleType(ImageView.ScaleType.FIT_XY);
							
							// Kept final for each pass of the loop, so every page opens its own
							// advert's url and title rather than the last one's.
							final Map<String, String> map = mAdData.get(i);
							mBaseWisdomImgLoad.setImgNoCache(Constants.Extra.HEAD_URL+mAdData.get(i).get("image"),mImgView);
							views.add(mImgView);
							mImgView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
								startActivity(new Intent().putExtra("weburl", map.get("url"))
										.putExtra("webviewtitle", map.get("title"))
										.putExtra("img", map.get("image"))
										.setClass(HomeWisdomActivity.this, WisdomWebViewActivity.class));
								
								}
							});
						}
						mVpAD.setAdapter(new ImageCarouseAdapter(views));
						// carousel messages: 42 page selected, 11 next page after delay, 22 pause
						mVpAD.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							@Override
							public void onPageSelected(int position) {
								// Message.obtain names the activity handler, but sendMessage sets
								// the target to mImageHandler, which is the one that receives it.
								mImageHandler.sendMessage(Message.obtain(
										handler, 42, position, 0));
							}

							@Override
							public void onPageScrolled(int arg0, float arg1,
									int arg2) {
							}

							@Override
							public void onPageScrollStateChanged(int state) {
								switch (state) {
								// ViewPager scroll state 0 is idle: the next page is scheduled
								// after 2000 ms. State 1 is dragging: the auto-advance is paused
								// while the user swipes.
								case 0:
									mImageHandler
											.sendEmptyMessageDelayed(
													11,
													2000L);
									break;
								case 1:
									mImageHandler
											.sendEmptyMessage(22);
									break;
								default:
									break;
								}
							}
						});
						// Starts the rotation: page 0 is shown and the first advance is queued
						// 2000 ms later.
						mVpAD.setCurrentItem(0);
						mImageHandler.sendEmptyMessageDelayed(
								11,
								2000L);
					}
				}
			}

		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		startImagePagerActivity(position, "private");

	}

	/**
	 * Logs in again in the background. On success the feed is reloaded; on failure an error text
	 * goes through the same path as request errors.
	 */
	private void userLogin() {
		new LoginTask(new LoginTask.LoginTaskListener() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				if (handler != null) {
					handler.sendEmptyMessage(USER_NO_LOGIN);
				}

			}

			@Override
			public void onFaliure(int errorNumber) {
				Message msg = new Message();
				msg.what = MSG_REUQEST_ERROR;
				// Error number 2 is shown as a network timeout. Every other failure is reported as
				// a wrong user name or password.
				if (errorNumber == 2) {
					msg.obj = "网络超时";
				} else {
					Log.e("ssss", "用户名或者密码错误");
					msg.obj = "用户名或者密码错误";
				}
				if (handler != null) {
					handler.sendMessage(msg);
				}
			}
		}, HomeWisdomActivity.this).execute();

	}

	/**
	 * Copies the cached items element by element into the adapter's list, so the adapter keeps its
	 * own list object.
	 */
	private void initImageInfo() {
		mGroupImageInfoList.clear();
		for (ImageInfoExt mImageInfoExt : CoreService.mlistImageExt) {

			mGroupImageInfoList.add(mImageInfoExt);
		}

	}

	private void startImagePagerActivity(int position, String requestWhere) {
		// With an empty feed the click opens nothing. Otherwise the item at that position is
		// passed to the detail screen.
		if (mGroupImageInfoList.size() != 0) {
			 Intent  intent = new Intent(this, HomeNearbyDetailActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("ImageInfoExt", mGroupImageInfoList.get(position));
			startActivity(intent);
		}

	}

	public void refreshFragment() {
		if (handler != null) {
			handler.sendEmptyMessage(MSG_REFRESH_LISTVIEW);
		}
	}

	/**
	 * Only posts a message, so the list rebuild runs on the handler's UI thread and not on the
	 * thread that calls back.
	 */
	@Override
	public void ImageInfoChange() {
		if (handler != null) {
			handler.sendEmptyMessage(MSG_REFRESH_LISTVIEW);
		}
	}

	private UILApplication getApp() {
		return ((UILApplication) getApplicationContext());
	}

	/**
	 * super is not called, so Back does nothing and the activity stays open.
	 */
	@Override
	public void onBackPressed() {
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {

	}

	/**
	 * EventBus 事件处理方法
	 * 
	 * @param event
	 */
	public void onEventAsync(TimeToRefreshUIForUploadEvent event) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ly_home_fabu_photo:
			// Failures while building or showing the popup are printed and ignored, so a click
			// never crashes the activity.
			try {
				popWindow(v);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * 下拉刷新加载新数据首页的所有消息
	 */
	private void pullDownLoad() {
		// Resets paging to the first page, then replaces both the cache and the visible list with
		// the reply.
		Map<String, String> params = new HashMap<String, String>();
		pageIndex = 0;
		params.put("pageIndex", "" + "");
		params.put("pageSize", pageSize + "");
		params.put("dataType", "android");
		VolleyHelper
				.getInstance()
				.post(new APIRequest(Constants.Extra.HEAD_URL + "user/getAllMessage", params,
						new APIRequestListener<String>(String.class) {

							@Override
							public void onAPIRequest(String reqObj, Object tag) {
								Log.e("所有数据", reqObj);
								// A null or empty body sends no message, so the pull-down
								// indicator is not stopped from here.
								if (reqObj != null && !"".equals(reqObj)) {
									Gson gson = new Gson();
								
									List<ImageInfoExt> imageInfoExtList = null;
									try {
										imageInfoExtList = gson.fromJson(
												reqObj,
												new TypeToken<List<ImageInfoExt>>() {
												}.getType());
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									// A body that fails to parse becomes an empty list, so a
									// broken reply empties the feed rather than keeping the old
									// items.
									if (imageInfoExtList == null) {
										imageInfoExtList = new ArrayList<ImageInfoExt>();
									}
									if (CoreService.mlistImageExt != null) {
										CoreService.mlistImageExt.clear();
									}
									// The reply list itself becomes the shared cache, while the
									// visible list receives copies of its elements.
									CoreService.mlistImageExt = imageInfoExtList;
									if (mGroupImageInfoList != null) {
										mGroupImageInfoList.clear();
										mGroupImageInfoList
												.addAll(imageInfoExtList);
									}

									if (handler != null) {
										handler.sendEmptyMessage(MSG_DATA_LOADING_);
									}

								}
							}

							@Override
							public void onAPIErrorResponse(VolleyError error,
									Object tag) {
								Message msg = new Message();
								msg.what = MSG_REUQEST_ERROR;
								// When the network code contains a number, that code becomes the
								// message text, which lets the handler spot the code that triggers
								// a new login.
								if (Util.isContainNum(error.getNetWorkCode())) {
									msg.obj = error.getNetWorkCode();
								} else {
									msg.obj = getResources().getString(
											R.string.server_connect_error);
								}
								if (handler != null) {
									handler.sendMessage(msg);
								}

							}

						}, null));
	}

	private void pullUpLoad() {
		// Raises pageIndex before building the request, so the offset points at the next page.
		pageIndex++;
		Map<String, String> params = new HashMap<String, String>();
		// The value sent is an item offset: after one pull-up it is 1 × 10 = 10, after two it is
		// 20.
		params.put("pageIndex", pageIndex * pageSize + "");
		params.put("pageSize", pageSize + "");
		System.out.println("pageIndex:" + (pageIndex - 1) * pageSize);
		params.put("dataType", "android");
		VolleyHelper
				.getInstance()
				.post(new APIRequest(Constants.Extra.HEAD_URL + "user/getAllMessage", params,
						new APIRequestListener<String>(String.class) {

							@Override
							public void onAPIRequest(String reqObj, Object tag) {
								if (reqObj != null && !"".equals(reqObj)) {
								Gson gson = new Gson();
								List<ImageInfoExt> imageInfoExtList = null;
								try {
									imageInfoExtList = gson
										.fromJson(
												reqObj,
												new TypeToken<List<ImageInfoExt>>() {
												}.getType());
								} catch (Exception e1) {
									e1.printStackTrace();
								}
								// A body that does not parse, or parses to null, is a failed page:
								// the cache and the list stay as they are.
								if (imageInfoExtList == null) {
									pageIndex--;
									if (handler != null) {
										handler.sendEmptyMessage(MSG_LOAD_NULL);
									}
									return;
								}
								// The cache is set to this page alone, while the visible list
								// keeps growing by appending.
								if (CoreService.mlistImageExt != null) {
									CoreService.mlistImageExt.clear();
								}
								CoreService.mlistImageExt = imageInfoExtList;
								mGroupImageInfoList.addAll(imageInfoExtList);
								if (handler != null) {
									handler.sendEmptyMessage(MSG_DATA_LOADING_);
								}
								}else if (handler != null) {
									// An empty body counts as no more data. pageIndex is not
									// lowered here, unlike the parse-failure and error paths.
									handler.sendEmptyMessage(MSG_LOAD_NULL);
								}
							}

							@Override
							public void onAPIErrorResponse(VolleyError error,
									Object tag) {
								Message msg = new Message();
								msg.what = MSG_REUQEST_ERROR;
								// Unlike pullDownLoad, the message text here is the body of the
								// error response, not the network code.
								if (Util.isContainNum(error.getNetWorkCode())) {
									msg.obj = Util.byteArray2Str(error.networkResponse.data);
								} else {
									msg.obj = getResources().getString(
											R.string.server_connect_error);
								}
								// the failed page is asked for again on the next pull-up
								pageIndex--;
								if (handler != null) {
									handler.sendMessage(msg);
								}
							}

						}, null));

	}


	@SuppressWarnings("deprecation")
	private void popWindow(final View view) {

		@SuppressWarnings("static-access")
		final PopupWindow mPopupWindow = new PopupWindow(popupView,
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// Each choice opens its screen, then closes the popup.
		mChooseVideo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeWisdomActivity.this, VideoUpLoadActivity.class);
				startActivity(intent);
				mPopupWindow.dismiss();
			}
		});

		mChoosePhoto.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(HomeWisdomActivity.this, AlbumActivity.class));
				} catch (Exception e) {
					e.printStackTrace();
				}

				mPopupWindow.dismiss();
			}
		});

		mChooseCencel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		mPopupWindow.setAnimationStyle(R.style.AnimBottom); // 设置动画
		// A background drawable is set so that touching outside the popup can dismiss it; older
		// Android versions need one for that.
		ColorDrawable dw = new ColorDrawable(0xb0000000); // 实例化一个ColorDrawable颜色为半透明
		mPopupWindow.setBackgroundDrawable(dw);
		mPopupWindow.setTouchable(true); // 设置popupwindow可点击
		mPopupWindow.setOutsideTouchable(true); // 设置popupwindow外部可点击

		// Returning false consumes no touches, so they reach the popup's buttons as usual.
		mPopupWindow.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}

		});
		// 设置popupwindow的布局相对于v的位置
		mPopupWindow.showAsDropDown(view);
	}
	
}
