/*
 * Wraps a reply carrying a list of LiveEntity records, each describing one live session: its
 * owner, title, images, channel, address, counters, timings, grade, status and weight, plus a type
 * and an activity id. Apart from the accessors, the only logic is toString, which joins most
 * fields into one line. endTime, vid and liveUrl are typed Object, so they keep whatever value was
 * set, without conversion.
 */
package com.melnenix.entity;

import java.util.List;

public class LiveHaiXuanInfo {

    /**
     * Null until setResult; callers must tell an empty list from a missing one.
     */
    private List<LiveEntity> result;
    private int status;
    private String description;
    private int errorState;

    public void setResult(List<LiveEntity> result) {
        this.result = result;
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

    public List<LiveEntity> getResult() {
        return result;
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

    public static class LiveEntity {

        private int liveUser;
        private String liveAdress;
        private int liveWeight;
        private long createTime;
        /**
         * Typed Object while createTime and startTime are long, so a reader must check for null
         * and for the runtime type before treating it as a time.
         */
        private Object endTime;
        private boolean isCorelation;
        private int id;
        private String liveTitle;
        private String liveImage;
        private String liveNickname;
        private int liveGrade;
        /**
         * Also an Object; callers cannot assume it is a string without checking.
         */
        private Object vid;
        private int liveStatus;
        /**
         * The counters are ints that start at 0, and nothing here relates likeCount, visitCount
         * and watchCount to each other.
         */
        private int likeCount;
        private String liveUserHeadPicture;
        private String liveChannel;
        /**
         * Like vid, stored and returned as an Object, so any cast is left to the caller and can
         * fail with ClassCastException.
         */
        private Object liveUrl;
        private long startTime;
        private int visitCount;
        private int watchCount;

        /**
         * Labels id as liveId and prints the Object fields through their own toString, or as
         * "null" when unset; liveType and activityId are not included.
         */
        @Override
        public String toString() {
            return "LiveEntity [liveId=" + id + ", liveTitle=" + liveTitle + ", liveNickname=" + liveNickname + ", liveChannel=" + liveChannel + ", liveImage=" + liveImage + ", liveUser=" + liveUser + ", liveUserHeadPicture=" + liveUserHeadPicture + ", liveGrade=" + liveGrade + ", liveStatus=" + liveStatus + ", liveWeight=" + liveWeight + ", visitCount=" + visitCount + ", likeCount=" + likeCount + ", liveAdress=" + liveAdress + ", createTime=" + createTime + ", startTime=" + startTime + ", endTime=" + endTime + ", isCorelation=" + isCorelation + ", vid=" + vid + ", liveUrl=" + liveUrl + ", watchCount=" + watchCount + "]";
        }

        /**
         * Declared after toString and left out of it, so a logged record does not show its type; 0
         * when never set.
         */
        private int liveType;

        public int getLiveType() {
            return liveType;
        }

        public void setLiveType(int liveType) {
            this.liveType = liveType;
        }

        /**
         * Likewise absent from toString, and 0 when never set.
         */
        private int activityId;

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public void setLiveUser(int liveUser) {
            this.liveUser = liveUser;
        }

        public void setLiveAdress(String liveAdress) {
            this.liveAdress = liveAdress;
        }

        public void setLiveWeight(int liveWeight) {
            this.liveWeight = liveWeight;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public void setEndTime(Object endTime) {
            this.endTime = endTime;
        }

        /**
         * setIsCorelation and isIsCorelation follow the JavaBeans boolean form for a property
         * named isCorelation.
         */
        public void setIsCorelation(boolean isCorelation) {
            this.isCorelation = isCorelation;
        }

        /**
         * The argument is named liveId but is stored in the id field, which toString labels
         * liveId; the bean property for this pair is still id.
         */
        public void setId(int liveId) {
            this.id = liveId;
        }

        public void setLiveTitle(String liveTitle) {
            this.liveTitle = liveTitle;
        }

        public void setLiveImage(String liveImage) {
            this.liveImage = liveImage;
        }

        public void setLiveNickname(String liveNickname) {
            this.liveNickname = liveNickname;
        }

        public void setLiveGrade(int liveGrade) {
            this.liveGrade = liveGrade;
        }

        public void setVid(Object vid) {
            this.vid = vid;
        }

        public void setLiveStatus(int liveStatus) {
            this.liveStatus = liveStatus;
        }

        public void setLikeCount(int likeCount) {
            this.likeCount = likeCount;
        }

        public void setLiveUserHeadPicture(String liveUserHeadPicture) {
            this.liveUserHeadPicture = liveUserHeadPicture;
        }

        public void setLiveChannel(String liveChannel) {
            this.liveChannel = liveChannel;
        }

        public void setLiveUrl(Object liveUrl) {
            this.liveUrl = liveUrl;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public void setVisitCount(int visitCount) {
            this.visitCount = visitCount;
        }

        public void setWatchCount(int watchCount) {
            this.watchCount = watchCount;
        }

        public int getLiveUser() {
            return liveUser;
        }

        public String getLiveAdress() {
            return liveAdress;
        }

        public int getLiveWeight() {
            return liveWeight;
        }

        public long getCreateTime() {
            return createTime;
        }

        public Object getEndTime() {
            return endTime;
        }

        public boolean isIsCorelation() {
            return isCorelation;
        }

        public int getId() {
            return id;
        }

        public String getLiveTitle() {
            return liveTitle;
        }

        public String getLiveImage() {
            return liveImage;
        }

        public String getLiveNickname() {
            return liveNickname;
        }

        public int getLiveGrade() {
            return liveGrade;
        }

        public Object getVid() {
            return vid;
        }

        public int getLiveStatus() {
            return liveStatus;
        }

        public int getLikeCount() {
            return likeCount;
        }

        public String getLiveUserHeadPicture() {
            return liveUserHeadPicture;
        }

        public String getLiveChannel() {
            return liveChannel;
        }

        public Object getLiveUrl() {
            return liveUrl;
        }

        public long getStartTime() {
            return startTime;
        }

        public int getVisitCount() {
            return visitCount;
        }

        public int getWatchCount() {
            return watchCount;
        }
    }
}
