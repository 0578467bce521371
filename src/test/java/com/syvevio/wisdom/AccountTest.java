/*
 * Drives real activities under Robolectric against a stub server, with one account scenario per
 * test. Each test starts a screen, performs clicks and typing, then waits for toasts, started
 * activities, saved settings or server data that confirm the outcome. Helpers from AppTest (start,
 * openTab, launchNext, waitFor, texts, drag, nextStarted) carry the shared steps; this class adds
 * builders for push broadcasts and locations.
 */
package com.syvevio.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.volleyhelper.VolleyHelper;
import com.melnenix.activity.HomeNearbyDetailActivity;
import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.activity.LocationApplication;
import com.melnenix.activity.ShareVideoActivity;
import com.melnenix.activity.me.AboutActivity;
import com.melnenix.activity.me.SettingsActivity;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.activity.me.UserNotificationActivity;
import com.melnenix.common.Setting;
import com.melnenix.entity.ImageInfoExt;
import com.melnenix.login.LoginNew;
import com.melnenix.login.StartApp;
import com.melnenix.service.CoreService;
import com.melnenix.view.ForgotPwd;
import com.zalsaza.ycloudlivedemo.LiveSendingActivity;

import stubserver.Data;

/** Account and app services: password reset, settings, log-out, expired session, push, location (S3-S8). */
public class AccountTest extends AppTest {

    @Before
    public void fresh() {
        // Calls server.reset() before every test, so each test starts from the same server state.
        server.reset();
    }

    /** S3: LoginNew → ForgotPwd: SMS code, too short and mismatched refused, the reset saves the new log-in and restarts. */
    @Test
    public void forgotPasswordResetsAndRestarts() {
        // No logged-in user, so StartApp leads to LoginNew, as the next line expects.
        CoreService.mUserInfo = null;
        Robolectric.buildActivity(StartApp.class).setup();
        launchNext(LoginNew.class).findViewById(R.id.login_new_forgot).performClick();
        ForgotPwd forgot = launchNext(ForgotPwd.class);
        String phone = "13800000004";
        type(forgot, R.id.et_forgot_back_phone_mail, phone);
        Button getCode = (Button) forgot.findViewById(R.id.forgot_back_btn_get_sms_code);
        getCode.performClick();
        // The button's text ending in the seconds string shows that the countdown started.
        assertTrue(waitFor(() -> getCode.getText().toString().endsWith(forgot.getString(R.string.sec))));
        // The code comes from the stub server for this phone.
        type(forgot, R.id.forgot_back_edit_sms_code, server.smsCode(phone));
        // "123" is refused as too short; "6543" against "6540" is then refused as a mismatch.
        type(forgot, R.id.et_new_pwd, "123");
        type(forgot, R.id.et_confirm_pwd, "123");
        View confirm = forgot.findViewById(R.id.btn_confirm_modify_password);
        confirm.performClick();
        assertTrue(waitFor(() -> forgot.getString(R.string.set_account_password_not_meet).equals(ShadowToast.getTextOfLatestToast())));
        type(forgot, R.id.et_new_pwd, "6543");
        type(forgot, R.id.et_confirm_pwd, "6540");
        confirm.performClick();
        assertTrue(waitFor(() -> forgot.getString(R.string.two_password_donot_match).equals(ShadowToast.getTextOfLatestToast())));
        // Only the confirmation changes; the new password stays "6543".
        type(forgot, R.id.et_confirm_pwd, "6543");
        confirm.performClick();
        assertTrue(waitFor(() -> "重置密码成功".equals(ShadowToast.getTextOfLatestToast())));
        // Checks the change on the server (user id 4) and in the saved log-in settings.
        assertEquals("6543", server.data().users.get(4L).pwd);
        assertEquals(phone, Setting.getLoginPhone());
        assertEquals("6543", Setting.getLoginPwd(forgot));
        AlarmManager alarms = (AlarmManager) forgot.getSystemService(AlarmManager.class);
        // The restart is a scheduled alarm, and its PendingIntent's saved intent must target
        // StartApp.
        Intent restart = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(StartApp.class.getName(), restart.getComponent().getClassName());
    }

