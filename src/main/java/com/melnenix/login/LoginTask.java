/*
 * Logs in on a background thread. doInBackground takes the phone and password either as two
 * arguments or from Setting, adds device facts from PhoneInfo and the location, signs the map and
 * posts it to user/login.do. Before posting, it installs a VNetAuthenticator holding the same
 * parameters and URL, with VNetAuthNewListener to judge the log-in answers given to it. Each run
 * reports through LoginTaskListener on the worker thread and also returns the code. A success
 * stores the user in CoreService.mUserInfo and sets the push alias.
 */
package com.melnenix.login;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.android.volley.volleyhelper.VNetAuthenticator;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melnenix.common.Setting;
import com.melnenix.entity.PhoneInfo;
import com.melnenix.entity.RequestInfo2;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;
import com.melnenix.view.UILApplication;
import com.garretor.vnetlib.util.MD5Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * The Integer result is one of the LOGIN_TASK codes; no progress is published.
 */
public class LoginTask extends AsyncTask<String, Integer, Integer> {

	/**
	 * Codes returned and passed to onFaliure: 0 success; 1 missing input, a thrown request or
	 * parse, or a refused log-in; 2 no response; 3 an unparsable envelope.
	 */
	public static final int LOGIN_TASK_SUCCESS = 0;

	public static final int LOGIN_TASK_LOCAL_FALIURE = 1;

	public static final int LOGIN_TASK_TIME_OUT = 2;

	public static final int LOGIN_TASK_SERVICE_FALIURE = 3;

	private static final String LOGIN_TASK_TAG = "LoginTask";

	private LoginTaskListener mListener;
	/**
	 * Used only for the push alias call; the no-argument constructor leaves this and mListener
	 * null, so such a task reports to no listener.
	 */
	private Context context;

	public LoginTask() {
	}

