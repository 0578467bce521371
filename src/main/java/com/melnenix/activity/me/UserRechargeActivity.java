/*
 * Lets the user buy balance through WeChat Pay. The user picks one of six preset amounts, and the
 * pay button posts "wxpay/pay" with that amount. The reply becomes a PayReq, which mHandler hands
 * to the WeChat client. Completion is detected in onResume: the static count skips the first
 * resume after creation, and any later resume credits ten times the amount if
 * WXPayEntryActivity.pay is 1, then closes the screen. btnclk blocks repeat presses for three
 * seconds, and a background thread re-enables the button through mHandler.
 */
package com.melnenix.activity.me;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevio.wisdom.R;
import com.syvevio.wisdom.wxapi.WXPayEntryActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.WxPay;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class UserRechargeActivity extends Activity {
	
	/**
	 * App id used to create both IWXAPI instances and copied into every PayReq.
	 */
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";//支付时获取
	/**
	 * Created with a null app id and then registered with WX_APP_ID; payment requests go through
	 * api, not this instance.
	 */
	private IWXAPI iapi;
	//支付方式选择
	private ImageView weixin_menoy_check;  //微信方式
	//金额充值选择
	private  ImageView balance_menoy_check1;
	private  ImageView balance_menoy_check2;
	private  ImageView balance_menoy_check3;
	private  ImageView balance_menoy_check4;
	private  ImageView balance_menoy_check5;
	private  ImageView balance_menoy_check6;
	//支付方式选择
	private LinearLayout pay_weixin;//微信
	private LinearLayout pay_zhifubao;//支付宝
	private LinearLayout balance_money1;
	private LinearLayout balance_money2;
	private LinearLayout balance_money3;
	private LinearLayout balance_money4;
	private LinearLayout balance_money5;
	private LinearLayout balance_money6;
	//Button
	private Button pay_btn;
	private Button recharge_back;
	private TextView balance_money;
	private TextView pay_menoy_count;
	//储存余额;
	private String ban;
	//判断是否支付成功标记
	private static int count=0;
	/**
	 * Gates the pay button; initView and the WeChat row both set it to true.
	 */
	private boolean isPay=false; //是否选择我微信支付
	/**
	 * Built by the mmMsgPay response callback and sent by the PAY_SUCCESS case.
	 */
	private PayReq req;
	private IWXAPI api;
	private WXPayEntryActivity wa;
	/**
	 * Integer part of the balance received from UserProfitActivity, shown in balance_money; it is
	 * 0 when no extra was given.
	 */
	private int vb=0;
	/**
	 * PAY_SUCCESS forwards the prepared req to the WeChat client; CLICK_SUCCESS re-enables the pay
	 * button.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{	
			switch (msg.what) 
			{	
				case Operation.PAY_SUCCESS:
					//微信客户端
					api.sendReq(req);
					break;		
				case Operation.CLICK_SUCCESS:
					btnclk=true;
					break;		
			}
		};
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_user_recharge);
	    //注册
  		api = WXAPIFactory.createWXAPI(UserRechargeActivity.this, WX_APP_ID);
  		count=0;
  		WXPayEntryActivity.pay=0; // a result left by an earlier payment must not credit this recharge
  		
	    iapi = WXAPIFactory.createWXAPI(this, null);
	    iapi.registerApp(WX_APP_ID);
	    // split takes a regex, hence the escaped dot; for example, "120.00" gives "120" and then
	    // vb 120.
	    ban=getIntent().getStringExtra("balance");
	    if(ban!=null){
	    	String bane[]= ban.split("\\.");//以点为分隔符
	    	vb=Integer.parseInt(bane[0]);
	    }
	   
	    initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		if(count>0){
			//微信支付处理
			if(WXPayEntryActivity.pay==1){
				String bm=pay_menoy_count.getText().toString();
				int bn=CoreService.mUserIncome.getBalance();
				if(bm!=null){
					if(!"".equals(bm)){
						String[] pm=bm.split("\\."); //以中括号中的点进行分割,双斜杠是转义的意思  
						int banlance=Integer.parseInt(pm[0]);
						CoreService.mUserIncome.setBalance(banlance*10+bn);
						WXPayEntryActivity.pay=0;
					}	
				}
			}
		// Any resume after the first closes the screen, whether or not the payment succeeded.
		this.finish();
		}
	count++;	
	}
	private void initView() {
		balance_money = (TextView) findViewById(R.id.balance_money);
		pay_menoy_count = (TextView) findViewById(R.id.pay_menoy_count);
		balance_money1=(LinearLayout) findViewById(R.id.balance_money1);
		balance_money2=(LinearLayout) findViewById(R.id.balance_money2);
		balance_money3=(LinearLayout) findViewById(R.id.balance_money3);
		balance_money4=(LinearLayout) findViewById(R.id.balance_money4);
		balance_money5=(LinearLayout) findViewById(R.id.balance_money5);
		balance_money6=(LinearLayout) findViewById(R.id.balance_money6);
		balance_money1.setOnClickListener(listener);
		balance_money2.setOnClickListener(listener);
		balance_money3.setOnClickListener(listener);
		balance_money4.setOnClickListener(listener);
		balance_money5.setOnClickListener(listener);
		balance_money6.setOnClickListener(listener);
		balance_menoy_check1=(ImageView) findViewById(R.id.balance_menoy_check1);
		balance_menoy_check2=(ImageView) findViewById(R.id.balance_menoy_check2);
		balance_menoy_check3=(ImageView) findViewById(R.id.balance_menoy_check3);
		balance_menoy_check4=(ImageView) findViewById(R.id.balance_menoy_check4);
		balance_menoy_check5=(ImageView) findViewById(R.id.balance_menoy_check5);
		balance_menoy_check6=(ImageView) findViewById(R.id.balance_menoy_check6);
		pay_menoy_count = (TextView) findViewById(R.id.pay_menoy_count);
			// Starts with the first option selected, the same state as the balance_money1 case;
			// pay_menoy_count is the amount that mmMsgPay and onResume read, so its text must
			// begin with digits before any dot.
			balance_menoy_check1.setBackgroundResource(R.drawable.check_in);
					balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
					balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
					balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
					balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
					balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
					pay_menoy_count.setText("6.00");
	
		//初始化账户余额
		balance_money = (TextView) findViewById(R.id.balance_money);
		//设置余额
		balance_money.setText(new StringBuilder(String.valueOf(vb)).toString());
		//初始化
		weixin_menoy_check = (ImageView) findViewById(R.id.weixin_menoy_check);
		//显示选中
		weixin_menoy_check.setBackgroundResource(R.drawable.check_in);
		//选择中,是的支付
		isPay=true;
		//初始化
		pay_weixin = (LinearLayout) findViewById(R.id.pay_weixin);
		pay_zhifubao = (LinearLayout) findViewById(R.id.pay_zhifubao);
		pay_btn = (Button) findViewById(R.id.pay_btn);
		recharge_back = (Button) findViewById(R.id.recharge_back);
		//点击事件
		initButtonEvent();
	}
	/**
	 * Wires the payment-method rows, the pay button and the back button.
	 */
	private void initButtonEvent() {
		pay_weixin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				weixin_menoy_check.setBackgroundResource(R.drawable.check_in);
				//我选微信支付
				isPay=true;
			} 
		});
		pay_zhifubao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				Toast.makeText(UserRechargeActivity.this, "敬请期待下一版本....", Toast.LENGTH_SHORT).show();
			}
		});
		//充值按钮
		pay_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				//判断方式
				if(isPay){
					// btnclk is false during the three seconds after a press, so presses in that
					// window only show a toast; the reset does not wait for the server reply.
					if(!btnclk){
						Toast.makeText(UserRechargeActivity.this, "正在处理中.....", Toast.LENGTH_SHORT).show();
					}else{
						btnclk=false;
						// The thread sleeps three seconds and then posts CLICK_SUCCESS, because
						// btnclk is changed back on the handler's thread.
						new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(3000);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								mHandler.sendEmptyMessage(Operation.CLICK_SUCCESS);
							}
						}).start();
						// The user id is sent as both payee and imgId, with isPicture 0 and fixed
						// body and detail texts.
						mmMsgPay(CoreService.mUserInfo.getId(), "充值", 0,CoreService.mUserInfo.getId(), "android");
					}
				}else{
					Toast.makeText(UserRechargeActivity.this, "请选择正确的支付方式！！", Toast.LENGTH_SHORT).show();
				}
			}
		});
		recharge_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				UserRechargeActivity.this.finish();
			}
		});
	}
	
	/**
	 * 微信订单号
	 * @param detail
	 */
	private void mmMsgPay(long id,String body, int isPicture, long imgId,String detail)
	{
		Map<String, String> params = new HashMap<String, String>();
		// Type handed to APIRequestListener; the onResponse override below parses the raw string
		// with Gson itself.
		java.lang.reflect.Type cls = new TypeToken<WxPay>(){}.getType();
		int money = Integer.parseInt(pay_menoy_count.getText().toString().split("\\.")[0]) * 100;
		params.put("payee",   new StringBuilder(String.valueOf(id)).toString());
		params.put("body",    body);
		params.put("totalFee",  new StringBuilder(String.valueOf(money)).toString());
		params.put("isPicture",  new StringBuilder(String.valueOf(isPicture)).toString());
		params.put("imgId",   new StringBuilder(String.valueOf(imgId)).toString());
		params.put("detail",   detail);
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL + "wxpay/pay",
		         params, new APIRequestListener<WxPay>(cls){   
		 @Override
		public  void onResponse(String response, Object arg1) {
			 Gson gson = new Gson();
			 Type objectType = new TypeToken<Map<String,Object>>(){}.getType();
			 // The reply needs a "result" object with partnerid, prepayid, noncestr, timestamp,
			 // packages and sign, each copied into the matching PayReq field. packageValue comes
			 // from the key "packages".
			 Map<String, Object> obj = gson.fromJson(response, objectType);
			 Map<String,Object> m =(Map<String, Object>) obj.get("result");
			 req = new PayReq();
			 req.appId =WX_APP_ID;
			 req.partnerId = m.get("partnerid").toString();
			 req.prepayId = m.get("prepayid").toString();
			 req.nonceStr = m.get("noncestr").toString();
			 req.timeStamp = m.get("timestamp").toString();
			 req.packageValue = m.get("packages").toString();
			 req.sign = m.get("sign").toString();
			 // The request is sent from handleMessage rather than from inside this callback.
			 mHandler.sendEmptyMessage(Operation.PAY_SUCCESS);
		}
		// On failure only a toast appears; btnclk is still reset by the timer thread.
		public void onErrorResponse(VolleyError err, Object message) {
			super.onErrorResponse(err, message);
			Toast.makeText(UserRechargeActivity.this, "服务器异常："+err.getMessage(), Toast.LENGTH_SHORT).show();
		}
		}, null));
	}
	
	/**
	 * True when the pay button may start a new request; a press sets it to false.
	 */
	private boolean btnclk=true;
	/**
	 * Each case marks one check image, clears the other five and sets the amount text: options 1
	 * to 6 map to 6, 16, 96, 296, 596 and 1296.
	 */
	View.OnClickListener listener= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.balance_money1:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_in);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
				pay_menoy_count.setText("6.00");
				break;
			case R.id.balance_money2:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_in);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
				pay_menoy_count.setText("16.00");
				break;
			case R.id.balance_money3:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_in);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
				pay_menoy_count.setText("96.00");
				break;
			case R.id.balance_money4:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_in);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
				pay_menoy_count.setText("296.00");
				break;
			case R.id.balance_money5:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_in);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_money);
				pay_menoy_count.setText("596.00");
				break;
			case R.id.balance_money6:
				balance_menoy_check1.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check2.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check3.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check4.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check5.setBackgroundResource(R.drawable.check_money);
				balance_menoy_check6.setBackgroundResource(R.drawable.check_in);
				pay_menoy_count.setText("1296.00");
				break;
			default:
				break;
			}
		}
	};
	
	
	/**
	 * Message codes for mHandler; the handler in this class handles only PAY_SUCCESS and
	 * CLICK_SUCCESS.
	 */
	public interface Operation 
	{
		final int MSG_CAMERA_PREVIEW_CREATED = 1;
		final int MSG_CAMERA_PREVIEW_STOP = 2;
		final int MSG_GET_LIVE_USER_LIST = 3;
		final int GUANZU_DISMISS = 4;
		final int ZAN_SUCCESS = 5;
		final int PAY_SUCCESS=6;
		final int POST_ERROR=7;
		final int CLICK_SUCCESS=8;
		final int PAY_FLASH_SUCCESS=9;
		final int ANIMATION_SUCCESS=10;
		final int REDUCE_BALANCE_SUCCESS=11;
	}
}
