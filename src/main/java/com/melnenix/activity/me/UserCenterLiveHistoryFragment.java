/*
 * Shows one user's live-history records in a two-column pull-to-refresh grid, loaded from
 * user/myRecord six per page. The adapter is built once in onCreate over the entities list and
 * also receives mUserHandler, so a DELETE_HISTORY_LIVE message can remove an entry by position.
 * Responses are parsed into HistoryLiveInfo: status 1 appends the result and redraws, while other
 * statuses and Volley errors post POST_ERROR with a text. Pull-down clears the list and reloads
 * page 1, and pull-up loads the next page, each after 3 seconds.
 */
package com.melnenix.activity.me;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syvevio.wisdom.R;
import com.melnenix.adapter.UserCenterHistoryLiveAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.HistoryLiveInfo;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserCenterLiveHistoryFragment extends BaseUserCenterFragment {
	
	private UserCenterHistoryLiveAdapter adapter;
	private List<UserInfo> userInfoGuanzhu = new ArrayList<UserInfo>();
	private PullToRefreshGridView mGridViewLive = null;
	private View mMainView;
	/**
	 * One-based page number sent as pageNo. It starts at 1, goes back to 1 on pull-down and rises
	 * by 1 on each pull-up.
	 */
	private int pageIndex = 1;
	
	/**
	 * Set only by pull-up, so the empty-page toast shows only for pull-up loads. Cleared after
	 * that toast and on pull-down.
	 */
	private boolean isPullUp = false;

	
	@SuppressLint("HandlerLeak")
	private Handler mUserHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case MSG_LOGIN_ERROR:
					ViewUtils.showToast(getActivity(), (String)msg.obj);
					break;
				case POST_ERROR:
					// The success path ends the indicator in onResponse, so failures must end it
					// here.
					mGridViewLive.onRefreshComplete();
					Toast.makeText(getActivity(), msg.obj+"", Toast.LENGTH_LONG).show();
					// Returns before super.dispatchMessage, so handleMessage never sees POST_ERROR.
					return;
				// arg1 is an index into entities. The entry is removed and the grid redrawn, and
				// the action "user.delete.live.history" is broadcast to any registered receiver.
				case DELETE_HISTORY_LIVE:
					int position = msg.arg1;
					entities.remove(position);
					adapter.notifyDataSetChanged();
					getActivity().sendBroadcast(new Intent("user.delete.live.history"));
					Toast.makeText(getActivity(), "删除成功", Toast.LENGTH_LONG).show();
					break;
			}
			super.dispatchMessage(msg);
		}
	};
	
	private long UserId;
	/**
	 * Shared with the adapter, so every change here is followed by notifyDataSetChanged.
	 */
	private List<HistoryLiveInfo.HistoryLiveEntity> entities = new ArrayList<HistoryLiveInfo.HistoryLiveEntity>();
	
	/**
	 * An id of -1 means the user's own history and needs a non-null mUserInfo. Any other id is
	 * used as given.
	 */
	public UserCenterLiveHistoryFragment(UserInfo mUserInfo, long id) {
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
		
		LayoutInflater inflater = getActivity().getLayoutInflater();
		mMainView = inflater.inflate(R.layout.user_center_history_live,
				(ViewGroup) getActivity().findViewById(R.id.viewpager), false);
		mGridViewLive = (PullToRefreshGridView) mMainView.findViewById(R.id.ptrg_history_live);
		// Two columns with 4-pixel gaps both ways.
		mGridViewLive.getRefreshableView().setNumColumns(2);
		mGridViewLive.getRefreshableView().setHorizontalSpacing(4);
		mGridViewLive.getRefreshableView().setVerticalSpacing(4);
		
		// The adapter gets UserId and mUserHandler so it can send DELETE_HISTORY_LIVE back to this
		// fragment.
		adapter = new UserCenterHistoryLiveAdapter(getActivity(), entities, UserId, mUserHandler);
		mGridViewLive.setAdapter(adapter);	
		
		getHistoryData(pageIndex);

		reFrelsh();
	}


	/**
	 * Appends page `page` (six items) to entities. It overrides onResponse and onErrorResponse
	 * rather than onAPIRequest, so it also sees empty bodies.
	 */
	private void getHistoryData(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(UserId));
		params.put("pageNo", String.valueOf(page));
		params.put("pageSize", "6");
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "user/myRecord", params, new APIRequestListener<String>(String.class){

			@Override
			public void onResponse(String response, Object obj) {
				Gson gson = new Gson();
				HistoryLiveInfo historyLiveInfo = gson.fromJson(response, HistoryLiveInfo.class);
				int status =historyLiveInfo.getStatus();
				// Only status 1 counts as success. Any other status goes through POST_ERROR.
				if (status == 1) {
					List<HistoryLiveInfo.HistoryLiveEntity> result = historyLiveInfo.getResult();
					if (result != null) {
						entities.addAll(result);
						adapter.notifyDataSetChanged();
					}
					// The refresh indicator is ended here, and on failure by POST_ERROR.
					mGridViewLive.onRefreshComplete();
					
					// Example: on page 3 the server returns an empty list after a pull-up, so the
					// toast shows. After a pull-down, isPullUp is false and nothing is shown.
					if ((result == null || result.size() < 1) && isPullUp) {
						isPullUp = false;
						Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					Message message = mUserHandler.obtainMessage();
					message.what = POST_ERROR;
					// The toast text joins the error state and the description with "--".
					message.obj = historyLiveInfo.getErrorState() + "--" + historyLiveInfo.getDescription();
					mUserHandler.sendMessage(message);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				Message message = mUserHandler.obtainMessage();
				message.what = POST_ERROR;
				message.obj = error.getMessage();
				mUserHandler.sendMessage(message);
			}
		}, null));
	}

	
	private void reFrelsh() {
		mGridViewLive.setMode(PullToRefreshBase.Mode.BOTH);
		mGridViewLive.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// The list is cleared and redrawn before the reload, so page 1 replaces
						// the old items.
						entities.clear();
						adapter.notifyDataSetChanged();
						pageIndex = 1;
						isPullUp = false;
						getHistoryData(pageIndex);
					}
				}, 3000);	
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isPullUp = true;
						// The page is advanced before the request, so from page 1 a pull-up asks
						// for pageNo 2.
						pageIndex = pageIndex + 1;
						getHistoryData(pageIndex);		
					}
				}, 3000);	
			}
			
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same view is reused, so it is detached from any earlier parent. This clears all of
		// that parent's children.
		ViewGroup parent = (ViewGroup) mMainView.getParent();  
		  if (parent != null) {  
		    parent.removeAllViewsInLayout();  
		  }  
		return mMainView;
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
