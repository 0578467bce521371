/*
 * Drives the log-in screen. login checks the fields, disables the button and runs a LoginTask; its
 * two callbacks are posted through mHandler to onLoginSuccess or onLoginFailure. Success saves the
 * credentials and starts CoreService. It then either returns a result or calls loadFeedAndGoHome,
 * which fetches the first feed page into CoreService.mlistImageExt and then calls goHome. Steps
 * that touch the window first check isFinishing, since answers may arrive after the user has left.
 */
package com.melnenix.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.common.Setting;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.service.CoreService;
import com.melnenix.view.ForgotPwd;
import com.syvevio.wisdom.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Log-in screen: phone and password go to LoginTask (user/login.do). On success the log-in is
 * saved (Setting) with auto-login on, so the next start logs in by itself. Started for a result (as the
 * "me" tab does) it answers RESULT_OK and closes; otherwise it loads the feed, as the start screen
 * does, and opens the home tabs. A failure shows its message and the user may try again; an empty
 * field is refused with a message. "忘记密码?" opens ForgotPwd.
 */
public class LoginNew extends Activity implements View.OnClickListener {

    private EditText mPhoneView;
    private EditText mPwdView;
    private Button mLoginButton;
    /** LoginTask answers on its own thread; the answer is handled here on the main thread. */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_new);
        mPhoneView = (EditText) findViewById(R.id.login_new_phone);
        mPwdView = (EditText) findViewById(R.id.login_new_pwd);
        mLoginButton = (Button) findViewById(R.id.login_new_submit);
        mLoginButton.setOnClickListener(this);
        findViewById(R.id.login_new_forgot).setOnClickListener(this);
        // The phone of the last log-in is offered again.
        mPhoneView.setText(Setting.getLoginPhone());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.login_new_submit:
            login();
            break;
        case R.id.login_new_forgot:
            startActivity(new Intent(this, ForgotPwd.class));
            break;
        default:
            break;
        }
    }

    private void login() {
        // The phone is trimmed but the password is sent exactly as typed, so leading or trailing
        // spaces in it count.
        final String phone = mPhoneView.getText().toString().trim();
        final String pwd = mPwdView.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The button stays off until onLoginFailure re-enables it, so repeated taps cannot start a
        // second task while one runs.
        mLoginButton.setEnabled(false);
        // execute passes two strings, so LoginTask takes its two-argument path rather than reading
        // the saved log-in from Setting.
        new LoginTask(new LoginTask.LoginTaskListener() {
            @Override
            public void onSuccess(final UserInfo info) {
                // onSuccess is called from the task's doInBackground, off the main thread, so the
                // handling is posted back.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoginSuccess(phone, pwd, info);
                    }
                });
            }

            @Override
            public void onFaliure(final int result) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoginFailure(result);
                    }
                });
            }
        }, this).execute(phone, pwd);
    }

    private void onLoginSuccess(String phone, String pwd, UserInfo info) {
        // Saved for LoginTask's no-argument path, which reads the phone and password back from
        // Setting for the automatic log-in.
        Setting.saveLoginData(phone, pwd, info.getId());
        Setting.setAutoLogin(true);
        // The session's service (its balance) starts as after StartApp's log-in.
        startService(new Intent(this, CoreService.class));
        // The service is started before this check, so the balance loads even when the user left
        // the screen meanwhile.
        if (isFinishing()) {
            return;
        }
        // getCallingActivity is non-null only when the screen was started for a result, e.g. from
        // the me tab; that caller receives RESULT_OK and continues itself.
        if (getCallingActivity() != null) {
            setResult(RESULT_OK);
            finish();
        } else {
            loadFeedAndGoHome();
        }
    }

    private void onLoginFailure(int result) {
        mLoginButton.setEnabled(true);
        // Only a timeout (code 2) gets its own message; codes 1 and 3 both show the
        // wrong-credentials text.
        String message = result == LoginTask.LOGIN_TASK_TIME_OUT ? "网络超时" : "用户名或者密码错误";
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Fills CoreService.mlistImageExt from user/getAllMessage (the first page, as the start screen
     * asks for it), then opens the home tabs; on an error they open with no posts preloaded.
     */
    private void loadFeedAndGoHome() {
        Map<String, String> params = new HashMap<String, String>();
        // The same first page the start screen asks for: page 0 with 10 items.
        params.put("pageIndex", "0");
        params.put("pageSize", "10");
        params.put("dataType", "android");
        VolleyHelper.getInstance().post(new APIRequest<String>(
                Constants.Extra.HEAD_URL + "user/getAllMessage", params,
                new APIRequestListener<String>(String.class) {
                    @Override
                    public void onAPIRequest(String reqObj, Object tag) {
                        List<ImageInfoExt> list = null;
                        // A null or empty body leaves list null, so the previously loaded feed is
                        // kept.
                        if (reqObj != null && !"".equals(reqObj)) {
                            try {
                                list = new Gson().fromJson(reqObj,
                                        new TypeToken<List<ImageInfoExt>>() {
                                        }.getType());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A parse error also leaves list null. The old list is cleared before the
                        // new one replaces it, so anyone still holding the old list sees it empty.
                        if (list != null) {
                            CoreService.mlistImageExt.clear();
                            CoreService.mlistImageExt = list;
                        }
                        goHome();
                    }

                    @Override
                    public void onAPIErrorResponse(VolleyError error, Object tag) {
                        // Home opens on error as well as success, so a failed feed load never
                        // blocks the log-in.
                        goHome();
                    }
                }, null));
    }

    private void goHome() {
        // The answer can arrive after the user backed out; without this check home would open over
        // whatever the user went to.
        if (isFinishing()) {
            return;
        }
        startActivity(new Intent(this, HomeWisdomTabActivity.class));
        finish();
    }
}
