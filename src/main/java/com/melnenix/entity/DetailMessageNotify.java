/*
 * Maps the notice-detail answer to a list of notices, each a plain field holder filled from JSON
 * keys of the same names, underscores included.
 */
package com.melnenix.entity;

import java.util.List;

/**
 * Body of notice/readNotice: result holds the notices of one type from one sender.
 */
public class DetailMessageNotify {
    /**
     * Null when the answer has no result key.
     */
    private List<MessageEntity> result;

    public List<MessageEntity> getResult() {
        return result;
    }

    /**
     * One notice. notice_time is epoch milliseconds; vipType "2" marks a VIP sender; hotId is the
     * post the notice is about.
     */
    public static class MessageEntity {
        private String headPic;
        private String user_nickname;
        private String notice_content;
        /**
         * 0 is what a missing key leaves; RelativeDateFormat.format(new Date(notice_time)) turns a
         * real value into text such as "3小时前".
         */
        private long notice_time;
        private String vipType;
        private long user_id;
        private int hotId;

        public String getHeadPic() {
            return headPic;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getNotice_content() {
            return notice_content;
        }

        public long getNotice_time() {
            return notice_time;
        }

        public String getVipType() {
            return vipType;
        }

        public long getUser_id() {
            return user_id;
        }

        public int getHotId() {
            return hotId;
        }
    }
}
