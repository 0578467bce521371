/*
 * Holds the activity/userInfo answer: errorState and description tell whether the user has an
 * entry, and ResultEntity carries its vote count, name, measurements, free text and live state.
 * Only getters and the no-argument constructors exist.
 */
package com.melnenix.entity;

/**
 * Body of activity/userInfo: a user's election entry. errorState 2220035 means the user has no
 * entry, with the reason in description.
 */
public class UserActivityInfo {
    private int errorState;
    private String description;
    private ResultEntity result;

    public UserActivityInfo() {
    }

    public int getErrorState() {
        return errorState;
    }

    public String getDescription() {
        return description;
    }

    public ResultEntity getResult() {
        return result;
    }

    /**
     * isLive is "" when the user is not live, otherwise a list [liveId, liveType] (liveType 1 an
     * audition live, 2 a common live); Gson gives its numbers as Double.
     */
    public static class ResultEntity {
        /**
         * Starts as "", so an answer without the key reads as not live. Test its type (String or
         * List) before use; e.g. the List [12.0, 2.0] is live 12 of type 2, a common live.
         */
        private Object isLive = "";
        private int vote;
        private String realName;
        private String height;
        private String weight;
        private String bwh;
        private String other;

        public ResultEntity() {
        }

        public Object getIsLive() {
            return isLive;
        }

        public int getVote() {
            return vote;
        }

        public String getRealName() {
            return realName;
        }

        public String getHeight() {
            return height;
        }

        public String getWeight() {
            return weight;
        }

        public String getBwh() {
            return bwh;
        }

        public String getOther() {
            return other;
        }
    }
}
