/*
 * Base fragment for the user-center screens. It holds a UserInfo that callers set and an image
 * loader built from the host activity on every attach, and it declares the int codes 1 to 7 for
 * subclasses.
 */
package com.melnenix.activity.me;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.melnenix.entity.UserInfo;
import com.melnenix.util.BaseWisdomImgLoad;

public class BaseUserCenterFragment extends Fragment{
	public UserInfo mUserInfo = null;

	public BaseWisdomImgLoad mBaseWisdomImgLoad;
	
	public static final int MSG_LOGIN_ERROR = 1;
	public static final int MSG_PHOTO_COMPLETE = 2;
	public static final int MSG_GUANZHU_COMPLETE = 3;
	public static final int MSG_LIKE_COMPLETE = 4;
	public static final int MSG_FENSHI_COMPLETE = 5;
	
	public static final int POST_ERROR = 6;
	
	public static final int DELETE_HISTORY_LIVE = 7;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rebuilt in onAttach so it exists before the view is created and is tied to the current
		// host activity.
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(activity);
	}
	
	public UserInfo getmUserInfo() {
		return mUserInfo;
	}

	public void setmUserInfo(UserInfo mUserInfo) {
		this.mUserInfo = mUserInfo;
	} 
}
