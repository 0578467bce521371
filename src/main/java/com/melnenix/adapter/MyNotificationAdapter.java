/*
 * Turns a list of notice maps into list rows, one row per map. getView inflates the row layout
 * only when no recycled view is given, keeps its widgets in a ViewHolder tag, and then fills them
 * from the map at that position. The map's notice_type picks the icon and title. Type 11 instead
 * shows the sender's nickname, a head picture loaded from a URL and a VIP badge. A row click opens
 * DetailsMessageNewsActivity with the type, sender id and count for most types, and shows a toast
 * for type 11. getMessageNewsData posts a read-status request to the server and only logs the
 * outcome.
 */
package com.melnenix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.syvevio.wisdom.R;
import com.melnenix.activity.DetailsMessageNewsActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.fregment.Constants;
import com.melnenix.view.NotificationNewsNumView;
import com.melnenix.widget.CircularImage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 与我相关适配器
 * 
 */
public class MyNotificationAdapter extends BaseWisdomAdapter{

	/**
	 * The constructor replaces this empty list with the caller's list itself, not a copy, so
	 * getCount and getView read whatever the caller's list holds at that moment.
	 */
	private List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	
	private Context context;
	
	/**
	 * The context is kept for inflating rows, building intents, starting activities and showing
	 * toasts, and it is also handed to the base adapter.
	 */
	public MyNotificationAdapter(Context context,List<Map<String, Object>> mData) {
		super(context);
		this.context = context;
		this.mData = mData;
		
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only a new view is inflated and given a ViewHolder; a recycled view keeps its old tag
		// and its old contents, so every widget the switch below leaves untouched shows what the
		// previous row set.
		if(convertView == null){
			// Inflating with a null parent means the layout's root ignores its own layout_
			// attributes and uses the list's default row parameters.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_my_notification, null);
			
			ViewHolder vh = new ViewHolder();
			vh.iv_head = (CircularImage)convertView.findViewById(R.id.iv_adapter_mynotify_head);
			vh.iv_isDR = (ImageView) convertView.findViewById(R.id.iv_is_daren);
			vh.tv_type = (TextView)convertView.findViewById(R.id.tv_adapter_mynotify_type);
			vh.tv_time = (TextView)convertView.findViewById(R.id.tv_adapter_mynotify_time);
			vh.tv_details = (TextView)convertView.findViewById(R.id.tv_adapter_mynotify_details);
			vh.num_NNN = (NotificationNewsNumView)convertView.findViewById(R.id.news_num_view_adapter_mynotify_num);
			convertView.setTag(vh);
		} 
		
		final Map<String, Object> map = mData.get(position);
		final ViewHolder vh = (ViewHolder)convertView.getTag();
		
		// The map must hold notice_type as an Integer: a missing key fails on unboxing, and a
		// String such as "3" fails the cast.
		final int type = (Integer) map.get("notice_type");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");// 获取时间格式
		// The time is read through toString and parsed as epoch milliseconds, so a Long or a
		// numeric String both work; a value like "abc" throws NumberFormatException.
		long dateSize = Long.parseLong(map.get("notice_time").toString());
		
		
		// A recycled row may still show the previous notice's VIP badge; only a VIP type 11 sets it.
		vh.iv_isDR.setImageDrawable(null);
		// Types 1 to 6 and 10 differ only in icon and title text. A type not listed, for example
		// 7, sets nothing, so a recycled row keeps the previous notice's head, title, time and
		// count.
		switch(type){
				
			case 1:
				vh.iv_head.setImageResource(R.drawable.focus_notify);
				vh.tv_type.setText("关注消息");
				vh.tv_time.setText(sdf.format(new Date(dateSize)));
				vh.tv_details.setText(map.get("notice_content").toString());
				// The count is parsed from its text form into an int for the count view; a
				// non-numeric num throws.
				vh.num_NNN.setText(Integer.parseInt(map.get("num").toString()));
				break;
			case 2:
				vh.iv_head.setImageResource(R.drawable.system_notify);
				vh.tv_type.setText("系统消息");
				vh.tv_time.setText(sdf.format(new Date(dateSize)));
				vh.tv_details.setText(map.get("notice_content").toString());
				vh.num_NNN.setText(Integer.parseInt(map.get("num").toString()));
				break;
			case 3:
				vh.iv_head.setImageResource(R.drawable.praise_notify);
				vh.tv_type.setText("点赞消息");
				vh.tv_time.setText(sdf.format(new Date(dateSize)));
				vh.tv_details.setText(map.get("notice_content").toString());
				vh.num_NNN.setText(Integer.parseInt(map.get("num").toString()));
				break;
			case 4:
				vh.iv_head.setImageResource(R.drawable.discuss_notify);
				vh.tv_type.setText("评论消息");
				vh.tv_time.setText(sdf.format(new Date(dateSize)));
				vh.tv_details.setText(map.get("notice_content").toString());
				vh.num_NNN.setText(Integer.parseInt(map.get("num").toString()));
				break;
			case 5:
				vh.iv_head.setImageResource(R.drawable.return_notify);
				vh.tv_type.setText("与我相关");
				vh.tv_time.setText(sdf.format(new Date(dateSize)));
				vh.tv_details.setText(map.get("notice_content").toString());
				vh.num_NNN.setText(Integer.parseInt(map.get("num").toString()));
				break;
			case 6:
				vh.iv_head.setImageResource(R.drawable.share_notify);
				vh.tv_type.setText("分享消息");
				vh.tv_time.setText(sdf.format(new Date(dateSize)));
				vh.tv_details.setText(map.get("notice_content").toString());
				vh.num_NNN.setText(Integer.parseInt(map.get("num").toString()));
				break;
			case 10:
				vh.iv_head.setImageResource(R.drawable.bask_notify);
				vh.tv_type.setText("打赏消息");
				vh.tv_time.setText(sdf.format(new Date(dateSize)));
				vh.tv_details.setText(map.get("notice_content").toString());
				vh.num_NNN.setText(Integer.parseInt(map.get("num").toString()));
				break;
				
			case 11 :
				
				// The head picture URL is HEAD_URL followed by headPic, and the inherited
				// setImgViewBitmap loads it into the circular view.
				setImgViewBitmap(Constants.Extra.HEAD_URL+map.get("headPic").toString(), vh.iv_head);
				
				vh.tv_type.setText(map.get("user_nickname").toString());
				vh.tv_time.setText(sdf.format(new Date(dateSize)));
				vh.tv_details.setText(map.get("notice_content").toString());
				vh.num_NNN.setText(Integer.parseInt(map.get("num").toString()));
				
				// The default "0" stands when vipType is absent: calling toString on the null
				// value throws, the catch logs it, and no badge is shown.
				String vipTypeS = "0"; 
				try {
					vipTypeS = map.get("vipType").toString().trim();
				} catch (Exception e) {
					Log.e("e", e.toString());
				}
				
				// Only the value 2 shows the badge, after trimming, so " 2 " matches. A
				// non-numeric vipType throws from parseInt here.
				if(!TextUtils.isEmpty(vipTypeS) && Integer.parseInt(vipTypeS) == 2){
						vh.iv_isDR.setImageResource(R.drawable.vip_y);
				}
				break;
			
		}
		
		
		// Each bind replaces the row's listener with one that captures this row's map, type and
		// holder through the final locals.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				
				// The intent starts without a target. Only the cases that call setClass give it a
				// component, so type 11 and unlisted types start no activity.
				switch(type){
						
					case 1:
						intent.setClass(context, DetailsMessageNewsActivity.class);
						intent.putExtra("noticeType", type);
						intent.putExtra("fromId", map.get("user_id").toString());
						intent.putExtra("num", map.get("num").toString());
						
						break;
					case 2:
						intent.setClass(context, DetailsMessageNewsActivity.class);
						intent.putExtra("noticeType", type);
						intent.putExtra("fromId", map.get("user_id").toString());
						intent.putExtra("num", map.get("num").toString());
						
						break;
					case 3:
						intent.setClass(context, DetailsMessageNewsActivity.class);
						intent.putExtra("noticeType", type);
						intent.putExtra("fromId", map.get("user_id").toString());
						intent.putExtra("num", map.get("num").toString());
						
						break;
					case 4:
						intent.setClass(context, DetailsMessageNewsActivity.class);
						intent.putExtra("noticeType", type);
						intent.putExtra("fromId", map.get("user_id").toString());
						intent.putExtra("num", map.get("num").toString());
						
						break;
					case 5:
						intent.setClass(context, DetailsMessageNewsActivity.class);
						intent.putExtra("noticeType", type);
						intent.putExtra("fromId", map.get("user_id").toString());
						intent.putExtra("num", map.get("num").toString());
						
						break;
					case 6:
						intent.setClass(context, DetailsMessageNewsActivity.class);
						intent.putExtra("noticeType", type);
						intent.putExtra("fromId", map.get("user_id").toString());
						intent.putExtra("num", map.get("num").toString());
						
						break;
					case 10:
						intent.setClass(context, DetailsMessageNewsActivity.class);
						intent.putExtra("noticeType", type);
						intent.putExtra("fromId", map.get("user_id").toString());
						intent.putExtra("num", map.get("num").toString());
						
						break;
					
					case 11:
						Toast.makeText(context, "暂时未开放", Toast.LENGTH_SHORT).show();
						
						break;
					
				}
				
				// Only the view is set to zero. The map's num is unchanged, so binding this row
				// again shows the stored count.
				vh.num_NNN.setText(0);
				
				// 未设置跳转目标的类型不启动页面
				if (intent.getComponent() != null) {
					context.startActivity(intent);
				}
			}
		});
		
		
		return convertView;
	}
	
	
	/**
	 *  根据消息类型修改消息状态
	 */
	private void getMessageNewsData(int noticeType,long fromId,int noReadNum){
		// Every field is sent as a string. For example, noticeType 3, fromId 42 and noReadNum 5
		// become "3", "42" and "5", and the count goes under the key isRead.
		Map<String, String> map = new HashMap<String,String>();
		
		map.put("noticeType", noticeType + "");
		map.put("userId", fromId + "");
		map.put("isRead", noReadNum + "");
		
		// The request goes through the shared VolleyHelper instance to HEAD_URL plus the
		// readNotice path. Both success and error only write a log line, so nothing in the UI
		// reflects the result.
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL+
				"notice/readNotice", map, new APIRequestListener<String>(String.class) {
					@Override
					public void onResponse(String t, Object tag) {
						Log.e("main--error--message", "Ok------");
					}

					@Override
					public void onErrorResponse(VolleyError error, Object tag) {
						Log.e("main--error--message", "error------");
					}
		}, null));
		
	}
	
	
	/**
	 * Holds the row's child views so that findViewById runs once per inflated view, not on every
	 * bind.
	 */
	class ViewHolder{
		
		private CircularImage iv_head;		// 头像
		private TextView tv_type;			// 消息类型
		private TextView tv_time;			// 时间
		private TextView tv_details;		// 详情
		/**
		 * Shows the unread count for the row; it takes an int through setText.
		 */
		private NotificationNewsNumView num_NNN;
		private ImageView iv_isDR;			// 设置达人
	}
	
}
