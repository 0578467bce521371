/*
 * Holds the answer of the post-detail request as plain fields with getters only, so values arrive
 * solely through name-matched deserialisation of the server's JSON. A key that is absent leaves
 * null for strings and lists and 0 for numbers.
 */
package com.melnenix.entity;

import java.util.List;

/**
 * Body of image/getImageInfo: errorState 220000 with the post in result; 222007 or 201001 when the
 * post is gone.
 */
public class AllGoToDetailPage {
    /**
     * Only result is mapped; errorState and description, also present in the body, are ignored by
     * this class.
     */
    private ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    /**
     * One post. Key names follow this endpoint (sessiongId, latitude, avatar), which differ from
     * the feed's ImageInfoExt. spath holds "path::w:h" entries separated by commas; medioType is 0
     * for a picture and 1 for a video.
     */
    public static class ResultEntity {
        /**
         * Field names must match the JSON keys exactly, so renaming one, for example sessiongId,
         * stops that key from being read.
         */
        private String nickName;
        private String pubContent;
        private String position;
        private String ownerImg;
        private String sessiongId;
        /**
         * Counts are kept as strings, so arithmetic needs a parse first, and an absent count is
         * null rather than "0".
         */
        private String userCommentCount;
        private String userLike;
        private String description;
        private String name;
        private String longitude;
        private String imgMD5;
        private String userLikeCount;
        private String updateTime;
        private String userCorelation;
        /**
         * creatTime and updateTime are text, so ListComparator("getCreatTime") orders them by
         * String.compareTo, character by character.
         */
        private String creatTime;
        private String vedioUrl;
        private String userShareCount;
        /**
         * Example: "a.jpg::640:480,b.jpg::320:240" lists two files; split it on commas, then on
         * "::" for the path, and then on ":" for width and height.
         */
        private String spath;
        private String latitude;
        private long avatar;
        private long audioId;
        private long imageId;
        /**
         * height and width are single numbers for the post, separate from the per-file sizes
         * inside spath.
         */
        private long height;
        private long width;
        private long subjectId;
        private long owner;
        /**
         * medioType and imageType default to 0 when the key is missing, so an absent medioType
         * reads as a picture.
         */
        private int medioType;
        private int imageType;
        private int rating;
        private int imgStatus;
        /**
         * Null when the key is absent, so check it before iterating.
         */
        private List<UserLikeListEntity> userLikeList;

        public String getNickName() {
            return nickName;
        }

        public String getPubContent() {
            return pubContent;
        }

        public String getPosition() {
            return position;
        }

        public String getOwnerImg() {
            return ownerImg;
        }

        public String getSessiongId() {
            return sessiongId;
        }

        public String getUserCommentCount() {
            return userCommentCount;
        }

        public String getUserLike() {
            return userLike;
        }

        public String getDescription() {
            return description;
        }

        public String getName() {
            return name;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getImgMD5() {
            return imgMD5;
        }

        public String getUserLikeCount() {
            return userLikeCount;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public String getUserCorelation() {
            return userCorelation;
        }

        public String getCreatTime() {
            return creatTime;
        }

        public String getVedioUrl() {
            return vedioUrl;
        }

        public String getUserShareCount() {
            return userShareCount;
        }

        public String getSpath() {
            return spath;
        }

        public String getLatitude() {
            return latitude;
        }

        public long getAvatar() {
            return avatar;
        }

        public long getAudioId() {
            return audioId;
        }

        public long getImageId() {
            return imageId;
        }

        public long getHeight() {
            return height;
        }

        public long getWidth() {
            return width;
        }

        public long getSubjectId() {
            return subjectId;
        }

        public long getOwner() {
            return owner;
        }

        public int getMedioType() {
            return medioType;
        }

        public int getImageType() {
            return imageType;
        }

        public int getRating() {
            return rating;
        }

        public int getImgStatus() {
            return imgStatus;
        }

        public List<UserLikeListEntity> getUserLikeList() {
            return userLikeList;
        }
    }

    /**
     * One user who liked the post. The id is kept as a string, as the detail screen parses it.
     */
    public static class UserLikeListEntity {
        /**
         * Both are strings taken as they come, and an entry missing either key keeps null there.
         */
        private String userLikeId;
        private String userLikeImgPath;

        public String getUserLikeId() {
            return userLikeId;
        }

        public String getUserLikeImgPath() {
            return userLikeImgPath;
        }
    }
}
