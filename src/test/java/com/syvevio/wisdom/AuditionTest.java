package com.syvevio.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnenix.activity.HaiXuanTransferActivity;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.service.CoreService;
import com.ycsignal.outlet.IProtoMgr;
import com.zalsaza.live.YCMedia;
import com.zalsaza.live.YCMessage;
import com.zalsaza.live.YCMediaRequest;
import com.zalsaza.ycloudlivehaixuan.DirectLiveActivity;
import com.zalsaza.ycloudlivehaixuan.LookDirectLiveActivity;
import com.zalsaza.ycloudlivehaixuan.LookLiveHXActivity;
import com.zalsaza.ycloudlivehaixuan.PublishLiveHXActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.yanzi.ui.HorizontalListView;

import stubserver.Data;

/** Audition lives (jobs X1-X5): the audition tab, the two broadcasters and the two viewer screens. */
public class AuditionTest extends AppTest {

    @Before
    public void setUp() {
        // Clears the stub's data so lives, viewers, records and balances changed by one test do
        // not leak into the next.
        server.reset();
        // CoreService.mUserIncome is static and outlives each test, so a balance left by an
        // earlier gift would otherwise show in the next.
        CoreService.mUserIncome.setBalance(0);   // as in a fresh program: the log-in loads it
    }

