/*
 * Binds recommended live entries to rows with a head image, nickname and visit count, and opens
 * LiveSendingActivity for an entry when its row is tapped. getView fills a reused row from the
 * entry at its position and replaces the row's click listener. intent packs that entry's fields
 * into the Intent that starts the activity.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevio.wisdom.R;
import com.melnenix.entity.LiveInfoRecommend;
import com.melnenix.util.BaseWisdomImgLoad;
import com.zalsaza.ycloudlivedemo.LiveSendingActivity;

import java.util.List;

public class HlRecommendAdapter extends BaseWisdomAdapter
{
	private List<LiveInfoRecommend.LiveEntity> mData;
	private Context context;
	private BaseWisdomImgLoad mBaseWisdomImgLoad;
	public HlRecommendAdapter(Context context, List<LiveInfoRecommend.LiveEntity> mRecommenData)
	{
		super(context);
		this.context=context;
		this.mData=mRecommenData;
		mBaseWisdomImgLoad=new BaseWisdomImgLoad(context);
	}

	@Override
	public int getCount()
	{
		return mData.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mData.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (null == convertView)
		{
			ViewHolder vh = new ViewHolder();
			// Uses the inflater inherited from the base adapter. The holder is stored as the row
			// tag so a reused row skips the findViewById lookups.
			convertView = layoutInflater.inflate(R.layout.hl_recommend_adapter, null);
			vh.ivHead = (ImageView) convertView.findViewById(R.id.iv_recommend_head);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_recomment_user_name);
			vh.tvNum = (TextView) convertView.findViewById(R.id.tv_recommned_people_num);
			convertView.setTag(vh);
		}
		ViewHolder vh = (ViewHolder) convertView.getTag();
		final LiveInfoRecommend.LiveEntity info = mData.get(position);
		vh.tvName.setText(info.getLiveNickname());
		// The count is converted to text so that setText shows it as characters and does not read
		// a number as a string resource id.
		vh.tvNum.setText(info.getVisitCount() + "");
		mBaseWisdomImgLoad.setImgNoCache(com.melnenix.fregment.Constants.Extra.HEAD_URL+info.getLiveImage(), vh.ivHead);
		// A new listener is set on every bind, so a recycled row opens the entry it now shows,
		// captured in the final local info.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				intent(info);
			}
		});
		return convertView;
	}
	/**
	 * Builds the launch Intent from one entry's fields. The live id is sent under both "sd" and
	 * "liveId", and the start time and vid are sent as strings.
	 */
	public void intent(LiveInfoRecommend.LiveEntity currentLiveInfo){//跳转
		Intent intent=new Intent(context,LiveSendingActivity.class);
		intent.putExtra("sd",currentLiveInfo.getLiveId());
		// The channel must parse as an integer to be sent as "sid". If parsing fails, the stack
		// trace is printed, "sid" is left out and the activity is still started.
		try {
			int sid=Integer.parseInt(currentLiveInfo.getLiveChannel());
			intent.putExtra("sid", sid);	
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		intent.putExtra("liveImg",currentLiveInfo.getLiveUserHeadPicture());
		intent.putExtra("createTime",currentLiveInfo.getStartTime()+"");
		intent.putExtra("livePic",currentLiveInfo.getLiveImage());
		intent.putExtra("nickName",currentLiveInfo.getLiveNickname());
		intent.putExtra("address", currentLiveInfo.getLiveAdress());
		intent.putExtra("IsCorelation", currentLiveInfo.isIsCorelation());
		intent.putExtra("liveUserId", currentLiveInfo.getLiveUser());
		intent.putExtra("liveId", currentLiveInfo.getLiveId());
		intent.putExtra("title", currentLiveInfo.getLiveTitle());
		intent.putExtra("vid", currentLiveInfo.getVid()+"");
		context.startActivity(intent);
	}
	class ViewHolder
	{
		private ImageView ivHead;
		private TextView tvName, tvNum;
	}
}
