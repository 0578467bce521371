/*
 * Binds each UserInfo in the list given to the constructor to one row showing the nickname, the
 * personal signature and a head image. getView reuses a recycled row's ViewHolder through the view
 * tag, so each row looks up its child views only once. A null nickname or signature is written as
 * an empty string, so a recycled row never keeps another user's text. A null or empty image name
 * shows the logo drawable; any other name is loaded from HEAD_URL plus that name. currentLiveInfo
 * is only stored and returned.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevio.wisdom.R;
import com.melnenix.entity.UserInfo;
import com.melnenix.util.BaseWisdomImgLoad;

import java.util.List;

public class UserCenterGuanzhuAdapter extends BaseWisdomAdapter{
	
	private List<UserInfo> mUserList;
	private UserInfo currentLiveInfo;
	
	private BaseWisdomImgLoad mBaseWisdomImgLoad;
	
	private ViewHolder holder;
	
	/***
	 * 适配器
	 */
	public UserCenterGuanzhuAdapter(Context context, List<UserInfo> userList) {
		super(context);
		// The list is stored by reference, not copied, so getCount and getView read whatever it
		// holds at call time.
		this.mUserList = userList;
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(context);
	}

	
	public UserInfo getCurrentLiveInfo() {
		return currentLiveInfo;
	}

	public void setCurrentLiveInfo(UserInfo currentLiveInfo) {
		this.currentLiveInfo = currentLiveInfo;
	}

	public int getCount() {
		// Throws if the constructor was given a null list.
		return mUserList.size();
	}

	public Object getItem(int position) {
		return mUserList.get(position);
	}

	public long getItemId(int position) {
		// The id is just the position, so ids shift when items are inserted or removed.
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		// getView inflates with a null parent, so the root's layout_* attributes in the item
		// layout are not applied.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.user_center_guanzhu_item, null);
			holder = new ViewHolder();
			holder.userName = (TextView) convertView
					.findViewById(R.id.item_comment_username);
			holder.content = (TextView) convertView
					.findViewById(R.id.item_comment_content);
			holder.commentTime = (TextView) convertView
					.findViewById(R.id.item_comment_time);
			holder.user_headpic = (ImageView) convertView
					.findViewById(R.id.user_headpic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		UserInfo userInfo = mUserList.get(position);
		
		//用户名
		String NickName = userInfo.getNickName();
		if (NickName != null) {
			holder.userName.setText(NickName);
		} else {
			holder.userName.setText("");
		}
		
		//用户描述
		String PersonSign = userInfo.getPersonSign();
		if (PersonSign != null) {
			holder.content.setText(PersonSign);
		} else {
			holder.content.setText("");
		}
		
		//用户头像图片
		String headImg =  userInfo.getOwnImg();
		// Example: an image name of "" or null takes the else branch and shows R.drawable.logo.
		if(headImg != null && !"".equals(headImg)){
			mBaseWisdomImgLoad.setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL + headImg,holder.user_headpic);
		}else{
			holder.user_headpic.setImageResource(R.drawable.logo);
		}
		
		return convertView;
	}

	private class ViewHolder {
		public TextView userName;
		public TextView content;
		public TextView commentTime;
		public ImageView user_headpic;
	}

}
