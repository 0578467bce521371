/*
 * Sends a report for one item to the "hot/report" endpoint and shows the outcome as a toast. The
 * item id comes from the clicked view's tag and the reporting user from CoreService.mUserInfo. The
 * type field is fixed at "1".
 */
package com.melnenix.activity.reportphoto;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Util;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;
import com.melnenix.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportPhoto {
	
	public static void getReportPhoto(View v,Context context){
		// The tag's string form must be a decimal long. A non-numeric tag throws
		// NumberFormatException, and a null tag throws NullPointerException.
		long imageId = Long.parseLong(v.getTag().toString());
		Map<String, String> params = new HashMap<String, String>();
		params.put("hotId", String.valueOf(imageId));
		params.put("userId", String.valueOf(CoreService.mUserInfo.getId()));
		params.put("reportTitle", "");
		params.put("type", "1");
		VolleyHelper.getInstance().post(
				new APIRequest(Constants.Extra.HEAD_URL + "hot/report", params,
						new APIRequestListener<String>(String.class) {

							@Override
							public void onResponse(String response, Object obj) {
								try {
									JSONObject json = new JSONObject(response);
									// optInt yields 0 when "status" is missing, so a missing
									// status counts as a failure.
									int status = json.optInt("status");
									if (1 == status) {
										ViewUtils.showToast(context, "举报成功!!!");
									} else {
										// opt returns null for a missing "errorState", and string
										// concatenation then shows "null".
										ViewUtils.showToast(context, "举报失败: " + json.opt("errorState"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							@Override
							public void onErrorResponse(VolleyError error, Object obj) {
								Log.e("error==============", String.valueOf(error.getMessage()));
								// no network response on timeouts or missing connectivity
								String detail = error.networkResponse != null
										? Util.byteArray2Str(error.networkResponse.data) : String.valueOf(error.getMessage());
								ViewUtils.showToast(context, "举报失败: " + detail);
							}
						}, null));
	}
}
