/*
 * Shows items two to a row. setDataSource pairs the flat ImageInfoExt list into two-slot arrays.
 * getView binds each pair into the double-item layout, giving each filled slot a cover image and a
 * picture count. A tap on an image passes that item to intent(), which opens
 * HomeNearbyDetailActivity. notifyDataSetChanged rebuilds the pairs from the list stored by
 * setmInfosListOrg, which the constructor does not set. The context must be a UserCenterActivity,
 * because intent() casts it to one.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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

public class PhotoGridViewAdapter extends BaseAdapter {

	/**
	 * Holds the row pairs built by setDataSource. When the source list has an odd length, the last
	 * pair's second slot is null.
	 */
	private List<ImageInfoExt[]> mInfosList = null;
	/**
	 * Holds the source for rebuilding the rows; it stays null until setmInfosListOrg is called.
	 */
	private List<ImageInfoExt> mInfosListOrg = null;

	private BaseWisdomImgLoad mBaseWisdomImgLoad;
	private Context context;

	private ImageInfoExt currentLiveInfo;

	/**
	 * The key under which intent() puts the tapped item in the extras bundle; the opened screen
	 * has to read the item with the same key.
	 */
	private String PK = "1234567890";

	private String[] spathArrTemp;
	private String[] spathArrTemp2;
	/**
	 * This single field is overwritten by each getView call. The click listeners capture
	 * mLiveInfo, not the holder.
	 */
	private ViewHolder holder;
	/**
	 * Replaced on every intent() call by the list that UILApplication holds.
	 */
	private List<String> mFocusIds = new ArrayList<String>();

	public PhotoGridViewAdapter(Context context, List<ImageInfoExt> list) {
		this.context = context;
		this.setDataSource(list);
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(context);
	}

	public List<ImageInfoExt> getmInfosListOrg() {
		return mInfosListOrg;
	}

	public void setmInfosListOrg(List<ImageInfoExt> mInfosListOrg) {
		this.mInfosListOrg = mInfosListOrg;
	}

	/**
	 * Example with items a, b, c, d and e: i=0 starts [a,_], i=1 adds [a,b], i=2 starts [c,_], i=3
	 * adds [c,d], and i=4 starts [e,_] and adds it as the last index, giving 3 rows. An empty list
	 * gives no rows. A null list throws inside the try and leaves no rows.
	 */
	public void setDataSource(List<ImageInfoExt> list) {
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
				// This is true only at the last index. If that index is even, its half-filled pair
				// has not been added yet and is added here.
				if (length - i == 1) {
					if (i % 2 == 0) {
						infosList.add(lives);
					}

				}
			}

		} catch (Exception e) {
			
			e.printStackTrace();
		}
		mInfosList = infosList;

	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	public View getView(final int pos, View contentView, ViewGroup parent) {

		// The text size, the count background and the hidden live frames are set once at
		// inflation, because recycled views keep them.
		if (contentView == null) {
			contentView = LayoutInflater.from(context).inflate(
					R.layout.live_item_layout_double, parent, false);

			holder = new ViewHolder();
			holder.albumImage = (ImageView) contentView
					.findViewById(R.id.iv_album_image);

			holder.albumImage2 = (ImageView) contentView
					.findViewById(R.id.iv_album_image_2);

			holder.photoPage = (TextView) contentView.findViewById(R.id.photoPage);
			holder.photoPage.setTextSize(10);
			holder.photoPage.setBackgroundColor(Color.parseColor("#FC7F80"));

			holder.photoPage2 = (TextView) contentView.findViewById(R.id.photoPage_2);
			holder.photoPage2.setTextSize(10);
			holder.photoPage2.setBackgroundColor(Color.parseColor("#FC7F80"));

			holder.flAll = (FrameLayout) contentView.findViewById(R.id.frame_all1);
			holder.flAllLive = (FrameLayout) contentView.findViewById(R.id.frame_live);
			holder.rlAll = (RelativeLayout) contentView.findViewById(R.id.image);

			holder.flAll2 = (FrameLayout) contentView.findViewById(R.id.frame_all2);
			holder.flAllLive2 = (FrameLayout) contentView
					.findViewById(R.id.frame_live2);
			holder.rlAll2 = (RelativeLayout) contentView.findViewById(R.id.image_2);

			holder.flAll.setVisibility(View.VISIBLE);
			holder.flAllLive.setVisibility(View.GONE);
			holder.rlAll.setVisibility(View.VISIBLE);

			holder.flAll2.setVisibility(View.VISIBLE);
			holder.flAllLive2.setVisibility(View.GONE);
			holder.rlAll2.setVisibility(View.VISIBLE);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		final ImageInfoExt[] mLiveInfo = mInfosList.get(pos);

		// 第一张不为空
		if (mLiveInfo[0] != null && !("".equals(mLiveInfo[0]))) {
			holder.albumImage.setLayoutParams(ImageUtil.getParams(context,
					holder.albumImage));
			String zoomSrc = mLiveInfo[0].getSpath();

			// The count is the number of comma-separated parts, so "a.jpg,b.jpg" shows "2张". The
			// cover is HEAD_URL plus the text before the first "::", or the whole string if there
			// is none. A missing spath leaves the recycled image and count in place.
			if (zoomSrc != null && zoomSrc.length() > 0) {
				int length = zoomSrc.split(",").length;
				holder.photoPage.setText(length + "张");
				spathArrTemp = zoomSrc.split("::");
				mBaseWisdomImgLoad.setImgViewBitmap(
						com.melnenix.fregment.Constants.Extra.HEAD_URL + spathArrTemp[0],
						holder.albumImage);

			}
		}

		// 第二张不为空
		if (mLiveInfo[1] != null && !("".equals(mLiveInfo[1]))) {

			holder.albumImage2.setLayoutParams(ImageUtil.getParams(context,
					holder.albumImage2));
			String zoomSrc = mLiveInfo[1].getSpath();

			if (zoomSrc != null && zoomSrc.length() > 0) {
				int length = zoomSrc.split(",").length;
				holder.photoPage2.setText(length + "张");
				spathArrTemp2 = zoomSrc.split("::");
				mBaseWisdomImgLoad.setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL
						+ spathArrTemp2[0], holder.albumImage2);

			}
		}

		// 相册
		holder.albumImage.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// The tapped item is stored in the shared field before intent() reads it as its
				// argument.
				currentLiveInfo = mLiveInfo[0];
				intent(currentLiveInfo);
			}

		});

		// The second image gets a listener only when its slot holds an item. Otherwise the else
		// branch clears it.
		if (mLiveInfo[1] != null && !("".equals(mLiveInfo[1]))) {
			// 相册
			holder.albumImage2.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					currentLiveInfo = mLiveInfo[1];
					Log.e("aaaaaaaa", currentLiveInfo.toString());
					intent(currentLiveInfo);
				}

			});
		} else {
			// 第二张为空：回收的行不留上一行的图片、张数和点击
			holder.albumImage2.setImageDrawable(null);
			holder.photoPage2.setText("");
			holder.albumImage2.setOnClickListener(null);
		}

		return contentView;
	}

	/**
	 * 页面跳转
	 * 
	 * @param currentLiveInfo
	 */
	public void intent(ImageInfoExt currentLiveInfo) {

		// The intent carries FLAG_ACTIVITY_NEW_TASK and is started through the context cast to
		// UserCenterActivity; any other kind of context throws ClassCastException.
		mFocusIds = UILApplication.getmFocusIds();

		Intent intent = new Intent((UserCenterActivity) this.context,
				HomeNearbyDetailActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		Bundle mBundle = new Bundle();
		// The tapped item travels as a Serializable under the PK key in a bundle that is merged
		// into the intent's extras.
		mBundle.putSerializable(PK, currentLiveInfo);

		intent.putExtras(mBundle);
		// This cast throws at run time if the list held by UILApplication is not Serializable.
		intent.putExtra("mFocusIds", (Serializable) mFocusIds);// 加载时关注的ID

		// Media type 1 also sends the video URL and the media type. Both branches send ownerImg as
		// HEAD_URL plus the owner image.
		if (currentLiveInfo.getMedioType() == 1) {

			intent.putExtra("VedioUrl", currentLiveInfo.getVedioUrl());
			intent.putExtra("MedioType", currentLiveInfo.getMedioType());

			String strOwnerImage = com.melnenix.fregment.Constants.Extra.HEAD_URL
					+ currentLiveInfo.getOwnerImg();

			intent.putExtra("ownerImg", strOwnerImage);

		} else {
			String strOwnerImage = com.melnenix.fregment.Constants.Extra.HEAD_URL
					+ currentLiveInfo.getOwnerImg();

			intent.putExtra("ownerImg", strOwnerImage);

		}
		((UserCenterActivity) this.context).startActivity(intent);
	}

	public int getCount() {

		return mInfosList.size();
	}

	public Object getItem(int pos) {
		return mInfosList.get(pos);
	}

	@Override
	public void notifyDataSetChanged() {
		// Pairs are rebuilt from the stored source list before the view refreshes. If
		// setmInfosListOrg was never called, the list is null, setDataSource catches the failure,
		// and the grid becomes empty.
		this.setDataSource(this.getmInfosListOrg());

		super.notifyDataSetChanged();
	}

	/**
	 * Caches the child views of both halves of a row: the cover images, count labels and layout
	 * frames.
	 */
	public class ViewHolder {
		private ImageView albumImage;
		private ImageView albumImage2;

		private TextView photoPage;
		private TextView photoPage2;

		private FrameLayout flAll;
		private FrameLayout flAll2;
		private FrameLayout flAllLive;
		private FrameLayout flAllLive2;

		private RelativeLayout rlAll;
		private RelativeLayout rlAll2;
	}

}
