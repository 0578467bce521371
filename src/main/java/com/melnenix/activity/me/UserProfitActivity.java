/*
 * Shows the user's income summary and opens the recharge and record screens. onCreate registers a
 * receiver for CHANGE_BANLENCE and then posts a "wxpay/income" request. The request callback
 * parses the reply into maps appended to data and reports the outcome to mHandler, which fills the
 * views from the first map through setMessage. The current balance lives in the balance field and
 * in CoreService.mUserIncome. It can change later when a CHANGE_BANLENCE broadcast arrives, and it
 * is forwarded as a string to UserRechargeActivity.
 */
package com.melnenix.activity.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.syvevio.wisdom.R;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfitActivity extends Activity{

	/**
	 * What-codes that the income request callbacks post to mHandler.
	 */
	private static final int INCOME_SUCCESS = 1;
	private static final int INCOME_ERROR = 2;
	private static final int VINCOME_SUCCESS = 3;
	private ImageView mIvBack;
	
	// 我的vb
	private TextView mTvBalance;
	
	// 兑换入口
	private TextView mTvExChange;
	// 接受的vb
	private RelativeLayout mReceive;
	private TextView mTvReceive;
	//赠送的vb
	private RelativeLayout mGive;
	private TextView mTvGive;
	//充值记录
	private TextView mHistory;
	
	private TextView mDepositMonth;
	private TextView mAllV;
	
	/**
	 * Action string the changeBanlance receiver filters on; a sender puts the new balance in the
	 * int extra "banlance".
	 */
	public static final String CHANGE_BANLENCE = "change.banlence";
	
	/**
	 * Handler built during activity construction without an explicit Looper, so setMessage and the
	 * toast run on that thread whichever thread sends the message.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case INCOME_SUCCESS:
					setMessage();
					break;
				case INCOME_ERROR:
					Toast.makeText(UserProfitActivity.this, "服务器异常",  Toast.LENGTH_SHORT).show();
					break;
			}
		};
	};
	/**
	 * Rows parsed from the income reply; they are only ever appended, and setMessage reads just
	 * data.get(0).
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Kept as a string because it is handed unchanged to UserRechargeActivity as the "balance"
	 * extra; it stays "0" until a reply or broadcast arrives.
	 */
	private String balance = "0";
	/**
	 * Copied from rechargeMoney and passed to every record screen; it is 0 if opened before the
	 * reply.
	 */
	private int historyPay = 0;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_user_profit_new);
		initView();
		// The receiver is registered here and unregistered in onDestroy; the two calls must stay
		// paired, or unregisterReceiver throws IllegalArgumentException.
		IntentFilter filter = new IntentFilter(CHANGE_BANLENCE);
		registerReceiver(changeBanlance, filter);
		// "2" is the moneyType sent to the server, the same value the record screens receive as
		// their moneyType extra.
		userProfit("2");
		setListener();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(changeBanlance);
		super.onDestroy();
	}

	/**
	 * Precondition: data holds at least one row, and rechargeMoney came back from org.json as an
	 * Integer so the cast at the next lines holds. balance must be an integer string for parseInt;
	 * for example, 120 becomes "120" and then 120 in CoreService.mUserIncome, so other screens
	 * share the new value.
	 */
	private void setMessage() {
		Map<String, Object> map = new HashMap<String, Object>();
		map = data.get(0);
		balance = map.get("balance").toString();
		historyPay = (Integer) map.get("rechargeMoney"); 
		if(balance != null)
			CoreService.mUserIncome.setBalance(Integer.parseInt(balance));
		// The row mReceive shows rewardMoney and the row mGive shows receiveMoney, matching the
		// keys stored by userProfit.
		mTvBalance.setText(map.get("balance").toString());
		mTvReceive.setText(map.get("rewardMoney").toString());
		mTvGive.setText(map.get("receiveMoney").toString());
		mHistory.setText(map.get("rechargeMoney").toString());
		mDepositMonth.setText(map.get("monthPresent").toString());
		mAllV.setText(map.get("cumulative").toString());
	}

	private void setListener() {
		// 返回按钮
		mIvBack.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View arg0) 
			{
				finish();
			}
		});
		
		// 转向兑换列表
		mTvExChange.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// UserRechargeActivity splits this string at the first dot and parses the integer
				// part.
				Intent intent = new Intent(UserProfitActivity.this, UserRechargeActivity.class);
				intent.putExtra("balance", balance);
				startActivity(intent);
				
			}
		});
		
		// 跳转打赏记录
		mReceive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// rewardType picks the list userRewardActivity shows: 2 for this row, 1 for the
				// give row and 3 for the history row.
				Intent intent = new Intent(UserProfitActivity.this, userRewardActivity.class);
				intent.putExtra("rewardType", 2);
				intent.putExtra("moneyType", "2");
				intent.putExtra("historyPay", historyPay);
				startActivity(intent);				
			}
		});
		
		// 跳转赠送记录
		mGive.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UserProfitActivity.this, userRewardActivity.class);
				intent.putExtra("rewardType", 1);
				intent.putExtra("moneyType", "2");
				intent.putExtra("historyPay", historyPay);
				startActivity(intent);	
			}
		});
		
		// 跳转充值记录
		findViewById(R.id.layout_me_history).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(UserProfitActivity.this, userRewardActivity.class);
				intent.putExtra("rewardType", 3);
				intent.putExtra("moneyType", "2");
				intent.putExtra("historyPay", historyPay);
				startActivity(intent);	
			}
		});
	}

	/**
	 * 初始化控件
	 */
	private void initView() 
	{	
		mIvBack           = (ImageView) findViewById(R.id.iv_back);
		
		mTvBalance        = (TextView) findViewById(R.id.tv_my_have_now_vbi);
		mTvExChange       = (TextView) findViewById(R.id.tv_go_to_exchange);
		
		mReceive          = (RelativeLayout) findViewById(R.id.layout_me_receive);
		mTvReceive        = (TextView) findViewById(R.id.tv_my_receive_vbi);
		mGive             = (RelativeLayout) findViewById(R.id.layout_me_give);
		mTvGive           = (TextView) findViewById(R.id.tv_my_give_vbi);
		mHistory          = (TextView) findViewById(R.id.tv_my_history_vbi);
		mDepositMonth     = (TextView) findViewById(R.id.tv_my_deposit_month_vbi);
		mAllV             = (TextView) findViewById(R.id.tv_my_deposit_all_vbi);
	}
	
	/**
	 * 获取收益信息
	 */
	private void userProfit(String moneyType)
	{
		// Posts moneyType to HEAD_URL + "wxpay/income". With status 1, each element of "result"
		// becomes a map with six keys, then INCOME_SUCCESS is sent. Any other status or a Volley
		// error sends INCOME_ERROR. A JSONException is only printed, so no message is sent and the
		// views keep their layout text.
		Map<String, String> params = new HashMap<String, String>();
		params.put("moneyType", moneyType);
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "wxpay/income",params , new APIRequestListener<String>(String.class)
		{
			@Override
			public void onResponse(String response, Object arg1)
			{
				try{			
					JSONObject reply = new JSONObject(response);
					int status = reply.optInt("status");
					if(1 == status)
					{
						JSONArray results = reply.optJSONArray("result");
						for(int i = 0; i < results.length(); i++)
						{
							Map<String, Object> map = new HashMap<String,Object>();
							JSONObject item = results.optJSONObject(i);
							map.put("balance", item.opt("balance"));
							map.put("cumulative", item.opt("cumulative"));
							map.put("rewardMoney", item.opt("rewardMoney"));
							map.put("rechargeMoney", item.opt("rechargeMoney"));
							map.put("receiveMoney", item.opt("receiveMoney"));
							map.put("monthPresent", item.opt("monthPresent"));
							data.add(map);
						}
						mHandler.sendEmptyMessage(INCOME_SUCCESS);					
					}
					else
					{
						mHandler.sendEmptyMessage(INCOME_ERROR);
					}
				}
				catch (JSONException e)	
				{
					e.printStackTrace();
				}
			}
			public void onErrorResponse(VolleyError err, Object message) {
				super.onErrorResponse(err, message);
				mHandler.sendEmptyMessage(INCOME_ERROR);
			}
		}, null));
	}

	/**
	 * 广播接受余额变化
	 */
	public BroadcastReceiver changeBanlance = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context arg0, Intent data) {
			// The extra is read with default 0, so a broadcast without "banlance" shows 0.
			// CoreService.mUserIncome is not updated here, unlike setMessage.
			if(CHANGE_BANLENCE.equals(data.getAction())) {
				mTvBalance.setText(new StringBuilder(String.valueOf(data.getIntExtra("banlance", 0))).toString());
				balance =  new StringBuilder(String.valueOf(data.getIntExtra("banlance", 0))).toString();
			}
	
		}
	};
}
