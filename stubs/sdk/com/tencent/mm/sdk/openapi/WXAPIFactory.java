// Stand-in for the WeChat SDK (not the real SDK): there is no WeChat app to pay in. sendReq(PayReq)
// answers unpaid: like WeChat returning to the app, it starts the app's own
// <package>.wxapi.WXPayEntryActivity with an Intent carrying a pay response whose errCode is -2
// (cancelled by the user), or the code a test set once with WXPayStandIn.setNextResult.
// handleIntent reads that Intent back and calls the handler's onResp with a PayResp.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {

    private static final String EXTRA_COMMAND_TYPE = "_wxapi_command_type";
    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new StandInApi(context);
    }

    private static final class StandInApi implements IWXAPI {

        private final Context mContext;

        StandInApi(Context context) {
            mContext = context;
        }

        @Override
        public boolean registerApp(String appId) {
            // Only an empty appId fails here, unlike the WeChat SDK, which also fails when WeChat
            // is not installed.
            return !TextUtils.isEmpty(appId);
        }

        /** Only a PayReq with every field filled is sent; anything else returns false. */
        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            if (TextUtils.isEmpty(pay.appId) || TextUtils.isEmpty(pay.partnerId)
                    || TextUtils.isEmpty(pay.prepayId) || TextUtils.isEmpty(pay.nonceStr)
                    || TextUtils.isEmpty(pay.timeStamp) || TextUtils.isEmpty(pay.packageValue)
                    || TextUtils.isEmpty(pay.sign)) {
                return false;
            }
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
            intent.putExtra(EXTRA_COMMAND_TYPE, ConstantsAPI.COMMAND_PAY_BY_WX);
            intent.putExtra(EXTRA_ERR_CODE, WXPayStandIn.takeNextResult());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            // Only pay answers are handled here; the WeChat SDK also passes other answers to
            // onResp and requests to onReq.
            if (intent == null || handler == null
                    || intent.getIntExtra(EXTRA_COMMAND_TYPE, 0) != ConstantsAPI.COMMAND_PAY_BY_WX) {
                return false;
            }
            PayResp resp = new PayResp();
            resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WXPayStandIn.CANCELLED);
            handler.onResp(resp);
            return true;
        }
    }
}
