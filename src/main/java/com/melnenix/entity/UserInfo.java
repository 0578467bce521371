/*
 * Holds one user's profile as a mutable object filled through setters: login and contact details,
 * account flags, review state, signature and image references. Two kinds of getter do more than
 * return a field. getNickName falls back to the login name. The head-picture getters build a
 * download path from the numeric headPic id, one prefixed with Constants.Extra.HEAD_URL and one
 * left relative.
 */
package com.melnenix.entity;

import com.melnenix.fregment.Constants;

public class UserInfo {
	private String address;
	private long id;
	private String loginName;
	private String pwd;
	private String nickName;
	private String email;
	private String sex;
	private String mobilePhone;
	private String deskPhone;
	private String birthday;
	private String vfAccount;
	/**是否是活动用户*/
	private boolean activityUser;
	/**
	 * Numeric picture id rather than a path; it defaults to 0, so a user whose id was never set
	 * still yields a path ending in image/download/0.
	 */
	private long headPic;
	private String userCorelation;
	/**是否被关联*/
	private String IsCorelation;
	/***0 普通用户，1 学生用户 */
	private String type;
	/**1 未审核 2审核中3审核驳回4为审核通过5被管理员删除 */
	private int reviewStatus;
	/**个性签名**/
	private String personSign;
	/**看世界背景头像路径**/
	private String backgroundImage;
	private String ownImg;
	/**
	 * Prints most fields but leaves out activityUser, type and reviewStatus.
	 */
	@Override
	public String toString() {
		return "UserInfo [address=" + address + ", id=" + id + ", loginName="
				+ loginName + ", pwd=" + pwd + ", nickName=" + nickName
				+ ", email=" + email + ", sex=" + sex + ", mobilePhone="
				+ mobilePhone + ", deskPhone=" + deskPhone + ", birthday="
				+ birthday + ", vfAccount=" + vfAccount + ", headPic="
				+ headPic + ", userCorelation=" + userCorelation
				+ ", IsCorelation=" + IsCorelation + ", ownImg=" + ownImg
				+ ", personSign=" + personSign + ", backgroundImage=" + backgroundImage 
				+ "]";
	}
	/**
	 * Defaults to false until setActivityUser is called.
	 */
	public boolean isActivityUser() {
		return activityUser;
	}

	public void setActivityUser(boolean activityUser) {
		this.activityUser = activityUser;
	}

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getReviewStatus() {
		return reviewStatus;
	}
	public void setReviewStatus(int reviewStatus) {
		this.reviewStatus = reviewStatus;
	}
	public String getUserCorelation() {
		return userCorelation;
	}
	public void setUserCorelation(String userCorelation) {
		this.userCorelation = userCorelation;
	}
	public String getIsCorelation() {
		return IsCorelation;
	}
	/**
	 * The parameter differs from the field only in the case of its first letter, so the plain
	 * assignment targets the field IsCorelation without needing this.
	 */
	public void setIsCorelation(String isCorelation) {
		IsCorelation = isCorelation;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getId() {
		return id;
	}
	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
	public String getLoginName() {
		return loginName;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	public String getPwd() {
		return pwd;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getNickName() {
		// When nickName is null, loginName is copied into the field itself, so the fallback
		// sticks: later calls return that value even after setLoginName changes it, until
		// setNickName is called. If loginName is also null, null is returned.
		if (nickName==null){
			nickName=loginName;
		}
		
		return nickName;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSex() {
		return sex;
	}
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
	public String getMobilePhone() {
		return mobilePhone;
	}
	public void setDeskPhone(String deskPhone) {
		this.deskPhone = deskPhone;
	}
	public String getDeskPhone() {
		return deskPhone;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setHeadPic(long headPic) {
		this.headPic = headPic;
	}
	public long getHeadPic() {
		return headPic;
	}


	/**
	 * @return the ownImg
	 */
	public String getOwnImg() {
		return ownImg;
	}
	/**
	 * @param ownImg the ownImg to set
	 */
	public void setOwnImg(String ownImg) {
		this.ownImg = ownImg;
	}
	/**
	 * 得到用户头像url
	 */
	public String getHeadPicURL() {
		// For example, with headPic 42 the result is HEAD_URL followed directly by
		// image/download/42; no separator is inserted, so any slash between the two parts must
		// come from HEAD_URL itself.
		return Constants.Extra.HEAD_URL+"image/download/"+headPic;
	}
	
	/**
	 * Returns the same path as getHeadPicURL without the HEAD_URL prefix, e.g. image/download/42
	 * for headPic 42.
	 */
	public String getHeadPicURLEx() {
		return "image/download/"+headPic;
	}


	public String getVfAccount() {
		return vfAccount;
	}

	public void setVfAccount(String vfAccount) {
		this.vfAccount = vfAccount;
	}

    public String getPersonSign() {
        return personSign;
    }

    public void setPersonSign(String personSign) {
        this.personSign = personSign;
    }
    public String getBackgroundImage() {
        return backgroundImage;
    }
    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
	
}
