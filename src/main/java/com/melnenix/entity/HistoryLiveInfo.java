/*
 * Carries a reply whose result is a list of HistoryLiveEntity rows, each with an id, title,
 * address, vid, image and user number, beside status, description and error state fields. It only
 * holds data: setters store, getters return, and nothing is checked or converted.
 */
package com.melnenix.entity;

import java.util.List;

public class HistoryLiveInfo {
    private int status;

    /**
     * Null until setResult runs; callers must tell an unset list from an empty one.
     */
    private List<HistoryLiveEntity> result;
    private String description;
    private int errorState;

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setErrorState(int errorState) {
        this.errorState = errorState;
    }

    public void setResult(List<HistoryLiveEntity> result) {
        this.result = result;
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

    public List<HistoryLiveEntity> getResult() {
        return result;
    }

    public static class HistoryLiveEntity {
        /**
         * Field and accessor names keep their underscores, so the bean property is live_id, not
         * liveId; renaming an accessor changes the property name.
         */
        private int live_id;
        private String live_title;
        private String live_url;
        private String vid;
        private String live_image;
        /**
         * An int that stays 0 when never set, the same as live_id.
         */
        private int live_user;

        public void setLive_id(int live_id) {
            this.live_id = live_id;
        }

        public void setLive_title(String live_title) {
            this.live_title = live_title;
        }

        public void setLive_url(String live_url) {
            this.live_url = live_url;
        }

        public void setVid(String vid) {
            this.vid = vid;
        }

        public void setLive_image(String live_image) {
            this.live_image = live_image;
        }

        public void setLive_user(int live_user) {
            this.live_user = live_user;
        }

        public int getLive_id() {
            return live_id;
        }

        public String getLive_title() {
            return live_title;
        }

        public String getLive_url() {
            return live_url;
        }

        public String getVid() {
            return vid;
        }

        public String getLive_image() {
            return live_image;
        }

        public int getLive_user() {
            return live_user;
        }
    }
}
