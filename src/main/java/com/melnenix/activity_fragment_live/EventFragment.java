/*
 * Shows activity live entries in a two-column pull-to-refresh grid, loaded from
 * "audition/activityLiveList" ten at a time. Responses append to liveList and post
 * GET_HISTORY_DATA_OK to mLiveHandler. The handler creates the adapter on the first successful
 * page and refreshes it on later ones. Pull-down clears the list and reloads page 1, and pull-up
 * advances mPageNum. A failed request sets mPageNum back to the page before the one requested and
 * reports the error through a toast.
 */
package com.melnenix.activity_fragment_live;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.syvevio.wisdom.R;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.LiveHaiXuanInfo;
import com.melnenix.fregment.Constants;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventFragment extends Fragment{
	
	private PullToRefreshGridView mPullList;
	private EventFragmentAdapter adapter;
	private LinearLayout mLlRecommend;
	private int pageSize = 10;
	
	private static final int NO_RECOMMEND = 0x1003;
	private static final int GET_HISTORY_DATA_OK = 0x1008;
	private boolean isPullUp = false;
	private int mPageNum = 1;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_event, container, false);
		
		return view;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullList = (PullToRefreshGridView) view.findViewById(R.id.pllv_event_fragment);
		// Two columns with 4-pixel gaps, applied to the inner GridView wrapped by the refresh
		// view.
		mPullList.getRefreshableView().setNumColumns(2);
		mPullList.getRefreshableView().setHorizontalSpacing(4);
		mPullList.getRefreshableView().setVerticalSpacing(4);
		
		// Page 1 is requested before the refresh listener is attached. The adapter does not exist
		// until that response succeeds.
		getLiveListData(1);
		getListRefresh();
	}
	
	private void getListRefresh(){
		mPullList.setMode(PullToRefreshBase.Mode.BOTH);
		mPullList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						liveList.clear();
						// The adapter is still null if no page has succeeded yet, so the notify is
						// guarded.
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						mPageNum = 1;
						isPullUp = false;
						getLiveListData(mPageNum);
					}
					
				}, 3000);
					
					}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Same 3000 ms delay as pull-down. The page number is advanced only inside the
				// delayed run.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isPullUp = true;
						mPageNum ++;
						getLiveListData(mPageNum);
					}
					
				}, 3000);
			}

		});
	}
	
	
	private List<LiveHaiXuanInfo.LiveEntity> liveList = new ArrayList<LiveHaiXuanInfo.LiveEntity>();
	
	private static final int POST_ERROR = 2001;
	/**
	 * The refresh callbacks change the field mPageNum; a failed page sets it back.
	 */
	private void getLiveListData( int pageNo){
		Map<String, String> params = new HashMap<String, String>();
		// With pageSize fixed at 10, page 3 asks the server for the third block of ten entries.
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(pageSize));
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "audition/activityLiveList", params, new APIRequestListener<String>(String.class) {

			@Override
			public void onResponse(String reqObj, Object obj) {
						Log.e("sssss", reqObj);
						Gson gson = new Gson();
						// The whole body is mapped by Gson, and the status is taken from the
						// parsed object rather than from raw JSON.
						LiveHaiXuanInfo infoRecommend = gson.fromJson(reqObj, LiveHaiXuanInfo.class);
						List<LiveHaiXuanInfo.LiveEntity> result = infoRecommend.getResult();
						int status = infoRecommend.getStatus();
						if (status == 1){
							if (result != null ) {
								liveList.addAll(infoRecommend.getResult());
								// The grid is updated through the handler, which creates the
								// adapter on first use and otherwise notifies it.
								mLiveHandler.sendEmptyMessage(GET_HISTORY_DATA_OK);
							}
							mPullList.onRefreshComplete();
							// A null or empty page only toasts when it came from pull-up.
							if (result == null || result.size() <  1) {
								if (isPullUp) {
									isPullUp = false;
									Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
								}
							}
							mLiveHandler.sendEmptyMessage(MSG_GET_COMMENT_SUCCESS);
						}else {
							mPullList.onRefreshComplete();
							// 失败的一页不计入页码
							mPageNum = pageNo - 1;
							Message message = mLiveHandler.obtainMessage();
							message.what = POST_ERROR;
							// The server's errorState travels as msg.obj and is appended to the
							// toast text.
							message.obj = infoRecommend.getErrorState();
							mLiveHandler.sendMessage(message);
						}
				}

			@Override
			public void onErrorResponse(VolleyError error, Object obj) {
				mPullList.onRefreshComplete();
				// Example: a pull-up moves mPageNum from 2 to 3, the request fails, and mPageNum
				// returns to 2, so the next pull-up asks for page 3 again. A failed page 1 sets it
				// to 0, so a following pull-up requests page 1.
				mPageNum = pageNo - 1;
				Message message = mLiveHandler.obtainMessage();
				message.what = POST_ERROR;
				message.obj = error.getMessage();
				mLiveHandler.sendMessage(message);
			}
		}, null));
	}
	
	private static final int MSG_GET_COMMENT_SUCCESS = 0x1001;
	/**
	 * Runs on the main looper. The network callbacks reach the UI through it for adapter setup and
	 * error toasts.
	 */
	Handler mLiveHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case POST_ERROR://请求失败
				Toast.makeText(getActivity(), "连接服务器异常" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case NO_RECOMMEND:
				mLlRecommend.setVisibility(View.GONE);
				break;
			case GET_HISTORY_DATA_OK:
				// The adapter keeps the liveList reference itself, so later pages only need
				// notifyDataSetChanged.
				if (adapter == null) 
				{
					adapter = new EventFragmentAdapter(getActivity(),liveList);
					mPullList.setAdapter(adapter);
				}
				else 
				{
					adapter.notifyDataSetChanged();
				}
				
				break;
				
				
			// Posted after each successful page but not acted on.
			case MSG_GET_COMMENT_SUCCESS:
				break;
			}
		};
	};
}
