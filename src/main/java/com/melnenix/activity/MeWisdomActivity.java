/*
 * Shows the "me" page for the user held in CoreService.mUserInfo. onCreate binds the views,
 * requests the unread notice count and switches between the logged-in and logged-out layouts. It
 * then loads the avatar and registers a receiver for settings-change broadcasts. Clicks open the
 * user center, login, publish, notification, profit or settings screens, and results from login
 * and the publish screen feed back into the layout and vipStatus. mUserInfo is assigned only once,
 * in onCreate, and both setVisibility and the receiver read it.
 */
package com.melnenix.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.volleyhelper.VolleyHelper;
import com.syvevio.wisdom.R;
import com.melnenix.activity.me.SettingsActivity;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.activity.me.UserFabuActivity;
import com.melnenix.activity.me.UserNotificationActivity;
import com.melnenix.activity.me.UserProfitActivity;
import com.melnenix.common.APIRequest;
import com.melnenix.common.APIRequestListener;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.melnenix.login.LoginNew;
import com.melnenix.service.CoreService;
import com.melnenix.util.BaseWisdomImgLoad;
import com.melnenix.util.StringUtils;
import com.melnenix.util.ViewUtils;
import com.melnenix.view.BaseSubActivity;
import com.melnenix.view.NotificationNewsNumView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;