    /** S4 (and M14): Settings' "update password" opens the SMS reset; "about" shows the app's name and version. */
    @Test
    public void settingsOpenPasswordResetAndAbout() throws Exception {
        // Logs in and opens the tab labelled " me", leading space included.
        openTab(start("13800000001", "123456"), " me").findViewById(R.id.layout_setting).performClick();
        SettingsActivity settings = launchNext(SettingsActivity.class);
        settings.findViewById(R.id.layout_set_update_pwd).performClick();
        assertNotNull(launchNext(ForgotPwd.class));
        settings.findViewById(R.id.layout_set_about).performClick();
        AboutActivity about = launchNext(AboutActivity.class);
        // All text visible on the About screen, checked for the app label and the versionName.
        String shown = texts(about.getWindow().getDecorView());
        String version = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertTrue(shown, shown.contains(about.getApplicationInfo().loadLabel(about.getPackageManager()))
                && shown.contains(version));
    }

    /** S5 (and M14): log out from Settings closes the tab host and shows LoginNew, auto-login off (its start: StartTest). */
    @Test
    public void logoutClosesHomeAndNextStartStopsAtLogin() throws Exception {
        HomeWisdomTabActivity host = start("13800000001", "123456");
        openTab(host, " me").findViewById(R.id.layout_setting).performClick();
        SettingsActivity settings = launchNext(SettingsActivity.class);
        settings.findViewById(R.id.layout_set_logout).performClick();
        confirmDialog();
        assertNotNull(launchNext(LoginNew.class));
        // Both screens finish, auto-login is off and the cached post list is emptied.
        assertTrue(host.isFinishing() && settings.isFinishing() && !Setting.isAutoLogin() && CoreService.mlistImageExt.isEmpty());
    }

    /** S6: after the server drops the session, the feed's own 221006 branch logs in again and shows the fresh list. */
    @Test
    public void feedRefreshAfterSessionDropLogsInAgain() throws Exception {
        Activity home = openTab(start("13800000001", "123456"), "home");
        VolleyHelper.getInstance().setAuthenticator(null);     // the replay is CoreTest's: here the screen answers 221006
        server.reset();
        // The changed texts let the refreshed list be told apart from the first one.
        for (Data.Post p : server.data().posts.values()) p.pubContent = "刷新后 " + p.id;
        // Dragging the grid down by 600 px pulls it to refresh.
        drag(home.findViewById(R.id.scrollGridView), 600);
        assertTrue(waitFor(() -> texts(home.getWindow().getDecorView()).contains("刷新后")));
    }

