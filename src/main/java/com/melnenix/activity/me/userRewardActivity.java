/*
 * Shows a paged, pull-to-refresh list of gift or top-up records fetched from the "wxpay/detail"
 * endpoint. The launching Intent supplies rewardType, moneyType and a history total, and these set
 * the title, the header block and the request parameters. onCreate builds the views first and then
 * requests page 1. Each successful response is appended to the entity list, which the adapter
 * shares. Pull-down clears that list and restarts at page 1, and pull-up advances mPageNum.
 * Failures go through mHandler, which ends the refresh indicator and shows a toast.
 */
package com.melnenix.activity.me;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevio.wisdom.R;
import com.melnenix.adapter.UserRewardAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.IncomeAndExpensesInfo;
import com.melnenix.fregment.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class userRewardActivity extends Activity{
	private TextView title_menu_back,tvTitle;
	private TextView raward_recode;
	private PullToRefreshListView xListView;
	private UserRewardAdapter mAdapter;
	/**
	 * Set only by pull-up, so the "no more data" toast appears only when loading further pages. It
	 * is cleared after that toast and on pull-down.
	 */
	private boolean isPullUp = false;
	/**
	 * Page sent as pageNo. It starts at 1, pull-down resets it to 1 and pull-up increments it
	 * before each request.
	 */
	private int mPageNum = 1;
	/**
	 * Values 1, 2 and 3 choose the title and header visibility in initView and are also sent to
	 * the server.
	 */
	private int rewardType;//礼物送出收到分类
	private String moneyType;
	/**
	 * Read from the "historyPay" extra and shown in the header text.
	 */
	private int historyNum;
	private static final int MSG_GET_REWARD_SUCCESS = 0x1001;
	private static final int MSG_GET_REWARD_FAIL = 0x1002;
	int count = 10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Defaults to 1, the sent-gifts view, when the extra is absent.
		rewardType = intent.getIntExtra("rewardType", 1);
		moneyType = intent.getStringExtra("moneyType");
		historyNum = intent.getIntExtra("historyPay", 0);
		// Must run before initView, because findViewById needs the inflated layout.
		setContentView(R.layout.activity_user_reward);
		
		initView();
		// First load. entity is still empty here, so the list shows nothing until this response
		// arrives.
		getRewardList(mPageNum);
	}
	
	private void initView() {
		LinearLayout llGone = (LinearLayout) findViewById(R.id.ll_hp_gone);
		TextView tvHp = (TextView) findViewById(R.id.tv_my_hp_vbi);
		// Anything below 1, negatives included, displays "0". For example, -5 shows "0" and 12
		// shows "12".
		if (historyNum < 1) {
			tvHp.setText("0");
		} else {
			tvHp.setText(historyNum + "");
		}
		title_menu_back = (TextView)findViewById(R.id.title_menu_back);
		xListView = (PullToRefreshListView)findViewById(R.id.reward_list);
		raward_recode = (TextView)findViewById(R.id.raward_recode);
		tvTitle = (TextView)findViewById(R.id.tv_ie_title);
		// Any other rewardType leaves the title and the header block as the layout defines them.
		if (rewardType == 1) {
			tvTitle.setText("送出的礼物");
			llGone.setVisibility(View.GONE);
		} else if (rewardType == 2) {
			tvTitle.setText("收到的礼物");
			llGone.setVisibility(View.GONE);
		} else if (rewardType == 3) {
			llGone.setVisibility(View.VISIBLE);
			tvTitle.setText("累积充值");
		}
		// The adapter reads the same list instance that responses fill with addAll and pull-down
		// empties with clear. Each of those changes is followed by notifyDataSetChanged.
		mAdapter = new UserRewardAdapter(this, entity,rewardType);
		xListView.setAdapter(mAdapter);
		// BOTH enables pull-down (reload) and pull-up (next page) on the same list.
		xListView.setMode(PullToRefreshBase.Mode.BOTH);
		xListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Waits 3000 ms before reloading. The Handler is created on the main thread, so
				// run executes there.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Cleared before the request so the page-1 response replaces the old rows
						// instead of being appended to them.
						entity.clear();
						mAdapter.notifyDataSetChanged();
						mPageNum = 1;
						isPullUp = false;
						getRewardList(mPageNum);
					}
					
				}, 3000);
					
					}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// Flag set before the request so the response can tell a pull-up load
						// apart from the others.
						isPullUp = true;
						mPageNum ++;
						getRewardList(mPageNum);
					}
					
				}, 3000);
			}

		});
		initBtn();
	}
	
	
	private void initBtn(){
		title_menu_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}

	/**
	 * Does no background work. onPostExecute only ends the refresh animation on the UI thread.
	 */
	private class FinishRefresh extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			xListView.onRefreshComplete();
		}
	}
	
	private List<IncomeAndExpensesInfo.ResultEntity> entity = new ArrayList<IncomeAndExpensesInfo.ResultEntity>();//礼物历史
	/**
	 * Bound to the main looper when the activity is constructed. Only the failure message is
	 * handled: it ends the refresh and shows a long toast.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_REWARD_FAIL://请求失败
				xListView.onRefreshComplete();
				Toast.makeText(userRewardActivity.this, "连接服务器异常！！！！", Toast.LENGTH_LONG).show();;
				break;
			}
			
		};
	};
    
    
	/**
	 * Posts rewardType, moneyType and pageNo as form fields to HEAD_URL + "wxpay/detail". For
	 * example, rewardType 2 on page 3 sends rewardType="2" and pageNo="3".
	 */
	private void getRewardList(int pageNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("rewardType",new StringBuilder(String.valueOf(rewardType)).toString());
		params.put("moneyType",moneyType);
		params.put("pageNo", new StringBuilder(String.valueOf(pageNo)).toString());
		VolleyHelper.getInstance().post(new APIRequest(new StringBuilder(String.valueOf(Constants.Extra.HEAD_URL)).append("wxpay/detail").toString(), params,
				new APIRequestListener<String>(String.class) {

					@Override
					public void onResponse(String reqObj, Object obj) {
						Log.e("aaaa", reqObj);
						Gson gson = new Gson();
						try {
							JSONObject json = new JSONObject(reqObj);
							// Status is read from the raw JSON before Gson parsing. Only 1 is
							// treated as success, and any other value goes to the failure handler.
							int status  = (Integer) json.opt("status");
							if (status == 1) {
								IncomeAndExpensesInfo incomeInfo  = gson.fromJson(reqObj, IncomeAndExpensesInfo.class);
								List<IncomeAndExpensesInfo.ResultEntity> result = incomeInfo.getResult();
								if (incomeInfo != null ) {
									// Appends rather than replaces, so the list holds every page
									// loaded since the last pull-down.
									entity.addAll(incomeInfo.getResult());
									mAdapter.notifyDataSetChanged();
								}
								xListView.onRefreshComplete();
								// An empty page only produces a toast when it came from pull-up.
								// An empty pull-down result simply leaves the list blank.
								if (result.size() <  1) {
									if (isPullUp) {
										isPullUp = false;
										Toast.makeText(userRewardActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
									}
								}
							} else {
								mHandler.sendEmptyMessage(MSG_GET_REWARD_FAIL);
							}
						} catch (JSONException e) {
							// Malformed JSON is only logged here.
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error, Object obj) {
						// Network and HTTP errors take the same path as a non-1 status.
						mHandler.sendEmptyMessage(MSG_GET_REWARD_FAIL);
					}

				}, null));
	}

}
