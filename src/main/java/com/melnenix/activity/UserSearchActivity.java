/*
 * Searches users by nickname against a paged server endpoint and shows the hits in a
 * pull-to-refresh list. The search button and pull-down both empty the shared entities list and
 * restart at page 1, while pull-up asks for the next page. gotoSearch posts the request, and its
 * callbacks append to entities, which the adapter reads. On failure the page counter is rolled
 * back and the error goes to handler, which for one code logs in again through LoginTask and then
 * asks for the same page again.
 */
package com.melnenix.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syvevio.wisdom.R;
import com.melnenix.adapter.SearchContentAdapter;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.SearchInfo;
import com.melnenix.entity.SearchInfo.SearchEntity;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.login.LoginTask;
import com.melnenix.login.LoginTask.LoginTaskListener;
import com.melnenix.util.ViewUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSearchActivity extends Activity {

	private EditText mSearchContent;

	private TextView mTvSearch;

	private PullToRefreshListView mLvContent;

	/**
	 * The adapter holds this same list, so it is only changed in place with clear and addAll;
	 * assigning a new list would leave the adapter showing the old one.
	 */
	private List<SearchEntity> entities = new ArrayList<SearchEntity>();

	private SearchContentAdapter adapter;

	/**
	 * Last keyword the button accepted; refresh and paging reuse it rather than whatever is in the
	 * text box now.
	 */
	private String mContent;

	/**
	 * Marks that the latest request came from pull-up, so the no-more-data toast shows only when
	 * paging past the end and not for an empty first page.
	 */
	private boolean isPullUp = false;

	/**
	 * Number of the last page requested; it starts at 1 and is lowered again when a request fails.
	 */
	private int mPageNum = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_search);
		initView();
	}

	private void initView() {
		mSearchContent = (EditText) findViewById(R.id.et_user_search_user);
		mTvSearch = (TextView) findViewById(R.id.tv_goto_search);
		mLvContent = (PullToRefreshListView) findViewById(R.id.lv_user_search_content);
		adapter = new SearchContentAdapter(this, entities);
		mLvContent.setAdapter(adapter);
		mTvSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mContent = mSearchContent.getText().toString();
				if (TextUtils.isEmpty(mContent)) {
					ViewUtils.showToast(UserSearchActivity.this, "请输入搜索内容");
				} else {
					// Old results are cleared before a new keyword so the two result sets are
					// never mixed; notifying makes the list redraw empty right away.
					entities.clear();
					adapter.notifyDataSetChanged();
					mPageNum = 1;
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
					gotoSearch(mContent, 1);
				}
			}
		});

		// BOTH turns on both gestures, which map to the two callbacks below; the indicator stays
		// visible until a response callback calls onRefreshComplete.
		mLvContent.setMode(Mode.BOTH);
		mLvContent.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						entities.clear();
						adapter.notifyDataSetChanged();
						mPageNum = 1;
						isPullUp = false;
						gotoSearch(mContent, mPageNum);
					}
				}, 3000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						isPullUp = true;
						// Incremented before the request; if it fails the callbacks set it back to
						// pageNo - 1, so at page 2 a failed pull-up goes 2 to 3 and back to 2.
						mPageNum++;
						gotoSearch(mContent, mPageNum);
					}
				}, 3000);

			}
		});
	}

	private void gotoSearch(String keyword, int pageNo) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("nickName", keyword);
		// The page number is sent as a string form field beside the keyword.
		params.put("pageNo", pageNo + "");

		APIRequest request = new APIRequest(Constants.Extra.HEAD_URL + "user/searchUser", params, new APIRequestListener<String>(String.class) {

			@Override
			public void onResponse(String response, Object tag) {
				Log.e("search....", response);
				Gson gson = new Gson();
				SearchInfo info = gson.fromJson(response, SearchInfo.class);
				// Only errorState 220000 takes the append path; any other value is handled as a
				// failure and forwarded to handler as arg1.
				if (info.getErrorState() == 220000) {
					List<SearchEntity> result = info.getResult();
					if (result != null) {
						entities.addAll(info.getResult());
						adapter.notifyDataSetChanged();
					}
					// Called on every response path so the pull indicator is always dismissed,
					// even when nothing was added.
					mLvContent.onRefreshComplete();
					// An empty page after pull-up means the end of the results; isPullUp is
					// cleared so the toast is not shown twice.
					if ((result == null || result.size() < 1) && isPullUp) {
						isPullUp = false;
						Toast.makeText(UserSearchActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					}
				} else {
					mLvContent.onRefreshComplete();
					// 失败的一页不计入页码
					mPageNum = pageNo - 1;
					Message message = handler.obtainMessage();
					message.arg1 = info.getErrorState();
					message.what = 3;
					handler.sendMessage(message);
				}
			}

			@Override
			public void onErrorResponse(VolleyError error, Object tag) {
				mLvContent.onRefreshComplete();
				mPageNum = pageNo - 1;
				Message message = handler.obtainMessage();
				// The Volley error text travels as obj, and case 5 shows it in a toast.
				message.obj = error.getMessage();
				message.what = 5;
				handler.sendMessage(message);

			}

		}, null);
		VolleyHelper.getInstance().post(request);
	}

	public void goBack(View view) {
		UserSearchActivity.this.finish();
	}

	/**
	 * Created while the activity is constructed, so its messages run on the main thread where the
	 * views may be touched.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3:
				// not logged in: log in again, then repeat the search
				if (msg.arg1 == 221006) {
					userLogin();
				}
				break;
			case 4:
				// After a new login mPageNum holds pageNo - 1, so the pre-increment asks for the
				// failed page again: page 3 fails, mPageNum becomes 2, and this requests 3.
				gotoSearch(mContent, ++mPageNum);
				break;
			case 5:
				// Concatenating with an empty string turns a null obj into text instead of
				// throwing.
				String str = msg.obj + "";
				Toast.makeText(UserSearchActivity.this, (str + "!"), Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(UserSearchActivity.this, "服务器连接异常!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Success posts message 4 to repeat the search; failure posts message 5 with one toast text
	 * for result 2 and another for every other result.
	 */
	private void userLogin() {
		new LoginTask(new LoginTaskListener() {

			@Override
			public void onSuccess(UserInfo info) {
				handler.sendEmptyMessage(4);
			}

			@Override
			public void onFaliure(int result) {
				Message msg = new Message();
				msg.what = 5;
				if (result == 2) {
					msg.obj = "网络超时";
				} else {
					msg.obj = "用户名或者密码错误";
				}
				handler.sendMessage(msg);
			}
		}, UserSearchActivity.this).execute();
	}
}
