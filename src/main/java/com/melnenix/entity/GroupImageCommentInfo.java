/*
 * Holds one comment on a post with its ids, author, text and times. Only getters exist for id and
 * creatTime, and only a setter for groupId. A comment built with the setters therefore keeps 0 as
 * its id and creation time.
 */
package com.melnenix.entity;

/**
 * One comment on a post, as comment/getByGroupImg and comment/addOnGroupImg return it. Times are
 * epoch milliseconds.
 */
public class GroupImageCommentInfo {
    private long id;
    private long groupId;
    private long userId;
    private String userName;
    private String content;
    private long creatTime;
    private long updateTime;

    public long getId() {
        return id;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public long getCreatTime() {
        return creatTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
