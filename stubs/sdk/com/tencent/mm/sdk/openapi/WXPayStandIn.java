// Stand-in for the WeChat SDK (not the real SDK): test hook of the pay stand-in. No app code calls
// it. Without it every PayReq is answered -2 (cancelled by the user): nothing is ever paid.
package com.tencent.mm.sdk.openapi;

public final class WXPayStandIn {

    static final int CANCELLED = -2;

    private static int sNextResult = CANCELLED;

    private WXPayStandIn() {
    }

    /**
     * For tests only: the errCode (0 success, -1 error, -2 cancelled) of the answer to the next
     * PayReq sent. It applies once; later requests are answered -2 again.
     */
    public static synchronized void setNextResult(int errCode) {
        sNextResult = errCode;
    }

    static synchronized int takeNextResult() {
        int result = sNextResult;
        sNextResult = CANCELLED;
        return result;
    }
}
