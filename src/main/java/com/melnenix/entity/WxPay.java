package com.melnenix.entity;

/**
 * The "result" of wxpay/pay: the signed fields from which the pay screens build a WeChat PayReq
 * (partnerId, prepayId, nonceStr, timeStamp, packageValue, sign). The key names are the
 * server's.
 */
public class WxPay {

    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    /** The PayReq package value, sent under "packages". */
    private String packages;
    private String sign;

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackages() {
        return packages;
    }

    public String getSign() {
        return sign;
    }
}
