/*
 * Loads the user's notifications into a list. onCreate binds a MyNotificationAdapter to
 * mNotifyData and then posts a request for page "0" of notice/allNotice. The response is parsed as
 * a JSON array, each element is copied into a map of fixed keys, and the map is appended to that
 * same list. After the loop the adapter is told to redraw, and errors go only to the base
 * listener.
 */
package com.melnenix.activity.me;

import android.os.Bundle;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.syvevio.wisdom.R;
import com.melnenix.activity.release.TitleActivity;
import com.melnenix.adapter.MyNotificationAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.fregment.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserNotificationActivity extends TitleActivity{

	private MyNotificationAdapter adapter;
	private ListView mMyNotify;
	/**
	 * Shared between the adapter, which reads it, and the response callback, which appends to it.
	 */
	private List<Map<String, Object>> mNotifyData = new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int num = getIntent().getIntExtra("num", 0);
		setContentView(R.layout.my_user_notifcation);
		
		mMyNotify = (ListView) findViewById(R.id.user_info_display);
		adapter = new MyNotificationAdapter(this, mNotifyData);
		mMyNotify.setAdapter(adapter);
		
		getNotifyData();
		
		setTitle(R.string.text_me_notifaction);
		showBackwardView(true);
	}

	
	private void getNotifyData() {
		Map<String, String> map = new HashMap<String, String>();
		// The page number is fixed at "0", so only that page is requested.
		map.put("pageNo", "0");
		VolleyHelper.getInstance().post(new APIRequest(Constants.Extra.HEAD_URL
				+ "notice/allNotice", map,
				new APIRequestListener<String>(String.class) {

					@Override
					public void onAPIRequest(String requestInfo, Object obj) {
						JSONArray notices;
						try {
							notices = new JSONArray(requestInfo);
							// optString gives an empty string for a missing key, and notice_type
							// uses optInt, which gives 0 when the key is missing.
							for (int i = 0; i < notices.length(); i++) {
							JSONObject notice = notices.getJSONObject(i);
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("notice_status", notice.optString("notice_status"));
							map.put("num", notice.optString("num"));
							map.put("notice_title", notice.optString("notice_title"));
							map.put("notice_content", notice.optString("notice_content"));
							map.put("notice_type", notice.optInt("notice_type"));
							map.put("user_nickname", notice.optString("user_nickname"));
							map.put("vipType", notice.optString("vipType"));
							map.put("fav_id", notice.optString("fav_id"));
							map.put("user_id", notice.optString("user_id"));
							map.put("headPic", notice.optString("headPic"));
							map.put("notice_time", notice.optString("notice_time"));
							mNotifyData.add(map);
							}
							// Called once after the whole array is appended; if an element fails
							// to parse, the maps already added stay in the list but this call is
							// skipped.
							adapter.notifyDataSetChanged();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onAPIErrorResponse(VolleyError error,
							Object tag) {
						super.onAPIErrorResponse(error, tag);
					}
				}, null));
	}
}
