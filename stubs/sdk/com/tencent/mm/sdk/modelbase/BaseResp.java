// Stand-in for the WeChat SDK (not the real SDK): base type of WeChat's answer, handed to
// IWXAPIEventHandler.onResp. errCode: 0 success, -1 error, -2 cancelled by the user.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    public int errCode;

    /** The command this answers (5 = pay). */
    public abstract int getType();
}
