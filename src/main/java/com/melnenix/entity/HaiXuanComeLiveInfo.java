/*
 * Holds one parsed reply as plain mutable data: a top-level status, error state, description and
 * detail wrap a ResultEntity, which carries a vote flag and a list of PhotoEntity rows, each with
 * an id, a head picture address and a nickname. There is no logic; values go in through the
 * setters and come out of the getters unchanged.
 */
package com.melnenix.entity;

import java.util.List;

public class HaiXuanComeLiveInfo {

    /**
     * Stays null until setResult is called, so a reader must check it before reaching the photo
     * list.
     */
    private ResultEntity result;
    private String detail;
    /**
     * Both int codes default to 0 when the reply never sets them, so 0 cannot tell "absent" from a
     * real 0.
     */
    private int status;
    private String description;
    private int errorState;

    public void setResult(ResultEntity result) {
        this.result = result;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorState(int errorState) {
        this.errorState = errorState;
    }

    public ResultEntity getResult() {
        return result;
    }

    public String getDetail() {
        return detail;
    }

    public int getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public int getErrorState() {
        return errorState;
    }

    public static class ResultEntity {

        private boolean isVote;
        /**
         * Null, not empty, until setPhoto runs; an empty reply and a missing one differ only here.
         */
        private List<PhotoEntity> photo;

        /**
         * setIsVote and isIsVote follow the JavaBeans boolean form for a property named isVote, so
         * renaming either one breaks that pairing.
         */
        public void setIsVote(boolean isVote) {
            this.isVote = isVote;
        }

        public void setPhoto(List<PhotoEntity> photo) {
            this.photo = photo;
        }

        public boolean isIsVote() {
            return isVote;
        }

        public List<PhotoEntity> getPhoto() {
            return photo;
        }

        public static class PhotoEntity {

            private int id;
            private String userHeaderPic;
            private String nickName;

            public void setId(int id) {
                this.id = id;
            }

            public void setUserHeaderPic(String userHeaderPic) {
                this.userHeaderPic = userHeaderPic;
            }

            public void setNickName(String nickName) {
                this.nickName = nickName;
            }

            public int getId() {
                return id;
            }

            public String getUserHeaderPic() {
                return userHeaderPic;
            }

            public String getNickName() {
                return nickName;
            }
        }
    }
}
