/*
 * Shows a channel list made of a horizontal hot-stream strip, added as a list header, over a paged
 * pull-to-refresh list of past streams. onCreate sends the first hot-list and history requests.
 * Network callbacks do not touch the views themselves; they post message codes to mLiveHandler,
 * which swaps in adapters or shows errors. Pulling down reloads both lists, and pulling up fetches
 * the next history page. When the server returns one particular error code, the activity logs in
 * again. On login success it re-requests the hot list and the history page that failed.
 */
package com.melnenix.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevio.wisdom.R;
import com.melnenix.adapter.HlRecommendAdapter;
import com.melnenix.adapter.LiveGridViewAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Util;
import com.melnenix.entity.LiveInfoRecommend;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.login.LoginTask;
import com.melnenix.util.ViewUtils;
import com.melnenix.view.BaseSubActivity;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.yanzi.ui.HorizontalListView;

/**
 * 直播界面
 */
public class LiveActivity extends BaseSubActivity{
	
	private WindowManager wm1;
	private HorizontalListView mHlRecommend;//热门列表
	private ListView chatListView;
	private LinearLayout mLlRecommend;//热门列表区域
	private RelativeLayout live_list_all;
	private HlRecommendAdapter  recommendAdapter;
	private PullToRefreshListView mGridView;//直播过的列表
	private LinearLayout play_Scoll;//底部的所有布局
	private LiveGridViewAdapter  mLiveGridViewAdapter;
	private int mScreenHeight;
	private int mScreenWidth;
	private DisplayMetrics dm;
	private static final int  MSG_GET_COMMENT_SUCCESS = 0x1001;//推荐数据
	private static final int MSG_GET_COMMENT_FAIL = 0x1002;//推荐数据
	/**
	 * These codes are the message types that network and login callbacks post to mLiveHandler;
	 * each switch case there reacts to one of them.
	 */
	private static final int NO_RECOMMEND = 0x1003;//没有推荐数据
	private static final int MSG_GET_COMMENT_RECOMMEND_SUCCESS = 0x1005;//推荐数据获取成功
	public static final int USER_NO_LOGIN = 0x1006;//用户登录成功
	public static final int MSG_REUQEST_ERROR = 0x1007;//用户登录失败
	private static final int GET_HISTORY_DATA_OK = 0x1008;//刷新历史数据
	private float x,y;
	private float width,height;	
	/**
	 * Shared by both requests; obj carries the text or code the handler shows, or matches against
	 * the re-login code.
	 */
	private static final int POST_ERROR = 2001;
	public ViewPager viewPager;
	/**
	 * pageIndex only seeds the first history request; after that, paging is tracked by mPageNum.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	private int count = 1;
	private int liveListCount = 10;
	/**
	 * Pages are appended here, and this same list object is handed to LiveGridViewAdapter, so
	 * clearing it on pull-down empties what the adapter sees.
	 */
	private List<LiveInfoRecommend.LiveEntity> liveList = new ArrayList<LiveInfoRecommend.LiveEntity>();//历史直播数据
	/**
	 * Replaced wholesale by each successful hot-list response rather than appended to.
	 */
	private List<LiveInfoRecommend.LiveEntity> infoEntity = new ArrayList<LiveInfoRecommend.LiveEntity>();//热门列表
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		x = event.getRawX();
		return super.onTouchEvent(event);
	}
	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live);
		 this.dm = new DisplayMetrics(); 
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		//屏幕高度
        mScreenHeight = dm.heightPixels;
        mScreenWidth = dm.widthPixels;
		// Inflated without a parent because it is attached later as the list header, in the
		// addHeaderView call at the end of onCreate.
		View viewLiveRecommend = LayoutInflater.from(this).inflate(R.layout.view_live_to_recommend, null);
		mHlRecommend = (HorizontalListView) viewLiveRecommend.findViewById(R.id.horizon_list_live_look);
		mLlRecommend = (LinearLayout) viewLiveRecommend.findViewById(R.id.ll_if_no_recommend);
		((TextView)findViewById(R.id.tv_head_title)).setText("频道列表");
		//直播列表
		mGridView = (PullToRefreshListView) findViewById(R.id.user_info_live);
		//底部的所有布局
		play_Scoll = (LinearLayout)findViewById(R.id.play_Scoll);
		live_list_all  = (RelativeLayout) findViewById(R.id.live_list_all);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);  
        width = wm.getDefaultDisplay().getWidth()/2; 
        height = wm.getDefaultDisplay().getHeight();
        //历史直播
        getLiveListData(pageIndex);
        //热门列表
        getRecommendData();
        //刷新
        getListRefresh();
        mGridView.setOnGenericMotionListener(new View.OnGenericMotionListener() {
			
			@Override
			public boolean onGenericMotion(View v, MotionEvent event) {
				
				return false;
			}
		});
        mGridView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.i("AAAAAAAAAA");
			}
		});
        chatListView = mGridView.getRefreshableView();
	
        chatListView.setDivider(null); 
        chatListView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);  
        // The history adapter is set only when the first page arrives via GET_HISTORY_DATA_OK,
        // which runs after onCreate returns, so the header is already in place by then.
        chatListView.addHeaderView(viewLiveRecommend);
   	}
	

	/**
	 * 用户登录
	 */
	private void userLogin(){

		// USER_NO_LOGIN is sent on login success and reloads the hot list and the history page that failed.
		// MSG_REUQEST_ERROR carries a text, but the handler does nothing with it.
		LoginTask login = new LoginTask(new LoginTask.LoginTaskListener() {

			@Override
			public void onSuccess(UserInfo userInfo) {
				mLiveHandler.sendEmptyMessage(USER_NO_LOGIN);
			}

			@Override
			public void onFaliure(int statusCode) {
				// Status 2 is reported as a network timeout; any other status is reported as a
				// wrong user name or password.
				Message msg = new Message();
				msg.what = MSG_REUQEST_ERROR;
				if(statusCode == 2){
					msg.obj = "网络超时";
				}else{
					Log.e("ssss", "用户名或者密码错误");
					msg.obj = "用户名或者密码错误";
				}
				mLiveHandler.sendMessage(msg);

			}
		}, LiveActivity.this);
		login.execute();	
	
	}
	
	/**
	 * 拿去热门直播的数据
	 */
	private void getRecommendData(){
		Map<String, String> map = new HashMap<String, String>();
		// The hot list is requested with a fixed marker parameter and no paging.
		map.put("paramStatus", "aaa");
		String url = Constants.Extra.HEAD_URL+"user/liveListNew";
		VolleyHelper.getInstance().post(new APIRequest(url, map, new APIRequestListener<String>(String.class) {
			
			@Override
			public void onResponse(String response, Object obj) {
				Gson gson  = new Gson();
				try {
					// The "result" array is checked first, so an empty list hides the hot area
					// without a full Gson parse; a malformed response throws and is only printed,
					// leaving the strip as it was.
					JSONObject jsonData = new JSONObject(response);
					JSONArray jsonArray = jsonData.optJSONArray("result");
					//没有热门直播
					if(jsonArray.length()<1){
						mLiveHandler.sendEmptyMessage(NO_RECOMMEND);
					}else{
						LiveInfoRecommend recommend = gson.fromJson(response, LiveInfoRecommend.class);
						infoEntity = recommend.getResult();
						//热门直播
						mLiveHandler.sendEmptyMessage(MSG_GET_COMMENT_RECOMMEND_SUCCESS);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				// Posts POST_ERROR with no obj, so the handler toasts whatever that empty value
				// turns into.
				mLiveHandler.sendEmptyMessage(POST_ERROR);
			}
		}, null));
	}
	
	/**
	 * Set only by pull-up; it decides whether an empty page shows the "no more data" toast, and is
	 * cleared by pull-down or after that toast.
	 */
	private boolean isPullUp = false;
	/**
	 * Number of the last history page requested.
	 */
	private int mPageNum = 1;
	// 更新数据 加载更多
	private void getListRefresh() {
		// BOTH enables pull-down refresh and pull-up load-more on the same list.
		mGridView.setMode(PullToRefreshBase.Mode.BOTH);
		// 上拉加载更多
		// 下拉刷新
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The hot list is refetched at once, but the history list is cleared and reloaded
				// from page 1 only after 3000 ms, so the old rows stay visible until then.
				getRecommendData();
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						liveList.clear();
						mPageNum = 1;
						isPullUp = false;
						getLiveListData(mPageNum );
					}
				}, 3000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 更新数据 
						isPullUp = true;
						// Example: with pages 1 and 2 loaded, mPageNum goes from 2 to 3 and page 3
						// is requested; if that request fails, mPageNum is set back to 2.
						mPageNum++;
						getLiveListData(mPageNum);
					}
				}, 3000);

			}
		});
	}
	
	/**
	 * 历史直播的数据
	 */
	private void getLiveListData(int page){
		Map<String, String> map = new HashMap<String, String>();
		// The server pages by pageNo and pageSize; pageSize stays at 10.
		map.put("pageNo", page+"");
		map.put("pageSize", pageSize+"");
		String url = "user/liveListNew";
		APIRequest request = new APIRequest(url, map, new APIRequestListener<String>(String.class) {
			
			@Override
			public void onResponse(String result, Object obj) {
				Gson gson  = new Gson();
				// Status 1 means success; any other status falls to the error branch, which
				// forwards getErrorState() to the handler.
				LiveInfoRecommend recommend = gson.fromJson(result,LiveInfoRecommend.class);
				List<LiveInfoRecommend.LiveEntity> records = recommend.getResult();
				int status = recommend.getStatus();
				if(status == 1){    //用来更新历史直播的数据			
					if (records != null) {
						liveList.addAll(recommend.getResult());
						mLiveHandler.sendEmptyMessage(GET_HISTORY_DATA_OK);
					}
					// Called in every branch so the pull indicator stops spinning whether the page
					// had rows or not.
					mGridView.onRefreshComplete();
					// An empty or null page is reported only after a pull-up; initial loads and
					// pull-down reloads stay silent.
					if((records == null || records.size() < 1) && isPullUp){
						isPullUp = false;
						Toast.makeText(LiveActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				}else{  //失败
					mGridView.onRefreshComplete();
					// 失败的一页不计入页码
					mPageNum = page - 1;
					Message message = mLiveHandler.obtainMessage();
					message.what = POST_ERROR;
					message.obj = recommend.getErrorState();
					mLiveHandler.sendMessage(message);
				}
			}
			
			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				// 网络错误提醒
				mGridView.onRefreshComplete();
				mPageNum = page - 1;
				Message message = mLiveHandler.obtainMessage();
				message.what = POST_ERROR;
				// A network code is shown or matched only if Util.isContainNum accepts it;
				// otherwise the server-connection string resource is used.
				if (Util.isContainNum(error.getNetWorkCode())) {
					message.obj = error.getNetWorkCode();
				} else {
					message.obj = getResources().getString(R.string.server_connect_error);
				}
				mLiveHandler.sendMessage(message);
			}
		}, null);
		VolleyHelper.getInstance().post(request);
	}
	
	/**处理异步信息*/
	Handler mLiveHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
		switch (msg.what) {
		
		case NO_RECOMMEND://没有热门直播
			mLlRecommend.setVisibility(View.GONE);
			break;
			/*推荐直播数据*/
		case MSG_GET_COMMENT_RECOMMEND_SUCCESS:
			mLlRecommend.setVisibility(View.VISIBLE);
			// A fresh adapter is built for each hot-list success, wrapping the latest infoEntity
			// list.
			recommendAdapter = new HlRecommendAdapter(LiveActivity.this, infoEntity);
			mHlRecommend.setAdapter(recommendAdapter);
			recommendAdapter.notifyDataSetChanged();
			break;
		case GET_HISTORY_DATA_OK://更新历史直播的数据
			// The first page creates and sets the adapter; later pages hand it the same liveList
			// and just notify it of the change.
			if(mLiveGridViewAdapter == null){
				mLiveGridViewAdapter = new LiveGridViewAdapter(LiveActivity.this,liveList);
				mGridView.setAdapter(mLiveGridViewAdapter);	
			}else{
				mLiveGridViewAdapter.setmInfosListOrg(liveList);
				mLiveGridViewAdapter.notifyDataSetChanged();
			}
			break;
		case USER_NO_LOGIN://用户登录成功
			//刷新数据
			getRecommendData();
			// Pre-increment retries the failed page: a failure at page 3 left mPageNum at 2, so
			// this requests page 3 again.
			getLiveListData(++mPageNum);
			break;
		case MSG_REUQEST_ERROR://用户登录失败
			break;
			
		case POST_ERROR://取得网页数据失败或则onError.
			String errorMsg = "" + msg.obj;
			// One specific error code starts userLogin instead of a toast; login success then
			// comes back as USER_NO_LOGIN.
			if("221006".equals(errorMsg)){
				userLogin();
			}else{
				ViewUtils.showToast(LiveActivity.this, errorMsg+"");	
			}
			break;
		}
	}
	
	};

}
