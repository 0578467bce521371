/*
 * Shows live entries two to a grid row, each half with a cover image, nickname, visit count and a
 * live or replay badge. setDataSource folds the flat entry list into two-element pairs, which
 * getCount, getItem and getView then read. notifyDataSetChanged rebuilds those pairs from the flat
 * list set through setmInfosListOrg. Tapping a half opens PlayVideoHistoryActivity with the
 * recorded URL when that entry's status is 2. Otherwise it goes through intent to
 * LiveSendingActivity, which needs the context to be a LiveActivity.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvevio.wisdom.R;
import com.melnenix.activity.LiveActivity;
import com.melnenix.entity.LiveInfoRecommend;
import com.melnenix.util.BaseWisdomImgLoad;
import com.video.play.PlayVideoHistoryActivity;
import com.zalsaza.ycloudlivedemo.LiveSendingActivity;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 直播列表的gridview适配器说明
 */
public class LiveGridViewAdapter extends BaseAdapter {

	/**
	 * The entry most recently opened through a live click; it is also exposed by its getter and
	 * setter.
	 */
	private LiveInfoRecommend.LiveEntity currentLiveInfo;
	private Context context;
	/**
	 * Pairs of entries, one per row. The second slot is null only in the last row of an odd-length
	 * list.
	 */
	private List<LiveInfoRecommend.LiveEntity[]> mInfosList = new ArrayList<LiveInfoRecommend.LiveEntity[]>();
	private BaseWisdomImgLoad mBaseWisdomImgLoad;
	/**
	 * Holder of the row being bound. It is overwritten on every getView call, so it is only
	 * meaningful within that call.
	 */
	private ViewHolder holder;
	public LiveGridViewAdapter(Context context,
			List<LiveInfoRecommend.LiveEntity> list) {
		this.context = context;
		setDataSource(list);
		mBaseWisdomImgLoad = new BaseWisdomImgLoad(context);

	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public LiveInfoRecommend.LiveEntity getCurrentLiveInfo() {
		return currentLiveInfo;
	}

	public void setCurrentLiveInfo(LiveInfoRecommend.LiveEntity currentLiveInfo) {
		this.currentLiveInfo = currentLiveInfo;
	}

	/**
	 * 用于获取本机的缓存图片
	 */
	public static Bitmap getLoacalBitmap(String url) {
		// Stays null when the file at the path is missing (the trace is printed) or when
		// BitmapFactory cannot decode it, so callers must handle a null result.
		Bitmap bitmap = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(url);
			bitmap = BitmapFactory.decodeStream(fis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Rebuilds the pairs from scratch. With five entries: i=0 starts [e0,null]; i=1 fills e1 and
	 * adds the pair; i=2 starts [e2,null]; i=3 adds [e2,e3]; i=4 starts [e4,null] and, being the
	 * last index and even, adds it, giving three rows. An empty list gives zero rows, and a null
	 * list throws.
	 */
	public void setDataSource(List<LiveInfoRecommend.LiveEntity> list) {

		List<LiveInfoRecommend.LiveEntity[]> infosList = new ArrayList<LiveInfoRecommend.LiveEntity[]>();
		int length = list.size();
		LiveInfoRecommend.LiveEntity[] lives = null;
		for (int i = 0; i < length; i++) {
			if (i % 2 == 0) {
				lives = new LiveInfoRecommend.LiveEntity[2];
				lives[0] = list.get(i);
			} else {
				lives[1] = list.get(i);
			}
			// An odd index completes the pair started at the index before it.
			if (i % 2 == 1) {
				infosList.add(lives);
			}
			// Only a final entry at an even index is added alone, with its second slot left null.
			if ((length - i) == 1 && i % 2 == 0) {
				infosList.add(lives);
			}

		}
		// The old pair list is replaced as a whole, not edited in place.
		this.mInfosList = infosList;
	}

	@Override
	public int getCount() {
		return mInfosList.size();
	}

	@Override
	public Object getItem(int pos) {// 返回每一组
		return mInfosList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Statuses of the left and right entries of the row being bound, written again on each getView
	 * call.
	 */
	private int liveStatus0, liveStatus2;
	/**
	 * The flat entry list that notifyDataSetChanged pairs again. The constructor does not set it.
	 */
	private List<LiveInfoRecommend.LiveEntity> mInfosListOrg = null;

	/**
	 * Pairs are rebuilt from mInfosListOrg before the super call. setmInfosListOrg must have been
	 * given a list first, because setDataSource throws on null.
	 */
	@Override
	public void notifyDataSetChanged() {
		/**
		 * 正在直播的状态为1
		 * 已经直播完的状态为2
		 * */
		setDataSource(getmInfosListOrg());
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int pos,  View contentView,ViewGroup parent) {
		final int fPos = pos;
		if (contentView == null) {
			// Passing the parent with false takes layout params from the grid without attaching
			// the view, because attaching is left to the grid.
			contentView = LayoutInflater.from(context).inflate(R.layout.live_item_layout_double,parent, false);
			holder = new ViewHolder();
			holder.tvLookNum = (TextView) contentView.findViewById(R.id.tv_live_people_num_1);
			holder.tvUserName = (TextView) contentView.findViewById(R.id.tv_live_user_name_1);
			holder.ivHeadImg = (ImageView) contentView.findViewById(R.id.iv_live_head_1);
			holder.tvLookNum2 = (TextView) contentView.findViewById(R.id.tv_live_people_num_2);
			holder.tvUserName2 = (TextView) contentView.findViewById(R.id.tv_live_user_name_2);
			holder.ivHeadImg2 = (ImageView) contentView.findViewById(R.id.iv_live_head_2);
			holder.all2 = (LinearLayout) contentView.findViewById(R.id.all_2);
			holder.ivLiveOrReplay = (ImageView) contentView.findViewById(R.id.iv_live_live_or_replay);
			holder.ivLiveOrReplay2 = (ImageView) contentView.findViewById(R.id.iv_live_live_or_replay2);
			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		LiveInfoRecommend.LiveEntity[] mLiveInfo = mInfosList.get(pos);

		/**
		 * 获取服务器数据赋值到控件
		 * */
		if (mLiveInfo != null) {
			// 直播名字
			holder.tvUserName.setText(mLiveInfo[0].getLiveNickname());
			// 直播浏览数
			holder.tvLookNum.setText(mLiveInfo[0].getVisitCount() + "");
			try {
				liveStatus0 = mLiveInfo[0].getLiveStatus();
			} catch (Exception e) {
				liveStatus0 = 1;
				e.printStackTrace();
			}

			// When the row has no right entry, mLiveInfo[1] is null and this call throws. The
			// catch then uses status 1, which puts the live badge on the right half that is hidden
			// further down.
			try {
				liveStatus2 = mLiveInfo[1].getLiveStatus();
			} catch (Exception e) {
				liveStatus2 = 1;
				e.printStackTrace();
			}

			// Only status 2 picks the replay badge. Any other value, including the fallback 1,
			// picks the live badge.
			if (liveStatus0 != 2) {
				mBaseWisdomImgLoad.setDrawableBitmap(R.drawable.img_live,holder.ivLiveOrReplay);
			} else {
				mBaseWisdomImgLoad.setDrawableBitmap(R.drawable.replay_back,holder.ivLiveOrReplay);
			}
			if (liveStatus2 != 2) {
				mBaseWisdomImgLoad.setDrawableBitmap(R.drawable.img_live,holder.ivLiveOrReplay2);
			} else {
				mBaseWisdomImgLoad.setDrawableBitmap(R.drawable.replay_back,holder.ivLiveOrReplay2);
			}

			// 直播封面图片

			if (mLiveInfo[0].getLiveImage() == null
					|| "".equals(mLiveInfo[0].getLiveImage())) {

			} else {
				// The cover is loaded only for a non-empty image path, from the head URL prefix
				// plus that path.
				mBaseWisdomImgLoad.setImgNoCache(com.melnenix.fregment.Constants.Extra.HEAD_URL+ mLiveInfo[0].getLiveImage(),
						holder.ivHeadImg);
			}
			// A null right slot marks the single leftover entry of an odd-length list, so the
			// right half is hidden. Otherwise it is shown again, because a recycled row may have
			// hidden it.
			if (mLiveInfo[1] == null || "".equals(mLiveInfo[1])) {
				holder.all2.setVisibility(View.GONE);
			} else {
				holder.all2.setVisibility(View.VISIBLE);
				holder.tvUserName2.setText(mLiveInfo[1].getLiveNickname());
				holder.tvLookNum2.setText(mLiveInfo[1].getVisitCount() + "");
				if (mLiveInfo[1].getLiveImage() == null
						|| "".equals(mLiveInfo[1].getLiveImage())) {

				} else {
					mBaseWisdomImgLoad.setImgNoCache(com.melnenix.fregment.Constants.Extra.HEAD_URL
							+ mLiveInfo[1].getLiveImage(), holder.ivHeadImg2);
				}

			}
		}
		// 右边item点击事件
		try {
			// The right listener is attached only when the right entry has a cover image path.
			if (mLiveInfo[1].getLiveImage() == null
					|| "".equals(mLiveInfo[1].getLiveImage())) {
				// A recycled row must not keep the listener of the entry it showed before.
				holder.ivHeadImg2.setOnClickListener(null);
			} else {
				holder.ivHeadImg2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The pair is looked up again by position at click time, so the click acts
						// on whatever pair sits at that position in mInfosList when it is tapped.
						switch (mInfosList.get(fPos)[1].getLiveStatus()) {
						case 2:
							// Status 2 marks a finished live, so its recorded stream URL is played
							// instead of opening the live screen.
							Intent intent=new Intent(context,PlayVideoHistoryActivity.class);
							intent.putExtra("url", (String) mInfosList.get(fPos)[1].getLiveUrl());
							context.startActivity(intent);
							break;

						default:
							currentLiveInfo = mInfosList.get(fPos)[1];
							intent(currentLiveInfo);
							break;
						}
				
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 左边item的点击事件
		holder.ivHeadImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The left half always gets a listener, because setDataSource fills the first slot
				// of every pair.
				switch (mInfosList.get(fPos)[0].getLiveStatus()) {
				case 2:
					Intent intent=new Intent(context,PlayVideoHistoryActivity.class);
					intent.putExtra("url", (String) mInfosList.get(fPos)[0].getLiveUrl());
					context.startActivity(intent);
					break;

				default:
					currentLiveInfo = mInfosList.get(fPos)[0];
					intent(currentLiveInfo);
					break;
				}
		
			}
		});
		return contentView;

	}

	/**
	 * Packs one entry's fields into the launch Intent, with the live id sent under both "sd" and
	 * "liveId". The context must be a LiveActivity, or the casts throw ClassCastException. The
	 * channel must be integer text, or parseInt throws NumberFormatException before the activity
	 * starts.
	 */
	public void intent(LiveInfoRecommend.LiveEntity currentLiveInfo) {// 跳转
		Intent intent = new Intent((LiveActivity) context,LiveSendingActivity.class);
		intent.putExtra("sd", currentLiveInfo.getLiveId());
		int sid = Integer.parseInt(currentLiveInfo.getLiveChannel());
		intent.putExtra("sid", sid);
		intent.putExtra("liveImg", currentLiveInfo.getLiveUserHeadPicture());
		intent.putExtra("createTime", currentLiveInfo.getStartTime() + "");
		intent.putExtra("livePic", currentLiveInfo.getLiveImage());
		intent.putExtra("nickName", currentLiveInfo.getLiveNickname());
		intent.putExtra("address", currentLiveInfo.getLiveAdress());
		intent.putExtra("IsCorelation", currentLiveInfo.isIsCorelation());
		intent.putExtra("liveUserId", currentLiveInfo.getLiveUser());
		intent.putExtra("liveId", currentLiveInfo.getLiveId());
		intent.putExtra("title", currentLiveInfo.getLiveTitle());
		intent.putExtra("vid", currentLiveInfo.getVid() + "");
		((LiveActivity) context).startActivity(intent);
	}

	public class ViewHolder {
		private TextView tvUserName2, tvLookNum2;
		private ImageView ivHeadImg2, ivLiveOrReplay, ivLiveOrReplay2;
		private TextView tvUserName, tvLookNum;
		private ImageView ivHeadImg;
		private LinearLayout all2;

	}

	/**
	 * Returns the flat list that notifyDataSetChanged pairs again; it is null until
	 * setmInfosListOrg is called.
	 */
	public List<LiveInfoRecommend.LiveEntity> getmInfosListOrg() {
		return mInfosListOrg;
	}

	public void setmInfosListOrg(List<LiveInfoRecommend.LiveEntity> mInfosListOrg) {
		this.mInfosListOrg = mInfosListOrg;
	}

}
