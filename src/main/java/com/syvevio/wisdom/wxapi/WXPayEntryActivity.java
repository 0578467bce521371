/*
 * Receives WeChat SDK callbacks and reports the outcome of a tip payment. onCreate and onNewIntent
 * both pass the launching intent to IWXAPI.handleIntent, which calls back onReq or onResp on this
 * activity. onResp shows a dialog for payment responses, and confirming it records success in the
 * static pay flag and closes the screen.
 */
package com.syvevio.wisdom.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.syvevio.wisdom.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private IWXAPI api;
    /**
     * Set to 1 only when the user confirms a successful payment; nothing in this class resets it
     * to 0.
     */
    public static int pay = 0;//微信支付结果
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        // The API object must exist before handleIntent, and onNewIntent reuses the same instance.
        api = WXAPIFactory.createWXAPI(this, WX_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback intent when this activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    /**
     * Incoming requests are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        AlertDialog.Builder builder = null;

        // 5 为微信支付回调类型
        if (resp.getType() == 5) {
            builder = new AlertDialog.Builder(this);
            builder.setTitle("打赏提示");

            String r = String.valueOf(resp.errCode);
            String msg = "";
            if(r != null){
                final int result = Integer.parseInt(r);
                // Codes 0, -2 and -1 map to the success, cancel and network messages; any other
                // code shows the dialog with an empty message.
                if(result == 0){
                    msg = "打赏成功！！";
                }else if(result == -2){
                    msg = "打赏取消";
                }else if(result == -1){
                    msg = "网络异常";
                }
                builder.setMessage(msg);

                // result is final so the click listener can read it; only code 0 sets pay, and the
                // activity finishes on every outcome.
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        if(result == 0){
                            pay = 1;
                        }
                        finish();
                    }
                });
                builder.show();
            }
        }
    }
}
