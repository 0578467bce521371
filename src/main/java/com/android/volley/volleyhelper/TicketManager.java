/*
 * Performs a three-step form-POST login against a ticket server with Apache HttpClient, keeping
 * all state in static fields shared by every instance. userLogin posts the credentials to
 * mTicketService and pulls the granting ticket out of the returned HTML. getServiceTicket then
 * posts the service URL to mTicketService plus "/" plus that ticket to get a service ticket, and
 * userLogin posts that ticket and the service URL to the validation URL. Every request sends the
 * stored JSESSIONID cookie and saves the one the server returns, so the steps share one server
 * session and must run in this order. setTGTicket must be called before userLogin, and failures
 * come back as null.
 */
package com.android.volley.volleyhelper;

import android.util.Log;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * cas拓展 获取gateway ticket和service ticket
 */
public class TicketManager {

	private static final String TAG = "TicketRequset";

	/**
	 * Milliseconds, used as both the socket read timeout and the connect timeout of every client
	 * built here.
	 */
	private static int timeOut = 30000;
	// 申请sgateway ticket的编码
	static String mTGTicket = null;
	/**
	 * Base URL of the ticket endpoint; getServiceTicket appends the granting ticket to it as a
	 * last path segment.
	 */
	static String mTicketService = null;

	/**
	 * Session cookie value carried from one request to the next; userLogin clears it first and
	 * each response replaces it.
	 */
	static String mSESSIONID = null;

	/**
	 * Stores the endpoint base URL in mTicketService; mTGTicket is set only by a successful match
	 * in userLogin.
	 */
	public static void setTGTicket(String mTicketService) {
		TicketManager.mTicketService = mTicketService;
	};

	/**
	 * True once the endpoint is set and a login has extracted a granting ticket; this class never
	 * resets mTGTicket.
	 */
	public static boolean isEnabled() {
		return mTGTicket != null && mTicketService != null;
	}

	/**
	 * Posts "service" to the granting-ticket URL and returns the response body only on HTTP 200;
	 * any other status or any exception gives null.
	 */
	public static String getServiceTicket(String service) {
		HttpPost request;
		HttpResponse httpResponse;
		String retSrc = null;
		try {
			List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("service", service));
			request = new HttpPost();
			request.setURI(new URI(mTicketService + "/" + mTGTicket));

			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParameters, "UTF-8");
			request.setEntity(formEntity);
			request.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			DefaultHttpClient client = new DefaultHttpClient();
			/**
			 * 设置等待数据超时30秒钟
			 */
			client.getParams().setParameter("http.socket.timeout", timeOut);
			/**
			 * 设置连接超时30秒钟
			 */
			client.getParams().setParameter("http.connection.timeout", timeOut);
			request.setHeader("X-Requested-With", "XMLHttpRequest");
			if (mSESSIONID != null) {
				request.setHeader("Cookie", "JSESSIONID=" + mSESSIONID);
			}

			httpResponse = client.execute(request);
			CookieStore mCookieStore = client.getCookieStore();
			List<Cookie> cookies = mCookieStore.getCookies();
			// Keeps the first JSESSIONID the client received, so the next request continues the
			// same server session.
			for (int i = 0; i < cookies.size(); i++) {
				if ("JSESSIONID".equals(cookies.get(i).getName())) {
					mSESSIONID = cookies.get(i).getValue();
					break;
				}
			}
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				retSrc = EntityUtils.toString(httpResponse.getEntity());

			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {// 连接超时
			Log.e(TAG, " come in timeout");
		} catch (Exception e) {
			Log.e(TAG, "Exception--message:" + e.getMessage());
			e.printStackTrace();
		}

		return retSrc;
	}

	/**
	 * 通过密码登录
	 */
	public String userLogin(String serviceUrl, String username,
                            String password, String proxyValidate) {
		String s = null;
		// 先清空服务器返回的session
		mSESSIONID = null;
		// 申请票据
		List<NameValuePair> postParameters = new ArrayList<NameValuePair>();

		// The credentials go form-encoded in the body of the first POST, sent to the base ticket
		// URL.
		postParameters.add(new BasicNameValuePair("username", username));
		postParameters.add(new BasicNameValuePair("password", password));
 		String res = readParse(mTicketService, postParameters);
		if (res == null) {
			Log.e("test", "Response ticket: is null");
		} else {
			// The greedy ".*" before the last "/" makes group 1 the text after the final slash in
			// the action value, for example action="/v1/tickets/TGT-1" gives TGT-1. matches() must
			// cover the whole body and "." does not cross line breaks, so a multi-line body does
			// not match, and mTGTicket then keeps any value from an earlier login.
			Pattern p = Pattern.compile(".*action=\".*/(.*?)\".*");
			Matcher m = p.matcher(res);
			if (m.matches()) {
				mTGTicket = m.group(1);
			}
			if (mTGTicket == null) {
				Log.e("test", "Response ticket: is null");
			} else {
				// 提交serviceTicket

				List<NameValuePair> validateParameters = new ArrayList<NameValuePair>();
				// getServiceTicket runs here, before the validation POST, and reuses the
				// JSESSIONID saved by the first request.
				validateParameters.add(new BasicNameValuePair("ticket",
						getServiceTicket(serviceUrl)));
				validateParameters.add(new BasicNameValuePair("service",
						(serviceUrl)));
				// Returns the validation response body, or null if that request failed.
				res = readParse(proxyValidate, validateParameters);
				s = res;

			}

		}
		return s;

	}

	/**
	 * General form POST that returns the body on status 200 or 201, logs the status and body
	 * otherwise, and returns null on any exception.
	 */
	public String readParse(String urlPath, List<NameValuePair> postParameters) {
		HttpPost request;
		HttpResponse httpResponse;
		String retSrc = null;
		try {
			request = new HttpPost();
			request.setURI(new URI(urlPath));

			UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
					postParameters, "UTF-8");
			request.setEntity(formEntity);
			request.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			DefaultHttpClient client = new DefaultHttpClient();
			/**
			 * 设置等待数据超时30秒钟
			 */
			client.getParams().setParameter("http.socket.timeout", timeOut);
			/**
			 * 设置连接超时30秒钟
			 */
			client.getParams().setParameter("http.connection.timeout", timeOut);
			request.setHeader("X-Requested-With", "XMLHttpRequest");
			if (mSESSIONID != null) {
				request.setHeader("Cookie", "JSESSIONID=" + mSESSIONID);
				
			}
			
			httpResponse = client.execute(request);
			// 填写cas 服务器session到cookie中便于之后登陆cas使用
			CookieStore mCookieStore = client.getCookieStore();
			List<Cookie> cookies = mCookieStore.getCookies();
			for (int i = 0; i < cookies.size(); i++) {
				if ("JSESSIONID".equals(cookies.get(i).getName())) {
					mSESSIONID = cookies.get(i).getValue();
					break;
				}
			}
			int res=httpResponse.getStatusLine().getStatusCode();
			if (res==200||res==201) {
				retSrc = EntityUtils.toString(httpResponse.getEntity());

			}else{
				// Reading the error body can itself throw, which ends in the generic catch below.
				Log.e("logoin", "登录失败："+res+" |"+EntityUtils.toString(httpResponse.getEntity()));
			}

		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {// 连接超时
			Log.e(TAG, " come in timeout");
		} catch (Exception e) {
			Log.e(TAG, "Exception--message:" + e.getMessage());
		}

		return retSrc;
	}
}
