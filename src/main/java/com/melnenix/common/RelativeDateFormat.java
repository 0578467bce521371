/*
 * Turns a past Date into a short Chinese relative-time label by sorting the elapsed milliseconds
 * into buckets.
 */
package com.melnenix.common;

import java.util.Date;

/**
 * Tells how long ago a time was, e.g. "5分钟前".
 */
public class RelativeDateFormat {

    private static final long ONE_MINUTE = 60000L;
    private static final long ONE_HOUR = 60 * ONE_MINUTE;
    private static final long ONE_DAY = 24 * ONE_HOUR;

    public static String format(Date date) {
        // A date in the future gives a negative delta and so "刚刚". For example, 90 minutes gives
        // "1小时前", 45 days gives 45 / 30 = 1, "1个月前", and 400 days gives "1年前".
        long delta = System.currentTimeMillis() - date.getTime();
        if (delta < ONE_MINUTE) {
            return "刚刚";
        }
        if (delta < ONE_HOUR) {
            return delta / ONE_MINUTE + "分钟前";
        }
        if (delta < ONE_DAY) {
            return delta / ONE_HOUR + "小时前";
        }
        if (delta < 2 * ONE_DAY) {
            return "昨天";
        }
        if (delta < 30 * ONE_DAY) {
            return delta / ONE_DAY + "天前";
        }
        if (delta < 365 * ONE_DAY) {
            return delta / (30 * ONE_DAY) + "个月前";
        }
        return delta / (365 * ONE_DAY) + "年前";
    }
}