    /** Each test gets fresh SDK stand-ins (a new set of devices). */
    @Before
    public void dropSdkState() throws Exception {
        // Each class's private static sInstance is cleared through reflection with a null target,
        // both SDK classes in one loop.
        for (Class<?> c : new Class<?>[] { YCMedia.class, IProtoMgr.class }) {
            Field f = c.getDeclaredField("sInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    /** X1: the audition tab shows the grid, starts the titled broadcaster and shows the grid again when it ends. */
    @Test
    public void auditionTabStartsTheBroadcasterAndReturnsToTheGrid() throws Exception {
        // The tag " haixuan" begins with a space and must match the tab spec's tag exactly.
        HaiXuanTransferActivity tab = (HaiXuanTransferActivity) openTab(start("13800000001", "123456"), " haixuan");
        assertTrue(waitFor(() -> texts(tab.getWindow().getDecorView()).contains("海选之星 正在海选")));
        // The grid fragment is kept so the last assertion can check it was replaced by a new
        // instance after the broadcaster returns.
        Object grid = tab.getSupportFragmentManager().findFragmentById(R.id.fl_hai_xuan_transfer_grid);
        // Emptied so the next nextStarted returns the broadcaster's intent, not one queued during
        // start-up.
        drain();
        tab.findViewById(R.id.tv_hai_xuan_transfer_live).performClick();
        Intent started = nextStarted();
        assertEquals(PublishLiveHXActivity.class.getName(), started.getComponent().getClassName());
        PublishLiveHXActivity live = Robolectric.buildActivity(PublishLiveHXActivity.class, started).setup().get();
        live.findViewById(R.id.photo_close).performClick();
        assertTrue(live.isFinishing());
        // Pause, result, resume is the order the system uses when a started activity finishes and
        // returns to its caller, so the tab's result handling runs before its onResume.
        new Instrumentation().callActivityOnPause(tab);
        shadowOf(tab).receiveResult(started, shadowOf(live).getResultCode(), null);
        new Instrumentation().callActivityOnResume(tab);
        assertTrue(waitFor(() -> texts(tab.getWindow().getDecorView()).contains("海选之星 正在海选")));
        assertTrue(grid != tab.getSupportFragmentManager().findFragmentById(R.id.fl_hai_xuan_transfer_grid));
    }

    /** X2 with a viewer from the grid: titled live, audience and stats, chat, co-broadcast, end, exitLive and record. */
    @Test
    public void titledLiveIsWatchedFromTheGridAndEnded() throws Exception {
        Activity tab = openTab(start("13800000001", "123456"), " haixuan");
        // Taken right after the host's log-in, so it holds the host's cookie and user before the
        // viewer logs in.
        Phone hostPhone = new Phone();
        drain();
        tab.findViewById(R.id.tv_hai_xuan_transfer_live).performClick();
        PublishLiveHXActivity host = launchNext(PublishLiveHXActivity.class);
        // The cast unboxes the field's value, so the condition holds once the host's video link
        // reports connected.
        assertTrue(waitFor(() -> (Boolean) get(host, "mVideoLinkConnected")));
        host.findViewById(R.id.takepicture_headimg).performClick();
        assertTrue(waitFor(() -> host.findViewById(R.id.live_start_info).getVisibility() == View.VISIBLE));
        ((EditText) host.findViewById(R.id.live_title)).setText("我的海选");
        // The first start gets an error reply; the test only waits for the loading dialog to close
        // before trying again.
        server.fail("audition/addLive", 221001);   // an error reply closes the loading dialog; the start can be tried again
        host.findViewById(R.id.live_start).performClick();
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        // Passing null lets the next add-live succeed, as the wait for the media view below shows.
        server.fail("audition/addLive", null);
        host.findViewById(R.id.live_start).performClick();
        assertTrue(waitFor(() -> host.findViewById(R.id.live_media).getVisibility() == View.VISIBLE));
        // running(1) finds the server's running audition live of user 1, the host; the title and
        // image path the host sent are checked on it.
        Data.Live live = running(1);
        assertEquals("我的海选", live.title);
        assertTrue(live.image.startsWith("image/download/"));

        // The viewer logs in with another seeded phone; its user id 4 must then appear among the
        // live's viewers.
        LookDirectLiveActivity viewer = watchFromGrid("13800000004", "我的海选");
        Phone viewerPhone = new Phone();
        assertTrue(waitFor(() -> live.viewers.contains(4L)));
        // Back to the host's session so its polling and replies go out as the host.
        hostPhone.use();
        // the host's 10 s poll: audience strip and count, stats chat to the viewer
        assertTrue(waitFor(() -> texts(viewer.findViewById(R.id.live_count)).contains("当前:1人")));
        // The host's audience strip holds one entry, the single viewer.
        assertEquals(1, ((HorizontalListView) host.findViewById(R.id.horizon_listview)).getAdapter().getCount());
        assertTrue(texts(host.findViewById(R.id.live_count)).contains("当前:1人"));
        viewerPhone.use();
        say(viewer, "主播好");
        hostPhone.use();
        assertTrue(waitFor(() -> texts(host.findViewById(R.id.listview_chat)).contains("老王:主播好")));
        say(host, "欢迎");
        assertTrue(waitFor(() -> texts(viewer.findViewById(R.id.listview_chat)).contains("小明:欢迎")));
        // co-broadcast: the host picks the viewer's row, the viewer accepts and is shown in the host's small view
        ListView rows = (ListView) host.findViewById(R.id.listview_chat);
        // The injected line carries the viewer's nick name and user id 4, so clicking it must
        // reach the same viewer as the real chat line.
        chat(host, "老王", 4);   // a row whose user id came as a JSON number links the same viewer
        assertTrue(waitFor(() -> texts(rows).contains("老王:在")));
        // The last row is the injected line; clicking it with a null view must open the host's
        // link panel.
        rows.performItemClick(null, rows.getCount() - 1, 0);
        assertEquals(View.VISIBLE, host.findViewById(R.id.live_vedio_link).getVisibility());
        // The first row is the viewer's own chat line; link_recessive then sends the invite that
        // the viewer sees as its link panel.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        host.findViewById(R.id.link_recessive).performClick();
        viewerPhone.use();
        assertTrue(waitFor(() -> viewer.findViewById(R.id.live_vedio_link).getVisibility() == View.VISIBLE));
        viewer.findViewById(R.id.link_recessive).performClick();
        hostPhone.use();
        // Both the remote view group and the controller's second link must be set before the
        // viewer's camera is stopped.
        assertTrue(waitFor(() -> host.findViewById(R.id.remote_view_group).getVisibility() == View.VISIBLE
                && get(get(host, "mChannelVideoController"), "mSecondLink") != null));
        stopCameraByInnerCommand(viewer);

        // btn_switch_video2 ends the live on the host: its close panel shows at once, and the
        // viewer's follows when it learns of the end.
        host.findViewById(R.id.btn_switch_video2).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.live_close).getVisibility());
        assertTrue(waitFor(() -> viewer.findViewById(R.id.live_close).getVisibility() == View.VISIBLE));
        host.findViewById(R.id.live_save_back).performClick();
        // Status 2 on the server marks the live ended.
        assertTrue(waitFor(() -> live.status == 2));
        // About 9 s of looper time passes so the screen's delayed steps after the save run before
        // the record is looked for.
        idle(9000);
        // The record is matched to this live by its id.
        assertTrue(waitFor(() -> server.data().records.stream().anyMatch(r -> r.liveId == live.id)));
        lookBack(host, live);
    }

    /** X3: an activity user goes live at once; the viewer sees the ballot and the audience; an admin close is told to the viewer. */
    @Test
    public void instantActivityLiveShowsBallotAndAudienceToViewers() throws Exception {
        DirectLiveActivity host = instantLive();
        Phone hostPhone = new Phone();
        Data.Live live = running(3);
        // The instant activity live is stored with liveType 2.
        assertEquals(2, live.liveType);

        LookDirectLiveActivity viewer = watchFromGrid("13800000001", live.title);
        assertTrue(waitFor(() -> live.viewers.contains(1L)));
        hostPhone.use();
        // Field.get boxes a primitive false as the cached Boolean.FALSE, so the reference
        // comparison works.
        assertTrue(waitFor(() -> (Boolean) get(viewer, "isFirstAV") == Boolean.FALSE));
        ListView rows = (ListView) host.findViewById(R.id.listview_chat);
        chat(host, "小明", 1);   // the user id as a JSON number, as this screen sends it: the row links the viewer
        assertTrue(waitFor(() -> texts(rows).contains("小明:在")));
        rows.performItemClick(null, rows.getCount() - 1, 0);
        assertEquals(View.VISIBLE, host.findViewById(R.id.live_vedio_link).getVisibility());
        // This time the host refuses the link.
        host.findViewById(R.id.link_refuse).performClick();
        for (int i = 0; i < 2; i++) {   // a second filter choice switches beauty off again
            host.findViewById(R.id.button_choose_filter).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        }
        // After the second choice the filter label must read 开启美颜 again.
        assertEquals("开启美颜", ((TextView) host.findViewById(R.id.open_filter)).getText().toString());
        // The first click shows the ballot to the viewer; the second hides it there while the
        // host's own ballot panel stays visible.
        host.findViewById(R.id.tv_live_hx_to_ballot_direct).performClick();
        assertTrue(waitFor(() -> viewer.findViewById(R.id.rl_look_ballot).getVisibility() == View.VISIBLE));
        host.findViewById(R.id.tv_live_hx_to_ballot_direct).performClick();
        assertEquals(View.VISIBLE, host.findViewById(R.id.rl_ballot).getVisibility());
        assertTrue(waitFor(() -> viewer.findViewById(R.id.rl_look_ballot).getVisibility() == View.GONE));
        // stats carry the audience list: the viewer's strip shows it
        assertTrue(waitFor(() -> texts(viewer.findViewById(R.id.live_count)).contains("当前:1人")));
        assertEquals(1, ((HorizontalListView) viewer.findViewById(R.id.horizon_listview)).getAdapter().getCount());

        // The live's force value is changed directly in the stub's data; no request is sent, and
        // the host's and viewer's next polls read it.
        live.force = -3;
        assertTrue(waitFor(() -> host.findViewById(R.id.live_force_close).getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> viewer.findViewById(R.id.live_close).getVisibility() == View.VISIBLE));
    }

    /** X3: a host who closes the live from its top bar polls no more, so a later admin close is not shown. */
    @Test
    public void hostWhoClosesTheLiveStopsPolling() throws Exception {
        DirectLiveActivity host = instantLive();
        Data.Live live = running(3);
        host.findViewById(R.id.live_user_close).performClick();
        // Destroyed by hand so the screen's onDestroy runs; idle(500) lets its posted work finish
        // before force is set.
        new Instrumentation().callActivityOnDestroy(host);
        idle(500);
        live.force = -3;
        // idle stops at waitFor's 10 s limit, about one poll period, so a poll still running would
        // have shown the force-close panel.
        idle(11000);
        assertEquals(View.GONE, host.findViewById(R.id.live_force_close).getVisibility());
    }

    /** X1-X3: broadcasters without an account number (VF) open both live screens. */
    @Test
    public void broadcastersWithoutAccountNumberOpenTheLiveScreens() throws Exception {
        // Set on seeded users 1 and 3 before any log-in, so both broadcasters log in without an
        // account number.
        server.data().users.get(1L).vfAccount = null;
        server.data().users.get(3L).vfAccount = null;
        Activity tab = openTab(start("13800000001", "123456"), " haixuan");
        drain();
        tab.findViewById(R.id.tv_hai_xuan_transfer_live).performClick();
        assertNotNull(launchNext(PublishLiveHXActivity.class));
        // instantLive logs user 3 in and asserts its live screen shows the media view.
        instantLive();
    }

    /** X3 error path: an error reply to the instant live's add-live is told to the host. */
    @Test
    public void instantLiveErrorReplyIsTold() throws Exception {
        // Set before the log-in, so the instant live's first add-live gets the error reply.
        server.fail("audition/addLive", 221001);
        Activity tab = openTab(start("13800000003", "123456"), " haixuan");
        drain();
        tab.findViewById(R.id.tv_hai_xuan_transfer_live).performClick();
        assertNotNull(launchNext(DirectLiveActivity.class));
        // String.valueOf turns a missing toast into "null", so startsWith does not throw.
        assertTrue(waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("服务器异常（1）")));
    }

