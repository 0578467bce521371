/*
 * Holds the user/searchUser answer: the outer errorState and list, and in SearchEntity each found
 * user's name, signature, follow flag, picture path and id. Only getters exist, so nothing here
 * changes the values once they are filled, and result stays null if it is never set.
 */
package com.melnenix.entity;

import java.util.List;

/**
 * Body of user/searchUser: errorState 220000 on success, result holds the users found.
 */
public class SearchInfo {
    private int errorState;
    private List<SearchEntity> result;

    public int getErrorState() {
        return errorState;
    }

    public List<SearchEntity> getResult() {
        return result;
    }

    /**
     * One user found. isCorelation is "yes" when the logged-in user follows this user, "no"
     * otherwise; headPic is relative to the server address.
     */
    public static class SearchEntity {
        private String nickName;
        private String personSign;
        private String isCorelation;
        private String headPic;
        private long userId;

        public String getNickName() {
            return nickName;
        }

        public String getPersonSign() {
            return personSign;
        }

        public String getIsCorelation() {
            return isCorelation;
        }

        public String getHeadPic() {
            return headPic;
        }

        public long getUserId() {
            return userId;
        }
    }
}
