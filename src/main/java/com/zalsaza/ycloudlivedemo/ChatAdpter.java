/*
 * Backs a chat list: each row's stored text is parsed as a JSON object and shown as
 * "nickName:content". Rows with a gift_flower key get red 15sp text with a hot icon on the left
 * and a rose on the right, rows with a pay key get red 15sp text, and all other rows get white
 * text. The list is held by reference, and setAdpter only swaps it; nothing here refreshes the
 * view.
 */
package com.zalsaza.ycloudlivedemo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvevio.wisdom.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatAdpter extends BaseAdapter {

	Context mContext;
	private List<ChatEntity> mChatList;
	private String[] giftMsg = { "爱心", "信封", "气球", "玫瑰花", "猪", "生日快乐", "棒棒糖",
			"礼物盒", "戒指", "法拉利" };
	public int likeCount = 0;

	public ChatAdpter(Context context, List<ChatEntity> mChatList) {
		mContext = context;
		this.mChatList = mChatList;
	}

	public void setAdpter(List<ChatEntity> mChatList) {
		this.mChatList = mChatList;
	}

	@Override
	public int getCount() {
		return mChatList.size();
	}

	@Override
	public Object getItem(int position) {
		return mChatList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a row only when the list view has no recycled one to hand over.
		if (null == convertView) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			convertView = mInflater.inflate(R.layout.live_chat, null);
		}
 
		ChatEntity mChatEntity = mChatList.get(position);
		TextView textViewMsg = (TextView) convertView.findViewById(R.id.textview_msg);

		String text = new String();

		Gson gson = new Gson();
		text = mChatEntity.mText;

		int size = text.length();

		Map<String, String> map = new HashMap<String, String>();
		try {
			 // If the text is not a JSON object, the exception is printed and map keeps the empty
			 // HashMap; Gson returns null for empty input, which skips the block below.
			 map=gson.fromJson(text, new TypeToken<Object>() {  }.getType());
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (map != null && !"".equals(map)) {
			String pay = map.get("pay");
			String money = map.get("money");
			String giftFlower = map.get("gift_flower");
			String gift = map.get("gift");
			String giftName = map.get("giftName");

			if (giftFlower != null) {
				textViewMsg.setTextSize(15);
				textViewMsg.setTextColor(Color.RED);
				textViewMsg.setText(map.get("nickName") + ":"
						+ map.get("content"));
				// 获取礼物图片资源
				Drawable d = mContext.getResources().getDrawable(R.drawable.rose);
				d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());

				Drawable hot = mContext.getResources().getDrawable(R.drawable.hot);
				// Both icons are sized to the rose's minimum size; setCompoundDrawables uses the
				// bounds as given, so they must be set first.
				hot.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
				textViewMsg.setCompoundDrawables(hot, null, d, null);
			} else {
				if (pay != null) {
					textViewMsg.setTextSize(15);
					textViewMsg.setTextColor(Color.RED);
				} else {
					textViewMsg.setTextColor(Color.WHITE);
				}
				// Clears the icons a recycled gift row may have left.
				textViewMsg.setCompoundDrawables(null, null, null, null);
				String nick = map.get("nickName");
				String content = map.get("content");
				// With an empty map both lookups are null: the row shows nothing, not the text a
				// recycled row last showed.
				if (nick != null || content != null) {
					textViewMsg.setText(map.get("nickName") + ":"
							+ map.get("content"));
				} else {
					textViewMsg.setText("");
				}
			}

		}

		return convertView;
	}

	private void Delay() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
}