    /** S7: an opened notification routes by type (session checked, re-login on 221006); custom messages reach the host. */
    @Test
    public void pushRoutesByTypeAndForwardsMessages() throws Exception {
        start("13800000001", "123456");
        long post = server.data().posts.keySet().iterator().next();
        // Picks the first live with status 1 that is not an audition.
        long live = server.data().lives.values().stream().filter(l -> l.status == 1 && !l.audition).findFirst().get().id;
        // opened sends the notification-opened broadcast and returns the intent of the activity it
        // started.
        Intent shown = opened(1, 2);
        assertEquals(UserCenterActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(2L, shown.getLongExtra("userId", 0));
        // A null hotId is accepted for type 1.
        assertEquals(UserCenterActivity.class.getName(), opened("{\"userId\":\"2\",\"type\":1,\"hotId\":null}").getComponent().getClassName());
        assertEquals(UserNotificationActivity.class.getName(), opened(10, 0).getComponent().getClassName());
        shown = opened(3, post);
        assertEquals(HomeNearbyDetailActivity.class.getName(), shown.getComponent().getClassName());
        // The post travels as a serialized ImageInfoExt extra, whose image id must match.
        assertEquals(post, ((ImageInfoExt) shown.getSerializableExtra("1234567890")).getImageId());
        shown = opened(7, live);
        assertEquals(LiveSendingActivity.class.getName(), shown.getComponent().getClassName());
        // liveId is an int extra, hence the cast.
        assertEquals((int) live, shown.getIntExtra("liveId", 0));
        assertTrue(shown.getBooleanExtra("IsCorelation", false));        // 小明 follows the broadcaster
        VolleyHelper.getInstance().setAuthenticator(null);     // no replay: MyReceiver's own re-login answers 221006
        server.reset();
        // Type 2 still opens the notifications screen after the session is dropped.
        assertEquals(UserNotificationActivity.class.getName(), opened(2, 0).getComponent().getClassName());
        CoreService.mUserInfo = null;
        // With no user in memory, the notification restarts the app at StartApp.
        assertEquals(StartApp.class.getName(), opened(1, 2).getComponent().getClassName());

        Application app = RuntimeEnvironment.getApplication();
        // A custom message rather than a notification: the app re-broadcasts it to the tab host
        // with the message text.
        app.sendBroadcast(push(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "开播啦")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":7}"));
        // Robolectric's shadow application records sent broadcasts; they are searched for the
        // forwarded action.
        assertTrue(waitFor(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i ->
                HomeWisdomTabActivity.MESSAGE_RECEIVED_ACTION.equals(i.getAction()) && "开播啦".equals(i.getStringExtra("message")))));
    }

    /** S8: ShareVideoActivity shows the fix's description; the nearby-place picker replaces it with the chosen place. */
    @Test
    public void locationShownAndNearbyPlacePicked() {
        // Clears the position the application holds, so the shown text must come from the new
        // location.
        LocationApplication.position = "";
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(31.2304, 121.4737, 1));
        ShareVideoActivity share = Robolectric.buildActivity(ShareVideoActivity.class,
                new Intent().putExtra("path", "/sdcard/DCIM/clip.mp4")).setup().get();
        TextView where = (TextView) share.findViewById(R.id.tv_lbs_share_video);
        // Coordinates are shown with five decimals: 31.2304 reads "31.23040".
        assertTrue(waitFor(() -> "31.23040, 121.47370".equals(where.getText().toString())));
        shadowOf(lm).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(31.2400, 121.4900, 2));   // moved on
        // One-slot array, so the lambda can hand the list back out.
        ListView[] places = new ListView[1];
        // Retried until the picker's first entry is the newer location; each try clicks the label
        // again.
        assertTrue(waitFor(() -> {
            where.performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            places[0] = picker == null ? null : (ListView) picker.findViewById(R.id.ls_set_dialog_menu);
            return places[0] != null && "31.24000, 121.49000".equals(places[0].getAdapter().getItem(0));
        }));
        // Waits for the list to lay out its rows before clicking one.
        assertTrue(waitFor(() -> places[0].getChildCount() > 0));
        // Picking the first place writes it into the label and closes the picker.
        places[0].getChildAt(0).performClick();
        assertEquals("31.24000, 121.49000", where.getText().toString());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    private static Intent push(String action) {
        // Adds the app's package name as the category of the push action.
        return new Intent(action).addCategory("com.syvevio.wisdom");
    }

    /** The JPush "notification opened" broadcast (extras as the server sends them), as the SDK sends it; the screen it opens. */
    private static Intent opened(int type, long hotId) {
        // Locale.US keeps the numbers in ASCII digits whatever the default locale is.
        return opened(String.format(Locale.US, "{\"userId\":\"2\",\"type\":%d,\"hotId\":\"%d\"}", type, hotId));
    }

    private static Intent opened(String extra) {
        RuntimeEnvironment.getApplication().sendBroadcast(push(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(
                JPushInterface.EXTRA_EXTRA, extra));
        Intent[] next = new Intent[1];
        // The extra JSON is the failure message, naming which push did not start a screen.
        assertTrue(extra, waitFor(() -> (next[0] = nextStarted()) != null));
        return next[0];
    }

    private static Location fix(double lat, double lon, long time) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Distinct times tell successive locations apart.
        l.setTime(time);
        return l;
    }

    /**
     * Sets the text directly; no key events are sent.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }
}
