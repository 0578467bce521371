// Stand-in for the WeChat SDK (not the real SDK): receives what IWXAPI.handleIntent finds in the
// Intent that started the app's callback activity.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