public class MeWisdomActivity extends BaseSubActivity implements View.OnClickListener {
    /**
     * Request codes matched in onActivityResult; in this class only LOGIN_RESULT_FLG is passed to
     * startActivityForResult, next to the literal 99 used for the publish screen.
     */
    private final int LOGIN_RESULT_FLG = 1;
    private final int SECURITY_RESULT_FLG = 2;
    private final int EDIT_NICKNAME = 3;
    private NotificationNewsNumView numText;
    /**
     * Last unread count from the notice-count request, forwarded to the notification screen; it
     * stays 0 until that response arrives.
     */
    private int mNewsNum;
    private ImageView mImgHead;
    private RelativeLayout mRelativeLayoutNotLogin;
    private RelativeLayout mRelativeLayoutLogin;
    private UserInfo mUserInfo = null;
    private BaseWisdomImgLoad mBaseWisdomImgLoad;
    /**
     * Review status copied from the user at creation: -1 and 0 open the publish screen for a
     * result, 1 only shows a waiting toast, and 2 opens it directly. It is set to 1 when that
     * screen returns result code 99.
     */
    private int vipStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mBaseWisdomImgLoad = new BaseWisdomImgLoad(MeWisdomActivity.this);
        // getReviewStatus is called on this object straight away, so a user object must already be
        // set in the service when this screen is created.
        mUserInfo = CoreService.mUserInfo;
        vipStatus = mUserInfo.getReviewStatus();
        setContentView(R.layout.fragment_me);
        ((TextView) findViewById(R.id.tv_head_title)).setText("我");
        // Must run first, because the three calls after it write to the views it caches: numText,
        // the two header layouts and mImgHead.
        findViewById();
        getNotifyData();
        setVisibility();
        loadHead();
        // Refreshes the header whenever the tab activity broadcasts a settings change.
        IntentFilter filter = new IntentFilter();
        filter.addAction(HomeWisdomTabActivity.SETTING_NOTIFY_CHANGED);
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so an avatar that changed while another screen was in front is
        // shown again on return.
        loadHead();
    }

    /**
     * Picks the avatar source from getOwnImg. A null or empty value gives the app logo, the one
     * fixed local path is decoded from disk, and any other value is appended to HEAD_URL, so
     * "a.jpg" loads HEAD_URL + "a.jpg".
     */
    private void loadHead() {
        String headImg = mUserInfo.getOwnImg();
        if (headImg != null && !"".equals(headImg)) {
            if (headImg.equals("/storage/emulated/0/FaceImage.jpg")) {
                Bitmap bitmap = getLoacalBitmap(headImg);
                mImgHead.setImageBitmap(bitmap);
            } else {
                mBaseWisdomImgLoad.setImgViewBitmap(Constants.Extra.HEAD_URL + headImg, mImgHead);
            }
        } else {
            mImgHead.setImageResource(R.drawable.logo);
        }
    }

    /**
     * No-argument method, separate from Activity.findViewById(int). It caches four views and
     * registers this activity for eight rows; clicks on layout_me_guanzhu, layout_app and
     * layout_zhibo reach onClick but match no case.
     */
    public void findViewById() {
        mImgHead = (ImageView) findViewById(R.id.mime_img_head);
        mRelativeLayoutNotLogin = (RelativeLayout) findViewById(R.id.relative_me_detail_not_login);
        mRelativeLayoutLogin = (RelativeLayout) findViewById(R.id.relative_me_detail_login);
        numText = (NotificationNewsNumView) findViewById(R.id.news_num_view_notification_me);
        findViewById(R.id.relative_me_detail).setOnClickListener(this);
        findViewById(R.id.layout_me_fabu).setOnClickListener(this);
        findViewById(R.id.layout_me_guanzhu).setOnClickListener(this);
        findViewById(R.id.layout_setting).setOnClickListener(this);
        findViewById(R.id.layout_app).setOnClickListener(this);
        findViewById(R.id.layout_zhibo).setOnClickListener(this);
        findViewById(R.id.layout_notifaction).setOnClickListener(this);
        findViewById(R.id.layout_money).setOnClickListener(this);
    }

    /**
     * Shows exactly one of the two header layouts. onClick later reads the not-logged-in layout's
     * visibility as its logged-in test, so the two must stay in step.
     */
    private void setVisibility() {
        if (mUserInfo != null) {
            this.mRelativeLayoutNotLogin.setVisibility(View.GONE);
            this.mRelativeLayoutLogin.setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_user_nick)).setText(StringUtils.getNickName(this, mUserInfo.getNickName()));
            ((TextView) findViewById(R.id.tv_user_phone)).setText(StringUtils
                    .getMobilePhone(this, mUserInfo.getMobilePhone()));
            ((TextView) findViewById(R.id.tv_user_vf)).setText("VF号:" + mUserInfo.getVfAccount());
            setHead(mUserInfo.getHeadPicURL());
        } else {
            this.mRelativeLayoutNotLogin.setVisibility(View.VISIBLE);
            this.mRelativeLayoutLogin.setVisibility(View.GONE);
        }
    }

    private void setHead(String headPath) {
        if (headPath != null && !"".equals(headPath)) {
            mImgHead.setBackgroundResource(R.drawable.public_head_pic);
        } else {
            mImgHead.setBackgroundResource(R.drawable.public_head_pic);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_me_detail: {
                // Logged-in state comes from the visibility set by setVisibility, not from
                // mUserInfo directly.
                if (mRelativeLayoutNotLogin.getVisibility() == View.GONE) {
                    Intent intent = new Intent();
                    intent.setClass(MeWisdomActivity.this, UserCenterActivity.class);
                    intent.putExtra("userId", "");
                    intent.putExtra("NickName", mUserInfo.getNickName());
                    startActivity(intent);
                } else {
                    startActivityForResult(new Intent(this, LoginNew.class), LOGIN_RESULT_FLG);
                }
            }
                break;

            case R.id.layout_me_fabu:{
                //判断会员是否已经审核通过
                if(mUserInfo!=null){
                    Intent intent = new Intent(this, UserFabuActivity.class);
                    // A status outside -1 to 2 matches no case, and the click does nothing.
                    switch (vipStatus){
                        case -1://没注册
                        case 0://没提交过
                            intent.putExtra("vipStatus",vipStatus);
                            // The publish screen reports back through result code 99, which
                            // onActivityResult turns into vipStatus 1 whatever the request code.
                            startActivityForResult(intent,99);
                            break;
                        case 1://审核中
                            ViewUtils.showToast(MeWisdomActivity.this,"审核中,请等待...");
                            break;
                        case 2://审核通过
                            intent.putExtra("vipStatus",vipStatus);
                            startActivity(intent);
                            break;
                    }
                }else{
                    ViewUtils.showToast(MeWisdomActivity.this, getString(R.string.text_detail_not_login));
                }
            }

                break;

            case R.id.layout_notifaction: {
                Intent intentNotifa = new Intent(this, UserNotificationActivity.class);
                intentNotifa.putExtra("num", mNewsNum);
                startActivity(intentNotifa);
                // The badge is cleared as soon as the screen is opened; the count has already gone
                // out in the "num" extra.
                numText.setText(0);
            }
                break;

            case R.id.layout_money: {
                Intent intent = new Intent();
                intent.setClass(MeWisdomActivity.this, UserProfitActivity.class);
                intent.putExtra("backImg", mUserInfo.getBackgroundImage());
                intent.putExtra("OwnImg", mUserInfo.getOwnImg());
                intent.putExtra("PersonSign", mUserInfo.getPersonSign());
                startActivity(intent);
            }
                break;

            case R.id.layout_setting:
                startActivity(new Intent(this, SettingsActivity.class));
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is -1, so a result code of 99 falls through to the else branch.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case LOGIN_RESULT_FLG:
                    // Sets the tab activity's static flag; the receiver below clears it again when
                    // a settings broadcast arrives.
                    HomeWisdomTabActivity.NOTIFY_CHANGED = true;
                    this.setVisibility();
                    break;

                case SECURITY_RESULT_FLG:
                    this.setVisibility();
                    break;
                case EDIT_NICKNAME:
                    this.setVisibility();
                    HomeWisdomTabActivity.NOTIFY_CHANGED = true;
                    break;
            }

        }else if(resultCode == 99){
            vipStatus = 1;
        }
    }

    /**
     * The field initialiser runs before onCreate, so the receiver already exists when
     * registerReceiver is called.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (HomeWisdomTabActivity.SETTING_NOTIFY_CHANGED.equals(intent.getAction())) {
                HomeWisdomTabActivity.NOTIFY_CHANGED = false;
                MeWisdomActivity.this.setVisibility();
            }
        }
    };

    /**
     * Fetches the unread notification count.
     */
    public void getNotifyData() {
        // Posts noticeType "0" to notice/noticeCount and parses the reply as an Integer. On
        // success the badge and mNewsNum both take it; on error only the base listener's handling
        // runs and the badge keeps its previous value.
        Map<String, String> map = new HashMap<String, String>();
        map.put("noticeType", "0");
        VolleyHelper.getInstance().post(
                new APIRequest(Constants.Extra.HEAD_URL + "notice/noticeCount", map, new APIRequestListener<Integer>(Integer.class) {
                    @Override
                    public void onAPIRequest(Integer requestInfo, Object object) {
                        Log.e("main--ok--message", "ok------" + requestInfo);
                        numText.setText(requestInfo);
                        mNewsNum = requestInfo;
                    }

                    @Override
                    public void onAPIErrorResponse(VolleyError error, Object object) {
                        super.onAPIErrorResponse(error, object);
                    }
                }, null));
    }

    //加载本地图片
    public static Bitmap getLoacalBitmap(String url) {
        try {
            // A missing file prints the stack trace and returns null; decodeStream also returns
            // null when the data cannot be decoded, and the caller passes either result on to
            // setImageBitmap.
            FileInputStream fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