    /** X5 error path: a viewer who joined from the host's profile and took a link gets the end screen when the host ends. */
    @Test
    public void profileViewerGetsTheEndScreenWhenTheHostEnds() throws Exception {
        DirectLiveActivity host = instantLive();
        Phone hostPhone = new Phone();
        Data.Live live = running(3);
        // The viewer goes grid, then profile, then LookLiveHXActivity; the grid viewer screen
        // stays open behind it.
        LookLiveHXActivity viewer = watchFromProfile(watchFromGrid("13800000001", live.title));
        Phone viewerPhone = new Phone();
        assertTrue(waitFor(() -> (Boolean) get(viewer, "isFirstAV") == Boolean.FALSE));
        say(viewer, "主播好");
        hostPhone.use();
        assertTrue(waitFor(() -> texts(host.findViewById(R.id.listview_chat)).contains("主播好")));
        ListView rows = (ListView) host.findViewById(R.id.listview_chat);
        // The first chat row is the viewer's line; clicking it opens the host's link choice.
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        host.findViewById(R.id.link_recessive).performClick();
        viewerPhone.use();
        assertTrue(waitFor(() -> viewer.findViewById(R.id.live_vedio_link).getVisibility() == View.VISIBLE));
        viewer.findViewById(R.id.link_recessive).performClick();
        stopCameraByInnerCommand(viewer);
        hostPhone.use();
        host.findViewById(R.id.btn_switch_video2).performClick();
        assertTrue(waitFor(() -> viewer.findViewById(R.id.live_close).getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> live.status == 2));   // exitLive, 3 s later
        host.findViewById(R.id.live_save_back).performClick();
        idle(9000);
        assertTrue(waitFor(() -> server.data().records.stream().anyMatch(r -> r.liveId == live.id)));
        lookBack(host, live);
    }

