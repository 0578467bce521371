/*
 * Holds a recommendation reply as plain mutable objects: an outer record with status, description
 * and errorState numbers plus a list of LiveEntity items. Each item carries one live session's
 * title, channel, images, user, counters and times. Values go in only through setters and come out
 * through getters or toString. No method checks or converts them, so any value range comes from
 * whoever fills the objects.
 */
package com.melnenix.entity;

import java.util.List;

public class LiveInfoRecommend {
	private int status;
	private String description;
	private int errorState;
	/**
	 * Holds whatever reference setResult was given, not a copy, so later changes to that list show
	 * through getResult; it stays null until set.
	 */
	private List<LiveEntity> result;

	/**
	 * Static nested, so items can be created without an outer LiveInfoRecommend instance.
	 */
	public static class LiveEntity {
		private int liveId;
		private String liveTitle;
		private String liveNickname;
		private String liveChannel;
		private String liveImage;
		
		private int liveUser;
		private String liveUserHeadPicture;
		private int liveGrade;
		private int liveStatus;
		private int liveWeight;
		private int visitCount;
		
		private int likeCount;
		private String liveAdress;
		/**
		 * Both times are longs that default to 0 when never set, unlike endTime, which is an
		 * Object and so defaults to null and can hold a value of any type.
		 */
		private long createTime;
		private long startTime;
		private Object endTime;
		
		private boolean isCorelation;
		/**
		 * vid and liveUrl are typed Object as well, so their getters hand back whatever was stored
		 * and callers must check or cast the type themselves.
		 */
		private Object vid;
		private Object liveUrl;
		private int watchCount;
		public void setLiveId(int liveId) {
			this.liveId = liveId;
		}
		public void setLiveTitle(String liveTitle) {
			this.liveTitle = liveTitle;
		}
		public void setLiveNickname(String liveNickname) {
			this.liveNickname = liveNickname;
		}
		public void setLiveChannel(String liveChannel) {
			this.liveChannel = liveChannel;
		}
		public void setLiveImage(String liveImage) {
			this.liveImage = liveImage;
		}
		public void setLiveUser(int liveUser) {
			this.liveUser = liveUser;
		}
		public void setLiveUserHeadPicture(String liveUserHeadPicture) {
			this.liveUserHeadPicture = liveUserHeadPicture;
		}
		public void setLiveGrade(int liveGrade) {
			this.liveGrade = liveGrade;
		}
		public void setLiveStatus(int liveStatus) {
			this.liveStatus = liveStatus;
		}
		public void setLiveWeight(int liveWeight) {
			this.liveWeight = liveWeight;
		}
		public void setVisitCount(int visitCount) {
			this.visitCount = visitCount;
		}
		public void setLikeCount(int likeCount) {
			this.likeCount = likeCount;
		}
		public void setLiveAdress(String liveAdress) {
			this.liveAdress = liveAdress;
		}
		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
		public void setStartTime(long startTime) {
			this.startTime = startTime;
		}
		public void setEndTime(Object endTime) {
			this.endTime = endTime;
		}
		/**
		 * This setter and the getter isIsCorelation build their names from the field name
		 * isCorelation with the usual set and is prefixes.
		 */
		public void setIsCorelation(boolean isCorelation) {
			this.isCorelation = isCorelation;
		}
		public void setVid(Object vid) {
			this.vid = vid;
		}
		public void setLiveUrl(Object liveUrl) {
			this.liveUrl = liveUrl;
		}
		public void setWatchCount(int watchCount) {
			this.watchCount = watchCount;
		}
		public int getLiveId() {
			return liveId;
		}
		public String getLiveTitle() {
			return liveTitle;
		}
		public String getLiveNickname() {
			return liveNickname;
		}
		public String getLiveChannel() {
			return liveChannel;
		}
		public String getLiveImage() {
			return liveImage;
		}
		public int getLiveUser() {
			return liveUser;
		}
		public String getLiveUserHeadPicture() {
			return liveUserHeadPicture;
		}
		public int getLiveGrade() {
			return liveGrade;
		}
		public int getLiveStatus() {
			return liveStatus;
		}
		public int getLiveWeight() {
			return liveWeight;
		}
		public int getVisitCount() {
			return visitCount;
		}
		public int getLikeCount() {
			return likeCount;
		}
		public String getLiveAdress() {
			return liveAdress;
		}
		public long getCreateTime() {
			return createTime;
		}
		public long getStartTime() {
			return startTime;
		}
		public Object getEndTime() {
			return endTime;
		}
		public boolean isIsCorelation() {
			return isCorelation;
		}
		public Object getVid() {
			return vid;
		}
		public Object getLiveUrl() {
			return liveUrl;
		}
		public int getWatchCount() {
			return watchCount;
		}
		/**
		 * Joins every field of the item in declaration order; null strings and Object fields print
		 * as the text null and numbers as plain decimals, e.g. liveId 7 starts the text as
		 * LiveEntity [liveId=7, liveTitle=...
		 */
		@Override
		public String toString() {
			return "LiveEntity [liveId=" + liveId + ", liveTitle="
					+ liveTitle + ", liveNickname=" + liveNickname
					+ ", liveChannel=" + liveChannel + ", liveImage="
					+ liveImage + ", liveUser=" + liveUser
					+ ", liveUserHeadPicture=" + liveUserHeadPicture
					+ ", liveGrade=" + liveGrade + ", liveStatus=" + liveStatus
					+ ", liveWeight=" + liveWeight + ", visitCount="
					+ visitCount + ", likeCount=" + likeCount + ", liveAdress="
					+ liveAdress + ", createTime=" + createTime
					+ ", startTime=" + startTime + ", endTime=" + endTime
					+ ", isCorelation=" + isCorelation + ", vid=" + vid
					+ ", liveUrl=" + liveUrl + ", watchCount=" + watchCount
					+ "]";
		}


		

	}
	/**
	 * status, description and errorState are independent fields; nothing here ties one to another
	 * or keeps them consistent with result.
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setErrorState(int errorState) {
		this.errorState = errorState;
	}
	/**
	 * Stores the given reference directly; passing null clears the list, and getResult then
	 * returns null.
	 */
	public void setResult(List<LiveEntity> result) {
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
	public List<LiveEntity> getResult() {
		return result;
	}

}
