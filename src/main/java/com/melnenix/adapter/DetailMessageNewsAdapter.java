/*
 * Binds a list of notification message entries to rows showing the sender's head picture,
 * nickname, notice text, formatted time and a VIP badge. getView inflates a row once, keeps its
 * child views in a ViewHolder stored as the row tag, and refills them from the entry at the given
 * position each time the row is reused.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvevio.wisdom.R;
import com.melnenix.entity.DetailMessageNotify;
import com.melnenix.widget.CircularImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DetailMessageNewsAdapter extends BaseWisdomAdapter
{
	/**
	 * Entries in display order. The caller's list is held by reference, so getCount and getView
	 * see whatever size and contents that list has when they run.
	 */
	private List<DetailMessageNotify.MessageEntity> mData;

	private Context context;

	public DetailMessageNewsAdapter(Context context, List<DetailMessageNotify.MessageEntity> mData)
	{
		super(context);
		this.context = context;
		this.mData = mData;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_notification_detail_message_news, null);
			ViewHolder vh = new ViewHolder();
			vh.iv_head = (CircularImage) convertView.findViewById(R.id.iv_adapter_mynotify_detail_head);
			vh.iv_isDR = (ImageView) convertView.findViewById(R.id.iv_is_daren_detail);
			vh.tv_name = (TextView) convertView.findViewById(R.id.tv_adapter_mynotify_detail_name);
			vh.tv_detail = (TextView) convertView.findViewById(R.id.tv_adapter_mynotify_detail_details);
			vh.tv_time = (TextView) convertView.findViewById(R.id.tv_adapter_mynotify_detail_time);
			convertView.setTag(vh);
		}
		DetailMessageNotify.MessageEntity entity = mData.get(position);
		ViewHolder vh = (ViewHolder) convertView.getTag();
		// The image address is the shared head URL prefix with the entry's head picture path
		// appended.
		setImgViewBitmap(com.melnenix.fregment.Constants.Extra.HEAD_URL + entity.getHeadPic(), vh.iv_head);
		vh.tv_name.setText(entity.getUser_nickname());
		String detail = entity.getNotice_content();
		// A missing notice text is shown as empty, so a recycled row does not keep the previous
		// entry's text.
		if (null == detail)
		{
			vh.tv_detail.setText("");
		}
		else
		{
			vh.tv_detail.setText(detail);
		}
		// The notice time is read as epoch milliseconds and formatted in the device's default time
		// zone. For example, 0 becomes 1970-01-01 00:00:00 when the zone is UTC.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = entity.getNotice_time();
		vh.tv_time.setText(format.format(new Date(time)));
		String vipTypeS = entity.getVipType();
		
		// A recycled row may still show the previous entry's badge.
		vh.iv_isDR.setImageDrawable(null);
		// Only a VIP type that parses to 2 shows the badge. A non-empty value that is not integer
		// text makes parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(vipTypeS))
		{
			if (Integer.parseInt(vipTypeS) == 2)
			{
				vh.iv_isDR.setImageResource(R.drawable.vip_y);
			}
		}
		return convertView;
	}

	class ViewHolder
	{
		private CircularImage iv_head;
		private ImageView iv_isDR;
		private TextView tv_name, tv_detail, tv_time;
	}
}