    /** X4: a viewer from the grid likes, gifts from the balance, recharges (unpaid), follows, reports and leaves. */
    @Test
    public void viewerFromTheGridLikesGiftsFollowsReportsAndLeaves() throws Exception {
        LookDirectLiveActivity viewer = watchFromGrid("13800000001", "海选之星 正在海选");
        Data.User me = server.data().users.get(1L);
        // One click on yvLayout must show a like count of 1; trim drops the trailing newline
        // texts() adds.
        viewer.findViewById(R.id.yvLayout).performClick();
        assertEquals("1", texts(viewer.findViewById(R.id.lik_count)).trim());
        viewer.findViewById(R.id.live_flower).performClick();
        GridView gifts = (GridView) viewer.findViewById(R.id.live_gift_gridview);
        // performItemClick gets a view that the adapter builds for position 1, the second gift.
        gifts.performItemClick(gifts.getAdapter().getView(1, null, gifts), 1, 1);
        viewer.findViewById(R.id.gift_send_btn).performClick();
        // The client's static balance and the server's stored balance must both read 94 after the
        // gift is paid.
        assertTrue(waitFor(() -> CoreService.mUserIncome.getBalance() == 94));
        assertEquals(94, me.balance);
        YCMessage.ChatText gift = new YCMessage.ChatText();   // another viewer's gift, as LookLiveHXActivity sends it
        gift.text = "{\"gift\":\"3\",\"giftName\":\"老王\",\"userImage\":\"\"}";
        ((Handler) get(viewer, "mHandler")).obtainMessage(302, gift).sendToTarget();
        // The sender name and the gift line come from separate views, so texts() puts them on
        // separate lines.
        assertTrue(waitFor(() -> texts(viewer.findViewById(R.id.live_gift_show_info)).contains("老王\n送给主播一个玫瑰花")));
        viewer.findViewById(R.id.pay_for_charge).performClick();
        viewer.findViewById(R.id.balance_money1).performClick();
        viewer.findViewById(R.id.pay_weixin).performClick();
        viewer.findViewById(R.id.pay_btn).performClick();
        // Charge panel, first amount, WeChat, pay: the server must then hold an order.
        assertTrue(waitFor(() -> !server.data().orders.isEmpty()));
        viewer.findViewById(R.id.live_guanzu).performClick();
        // contentEquals compares the CharSequence from getText without converting it.
        assertTrue(waitFor(() -> "已关注".contentEquals(((TextView) viewer.findViewById(R.id.live_guanzu)).getText())));
        assertTrue(me.follows.contains(3L));
        viewer.findViewById(R.id.live_report).performClick();
        viewer.findViewById(R.id.report_positive).performClick();
        assertTrue(waitFor(() -> !server.data().reports.isEmpty()));
        assertEquals(94, me.balance);   // the WeChat order stays unpaid
        Data.Live live = running(3);
        viewer.findViewById(R.id.btn_switch_video2).performClick();
        // Leaving removes user 1 from the live's viewers and finishes the screen.
        assertTrue(waitFor(() -> !live.viewers.contains(1L)));
        assertTrue(viewer.isFinishing());
    }