	public LoginTask(LoginTaskListener listener, Context context) {
		mListener = listener;
		this.context = context;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {

	}

	@Override
	protected Integer doInBackground(String... param) {
		
		getSign();
		String response = null;
		Log.e("face 登录   ok",  "ffffffffffffffffff");
		Map<String, String> params = new HashMap<String, String>();
		// No arguments means a re-log-in from the saved phone and password; an empty saved phone
		// fails at once with code 1, while the password is not checked.
		if (param.length == 0) {
			String loginName = Setting.getLoginPhone();
			String pwd = Setting.getLoginPwd(UILApplication.getContext());
			if (loginName.isEmpty()) {
				Log.e(LOGIN_TASK_TAG,
						"LoginTask.doInBackground(): there isn't two input param");
				if (mListener != null) {
					mListener.onFaliure(LOGIN_TASK_LOCAL_FALIURE);
				}
				return LOGIN_TASK_LOCAL_FALIURE;
			}
			params.put("personName", loginName);
			params.put("pwd", pwd);
		} else if (param.length == 2) {
			// Both arguments must be non-null and non-empty, else code 1 without any request.
			if (param[0] == null || param[1] == null || param[0].isEmpty()
					|| param[1].isEmpty()) {
				// login fail
				if (mListener != null) {
					mListener.onFaliure(LOGIN_TASK_LOCAL_FALIURE);
				}
				return LOGIN_TASK_LOCAL_FALIURE;
			}
			params.put("personName", param[0]);
			params.put("pwd", param[1]);
		}

		// PhoneInfo never yields null fields, so every device value put here is text; the
		// coordinates are appended as text too.
		PhoneInfo phoneInfo = PhoneInfo
				.getPhoneInfo(UILApplication.getContext());
		params.put("MacAddress", phoneInfo.mMacAddress);
		params.put("IMEI", phoneInfo.mIMEI);
		params.put("SysVersion", phoneInfo.mSysVersion + "");
		params.put("NetWorkCountryIso", phoneInfo.mNetWorkCountryIso);
		params.put("ConnectTypeName", phoneInfo.mConnectTypeName);
		params.put("ProductName", phoneInfo.mProductName);
		params.put("longitude", UILApplication.nlontitude + "");
		params.put("latitudu", UILApplication.nlatitude + "");

		// sign = MD5 of "key=value&..." followed by the signing salt
		StringBuffer sbParams = new StringBuffer();
		Set<String> keys = params.keySet();
		for (String string : keys) {
			sbParams.append(string).append("=").append(params.get(string))
					.append("&");
		}
		// Drops the trailing '&', e.g. "a=1&b=2&" becomes "a=1&b=2". The map always holds the
		// device keys by now, so the string is never empty.
		String sbParamsTemp = (String) (sbParams.toString().subSequence(0,
				sbParams.toString().length() - 1));
		sbParams.delete(0, sbParams.length());
		sbParams.append(sbParamsTemp);
		sbParams.append("SIGN_SALT_PLACEHOLDER");
		// sign is put in only after the string is built, so it is not part of what it signs.
		params.put("sign", MD5Util.getMD5String(sbParams.toString()));

		VolleyHelper.resetCookie();

		VolleyHelper.getInstance().setAuthenticator(
				new VNetAuthenticator(params, Constants.Extra.HEAD_URL
						+ "user/login.do", new VNetAuthNewListener()));
		// An answer without result.userCorelation throws below and ends as code 1, the same code a
		// refused log-in gets further down.
		try {
			response = VolleyHelper.post(Constants.Extra.HEAD_URL
					+ "user/login.do", params);
			/** 登录成功设置关注人的id  */
			if (response != null) {
			JSONObject json = new JSONObject(response);
			JSONObject result = json.getJSONObject("result");
			UILApplication.setmUserFocus(result.getString("userCorelation"));
			}
			
		} catch (Exception e) {
			if (mListener != null) {
				mListener.onFaliure(LOGIN_TASK_LOCAL_FALIURE);
			}
			return LOGIN_TASK_LOCAL_FALIURE;
		}

		// A null body with no exception counts as a timeout, code 2.
		if (response == null) {
			if (mListener != null) {
				mListener.onFaliure(LOGIN_TASK_TIME_OUT);
			}
			return LOGIN_TASK_TIME_OUT;
		}

		RequestInfo2<UserInfo> requestInfo = new RequestInfo2<UserInfo>();
		if (response != null) {
			try {
				Gson gson = new Gson();
				requestInfo = gson.fromJson(response,
						new TypeToken<RequestInfo2<UserInfo>>() {
						}.getType());
			} catch (JsonSyntaxException e) {
				if (mListener != null) {
					mListener.onFaliure(LOGIN_TASK_SERVICE_FALIURE);
				}
				return LOGIN_TASK_SERVICE_FALIURE;
			}
		}
		// Only errorState 220000 is success; anything else, including the null Gson gives for an
		// empty body, is code 1.
		if (requestInfo != null
				&& requestInfo.getErrorState() == 220000) {
			// The user is stored before onSuccess runs, so the listener can already read
			// CoreService.mUserInfo.
			CoreService.mUserInfo = requestInfo.getResult();
			if (null != mListener) {
				mListener.onSuccess(requestInfo.getResult());
			}
			// The alias is the user's vfAccount; mAliasCallback ignores the result.
			if (CoreService.mUserInfo != null)
				JPushInterface.setAliasAndTags(context, CoreService.mUserInfo.getVfAccount(), null, mAliasCallback);
			return LOGIN_TASK_SUCCESS;
		} else {
			if (mListener != null) {
				mListener.onFaliure(LOGIN_TASK_LOCAL_FALIURE);
			}
			return LOGIN_TASK_LOCAL_FALIURE;
		}
	}
	
	public static void getSign(){
	}

	/**
	 * Judges a log-in answer given to the authenticator. It returns true for errorState 220000,
	 * replacing mUserInfo, and for 221007, keeping it. Anything else, or unparsable JSON, runs
	 * loginError and returns false. A null answer keeps the empty envelope, whose errorState 0
	 * also leads to loginError.
	 */
	public class VNetAuthNewListener implements VNetAuthenticator.AuthListener {

		@Override
		public boolean logInRespose(String respose) {
			RequestInfo2<UserInfo> requestInfo = new RequestInfo2<UserInfo>();
			if (respose != null) {
				try {
					Gson gson = new Gson();
					requestInfo = gson.fromJson(respose,
							new TypeToken<RequestInfo2<UserInfo>>() {
							}.getType());
				} catch (JsonSyntaxException e) {
					return loginError();
				}
			}
			if (requestInfo != null
					&& requestInfo.getErrorState() == 220000) {
				CoreService.mUserInfo = requestInfo.getResult();
				return true;
			} else if (requestInfo != null
					&& requestInfo.getErrorState() == 221007) {
				return true;
			} else {
				return loginError();
			}
		}
	}

	/**
	 * Removes the authenticator so no further log-in answers are judged, asks UILApplication to
	 * log in again, and returns false for logInRespose to pass on.
	 */
	public static boolean loginError() {
		VolleyHelper.getInstance().setAuthenticator(null);
		UILApplication.loginAgain();
		return false;
	}
	
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
		}
		
	};

	/**
	 * Each run with a listener calls exactly one of these, always on the worker thread, so UI code
	 * must post to the main thread as LoginNew does.
	 */
	public interface LoginTaskListener {
		void onFaliure(int result);

		void onSuccess(UserInfo info);
	}
}
