/*
 * Exercises the app's first two screens against AppTest's shared stub server, resetting its data
 * before each test so accounts and posts start out the same. One test checks that a saved log-in
 * reaches the home tabs with the newest post first in CoreService's feed, and that switching auto
 * log-in off brings back the log-in screen. The other walks the log-in form through empty, wrong
 * and right input, and checks that success is remembered for the next start.
 */
package com.syvevio.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.common.Setting;
import com.melnenix.login.LoginNew;
import com.melnenix.login.StartApp;
import com.melnenix.service.CoreService;

import java.util.ArrayList;
import java.util.Comparator;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

/** The start (S1) and the log-in screen (S2). */
public class StartTest extends AppTest {

    @Before
    public void setUp() {
        server.reset();
    }

    @Test
    public void savedLogInReachesHomeTabsWithTheFeedElseTheLogInScreen() {
        // A fresh list, so entries left by another test cannot satisfy the index-0 checks below.
        CoreService.mlistImageExt = new ArrayList<>();
        assertNotNull(start("13800000001", "123456"));
        // Newest by created time must be the feed's first entry; get() fails the test if the stub
        // data holds no posts.
        Data.Post newest = server.data().posts.values().stream().max(Comparator.comparingLong(p -> p.created)).get();
        assertEquals(newest.id, CoreService.mlistImageExt.get(0).getImageId());
        assertEquals(newest.pubContent, CoreService.mlistImageExt.get(0).getPubContent());

        // With auto log-in turned off, the same start must now stop at LoginNew instead of the
        // tabs.
        Setting.setAutoLogin(false);
        Robolectric.buildActivity(StartApp.class).setup();
        assertNotNull(launchNext(LoginNew.class));
    }

    @Test
    public void logInRefusesEmptyAndWrongThenSavesSoTheNextStartLogsInByItself() {
        Robolectric.buildActivity(StartApp.class).setup();
        LoginNew login = launchNext(LoginNew.class);
        EditText phone = (EditText) login.findViewById(R.id.login_new_phone);
        EditText pwd = (EditText) login.findViewById(R.id.login_new_pwd);
        View submit = login.findViewById(R.id.login_new_submit);

        submit.performClick();
        // The phone check runs before the password check: with both fields empty, only the phone
        // toast appears.
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        submit.performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        pwd.setText("654321");
        submit.performClick();
        // This toast arrives asynchronously, so it is polled with waitFor. A refused log-in must
        // start no activity and leave auto log-in off.
        assertTrue(waitFor(() -> "用户名或者密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(nextStarted());
        assertFalse(Setting.isAutoLogin());

        pwd.setText("123456");
        submit.performClick();
        assertNotNull(launchNext(HomeWisdomTabActivity.class));
        assertTrue(Setting.isAutoLogin());
        // A new StartApp now skips the form, which shows that the successful log-in was saved.
        Robolectric.buildActivity(StartApp.class).setup();
        assertNotNull(launchNext(HomeWisdomTabActivity.class));
    }
}
