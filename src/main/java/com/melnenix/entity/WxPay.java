package com.melnenix.entity;

/**
 * The result type named by the wxpay/pay requests. The pay screens read its signed fields
 * (partnerid, prepayid, noncestr, timestamp, packages, sign) from the answer's "result" map
 * themselves, so the type carries no members.
 */
public class WxPay {
}
