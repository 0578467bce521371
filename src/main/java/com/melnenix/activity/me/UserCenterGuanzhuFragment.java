/*
 * Loads a paged list of UserInfo records for one user id from the user/userAttention.do endpoint
 * and shows them in a pull-to-refresh list. The view and the first request are set up once in
 * onCreate, and onCreateView hands back that same view. Each successful response is parsed with
 * Gson as a JSON array, appended to the shared userInfoGuanzhu list, and followed by
 * MSG_GUANZHU_COMPLETE to mUserHandler, which creates or notifies the adapter. Pull-down clears
 * the list and asks again for the first page, while pull-up moves the offset on by 10 and appends.
 * Both pulls wait 3 seconds and then close the indicator through FinishRefresh.
 */
package com.melnenix.activity.me;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevio.wisdom.R;
import com.melnenix.adapter.UserCenterGuanzhuAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterGuanzhuFragment extends BaseUserCenterFragment {

	private UserCenterGuanzhuAdapter mUserCenterGuanzhuAdapter;
	private List<UserInfo> userInfoGuanzhu = new ArrayList<UserInfo>();
	private PullToRefreshListView mListViewGuanzhu = null;
	private View mMainView;
	private int pageIndex = 1;
	/**
	 * Offset sent as pageIndex on pull-up. It is reset to 0 on pull-down and raised by 10 before
	 * each pull-up request, so the first pull-up asks for index 10 with size 10 and the next for
	 * index 20.
	 */
	private int pageSize = 0;
	/**
	 * The list must grow past this size before a pull-up redraws it. It starts at the first page's
	 * 10, goes back to it on pull-down, and is raised to the list size after each pull-up that grows
	 * the list.
	 */
	private int guanZhuCount = 10;
	private LayoutTransition mTransition;
	
	@SuppressLint("HandlerLeak")
	private Handler mUserHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOGIN_ERROR:
					ViewUtils.showToast(getActivity(), (String)msg.obj);
					break;
				case MSG_GUANZHU_COMPLETE:
					// The first completion builds the adapter over userInfoGuanzhu itself. Later
					// ones only notify, because the adapter holds that same list object, so
					// appends are already in it.
					if (mUserCenterGuanzhuAdapter == null) {
						mUserCenterGuanzhuAdapter = new UserCenterGuanzhuAdapter(getActivity(), userInfoGuanzhu);
						mListViewGuanzhu.setAdapter(mUserCenterGuanzhuAdapter);
					} else {
						mUserCenterGuanzhuAdapter.notifyDataSetChanged();
					}
					break;
				case POST_ERROR:
					Toast.makeText(getActivity(),
							"隔壁老王来偷网了！！！！", Toast.LENGTH_LONG).show();
					// Returns before super.dispatchMessage, so handleMessage never sees POST_ERROR.
					return;
			}
			super.dispatchMessage(msg);
		}
	};
	
	private long UserId;
	
	/**
	 * An id of -1 means the fragment shows mUserInfo's own list, which then must be non-null. Any
	 * other id is used as given.
	 */
	public UserCenterGuanzhuFragment(UserInfo mUserInfo, long id) {
		this.mUserInfo = mUserInfo;
		if (id == -1) {
			this.UserId = mUserInfo.getId();
		} else {
			this.UserId = id;
		}
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.v("huahua", "fragment2-->onCreate()");
		
		// Inflated against the viewpager only for layout params (attachToRoot false). Because this
		// happens in onCreate, the list exists and the first request is already in flight before
		// onCreateView runs.
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mMainView = inflater.inflate(R.layout.user_center_guanzhu,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		mListViewGuanzhu = (PullToRefreshListView) mMainView.findViewById(R.id.lv_user_center_guangzhu);
		
		loadingGuanzhuData();
		
		mListViewGuanzhu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// the pull-to-refresh header occupies position 0
				int itemIndex = position - 1;
				// Entries are read from the same list the adapter shows, so after the header
				// offset the index matches the tapped row.
				UserInfo mUserInfo = userInfoGuanzhu.get(itemIndex);
				if (mUserInfo != null) {
					Intent intent = new Intent(getActivity(), UserCenterActivity.class);
					intent.putExtra("userId", mUserInfo.getId());
					intent.putExtra("IsCorelation", "guanzu");
					startActivity(intent);
				}
			}
			
		});
		reFrelsh();
	}

	/**
	 * Requests the first page with index 0 and size 10, matching the starting guanZhuCount of 10.
	 * It appends to the list and does not clear it.
	 */
	private void loadingGuanzhuData() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("pageIndex", "0");
		params.put("pageSize", "10");
		params.put("userId", String.valueOf(UserId));

		VolleyHelper.getInstance(

		).post(new APIRequest(Constants.Extra.HEAD_URL + "user/userAttention.do", params,
				new APIRequestListener<String>(String.class){

					@Override
					public void onAPIRequest(String reqObj, Object obj) {
						// A null or empty body is treated as an error. A body that Gson parses to
						// null sends no message at all.
						if (reqObj != null && !"".equals(reqObj)) {

							Gson gson = new Gson();
							List<UserInfo> userInfoList = gson.fromJson(
									reqObj, new TypeToken<List<UserInfo>>() {
									}.getType());
							if (userInfoList != null) {
								userInfoGuanzhu.addAll(userInfoList);
								mUserHandler.sendEmptyMessage(MSG_GUANZHU_COMPLETE);
							}
						} else {
							mUserHandler.sendEmptyMessage(POST_ERROR);
						}
					}

					@Override
					public void onAPIErrorResponse(VolleyError error, Object obj) {
						mUserHandler.sendEmptyMessage(POST_ERROR);	
					}
			
		}, null));
	}
	
	
	
	private void reFrelsh() {
		// BOTH enables pull-down and pull-up on the same list.
		mListViewGuanzhu.setMode(PullToRefreshBase.Mode.BOTH);
		mListViewGuanzhu.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// The request starts 3000 ms after the pull, on a Handler created on the thread
				// that delivered the pull callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
							// Cleared before the request, so the response replaces the list
							// instead of appending to it. The adapter shares the list, so it is told.
							userInfoGuanzhu.clear();
							if (mUserCenterGuanzhuAdapter != null) mUserCenterGuanzhuAdapter.notifyDataSetChanged();
							Map<String, String> params = new HashMap<String, String>();
				            pageSize = 0;
							guanZhuCount = 10; // back to the first page's 10, as after the first load
							params.put("pageIndex", "0");
							params.put("pageSize", "10");
							params.put("userId", String.valueOf(UserId));

							VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "user/userAttention.do", params,
									new APIRequestListener<String>(String.class){

										@Override
										public void onAPIRequest(String reqObj, Object obj) {
											if (reqObj != null && !"".equals(reqObj)) {

												Gson gson = new Gson();
												List<UserInfo> userInfoList = gson.fromJson(
														reqObj, new TypeToken<List<UserInfo>>() {
														}.getType());
												if (userInfoList != null) {
													userInfoGuanzhu.addAll(userInfoList);
													mUserHandler.sendEmptyMessage(MSG_GUANZHU_COMPLETE);
												}
											} else {
												mUserHandler.sendEmptyMessage(POST_ERROR);
											}
										}

										@Override
										public void onAPIErrorResponse(VolleyError error, Object obj) {
											mUserHandler.sendEmptyMessage(POST_ERROR);	
										}
								
							}, null));
							// Runs right after the request is queued, so the indicator closes
							// without waiting for the response.
							new FinishRefresh().execute();	
					}
				}, 3000);	
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						pageSize = pageSize + 10;
						int Count = pageSize,pageSiz = 10;
						Map<String, String> params = new HashMap<String, String>();
						params.put("pageIndex", String.valueOf(Count));
						params.put("pageSize", String.valueOf(pageSiz));
						params.put("userId", String.valueOf(UserId));

						VolleyHelper.getInstance(

						).post(new APIRequest(Constants.Extra.HEAD_URL + "user/userAttention.do", params,
								new APIRequestListener<String>(String.class){

									@Override
									public void onAPIRequest(String reqObj, Object obj) {
										if (reqObj != null && !"".equals(reqObj)) {

											Gson gson = new Gson();
											List<UserInfo> userInfoList = gson.fromJson(
													reqObj, new TypeToken<List<UserInfo>>() {
													}.getType());
											if (userInfoList != null) {
												userInfoGuanzhu.addAll(userInfoList);
												// Example: after the first load the size is 10 and
												// guanZhuCount is 10. A page of 10 makes the size
												// 20, which is above 10, so the list is redrawn and
												// the threshold becomes 20. An empty page leaves the
												// size at 10, and since 10 <= Count (10) a toast is
												// shown instead.
												if (userInfoGuanzhu.size() > guanZhuCount) {
													mUserHandler.sendEmptyMessage(MSG_GUANZHU_COMPLETE);
													guanZhuCount = userInfoGuanzhu.size();
												} else if (userInfoGuanzhu.size() <= Count) {
													// The response may arrive after the fragment has
													// left its activity, so the toast is skipped then.
													if (UserCenterGuanzhuFragment.this.getActivity() != null) {
														Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
													}
												}		
											}
										} else {
											mUserHandler.sendEmptyMessage(POST_ERROR);
										}
									}

									@Override
									public void onAPIErrorResponse(VolleyError error, Object obj) {
										mUserHandler.sendEmptyMessage(POST_ERROR);	
									}
			
								}, null));
						new FinishRefresh().execute();
					}
				}, 3000);	
			}
			
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// mMainView is reused across onCreateView calls, so it is detached from any earlier parent
		// first. removeAllViewsInLayout clears every child of that parent, not only this view.
		ViewGroup parent = (ViewGroup) mMainView.getParent();  
		  if (parent != null) {  
		    parent.removeAllViewsInLayout();  
		  }  
		return mMainView;
	}
	/**
	 * Has no background work. onPostExecute runs on the main thread and only ends the list's
	 * refresh state.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void>{

		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			mListViewGuanzhu.onRefreshComplete();
		}
		
	}

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
