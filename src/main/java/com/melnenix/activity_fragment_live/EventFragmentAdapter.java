/*
 * Binds LiveEntity items into grid cells showing image, nickname, visit count and title. A click
 * opens either a recorded-video player or the live viewer, depending on the entry's liveStatus.
 * The adapter keeps the list reference it is given, so the owner adds to or clears that list and
 * calls notifyDataSetChanged to update the grid.
 */
package com.melnenix.activity_fragment_live;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevio.wisdom.R;
import com.melnenix.entity.LiveHaiXuanInfo;
import com.melnenix.util.BaseWisdomImgLoad;
import com.video.play.PlayVideoHistoryActivity;
import com.zalsaza.ycloudlivehaixuan.LookDirectLiveActivity;

import java.util.List;

public class EventFragmentAdapter extends BaseAdapter{
	private Context context;
	/**
	 * The caller's list instance, read at bind time. getCount and getView always reflect its
	 * current contents.
	 */
	private List<LiveHaiXuanInfo.LiveEntity> liveList;
	private BaseWisdomImgLoad imgLoader;
	public EventFragmentAdapter(Context context,List<LiveHaiXuanInfo.LiveEntity> liveList) {
		this.context = context;
		this.liveList = liveList;
		imgLoader = new BaseWisdomImgLoad(context);
	}
	
	@Override
	public int getCount() {
		return liveList.size();
	}

	@Override
	public Object getItem(int position) {
		return liveList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids are not stable across list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A view is inflated only when none is recycled. Its holder is stored as the tag so later
		// binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.event_fragment_adapter, null);
			ViewHolder vh = new ViewHolder();
			vh.ivHead = (ImageView) convertView.findViewById(R.id.iv_event_fragment);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_event_fragment_name);
			vh.tvPoll = (TextView) convertView.findViewById(R.id.tv_event_fragment_poll);
			vh.tvTitle = (TextView) convertView.findViewById(R.id.tv_event_fragment_title);
			vh.tvNum = (TextView) convertView.findViewById(R.id.tv_event_fragment_people_num);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		final LiveHaiXuanInfo.LiveEntity entity = liveList.get(position);
		vh.tvName.setText(entity.getLiveNickname());
		// The visit count feeds both fields: the poll text with a "票" suffix and the plain number.
		vh.tvPoll.setText(entity.getVisitCount()+"票");
		vh.tvTitle.setText(entity.getLiveTitle());
		vh.tvNum.setText(String.valueOf(entity.getVisitCount()));
		// The image path is relative and is joined to HEAD_URL, then loaded without caching.
		imgLoader.setImgNoCache(com.melnenix.fregment.Constants.Extra.HEAD_URL+entity.getLiveImage(), vh.ivHead);
		// The listener is replaced on every bind and captures the final entity for this position,
		// so a recycled cell opens the item it currently shows.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Status 2 plays the recorded video from its URL. Every other status opens the
				// live viewer.
				if (entity.getLiveStatus() != 2) {//2：历史视频
					intent(entity);
				} else {
					Intent intent = new Intent(context,PlayVideoHistoryActivity.class);
					intent.putExtra("url", (String) entity.getLiveUrl());
					context.startActivity(intent);
				}
			}
		});
		return convertView;
	}

	class ViewHolder{
		private ImageView ivHead;
		private TextView tvName,tvPoll,tvTitle,tvNum;
	}
	
	/**
	 * Packs the entry's fields as extras for LookDirectLiveActivity. The id is sent under both
	 * "sd" and "liveId".
	 */
	public void intent(LiveHaiXuanInfo.LiveEntity currentLiveInfo) {
		Intent intent = new Intent(context, LookDirectLiveActivity.class);
		intent.putExtra("sd", currentLiveInfo.getId());
		try {
			// If liveChannel is not an integer, the exception is caught and "sid" is omitted while
			// the other extras are still sent.
			intent.putExtra("sid", Integer.parseInt(currentLiveInfo.getLiveChannel()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra("liveImg", currentLiveInfo.getLiveUserHeadPicture());
		// startTime and, below, vid are sent as strings through concatenation.
		intent.putExtra("createTime", currentLiveInfo.getStartTime() + "");
		intent.putExtra("livePic", currentLiveInfo.getLiveImage());
		intent.putExtra("nickName", currentLiveInfo.getLiveNickname());
		intent.putExtra("address", currentLiveInfo.getLiveAdress());
		intent.putExtra("IsCorelation", currentLiveInfo.isIsCorelation());
		intent.putExtra("liveUserId", currentLiveInfo.getLiveUser());
		intent.putExtra("liveId", currentLiveInfo.getId());
		intent.putExtra("title", currentLiveInfo.getLiveTitle());
		intent.putExtra("vid", ""+currentLiveInfo.getVid());
		context.startActivity(intent);
	}

}