    /** X5: from the host's profile (user centre join) into the audition live: vote, chat, gift, follow, report, leave. */
    @Test
    public void viewerFromTheProfileVotesGiftsFollowsAndLeaves() throws Exception {
        LookLiveHXActivity viewer = watchFromProfile(watchFromGrid("13800000001", "海选之星 正在海选"));
        Data.User me = server.data().users.get(1L), star = server.data().users.get(3L);
        TextView vote = (TextView) viewer.findViewById(R.id.tv_live_hx_to_poll);
        // The test waits until the vote label reads 投票 before clicking it.
        assertTrue(waitFor(() -> "投票".contentEquals(vote.getText())));
        vote.performClick();
        // The vote is stored on the broadcaster, user 3, as a voter id.
        assertTrue(waitFor(() -> star.voters.contains(1L)));
        say(viewer, "加油");
        assertTrue(waitFor(() -> texts(viewer.findViewById(R.id.listview_chat)).contains("加油")));
        viewer.findViewById(R.id.live_flower).performClick();
        GridView gifts = (GridView) viewer.findViewById(R.id.live_gift_gridview);
        gifts.performItemClick(gifts.getAdapter().getView(0, null, gifts), 0, 0);
        viewer.findViewById(R.id.gift_send_btn).performClick();
        // The gift at position 0 must bring the server's balance to 98.
        assertTrue(waitFor(() -> me.balance == 98));
        viewer.findViewById(R.id.live_guanzu).performClick();
        assertTrue(waitFor(() -> "已关注".contentEquals(((TextView) viewer.findViewById(R.id.live_guanzu)).getText())));
        assertTrue(me.follows.contains(3L));
        viewer.findViewById(R.id.live_report).performClick();
        viewer.findViewById(R.id.report_positive).performClick();
        assertTrue(waitFor(() -> !server.data().reports.isEmpty()));
        Data.Live live = running(3);
        assertTrue(live.viewers.contains(1L));
        viewer.findViewById(R.id.btn_switch_video2).performClick();
        assertTrue(waitFor(() -> !live.viewers.contains(1L)));
        // the same screen opened for an ended live (status extra)
        LookLiveHXActivity ended = Robolectric.buildActivity(LookLiveHXActivity.class,
                new Intent(viewer.getIntent()).putExtra("status", "2")).setup().get();
        assertEquals(View.VISIBLE, ended.findViewById(R.id.live_close).getVisibility());
    }

