/*
 * Settings screen with three buttons: change password opens ForgotPwd, about opens AboutActivity,
 * and log out asks for confirmation first. Confirming clears local data through DataProvider,
 * posts a user-exit request, turns auto-login off and broadcasts "ACTION_APP_QUIT". It then
 * finishes and opens LoginNew. The exit request is not waited on, and its outcome is only logged.
 */
package com.melnenix.activity.me;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.isnc.facesdk.SuperID;
import com.syvevio.wisdom.R;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.DialogUtil;
import com.melnenix.common.Setting;
import com.melnenix.data.DataProvider;
import com.melnenix.fregment.Constants;
import com.melnenix.login.LoginNew;
import com.melnenix.view.ForgotPwd;

/**
 *设置相关操作的界面
 */
public class SettingsActivity extends Activity implements View.OnClickListener {

	private Button bPW;
	private Button about;
	private Button blogout;
	private String userinfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_setting);
		((TextView) findViewById(R.id.tv_head_title)).setText("设置");
		
		GradientDrawable drawable = new GradientDrawable();//shape default rectangle
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setStroke(1, Color.BLUE);
		bPW = (Button)findViewById(R.id.layout_set_update_pwd);
		about = (Button) findViewById(R.id.layout_set_about);
		blogout = (Button)findViewById(R.id.layout_set_logout);
		bPW.setOnClickListener(this);
		about.setOnClickListener(this);
		blogout.setOnClickListener(this);
		
		userinfo = SuperID.formatInfo(this,
				"name", "Someone",
				"email", "someone@superid.me",
				"avatar", "http://spapi1.qiniudn.com/res/avatar.jpg");

	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.layout_set_update_pwd:
			startActivity(new Intent()
					.setClass(this, ForgotPwd.class));
			break;
		case R.id.layout_set_about:
			startActivity(new Intent(this,  AboutActivity.class));
			break;
			
		case R.id.layout_set_logout://注销当前账户
			logout();
			break;
		default:
			break;
		}
	}
	
	/*==========创建对话框,确定退出当前账户=========*/
	private void logout() {
		// Confirm and cancel dialog. The negative listener does nothing, so that choice just
		// closes the dialog.
		Dialog	mDialog = DialogUtil.createFormDialog(SettingsActivity.this,
				android.R.drawable.ic_dialog_alert,//图标
				getString(R.string.activity_setting_is_logout),// title 
				getString(R.string.activity_setting_is_logout_desc),//message
				null,//layout  form
				null,//layout  button
				"确定退出", //确定按钮
				"取消",  //取消按钮 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						//确定清除用户信息
						DataProvider.getInsProvider().clearAllData();
						//通知服务器用户退出
						notifyServerOfExit();
						cancel();
					}
				},
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// cancel
					}
				});
		mDialog.show();
	}
	
	private void cancel() {
		Toast.makeText(this, getString(R.string.set_account_cancellation_success), Toast.LENGTH_SHORT).show();
		//设置自动登录为false
		Setting.setAutoLogin(false);
		
		//发送退出的广播
		Intent intent = new Intent("ACTION_APP_QUIT");
		// Receivers registered for this action string get the quit signal, so the string has to
		// match their filter exactly.
		this.sendBroadcast(intent);
		
		// This screen finishes before LoginNew starts, so back from the login screen does not
		// return here.
		finish();
		Intent i = new Intent();
		i.setClass(this, LoginNew.class);
		startActivity(i);
		
	}

	public void goBack(View view) {
		this.finish();
	}
	private void notifyServerOfExit() {
		//通知服务器该用户退出
		VolleyHelper.getInstance().post(
				new APIRequest(Constants.Extra.HEAD_URL+"user/userExit", null,
						new APIRequestListener<String>(String.class) {

							@Override
							public void onResponse(String response, Object otag) {
								Log.e("sssss---ok", response);
							}

							@Override
							public void onErrorResponse(VolleyError error, Object otag) {
								Log.e("sssss---error", error.toString());
							}

						}, null));
	}
}
