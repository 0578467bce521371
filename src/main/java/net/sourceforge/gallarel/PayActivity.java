/*
 * Screen for entering a tip amount and message and paying it through WeChat. Intent extras supply
 * the payee, body, picture flag, image id, detail and title name. A click on the WeChat button
 * posts these, with the typed amount multiplied by 100, to the server's wxpay/pay endpoint, then
 * builds a PayReq from the response. The main-thread handler sends that PayReq to WeChat. The same
 * handler also reopens the button when a three-second background timer, started on each accepted
 * click, runs out.
 */
package net.sourceforge.gallarel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevio.wisdom.R;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.WxPay;
import com.melnenix.fregment.Constants;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class PayActivity extends Activity {
    private TextView title_menu_back;//返回
    private LinearLayout pay_zifubao,pay_mmmsg;//支付宝与微信支付
    private EditText pay_money,pay_money_msg;//输入金额信息和留言
    private TextView pay_money_num;//打赏金额
    /**
     * Set false by an accepted click and back to true only when the handler gets CLICK_SUCCESS;
     * while false, clicks just show a toast.
     */
    private boolean btnclk = true; //避免双击按钮触发事件重复

    // 微信支付
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI api;
    /**
     * Written in the network success callback and read by the handler on PAY_SUCCESS, so it must
     * be fully filled before that message is sent.
     */
    private PayReq req ;
    private IWXAPI iapi;
    private static final int PAY_SUCCESS = 1; // 获取支付参数成功
    private static final int CLICK_SUCCESS=2; //恢复按钮可点击

    /**
     * Overwritten by mmMsgPay from the amount box, already multiplied by 100, so the value passed
     * in as totalfee is not what gets posted.
     */
    private int money;
    private long id;
    private String body, leaveMessage;
    private int isPicture;
    private long imgId;
    private String detail,name;
    private TextView tv_user_info_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_activity);
        Intent intent = getIntent();
        // Absent extras fall back to 0 for the numeric fields and null for the strings.
        id = intent.getLongExtra("payee", 0);
        body = intent.getStringExtra("body");
        isPicture = intent.getIntExtra("isPicture", 0);
        imgId = intent.getLongExtra("imgId", 0);
        detail = intent.getStringExtra("detail");
        name = intent.getStringExtra("name");
        initView();

    }

    private void initView() {
        pay_money=(EditText)findViewById(R.id.pay_money);
        pay_money_msg=(EditText)findViewById(R.id.pay_money_msg);
        pay_zifubao=(LinearLayout)findViewById(R.id.pay_zifubao);
        pay_mmmsg=(LinearLayout)findViewById(R.id.pay_mmmsg);
        pay_money_num=(TextView)findViewById(R.id.pay_money_num);
        tv_user_info_title=(TextView)findViewById(R.id.tv_user_info_title);
        tv_user_info_title.setText(name);


        title_menu_back=(TextView)findViewById(R.id.title_menu_back);
        // 微信支付
        api = WXAPIFactory.createWXAPI(PayActivity.this, WX_APP_ID);
        WXAPIFactory.createWXAPI(this, null).registerApp(WX_APP_ID);
        initBtn();
    }

    private void initBtn() {
        pay_mmmsg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if(!btnclk){
                    Toast.makeText(PayActivity.this, "正在处理中.....", Toast.LENGTH_SHORT).show();
                }else{
                    btnclk = false;//将防双击按钮处改为正在点击状态
                    // The sleep runs off the main thread; after 3000 ms, or earlier if
                    // interrupted, CLICK_SUCCESS is posted so btnclk is reset on the main thread.
                    new Thread(new Runnable(){
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            mHandler.sendEmptyMessage(CLICK_SUCCESS);
                        }
                    }).start();
                    //在这里调用点击事件的代码
                    mmMsgPay(id, body, money, leaveMessage,isPicture, imgId, detail);
                }
            }
        });
        pay_zifubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Toast.makeText(PayActivity.this, "亲，期待下一版本哦！！", Toast.LENGTH_SHORT).show();
            }
        });
        pay_money.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // Runs on every edit and shows a whole-currency amount, e.g. typing 12 shows
                // ¥12.00.
                pay_money_num.setText("¥"+pay_money.getText().toString()+".00");
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {

            }
        });
        title_menu_back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }
    /**
     * 调用微信平台支付接口支付
     *
     */
    private void mmMsgPay(final long id, final String body,
                          int totalfee, final String leaveMessage, final int isPicture,
                          final long imgId, final String detail) {
        Map<String, String> params = new HashMap<String, String>();
        @SuppressWarnings("serial")
        final Type cls = new TypeToken<WxPay>() {
        }.getType();
        // This reads the box directly. An empty box sends nothing, though the button still stays
        // locked for the three-second timer.
        final String my=pay_money.getText().toString();
        if(my==null||"".equals(my)){
            Toast.makeText(this, "亲，记得输入打赏金额哦！！", Toast.LENGTH_SHORT).show();
        }else{
            // parseInt accepts only whole numbers and throws NumberFormatException otherwise; e.g.
            // "5" becomes 5, then 500 on the next line.
            money=Integer.parseInt(my);
            money=(int)money*100;
        // The posted leaveMessage is this box's text, not the leaveMessage argument.
        final String s=pay_money_msg.getText().toString();
        params.put("payee", String.valueOf(id));
        params.put("body", body);
        params.put("totalFee", String.valueOf(money));
        params.put("leaveMessage", s);
        params.put("isPicture", String.valueOf(isPicture));
        params.put("imgId", String.valueOf(imgId));
        params.put("detail", detail);

        VolleyHelper
                .getInstance()
                .post(new APIRequest(Constants.Extra.HEAD_URL + "wxpay/pay",
                        params,
                        new APIRequestListener<WxPay>(cls) {
                            /**
                             * 接口请求成功回调
                             */
                            @Override
                            public void onResponse(String result, Object object) {
                                //从服务器获取参数，调用微信支付
                                Gson gson = new Gson();
                                // The raw response must be JSON whose "result" object holds
                                // partnerid, prepayid, noncestr, timestamp, packages and sign; a
                                // missing key makes toString throw on null.
                                Map<String,Object> resultMap = gson.fromJson(result,
                                        new TypeToken<Map<String, Object>>() {
                                        }.getType());
                                Map<String,Object> resultChild = (Map<String,Object>)resultMap.get("result");
                                // A fresh PayReq replaces any earlier one, so each successful
                                // response sends only its own parameters.
                                req = new PayReq();
                                req.appId = WX_APP_ID;
                                req.partnerId = resultChild.get("partnerid").toString();
                                req.prepayId = resultChild.get("prepayid").toString();
                                req.nonceStr = resultChild.get("noncestr").toString();
                                req.timeStamp = resultChild.get("timestamp").toString();
                                req.packageValue = resultChild.get("packages").toString();
                                req.sign = resultChild.get("sign").toString();
                                //发起支付请求
                                mHandler.sendEmptyMessage(PAY_SUCCESS);
                            }

                            /**
                             * 接口请求失败的回调
                             */
                            @Override
                            public void onErrorResponse(VolleyError volleyError,
                                                        Object object) {
                                // On failure no PayReq is built and no PAY_SUCCESS is sent; only
                                // the timer unlocks the button.
                                super.onErrorResponse(volleyError, object);
                            }
                        }, null));
    }
    }

    // 在主线程中发起支付请求和恢复按钮状态
    Handler mHandler = new Handler() {
        // Created as a field while the activity is built on the main thread, so messages from the
        // timer thread and the network callback are handled there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PAY_SUCCESS: //发起微信支付
                    // Hands the PayReq built in onResponse to the WeChat API created in initView.
                    api.sendReq(req);
                    break;
                case CLICK_SUCCESS:
                    btnclk = true;//将防双击按钮处改为未点击状态
                    break;
                default:
                    break;
            }
        }
    };
}