    // ---------------------------------------------------------------- helpers

    /** X3 path: the activity user (海选之星) goes live at once from the audition tab. */
    private static DirectLiveActivity instantLive() throws Exception {
        // Logs in as user 3, the activity user.
        Activity tab = openTab(start("13800000003", "123456"), " haixuan");
        drain();
        tab.findViewById(R.id.tv_hai_xuan_transfer_live).performClick();
        DirectLiveActivity host = launchNext(DirectLiveActivity.class);
        // The media view becoming visible shows the live has started.
        assertTrue(waitFor(() -> host.findViewById(R.id.live_media).getVisibility() == View.VISIBLE));
        return host;
    }

    /** Logs in on "another device", opens the audition grid and the live with this title. */
    private static LookDirectLiveActivity watchFromGrid(String phone, String title) throws Exception {
        Activity tab = openTab(start(phone, "123456"), " haixuan");
        // The title must appear in the grid before drain, so the click finds it and launchNext
        // sees only the viewer's intent.
        assertTrue(waitFor(() -> find(tab.getWindow().getDecorView(), title) != null));
        drain();
        click(tab.getWindow().getDecorView(), title);
        LookDirectLiveActivity viewer = launchNext(LookDirectLiveActivity.class);
        assertNotNull(viewer);
        return viewer;
    }

    /** From a live's host avatar to the host's profile, and through its "live now" icon into the live. */
    private static LookLiveHXActivity watchFromProfile(Activity live) throws Exception {
        drain();
        live.findViewById(R.id.live_user_headimg).performClick();
        UserCenterActivity centre = launchNext(UserCenterActivity.class);
        // Nested reflection: waits until the profile's election info has a non-null result before
        // the live icon is clicked.
        assertTrue(waitFor(() -> get(get(centre, "mElectionInfo"), "result") != null));
        drain();
        centre.findViewById(R.id.iv_user_center_live_now).performClick();
        LookLiveHXActivity viewer = launchNext(LookLiveHXActivity.class);
        assertNotNull(viewer);
        return viewer;
    }

    /** The SDK's inner command 1 (stop the camera) to a viewer whose camera runs in a link. */
    private static void stopCameraByInnerCommand(Activity viewer) {
        // Precondition: the viewer's camera runs, started by the link it accepted.
        assertTrue((Boolean) get(viewer, "mIsCameraStarted"));
        YCMessage.MediaInnerCommandInfo stop = new YCMessage.MediaInnerCommandInfo();
        // Command 1 is sent through the screen's own handler as message 300; mIsCameraStarted must
        // then become FALSE.
        stop.command = 1;
        ((Handler) get(viewer, "mHandler")).obtainMessage(300, stop).sendToTarget();
        assertTrue(waitFor(() -> get(viewer, "mIsCameraStarted") == Boolean.FALSE));
    }

    /** A chat line sent into the host's channel by a client that gives the user id as a JSON number. */
    private static void chat(Activity host, String nickName, long userId) {
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCLogin(0, (Integer) get(host, "mSid"), 99, 0, 0, 0, new byte[1]));
        // userID is written without quotes, as a JSON number.
        YCMedia.getInstance().requestMethod(new YCMediaRequest.YCSendChatText(
                "{\"content\":\"在\",\"nickName\":\"" + nickName + "\",\"userID\":" + userId + "}", 0, 0));
    }

    private static Data.Live running(long user) {
        // findFirst().get() throws NoSuchElementException when no running audition live of that
        // user exists, failing the test.
        return server.data().lives.values().stream()
                .filter(l -> l.user == user && l.audition && l.status == 1).findFirst().get();
    }

    private static Object get(Object o, String name) {
        try {
            // Only fields declared on the object's own class are found, not inherited ones; any
            // reflection failure becomes an AssertionError.
            Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Clicks the clickable view (or its nearest clickable parent) showing the text. */
    private static void click(View root, String text) {
        View v = find(root, text);
        assertNotNull(text, v);
        while (v != null && !v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        // Depth-first, returning the first match; unlike collect, visibility is not checked.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }
}
