// Stand-in for the WeChat SDK (not the real SDK): the app's handle on WeChat. Made by
// WXAPIFactory, which says what sendReq does here.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
