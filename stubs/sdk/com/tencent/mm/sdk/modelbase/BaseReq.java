// Stand-in for the WeChat SDK (not the real SDK): base type of a request sent to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
