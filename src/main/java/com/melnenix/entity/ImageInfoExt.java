/*
 * Describes one image or video post together with its owner's profile fields and social counters,
 * and turns ids into download addresses. Most fields are public and also have getters and setters,
 * so the same value can be read either way. Two constructors fill most fields in one call by
 * unboxing their wrapper arguments into primitives. The URL methods join Constants.Extra.HEAD_URL
 * with a fixed path and an id or hash; the static ones work only from their argument. The class
 * implements Serializable, so every non-transient field, the like list included, is part of its
 * serialized form.
 */
package com.melnenix.entity;

import com.melnenix.fregment.Constants;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ImageInfoExt implements Serializable {
    /**
     * These 0 and 1 values are the same codes noted on imageType for a person image and a group
     * image.
     */
    public static final int PERSON_IMAGER = 0;
    public static final int GROUP_IMAGER = 1;
    /**
     * Starts at 0; the static getSmallHeadURL does not read this field and only uses it when a
     * caller passes it in.
     */
    public long headPic = 0;
    private long AVATAR = 0;//会缠的头像地址id
    public boolean isSelect = false;//是否被选中(做删除处理)
    private String headImagUrl;//头像地址
    public long imageId;//pk
    public long subjectId;
    public int type;
    public long audioId;//拥有的语音pk
    public int rating;
    public int status;
    public long owner;
    public String creatTime;
    public String updateTime;
    public String imgMD5;
    public String description;
    public long coverId;
    public long width;
    public long height;
    public String spath;
    public String sessionId;
    public String nickName;
    public String loginName;
    public String userLike;
    public String userCorelation;//是否是相关性人物
    /**
     * The counters are kept as strings, so callers must parse them before any arithmetic and
     * handle null when they were never set.
     */
    private String userLikeCount;//别人对你赞的个数
    private String userShareCount;//别人对你转发的个数
    private String userCommentCount;//别人对你评论的个数
    /**
     * Holds one loose key-to-value map per liking user; the keys are whatever the filler put
     * there, and the list is null until set.
     */
    private List<Map<String, Object>> userLikeList;//点赞的所有用户
    private String pubContent;
    private String position;
    private String longitude;
    private String latitudu;
    private int imageType;//0人物,1组图
    private int imgStatus;//审核状态,0审核通过,1审核未通过
    public long lenth;
    private String ownerImg;
    private String name;
    /**
     * A wrapper Integer, unlike the other int codes, so it is null until set and unboxing it to
     * int at that point throws NullPointerException.
     */
    private Integer medioType;//媒体类型(0图片,1视频)
    private String vedioUrl;//视频地址

    /**
     * Leaves every field at its default: numbers 0, flags false, references null.
     */
    public ImageInfoExt() {
    }

    /**
     * Unboxes id, so a null argument throws NullPointerException; every other field keeps its
     * default.
     */
    public ImageInfoExt(Long id) {
        this.imageId = id;
    }

    /**
     * Every Long or Integer argument is unboxed into a primitive field, so a null in any of them
     * throws NullPointerException during construction. mD5 is stored in imgMD5 and sPath in spath.
     * Fields it does not take, such as the counters, imageType, imgStatus, medioType and vedioUrl,
     * stay at their defaults.
     */
    public ImageInfoExt(Long id, Long subjectId, Integer type, Long audioId, Integer rating, Integer status, Long owner,
                        String creatTime, String updateTime, String mD5, String description, long coverId, Long width, Long height,
                        String sPath, String sessionId, String nickName, String loginName, Long headPic, String userLike,
                        String userCorelation, String pubContent, String position, String longitude, String latitudu) {
        this.imageId = id;
        this.subjectId = subjectId;
        this.type = type;
        this.audioId = audioId;
        this.rating = rating;
        this.status = status;
        this.owner = owner;
        this.creatTime = creatTime;
        this.updateTime = updateTime;
        this.imgMD5 = mD5;
        this.description = description;
        this.coverId = coverId;
        this.width = width;
        this.height = height;
        this.spath = sPath;
        this.sessionId = sessionId;
        this.nickName = nickName;
        this.loginName = loginName;
        this.headPic = headPic;
        this.userLike = userLike;
        this.userCorelation = userCorelation;
        this.pubContent = pubContent;
        this.position = position;
        this.longitude = longitude;
        this.latitudu = latitudu;
    }

    /**
     * Same as the longer constructor but with no coverId parameter, so coverId stays 0; a null in
     * any wrapper argument still throws on unboxing.
     */
    public ImageInfoExt(Long id, Long subjectId, Integer type, Long audioId, Integer rating, Integer status, Long owner,
                        String creatTime, String updateTime, String MD5, String description, Long width, Long height, String sPath,
                        String sessionId, String nickName, String loginName, Long headPic, String userLike, String userCorelation,
                        String pubContent, String position, String longitude, String latitudu) {
        this.imageId = id;
        this.subjectId = subjectId;
        this.type = type;
        this.audioId = audioId;
        this.rating = rating;
        this.status = status;
        this.owner = owner;
        this.creatTime = creatTime;
        this.updateTime = updateTime;
        this.imgMD5 = MD5;
        this.description = description;
        this.width = width;
        this.height = height;
        this.spath = sPath;
        this.sessionId = sessionId;
        this.nickName = nickName;
        this.loginName = loginName;
        this.headPic = headPic;
        this.userLike = userLike;
        this.userCorelation = userCorelation;
        this.pubContent = pubContent;
        this.position = position;
        this.longitude = longitude;
        this.latitudu = latitudu;
    }


    /**
     * getImgMD5 and getMD5 read the same imgMD5 field, so a value set through either setter shows
     * up through both getters.
     */
    public String getImgMD5() {
        return imgMD5;
    }


    public void setImgMD5(String imgMD5) {
        this.imgMD5 = imgMD5;
    }


    /**
     * getSpath and getsPath share the spath field in the same way, as do setSpath and setsPath.
     */
    public String getSpath() {
        return spath;
    }


    public void setSpath(String spath) {
        this.spath = spath;
    }


    public String getUserLikeCount() {
        return userLikeCount;
    }


    public void setUserLikeCount(String userLikeCount) {
        this.userLikeCount = userLikeCount;
    }


    public String getUserCommentCount() {
        return userCommentCount;
    }


    public void setUserCommentCount(String userCommentCount) {
        this.userCommentCount = userCommentCount;
    }


    public String getUserShareCount() {
        return userShareCount;
    }


    public void setUserShareCount(String userShareCount) {
        this.userShareCount = userShareCount;
    }


    /**
     * AVATAR is an id kept apart from headPic; each is stored and read on its own.
     */
    public long getAVATAR() {
        return AVATAR;
    }


    public void setAVATAR(long aVATAR) {
        AVATAR = aVATAR;
    }


    public String getOwnerImg() {
        return ownerImg;
    }


    public void setOwnerImg(String ownerImg) {
        this.ownerImg = ownerImg;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    public Integer getMedioType() {
        return medioType;
    }


    public void setMedioType(Integer medioType) {
        this.medioType = medioType;
    }


    public String getVedioUrl() {
        return vedioUrl;
    }


    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }


    public int getImageType() {
        return imageType;
    }


    public void setImageType(int imageType) {
        this.imageType = imageType;
    }


    public int getImgStatus() {
        return imgStatus;
    }


    public void setImgStatus(int imgStatus) {
        this.imgStatus = imgStatus;
    }


    public List<Map<String, Object>> getUserLikeList() {
        return userLikeList;
    }


    public void setUserLikeList(List<Map<String, Object>> userLikeList) {
        this.userLikeList = userLikeList;
    }


    public String getHeadImagUrl() {
        return headImagUrl;
    }


    public void setHeadImagUrl(String headImagUrl) {
        this.headImagUrl = headImagUrl;
    }


    public long getImageId() {
        return imageId;
    }


    public void setImageId(long id) {
        this.imageId = id;
    }


    public long getSubjectId() {
        return subjectId;
    }


    public void setSubjectId(long subjectId) {
        this.subjectId = subjectId;
    }


    public int getType() {
        return type;
    }


    public void setType(int type) {
        this.type = type;
    }


    public long getAudioId() {
        return audioId;
    }


    public void setAudioId(long audioId) {
        this.audioId = audioId;
    }


    public int getRating() {
        return rating;
    }


    public void setRating(int rating) {
        this.rating = rating;
    }


    public int getStatus() {
        return status;
    }


    public void setStatus(int status) {
        this.status = status;
    }


    public long getOwner() {
        return owner;
    }


    public void setOwner(long owner) {
        this.owner = owner;
    }


    public String getCreatTime() {
        return creatTime;
    }


    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }


    public String getUpdateTime() {
        return updateTime;
    }


    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }


    public String getMD5() {
        return imgMD5;
    }


    public void setMD5(String MD5) {
        this.imgMD5 = MD5;
    }


    public String getDescription() {
        return description;
    }


    public void setDescription(String description) {
        this.description = description;
    }


    /**
     * Prints only the identity, type, status, owner, time, hash and description fields, labelling
     * imageId as id and imgMD5 as MD5; sizes, paths, names, counters and location are left out,
     * and null strings print as "null".
     */
    @Override
    public String toString() {
        return "ImageInfoExt [id=" + imageId + ", subjectId=" + subjectId
                + ", type=" + type + ", audioId=" + audioId + ", rating="
                + rating + ", status=" + status + ", owner=" + owner
                + ", creatTime=" + creatTime + ", updateTime=" + updateTime
                + ", MD5=" + imgMD5 + ", description=" + description
                + "]";
    }


    /**
     * Appends imageId in decimal after HEAD_URL and "image/download/", so imageId 42 gives
     * HEAD_URL + "image/download/42"; an unset id gives the address ending in "/0".
     */
    public String getImageURL() {
        return Constants.Extra.HEAD_URL + "image/download/" + imageId;
    }


    /**
     * The same address as getImageURL with "?type=small" added, e.g. HEAD_URL +
     * "image/download/42?type=small".
     */
    public String getSmallImageURL() {
        return Constants.Extra.HEAD_URL + "image/download/" + imageId + "?type=small";
    }


    /**
     * Static and driven only by its argument, not by this object's headPic field; the address has
     * the same shape as getSmallImageURL.
     */
    public static String getSmallHeadURL(long headPic) {
        return Constants.Extra.HEAD_URL + "image/download/" + headPic + "?type=small";
    }


    /**
     * Looks the picture up by user id through "image/downloadUserID/" with "?type=0" as its query;
     * userId 7 gives HEAD_URL + "image/downloadUserID/7?type=0".
     */
    public static String getSmallUserLikeHeadURL(long userId) {
        return Constants.Extra.HEAD_URL + "image/downloadUserID/" + userId + "?type=0";
    }


    /**
     * Concatenates md5 as given, with no encoding; a null argument becomes the text "null" in the
     * address.
     */
    public static String getSPathURL(String md5) {
        return  Constants.Extra.HEAD_URL + "image/downloadMD5/" + md5;
    }


    /**
     * Unlike the image methods, this returns only a relative path without HEAD_URL, e.g.
     * "audio/download/5" for audioId 5.
     */
    public String getAudioURL() {
        return "audio/download/" + audioId;
    }


    /**
     * Width and height are whatever was set; nothing here ties them to the real image or checks
     * that they are positive.
     */
    public long getHeight() {
        return height;
    }


    public void setHeight(long height) {
        this.height = height;
    }


    public long getWidth() {
        return width;
    }


    public void setWidth(long width) {
        this.width = width;
    }


    public String getsPath() {
        return spath;
    }


    public void setsPath(String sPath) {
        this.spath = sPath;
    }


    public String getSessionId() {
        return sessionId;
    }


    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }


    public String getLoginName() {
        return loginName;
    }


    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }


    public String getNickName() {
        return nickName;
    }


    public void setNickName(String nickName) {
        this.nickName = nickName;
    }


    public long getHeadPic() {
        return headPic;
    }


    public void setHeadPic(long headPic) {
        this.headPic = headPic;
    }


    public String getUserLike() {
        return userLike;
    }


    public void setUserLike(String userLike) {
        this.userLike = userLike;
    }


    /**
     * Held as a String, although its note describes a yes-or-no answer, so callers compare text
     * rather than test a boolean.
     */
    public String getUserCorelation() {
        return userCorelation;
    }


    public void setUserCorelation(String userCorelation) {
        this.userCorelation = userCorelation;
    }


    public String getPubContent() {
        return pubContent;
    }


    public void setPubContent(String pubContent) {
        this.pubContent = pubContent;
    }


    public String getPosition() {
        return position;
    }


    public void setPosition(String position) {
        this.position = position;
    }


    public String getLongitude() {
        return longitude;
    }


    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }


    /**
     * Latitude and longitude are strings, so a reader must parse any number format itself.
     */
    public String getLatitudu() {
        return latitudu;
    }


    public void setLatitudu(String latitudu) {
        this.latitudu = latitudu;
    }


}
