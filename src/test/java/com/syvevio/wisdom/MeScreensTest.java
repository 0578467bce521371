/*
 * Runs the screens reached from the me tab under Robolectric against a stub server, and checks
 * both the screen and the server's Data records after each flow. Each test logs in through
 * MeTest.meTab and taps through to a screen. It then fills in or taps views, and answers any
 * activity the screen started for a result by passing that same intent to receiveResult. The
 * static state in CoreService.mUserInfo, CoreService.mUserIncome and WXPayEntryActivity.pay lives
 * across screens, so tests read it after a flow, and m12 sets it before one.
 */
package com.syvevio.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.melnenix.activity.me.PersonalInfoActivity;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.activity.me.UserFabuActivity;
import com.melnenix.activity.me.UserProfitActivity;
import com.melnenix.activity.me.UserRechargeActivity;
import com.melnenix.activity.me.userRewardActivity;
import com.melnenix.service.CoreService;
import com.syvevio.wisdom.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXPayStandIn;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import net.sourceforge.gallarel.PayActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Data;

/** Screens opened from the "me" tab and the user centre (jobs M6-M13; M9 in HomeDetailTest, M14 in AccountTest). */
public class MeScreensTest extends AppTest {

    @Before
    public void fresh() {
        // Seed data comes back before every test, and assertions rely on it: the balance of 100
        // and an order map whose size counts only this test's orders.
        server.reset();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);    // the camera needs a card
    }

    /**
     * Map.get returns the live record, so a test can read changes the app made and can also change
     * server state directly, as m8 does with reviewStatus.
     */
    static Data.User user(long id) { return server.data().users.get(id); }

    /** Me tab → a menu entry → the screen it starts. */
    static <T extends Activity> T fromMe(String phone, int entry, Class<T> screen) throws Exception {
        Activity me = MeTest.meTab(phone);
        // The click only queues the start; launchNext then builds the queued activity of that
        // class, and the assert fails the test when the tap started nothing of it.
        me.findViewById(entry).performClick();
        T a = launchNext(screen);
        assertNotNull(a);
        return a;
    }

    /** Me tab → own user centre → edit entry → PersonalInfoActivity. */
    static PersonalInfoActivity personalInfo(Activity me) throws Exception {
        // Both screens are launched in turn from the intents the app built, so
        // PersonalInfoActivity gets whatever extras the user centre passes.
        me.findViewById(R.id.relative_me_detail).performClick();
        launchNext(UserCenterActivity.class).findViewById(R.id.tv_user_info_change).performClick();
        PersonalInfoActivity p = launchNext(PersonalInfoActivity.class);
        assertNotNull(p);
        return p;
    }

    static Intent nextForResult(Activity a) {
        // Robolectric keeps the request code paired with this intent, so handing the same intent
        // to receiveResult reaches onActivityResult with the right code; each call takes the next
        // queued entry, so calls must follow the order the screen started them.
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    /**
     * A solid blue ARGB bitmap of the asked size; only the upload is checked, so its content does
     * not matter.
     */
    static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLUE);
        return b;
    }

    @Test
    public void m6EditPersonalInfo() throws Exception {
        Activity me = MeTest.meTab("13800000001");
        PersonalInfoActivity p = personalInfo(me);
        // The seed nickname must already be in the field, which shows the screen loaded the
        // profile before the edits overwrite it.
        assertEquals("小明", ((EditText) p.findViewById(R.id.nick_name)).getText().toString());
        ((EditText) p.findViewById(R.id.nick_name)).setText("小明明");
        ((EditText) p.findViewById(R.id.person_Sign)).setText("新签名");
        ((EditText) p.findViewById(R.id.email)).setText("new@example.com");
        ((EditText) p.findViewById(R.id.me_birthday)).setText("1996-06-06");
        // The assertion below shows that this radio button is stored as "女" on the server.
        p.findViewById(R.id.sex2).performClick();
        p.findViewById(R.id.submit_change).performClick();
        // Submitting is asynchronous, so the test polls until the success toast appears before
        // reading the server.
        assertTrue(waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast())));
        Data.User u = user(1);
        // The five stored fields are joined with "|", so a single failure shows all of them at
        // once.
        assertEquals("小明明|新签名|new@example.com|1996-06-06|女",
                u.nickName + "|" + u.personSign + "|" + u.email + "|" + u.birthday + "|" + u.sex);
        assertEquals("小明明", CoreService.mUserInfo.getNickName());
        assertTrue(waitFor(() -> texts(me.findViewById(R.id.tv_user_nick)).contains("小明明")));   // the open me tab
    }

    @Test
    public void m7ReplaceAvatarFromGalleryAndBackgroundFromCamera() throws Exception {
        PersonalInfoActivity p = personalInfo(MeTest.meTab("13800000001"));
        // The new avatar id and background path are not known in advance, so the old values are
        // kept and the waits below look only for a change.
        long oldHead = user(1).headPic;
        String oldBack = user(1).backgroundImage;
        // avatar: gallery → crop → upload
        p.findViewById(R.id.head_Pic).performClick();
        p.findViewById(R.id.play_photo).performClick();
        Intent pick = nextForResult(p);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The gallery answer carries only a content Uri; the screen reacts by starting the crop
        // intent that the next line takes.
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = nextForResult(p);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // Compares outputX:outputY with aspectX:aspectY by cross-multiplying, which needs no
        // division; for example, 500 by 240 with an aspect of 25:12 gives 6000 on both sides.
        assertEquals(crop.getIntExtra("outputX", 0) * crop.getIntExtra("aspectY", 0), crop.getIntExtra("outputY", 0) * crop.getIntExtra("aspectX", 0));
        // The crop answer carries the bitmap in the "data" extra, which is what the screen
        // uploads.
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(200, 200)));
        assertTrue(waitFor(() -> user(1).headPic != oldHead));
        assertTrue(waitFor(() -> CoreService.mUserInfo.getOwnImg().endsWith("/FaceImage.jpg")));
        // background: camera → crop → upload
        p.findViewById(R.id.me_back_ground).performClick();
        p.findViewById(R.id.play_Media).performClick();
        Intent camera = nextForResult(p);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answer has no data intent at all, yet the screen must still go on to start a
        // crop.
        shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
        crop = nextForResult(p);
        assertEquals(500, crop.getIntExtra("outputX", 0));
        assertEquals(crop.getIntExtra("outputX", 0) * crop.getIntExtra("aspectY", 0), crop.getIntExtra("outputY", 0) * crop.getIntExtra("aspectX", 0));
        shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture(500, 240)));
        assertTrue(waitFor(() -> !user(1).backgroundImage.equals(oldBack)));
        // The picture panel closes only once the background flow has finished.
        assertTrue(waitFor(() -> p.findViewById(R.id.play_Media_photo).getVisibility() == View.GONE));
    }

    @Test
    public void m8ApplyForCertificationThenApprovedDataShows() throws Exception {
        Activity me = MeTest.meTab("13800000001");
        me.findViewById(R.id.layout_me_fabu).performClick();
        // The intent is kept rather than launched through launchNext, because the same intent is
        // needed later to return the result to the me tab.
        Intent open = nextStarted();
        ActivityController<UserFabuActivity> ctl = Robolectric.buildActivity(UserFabuActivity.class, open).setup();
        UserFabuActivity f = ctl.get();
        ((EditText) f.findViewById(R.id.et_user_fabu_name)).setText("张小明");
        ((EditText) f.findViewById(R.id.et_user_fabu_id)).setText("110101199505051111");
        f.findViewById(R.id.ll_user_fabu_photo).performClick();
        ((View) ReflectionHelpers.getField(f, "capture")).performClick();
        Intent camera = nextForResult(f);
        // The camera is told where to write its picture; the test writes a real JPEG there,
        // because the result arrives with no data and the screen has only that file.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            picture(300, 300).compress(Bitmap.CompressFormat.JPEG, 90, o);
        }
        shadowOf(f).receiveResult(camera, Activity.RESULT_OK, null);
        // Ticking the first and third jobs is expected to store them in that order, joined by a
        // comma.
        f.findViewById(R.id.cb_user_fabu_job1).performClick();
        f.findViewById(R.id.cb_user_fabu_job3).performClick();
        f.findViewById(R.id.btn_user_fabu_apply).performClick();
        assertTrue(waitFor(f::isFinishing));
        // The screen finishes with result code 99, and reviewStatus 1 is the pending state that
        // the toast at the end of this section reflects.
        assertEquals(99, shadowOf(f).getResultCode());
        assertEquals("张小明|模特,歌手|1", user(1).identityName + "|" + user(1).userProfession + "|" + user(1).reviewStatus);
        assertTrue(user(1).identityPhoto.startsWith("image/download/"));
        // Returning 99 to the me tab through the original intent puts it in the pending state, so
        // its entry now only shows the waiting toast.
        shadowOf(me).receiveResult(open, 99, null);
        me.findViewById(R.id.layout_me_fabu).performClick();
        assertEquals("审核中,请等待...", ShadowToast.getTextOfLatestToast());
        // approved on the server: the next log-in shows the data
        user(1).reviewStatus = 2;
        drain();    // the camera intent is still queued
        UserFabuActivity ok = fromMe("13800000001", R.id.layout_me_fabu, UserFabuActivity.class);
        assertTrue(waitFor(() -> texts(ok.getWindow().getDecorView()).contains("姓名 :张小明")));
        assertTrue(texts(ok.getWindow().getDecorView()).contains("职业 :模特,歌手"));
    }

    @Test
    public void m10IncomeFiguresExchangeAndRecordRows() throws Exception {
        UserProfitActivity p = fromMe("13800000001", R.id.layout_money, UserProfitActivity.class);
        // texts appears to end each text with a newline, so the exact value is "100\n".
        assertTrue(waitFor(() -> texts(p.findViewById(R.id.tv_my_have_now_vbi)).equals("100\n")));
        // The received, given and history totals are joined with "|" and checked in one assertion.
        assertEquals("10|6|6", texts(p.findViewById(R.id.tv_my_receive_vbi)).trim() + "|"
                + texts(p.findViewById(R.id.tv_my_give_vbi)).trim() + "|" + texts(p.findViewById(R.id.tv_my_history_vbi)).trim());
        assertEquals(100, CoreService.mUserIncome.getBalance());
        p.findViewById(R.id.tv_go_to_exchange).performClick();
        Intent ex = nextStarted();
        assertEquals(UserRechargeActivity.class.getName(), ex.getComponent().getClassName());
        // The balance reaches the recharge screen as a String extra, not an int.
        assertEquals("100", ex.getStringExtra("balance"));
        int[] rows = {R.id.layout_me_receive, R.id.layout_me_give, R.id.layout_me_history};
        // The rows map to reward types in the order receive → 2, give → 1, history → 3.
        for (int i = 0; i < rows.length; i++) {
            p.findViewById(rows[i]).performClick();
            Intent r = nextStarted();
            assertEquals(userRewardActivity.class.getName(), r.getComponent().getClassName());
            assertEquals(new int[]{2, 1, 3}[i], r.getIntExtra("rewardType", 0));
        }
    }

    @Test
    public void m11SentRecordsArePaged() throws Exception {
        // The newest trade is fixed at 15:00:00 tomorrow so that its printed date and time are
        // known; each later trade is one minute earlier, down to 14:50 for i = 10.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.DAY_OF_MONTH, 1);
        at.set(Calendar.HOUR_OF_DAY, 15); at.set(Calendar.MINUTE, 0); at.set(Calendar.SECOND, 0);
        for (int i = 0; i < 11; i++) {
            Data.Trade t = new Data.Trade();
            t.id = 900 + i; t.payor = 1; t.payee = 2; t.coins = 5; t.kind = 1; t.desc = "打赏"; t.tradeWay = "微信支付";
            t.time = at.getTimeInMillis() - 60_000L * i;
            server.data().trades.add(t);
        }
        UserProfitActivity p = fromMe("13800000001", R.id.layout_money, UserProfitActivity.class);
        p.findViewById(R.id.layout_me_give).performClick();
        userRewardActivity r = launchNext(userRewardActivity.class);
        assertNotNull(r);
        PullToRefreshListView list = (PullToRefreshListView) r.findViewById(R.id.reward_list);
        // The first page holds 10 rows; the extra 2 are the entries the pull-to-refresh list adds,
        // the same ones MeTest.rows subtracts.
        assertTrue(waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 10 + 2));
        String t = texts(r.getWindow().getDecorView());
        assertTrue(t, t.contains("送出的礼物") && t.contains(new SimpleDateFormat("yyyy-MM-dd").format(at.getTime()) + " 15:00:00"));
        MeTest.pull(list, false);
        // Paging up gives 12 give rows in all, so the second page brings 2 more.
        assertTrue(waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 12 + 2));
        // a reload the server refuses ends the refresh, showing the list it emptied, and the next reload works
        server.fail("wxpay/detail", 221001);
        // The list is scrolled to the top and left to settle so that a real touch drag, not a
        // direct listener call, starts the refresh.
        list.getRefreshableView().setSelection(0);
        idle(100);
        drag(list, 600);
        assertTrue(MeTest.refreshing(list));
        // The app waits 3 s before it loads, so the clock is run past that point for the refused
        // answer to arrive.
        idle(3200);
        assertTrue(waitFor(() -> !MeTest.refreshing(list)));
        // The 2 left are only the list's own extra entries: the reload cleared the rows before its
        // request failed.
        assertEquals(2, list.getRefreshableView().getCount());
        server.fail("wxpay/detail", null);
        drag(list, 600);
        assertTrue(waitFor(() -> list.getRefreshableView().getCount() == 10 + 2));
    }

    @Test
    public void m12RechargeByWeChatUnpaidCreditsNothingAndCanBeRetried() throws Exception {
        WXPayEntryActivity.pay = 1;      // as left behind by an earlier paid reward
        UserProfitActivity p = fromMe("13800000001", R.id.layout_money, UserProfitActivity.class);
        assertTrue(waitFor(() -> texts(p.findViewById(R.id.tv_my_have_now_vbi)).equals("100\n")));
        p.findViewById(R.id.tv_go_to_exchange).performClick();
        ActivityController<UserRechargeActivity> ctl = Robolectric.buildActivity(UserRechargeActivity.class, nextStarted()).setup();
        UserRechargeActivity r = ctl.get();
        assertEquals("100", texts(r.findViewById(R.id.balance_money)).trim());
        r.findViewById(R.id.balance_money2).performClick();
        // Choosing the second amount shows 16.00, and the order below stores it as 1600, which is
        // 16.00 × 100.
        assertEquals("16.00", texts(r.findViewById(R.id.pay_menoy_count)).trim());
        r.findViewById(R.id.pay_btn).performClick();
        WXPayEntryActivity w = launchNext(WXPayEntryActivity.class);
        assertNotNull(w);
        assertEquals(1, server.data().orders.size());
        assertEquals(1600, server.data().orders.values().iterator().next().totalFee);
        // Dismissing the result dialog finishes the payment screen without paying.
        confirmDialog();
        assertTrue(w.isFinishing());
        // a second try after the button unlocks
        idle(3200);    // the button unlocks 3 s after a tap
        r.findViewById(R.id.pay_btn).performClick();
        assertNotNull(launchNext(WXPayEntryActivity.class));
        // A retry creates a new order on the server instead of reusing the first one.
        assertEquals(2, server.data().orders.size());
        confirmDialog();
        // The recharge screen finishes only when it comes back to the front after the payment
        // screen.
        ctl.pause().resume();
        assertTrue(r.isFinishing());
        // Neither the app's balance nor the server's changes, even though pay was left at 1,
        // because no order is marked paid.
        assertEquals(100, CoreService.mUserIncome.getBalance());
        assertEquals(100, user(1).balance);
        assertFalse(server.data().orders.values().stream().anyMatch(o -> o.paid));
    }

    @Test
    public void m13RewardUserByWeChatUnpaidThenPaid() throws Exception {
        UserCenterActivity c = MeTest.ownCentre("13800000001");
        // Row 0 of the follows page is user 2, whom the payment below pays.
        UserCenterActivity red = MeTest.openRow(c, "mUserCenterGuanzhuFragment", 0);
        assertTrue(waitFor(() -> texts(red.findViewById(R.id.tv_guid_payCount)).startsWith("已有")));   // profile loaded
        red.findViewById(R.id.tv_guid_pay).performClick();
        PayActivity pay = launchNext(PayActivity.class);
        assertEquals("小明打赏小红", pay.getIntent().getStringExtra("detail"));
        EditText amount = (EditText) pay.findViewById(R.id.pay_money);
        // The period key is rejected, so only whole amounts can be typed.
        amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5));
        amount.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD));
        assertEquals("5", amount.getText().toString());   // whole yuan: the screen reads an int
        ((EditText) pay.findViewById(R.id.pay_money_msg)).setText("加油");
        pay.findViewById(R.id.pay_mmmsg).performClick();
        assertNotNull(launchNext(WXPayEntryActivity.class));
        Data.Order o = server.data().orders.values().iterator().next();
        // The order holds payee 2 and a totalFee of 500 for the 5 typed, together with the
        // message, picture flag and body.
        assertEquals("2|500|加油|0|打赏", o.payee + "|" + o.totalFee + "|" + o.leaveMessage + "|" + o.isPicture + "|" + o.body);
        // The second line of the dialog shows the cancelled message, because no success result was
        // set for this payment.
        assertEquals("打赏取消", texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).split("\n")[1]);
        confirmDialog();
        // An unpaid result resets pay to 0, and the payee's balance stays at 500.
        assertEquals(0, WXPayEntryActivity.pay);
        assertEquals(500, user(2).balance);
        // paid: WeChat answers success
        idle(3200);
        // The next payment is answered with result code 0, which this flow treats as success.
        WXPayStandIn.setNextResult(0);
        pay.findViewById(R.id.pay_mmmsg).performClick();
        assertNotNull(launchNext(WXPayEntryActivity.class));
        confirmDialog();
        assertEquals(1, WXPayEntryActivity.pay);
    }
}
