/*
 * Lays out ImageInfoExt items two per list row. setDataSource folds a flat list into two-element
 * arrays, and getView binds each half of a pair. Each half gets a thumbnail, taken from the first
 * "::" segment of its spath, and a count label equal to the number of comma-separated parts.
 * Tapping an image calls intent(), which opens HomeNearbyDetailActivity with the item and the
 * focus id list. notifyDataSetChanged rebuilds the pairs from mInfosListOrg, so callers must store
 * the new list with setmInfosListOrg before notifying.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvevio.wisdom.R;
import com.melnenix.activity.HomeNearbyDetailActivity;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.util.ImageUtil;
import com.melnenix.view.UILApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UserLikeGridViewAdapter extends BaseAdapter {

	private List<ImageInfoExt[]> mInfosList = null;
	/**
	 * Bundle key under which intent() stores the tapped item; the receiving screen must read the
	 * same key.
	 */
	private String PK = "1234567890";

	private ImageInfoExt currentLiveInfo;
	private List<ImageInfoExt> mInfosListOrg = null;
	private Context context;

	private BaseWisdomImgLoad mBaseWisdomImgLoad;

	/**
	 * Replaced with UILApplication's list on every tap in intent().
	 */
	private List<String> mFocusIds = new ArrayList<String>();

	private ViewHolder holder;

	public List<ImageInfoExt> getmInfosListOrg() {
		return mInfosListOrg;
	}

	public void setmInfosListOrg(List<ImageInfoExt> mInfosListOrg) {
		this.mInfosListOrg = mInfosListOrg;
	}

	public void setDataSource(List<ImageInfoExt> list) {
		// Trace for 5 items a..e: i=0 starts [a,null]; i=1 fills it to [a,b] and adds it. i=2 and
		// i=3 add [c,d]. At i=4 the pair is [e,null], and because length-i==1 and i is even, that
		// last half-filled pair is also added, giving 3 rows. With an even count, the last index
		// is odd, so no pair is added twice.
		List<ImageInfoExt[]> infosList = new ArrayList<ImageInfoExt[]>();
		try {
			int length = list.size();
			ImageInfoExt[] lives = null;
			for (int i = 0; i < length; i++) {
				if (i % 2 == 0) {
					lives = new ImageInfoExt[2];
					lives[0] = list.get(i);
				} else {
					lives[1] = list.get(i);
				}
				if (i % 2 == 1) {
					infosList.add(lives);
				}
				if (length - i == 1 && i % 2 == 0) {
					infosList.add(lives);// 添加最后一列的一行
				}
			}
		} catch (Exception e) {
			// A null list makes size() throw here; the exception is caught and the adapter ends up
			// with zero rows instead of crashing.
			e.printStackTrace();
		}

		mInfosList = infosList;
	}

	/***
	 * 适配器
	 */
	public UserLikeGridViewAdapter(Context context, List<ImageInfoExt> list) {

		this.context = context;
		// Only the pairs are built here; mInfosListOrg stays null, so a later notifyDataSetChanged
		// without setmInfosListOrg leaves the adapter empty.
		setDataSource(list);// 每一行放两张图片
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(context);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int pos, View contentView, ViewGroup parent) {

		if (contentView == null) {
			// Inflating against the parent with attachToRoot false keeps the row's layout_*
			// attributes.
			contentView = LayoutInflater.from(context).inflate(R.layout.live_item_layout_double, parent, false);
			holder = new ViewHolder();
			holder.albumImage = (ImageView) contentView.findViewById(R.id.iv_album_image);
			holder.albumImage2 = (ImageView) contentView.findViewById(R.id.iv_album_image_2);

			// 图片组页数
			holder.photoPage = (TextView) contentView.findViewById(R.id.photoPage);
			// Label size and color are set only on inflate and carry over when the row is
			// recycled.
			holder.photoPage.setTextSize(10);
			holder.photoPage.setBackgroundColor(Color.parseColor("#FC7F80"));
			holder.photoPage2 = (TextView) contentView.findViewById(R.id.photoPage_2);
			holder.photoPage2.setTextSize(10);
			holder.photoPage2.setBackgroundColor(Color.parseColor("#FC7F80"));
			/********************************************** 隐藏播放视频的所有控件 ********************************************/
			holder.flAll = (FrameLayout) contentView.findViewById(R.id.frame_all1);
			holder.flAllLive = (FrameLayout) contentView.findViewById(R.id.frame_live);
			holder.rlAll = (RelativeLayout) contentView.findViewById(R.id.image);

			holder.flAll2 = (FrameLayout) contentView.findViewById(R.id.frame_all2);
			holder.flAllLive2 = (FrameLayout) contentView.findViewById(R.id.frame_live2);
			holder.rlAll2 = (RelativeLayout) contentView.findViewById(R.id.image_2);

			// Image frames are shown and live frames hidden only here; getView never changes them
			// afterwards, so recycled rows keep this state.
			holder.flAll.setVisibility(View.VISIBLE);
			holder.flAllLive.setVisibility(View.GONE);
			holder.rlAll.setVisibility(View.VISIBLE);

			holder.flAll2.setVisibility(View.VISIBLE);
			holder.flAllLive2.setVisibility(View.GONE);
			holder.rlAll2.setVisibility(View.VISIBLE);
			/********************************************** 隐藏播放视频的所有控件 ********************************************/
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// mLiveInfo[1] is null only for the last row when the item count is odd.
		final ImageInfoExt[] mLiveInfo = mInfosList.get(pos);

		/************************* 加载第一列 ******************************/

		// 检查原始图
		if (mLiveInfo[0] != null && !"".equals(mLiveInfo[0])) {
			holder.albumImage.setLayoutParams(ImageUtil.getParams(context, holder.albumImage));
			// 缩略图
			String zoomSrc = mLiveInfo[0].getSpath();
			// Example: an spath of "a.jpg::x,b.jpg::y" gives 2 comma parts, so the label reads 2张,
			// and its first "::" segment a.jpg is loaded from HEAD_URL.
			if (zoomSrc != null && !"".equals(zoomSrc)) {
				int length = zoomSrc.split(",").length;
				holder.photoPage.setText(length + "张");

				String spathArrTemp[] = zoomSrc.split("::");
				mBaseWisdomImgLoad.setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL + spathArrTemp[0], holder.albumImage);
			}
		}

		/************************* 加载第二列 ******************************/
		// 检查原始图
		if (mLiveInfo[1] != null && !"".equals(mLiveInfo[1])) {
			holder.albumImage2.setLayoutParams(ImageUtil.getParams(context, holder.albumImage2));
			// 缩略图
			String zoomSrc = mLiveInfo[1].getSpath();
			if (zoomSrc != null && !"".equals(zoomSrc)) {
				int length = zoomSrc.split(",").length;
				holder.photoPage2.setText(length + "张");

				String spathArrTemp[] = zoomSrc.split("::");
				mBaseWisdomImgLoad.setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL + spathArrTemp[0], holder.albumImage2);
			}
		}

		/************************ 对每列注册单击事件 *****************************/
		holder.albumImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 图片
				currentLiveInfo = mLiveInfo[0];
				// The tapped item is also kept in currentLiveInfo until the next tap.
				intent(currentLiveInfo);
			}
		});
		// The second image gets a click handler only when the pair has a second item.
		if (mLiveInfo[1] != null && !"".equals(mLiveInfo[1])) {
			holder.albumImage2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// 图片
					currentLiveInfo = mLiveInfo[1];
					intent(currentLiveInfo);
				}
			});
		} else {
			// 第二列为空：回收的行不留上一行的图片、张数和点击
			holder.albumImage2.setImageDrawable(null);
			holder.photoPage2.setText("");
			holder.albumImage2.setOnClickListener(null);
		}
		return contentView;
	}

	/****
	 * 页面跳转
	 * 
	 * @param currentLiveInfo
	 */
	public void intent(ImageInfoExt currentLiveInfo) {
		/*********** 用户已经关注列表 **************/
		mFocusIds = UILApplication.getmFocusIds();
		/*********** 用户已经关注列表 **************/

		/*********** 打开页面，页面跳转 **************/
		Intent intent = new Intent((UserCenterActivity) context, HomeNearbyDetailActivity.class);
		// Both the Intent constructor above and startActivity below cast context to
		// UserCenterActivity, so the adapter must be built with that activity, or the first tap
		// throws ClassCastException.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Bundle mBundle = new Bundle();
		mBundle.putSerializable(PK, currentLiveInfo);
		intent.putExtras(mBundle);
		// The focus id list is sent as a Serializable extra under mFocusIds.
		intent.putExtra("mFocusIds", (Serializable) mFocusIds);

		// MedioType 1 also sends VedioUrl and MedioType; every other type sends only ownerImg
		// beside the item and focus ids.
		if (currentLiveInfo.getMedioType() == 1) {

			// 直播列表
			intent.putExtra("VedioUrl", currentLiveInfo.getVedioUrl());
			// 判断是直播还是观看的标识
			intent.putExtra("MedioType", currentLiveInfo.getMedioType());

			// 头像
			String strOwnerImage = com.melnenix.fregment.Constants.Extra.HEAD_URL + currentLiveInfo.getOwnerImg();
			intent.putExtra("ownerImg", strOwnerImage);
		} else {

			// 头像
			String strOwnerImage = com.melnenix.fregment.Constants.Extra.HEAD_URL + currentLiveInfo.getOwnerImg();
			intent.putExtra("ownerImg", strOwnerImage);
		}

		((UserCenterActivity) context).startActivity(intent);
	}

	public int getCount() {
		// Counts rows, not items: 5 items give 3 rows.
		return mInfosList.size();
	}

	public Object getItem(int pos) {
		// Returns the two-element ImageInfoExt array for the row, not a single item.
		return mInfosList.get(pos);
	}

	@Override
	public void notifyDataSetChanged() {
		// The pairs are rebuilt before the base class notifies, so the rows redrawn afterwards
		// read the new pairs.
		setDataSource(this.getmInfosListOrg());
		super.notifyDataSetChanged();
	}

	/**
	 * Holds the views of both columns; the second column's fields end in 2.
	 */
	public class ViewHolder {

		// 图片
		private ImageView albumImage;
		private ImageView albumImage2;

		// 图片组页数
		private TextView photoPage;
		private TextView photoPage2;

		private FrameLayout flAll;
		private FrameLayout flAllLive;
		private RelativeLayout rlAll;

		private FrameLayout flAll2;
		private FrameLayout flAllLive2;
		private RelativeLayout rlAll2;
	}
}
