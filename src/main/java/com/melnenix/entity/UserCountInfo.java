/*
 * Holds the five counters of a user's centre tabs as ints, each 0 until filled. Only historyCount
 * has a setter, so that counter alone can be changed locally after loading.
 */
package com.melnenix.entity;

/**
 * Result of user/userAllCount.do: the counters shown on a user's centre tabs.
 */
public class UserCountInfo {
    private int likeCount;
    private int historyCount;
    private int imageCount;
    private int attentionCount;
    private int fansCount;

    public int getLikeCount() {
        return likeCount;
    }

    public int getHistoryCount() {
        return historyCount;
    }

    public void setHistoryCount(int historyCount) {
        this.historyCount = historyCount;
    }

    public int getImageCount() {
        return imageCount;
    }

    public int getAttentionCount() {
        return attentionCount;
    }

    public int getFansCount() {
        return fansCount;
    }
}
