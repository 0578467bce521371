/*
 * Robolectric end-to-end tests of the live-streaming flow, run against a stub server whose data
 * (lives, users, orders, records) each test checks after driving the screens. goLive and watch
 * each log one account in, open either the broadcast start screen or the channel list, and return
 * the live screen. A test calls goLive before watch, because the viewer searches the list for the
 * host's running live. Both accounts share one process, so each side's Phone is made right after
 * its log-in, and use() is called before that side acts. setUp resets the server and the shared
 * income balance so every test starts from the same data.
 */
package com.syvevio.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.service.CoreService;
import com.zalsaza.ycloudlivedemo.ChatAdpter;
import com.zalsaza.ycloudlivedemo.ChatEntity;
import com.zalsaza.ycloudlivedemo.LiveSendingActivity;
import com.zalsaza.ycloudlivedemo.MeLiveSendingActivity;


import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Data;

/** Jobs B1-B6: a broadcaster (小红, from the go-live tab) and a viewer (小明, from the channel list) in one run. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveTest extends AppTest {
    /** One process plays two phones: each side's log-in is put back before it acts. */
    private Phone hostPhone, viewerPhone;

    /**
     * Runs before each test. The income balance sits in a static on CoreService, so it would
     * outlast a test unless zeroed here.
     */
    @Before
    public void setUp() {
        server.reset();
        drain();
        CoreService.mUserIncome.setBalance(0);   // as in a fresh program: the log-in loads it
    }

    /** B1 path: 小红 opens the go-live tab, waits for the link, takes her avatar as cover and starts a titled live. */
    private MeLiveSendingActivity goLive(String title) throws Exception {
        // The one-argument form does nothing extra between typing the title and tapping start.
        return goLive(title, null);
    }

    /**
     * The first tap on start comes before any title is typed, so it must draw the empty-title
     * toast; the title is set only after that check. beforeStart runs with the title typed but the
     * live not yet started, which lets a test act on the start screen. The method returns once
     * live_top is visible.
     */
    private MeLiveSendingActivity goLive(String title, java.util.function.Consumer<MeLiveSendingActivity> beforeStart) throws Exception {
        HomeWisdomTabActivity home = start("13800000002", "123456");
        // Made right after start(...) logs the host in, so that use() can later return to this
        // log-in.
        hostPhone = new Phone();
        openTab(home, " find");
        MeLiveSendingActivity ml = launchNext(MeLiveSendingActivity.class);
        assertTrue(waitFor(() -> "已连接".equals(String.valueOf(ShadowToast.getTextOfLatestToast()))));
        ml.findViewById(R.id.takepicture_headimg).performClick();
        assertTrue(waitFor(() -> ml.findViewById(R.id.live_start_info).getVisibility() == View.VISIBLE));
        ml.findViewById(R.id.live_start).performClick();
        assertEquals("亲，记得输入直播标题呦！！", ShadowToast.getTextOfLatestToast());
        ((EditText) ml.findViewById(R.id.live_title)).setText(title);
        if (beforeStart != null) beforeStart.accept(ml);
        ml.findViewById(R.id.live_start).performClick();
        assertTrue(waitFor(() -> ml.findViewById(R.id.live_top).getVisibility() == View.VISIBLE));
        return ml;
    }

    /** B6 path: 小明 opens the channel list and taps the running live's card. */
    private LiveSendingActivity watch() throws Exception {
        return watch("13800000001");
    }

    private LiveSendingActivity watch(String phone) throws Exception {
        HomeWisdomTabActivity home = start(phone, "123456");
        // Made after the viewer's log-in, as hostPhone is in goLive.
        viewerPhone = new Phone();
        Activity list = openTab(home, "nearby");
        // The channel list wraps a ListView whose adapter counts header views, so data rows begin
        // at getHeaderViewsCount().
        ListView grid = ((PullToRefreshListView) list.findViewById(R.id.user_info_live)).getRefreshableView();
        // Waits until at least one data row exists beyond the headers, so the search below has
        // rows to scan.
        assertTrue(waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > grid.getHeaderViewsCount()));
        // running lives come first: the first card of 小红 is her live
        View card = null;
        // Each row holds two cards, name_1 and name_2. The loop scans from the first data row and
        // stops at the first card whose name text matches the host's.
        for (int i = grid.getHeaderViewsCount(); card == null && i < grid.getAdapter().getCount(); i++) {
            View row = grid.getAdapter().getView(i, null, grid);
            if ("小红".equals(((TextView) row.findViewById(R.id.tv_live_user_name_1)).getText().toString())) {
                card = row.findViewById(R.id.iv_live_head_1);
            } else if ("小红".equals(((TextView) row.findViewById(R.id.tv_live_user_name_2)).getText().toString())) {
                card = row.findViewById(R.id.iv_live_head_2);
            }
        }
        card.performClick();
        LiveSendingActivity ls = launchNext(LiveSendingActivity.class);
        return ls;
    }

    /** The texts of a screen's chat rows, as ChatAdpter shows them. */
    private static String rows(Activity a) {
        // Each row is built fresh through getView with no recycled view, and each message is
        // followed by a newline, so contains checks on the result match text within a row.
        ListView list = (ListView) a.findViewById(R.id.listview_chat);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.textview_msg)).getText()).append('\n');
        }
        return sb.toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Data.Live live() {
        // Picks a live of user 2, the host account. reduce keeps the last value the map yields, so
        // if a test started more than one live for that user, the later one is used; get() throws
        // if the host has none.
        return server.data().lives.values().stream().filter(l -> l.user == 2).reduce((x, y) -> y).get();
    }

    @Test
    public void b1_broadcasterGoesLive() throws Exception {
        MeLiveSendingActivity ml = goLive("今晚唱歌");
        Data.Live live = live();
        assertEquals("今晚唱歌", live.title);
        // Status 2 is what b5 waits for once a live has ended, so a live that has just started
        // must not be in that state.
        assertTrue(live.status != 2);
        assertTrue(live.image.startsWith("image/download/"));
        // The address shown on screen must equal the one sent to the server, and it must be
        // non-empty and no longer start with 定位中.
        assertEquals(text(ml, R.id.live_add), live.address);
        assertTrue(live.address, live.address.length() > 0 && !live.address.startsWith("定位中"));
        assertTrue(waitFor(() -> ((ViewGroup) ml.findViewById(R.id.camera_preview)).getChildCount() > 0));
        // the 10 s poll: a viewer who came in shows up in the count and the avatar strip
        synchronized (server.lock()) { server.data().lives.get(live.id).viewers.add(1L); }
        // The check is tried twice: if the first wait ends false, a second wait gives the poll
        // another period to show a count of one.
        assertTrue(waitFor(() -> text(ml, R.id.live_count).equals("当前:1人")) || waitFor(() -> text(ml, R.id.live_count).equals("当前:1人")));
    }

    @Test
    public void b2_chatLikesAndGifts() throws Exception {
        MeLiveSendingActivity ml = goLive("聊天");
        LiveSendingActivity ls = watch();
        assertNotNull(ls);
        // The assert's message is the host's chat text, so a failure shows what the host did see.
        assertTrue(rows(ml), waitFor(() -> rows(ml).contains("小明:进入")));
        say(ls, "主播好");
        assertTrue(waitFor(() -> rows(ml).contains("小明:主播好")));
        // Switches back to the host's log-in before the host types; the viewer's message went out
        // under the log-in that watch left in place.
        hostPhone.use();
        say(ml, "欢迎小明");
        assertTrue(waitFor(() -> rows(ls).contains("小红:欢迎小明")));
        // Counts occurrences: split with limit -1 keeps trailing empty parts, so a chat holding
        // the phrase once gives 2 parts and 2 - 1 = 1, while a doubled message would give 3 parts
        // and fail.
        assertEquals(1, rows(ml).split("欢迎小明", -1).length - 1);
        assertEquals(1, rows(ls).split("主播好", -1).length - 1);
        // The like tap and the gift below must go out under the viewer's log-in.
        viewerPhone.use();
        ls.findViewById(R.id.yvLayout).performClick();
        assertTrue(waitFor(() -> "1".equals(text(ml, R.id.lik_count))));
        ls.findViewById(R.id.live_flower).performClick();
        GridView gifts = (GridView) ls.findViewById(R.id.live_gift_gridview);
        // Item 1 of the gift grid is chosen before send. The balances checked afterwards are the
        // host's (user 2) and the viewer's (user 1) in the stub server.
        gifts.performItemClick(gifts.getAdapter().getView(1, null, gifts), 1, 1);
        ls.findViewById(R.id.gift_send_btn).performClick();
        assertTrue(waitFor(() -> ml.findViewById(R.id.live_gift_show_info).getVisibility() == View.VISIBLE));
        assertTrue(text(ml, R.id.gift_show_name).startsWith("送给我一个"));
        assertEquals(506, server.data().users.get(2L).balance);
        assertEquals(94, server.data().users.get(1L).balance);
    }

    @Test
    public void b2_resumeQuotesAndBackKey() throws Exception {
        MeLiveSendingActivity ml = goLive("再来");
        LiveSendingActivity ls = watch();
        assertTrue(waitFor(() -> rows(ml).contains("小明:进入")));
        // both screens come back from another screen: each stays with its one log-in
        android.app.Instrumentation in = new android.app.Instrumentation();
        in.callActivityOnPause(ls);
        in.callActivityOnResume(ls);
        hostPhone.use();
        in.callActivityOnPause(ml);
        in.callActivityOnResume(ml);
        idle(500);
        // After both screens resume, the YCMedia log must hold exactly two channel-join lines in
        // total for this test.
        assertEquals(2, ShadowLog.getLogsForTag("YCMedia").stream().filter(l -> l.msg.matches("uid \\d+ joined channel.*")).count());
        viewerPhone.use();
        say(ls, "他说\"好\"");
        assertTrue(waitFor(() -> rows(ml).contains("小明:他说\"好\"")));
        // The adapter is checked on its own with an entity holding quotes and a backslash; the row
        // text must be "Name:" followed by that text unchanged.
        ChatEntity e = new ChatEntity();
        e.setText("a \"b\" \\c");
        View row = new ChatAdpter(ls, java.util.Collections.singletonList(e)).getView(0, null, null);
        assertEquals("Name:a \"b\" \\c", ((TextView) row.findViewById(R.id.textview_msg)).getText().toString());
        // the back key's 确定 leaves the room as the exit button does
        ls.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        confirmDialog();
        assertTrue(ls.isFinishing());
        // Leaving through the back key must reach the server: user 1 drops out of the live's
        // viewer set.
        assertTrue(waitFor(() -> !live().viewers.contains(1L)));
    }

    @Test
    public void b3_coBroadcast() throws Exception {
        MeLiveSendingActivity ml = goLive("连线");
        LiveSendingActivity ls = watch();
        assertTrue(waitFor(() -> rows(ml).contains("小明:进入")));
        ListView chat = (ListView) ml.findViewById(R.id.listview_chat);
        hostPhone.use();
        // Row 0 is the viewer's entry line; tapping it on the host screen opens the
        // live_vedio_link panel checked next.
        chat.performItemClick(chat.getAdapter().getView(0, null, chat), 0, 0);   // the viewer's row
        assertEquals(View.VISIBLE, ml.findViewById(R.id.live_vedio_link).getVisibility());
        ml.findViewById(R.id.link_recessive).performClick();                        // invite
        viewerPhone.use();
        assertTrue(waitFor(() -> ls.findViewById(R.id.live_vedio_link).getVisibility() == View.VISIBLE));
        assertEquals("邀请您进入", text(ls, R.id.live_link_txt3));
        ls.findViewById(R.id.link_recessive).performClick();                        // accept: camera, publish
        // Picks the first item of the latest alert dialog's list, with no view. This choice must
        // be made before the host shows the second video.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        assertTrue(waitFor(() -> ml.findViewById(R.id.remote_view_group).getVisibility() == View.VISIBLE));
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("ChannelVideoController").stream()
                .anyMatch(l -> l.msg.startsWith("[Me] stream 1 of uid 1 shown in the second view"))));
        // Closing takes two taps on the closing side: its close button, then link_recessive. The
        // host sees the closed text and re-invites with link_recessive.
        ls.findViewById(R.id.live_me_link_close_other).performClick();              // the viewer closes
        ls.findViewById(R.id.link_recessive).performClick();
        assertTrue(waitFor(() -> "关闭了与你的联播".equals(text(ml, R.id.live_link_txt3))));
        hostPhone.use();
        ml.findViewById(R.id.link_recessive).performClick();                        // "再试一次"
        viewerPhone.use();
        assertTrue(waitFor(() -> ls.findViewById(R.id.live_vedio_link).getVisibility() == View.VISIBLE));
        // The order runs invite, accept, viewer close, re-invite, refuse, re-invite, accept, host
        // close. Each step waits on the other screen before the next side acts.
        ls.findViewById(R.id.link_refuse).performClick();                           // refuse
        assertTrue(waitFor(() -> "拒绝了与我的联播".equals(text(ml, R.id.live_link_txt3))));
        hostPhone.use();
        ml.findViewById(R.id.link_recessive).performClick();
        viewerPhone.use();
        assertTrue(waitFor(() -> ls.findViewById(R.id.live_vedio_link).getVisibility() == View.VISIBLE));
        ls.findViewById(R.id.link_recessive).performClick();
        assertTrue(waitFor(() -> ml.findViewById(R.id.remote_view_group).getVisibility() == View.VISIBLE));
        hostPhone.use();
        ml.findViewById(R.id.live_link_close).performClick();                       // the host closes
        ml.findViewById(R.id.link_recessive).performClick();
        // After the host's close, the host's remote view is hidden at once, while the viewer's
        // preview empties and its link view hides only after a wait.
        assertEquals(View.GONE, ml.findViewById(R.id.remote_view_group).getVisibility());
        assertTrue(waitFor(() -> ((ViewGroup) ls.findViewById(R.id.camera_preview)).getChildCount() == 0
                && ls.findViewById(R.id.vedio_link_show).getVisibility() == View.GONE));
    }

    @Test
    public void b4_broadcasterControlsAndShare() throws Exception {
        // The lambda runs on the start screen with the title already typed, before the real start
        // in goLive.
        MeLiveSendingActivity ml = goLive("控制", a -> {
            a.findViewById(R.id.iv_call_out_qq).performClick();
            // The share intent is a chooser wrapping the real intent, whose EXTRA_TEXT holds the
            // name, the title and the account number.
            android.content.Intent share = nextStarted();
            assertEquals(android.content.Intent.ACTION_CHOOSER, share.getAction());
            assertEquals("小红 正在直播: 控制 VF号:VF234567", ((android.content.Intent) share.getParcelableExtra(
                    android.content.Intent.EXTRA_INTENT)).getStringExtra(android.content.Intent.EXTRA_TEXT));
            // The stub server refuses addLive.do with code 221001, and the start's waiting dialog
            // must still close. Passing null clears the failure, so goLive's own start after the
            // lambda succeeds.
            server.fail("user/addLive.do", 221001);                 // a refused start closes its wait: the host can try again
            a.findViewById(R.id.live_start).performClick();
            assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
            server.fail("user/addLive.do", null);
        });
        ml.findViewById(R.id.live_tools).performClick();
        // The mic button toggles: the first tap mutes, with its toast and a label offering to turn
        // sound back on; the second tap restores it.
        ml.findViewById(R.id.btn_mic_mute2).performClick();
        assertEquals("声音已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals("开启声音", text(ml, R.id.sound_text));
        ml.findViewById(R.id.btn_mic_mute2).performClick();
        assertEquals("声音已打开", ShadowToast.getTextOfLatestToast());
        ml.findViewById(R.id.btn_audio_mute2).performClick();
        ml.findViewById(R.id.btn_set_audiomode).performClick();
        android.widget.CheckBox speaker = (android.widget.CheckBox) ml.findViewById(R.id.checkBoxSpeaker);
        // Only the flip is checked, since the box's start state is whatever the screen set.
        boolean before = speaker.isChecked();
        speaker.performClick();
        assertEquals(!before, speaker.isChecked());
        ml.findViewById(R.id.btn_camera_switch).performClick();
        idle(200);
        ml.findViewById(R.id.button_choose_filter).performClick();
        // Item 2 of the filter dialog is picked; open_filter must then read 关闭美颜.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
        assertEquals("关闭美颜", text(ml, R.id.open_filter));
    }

    @Test
    public void b5_endLiveSaveAndLookBack() throws Exception {
        MeLiveSendingActivity ml = goLive("结束");
        LiveSendingActivity ls = watch();
        assertTrue(waitFor(() -> rows(ml).contains("小明:进入")));
        ls.findViewById(R.id.yvLayout).performClick();
        assertTrue(waitFor(() -> "1".equals(text(ml, R.id.lik_count))));
        hostPhone.use();
        // btn_switch_video2 ends the live on the host side. The summary panel's like count of 1
        // comes from the viewer's tap above.
        ml.findViewById(R.id.btn_switch_video2).performClick();
        assertEquals(View.VISIBLE, ml.findViewById(R.id.live_close).getVisibility());
        assertEquals("1", text(ml, R.id.live_user_likeCount));
        assertEquals("1", text(ml, R.id.live_discuss));
        assertTrue(waitFor(() -> ls.findViewById(R.id.live_close).getVisibility() == View.VISIBLE));   // "live ended"
        assertTrue(waitFor(() -> live().status == 2));                                                 // updateLive.do
        // Saving must leave exactly one record for this live. The toast check is tried twice, as
        // the count is in b1.
        ml.findViewById(R.id.live_save_back).performClick();
        assertTrue(waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()))
                || waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(1, server.data().records.stream().filter(r -> r.liveId == live().id).count());
        // lookBack receives the host screen and the ended live.
        lookBack(ml, live());
    }

    @Test
    public void b6_viewer() throws Exception {
        goLive("观众");
        // A third account watches here; its balance must still be 300 after the unpaid order
        // below.
        LiveSendingActivity ls = watch("13800000003");
        // The host is user 2, which matches the uid in the main-view log line.
        assertTrue(waitFor(() -> ShadowLog.getLogsForTag("ChannelVideoController").stream()
                .anyMatch(l -> l.msg.startsWith("[live] stream 2 of uid 2 shown in the main view"))));
        assertTrue(waitFor(() -> text(ls, R.id.live_count).startsWith("当前:"))
                || waitFor(() -> text(ls, R.id.live_count).startsWith("当前:")));          // the host's stats
        ls.findViewById(R.id.live_flower).performClick();
        GridView gifts = (GridView) ls.findViewById(R.id.live_gift_gridview);
        // Item 9 of the gift grid costs more than this account holds, so sending it draws the
        // low-balance toast.
        gifts.performItemClick(gifts.getAdapter().getView(9, null, gifts), 9, 9);
        ls.findViewById(R.id.gift_send_btn).performClick();
        assertEquals("亲，您的余额不足，请及时充值哦！！", ShadowToast.getTextOfLatestToast());   // a gift that fits: b2
        // recharge 6 yuan by WeChat: the order is made, WeChat answers unpaid, nothing is credited
        ls.findViewById(R.id.pay_for_charge).performClick();
        ls.findViewById(R.id.balance_money1).performClick();
        ls.findViewById(R.id.pay_weixin).performClick();
        ls.findViewById(R.id.pay_btn).performClick();
        // A one-slot array lets the lambda store the intent it read, because a lambda can capture
        // only effectively final locals.
        android.content.Intent[] wx = new android.content.Intent[1];
        assertTrue(waitFor(() -> (wx[0] = nextStarted()) != null));
        assertTrue(wx[0].getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity"));
        // The order must exist unpaid for payer 3. Its totalFee of 600 is the 6 yuan of the
        // recharge in hundredths.
        assertTrue(server.data().orders.values().stream().anyMatch(o -> o.payer == 3 && o.totalFee == 600 && !o.paid));
        assertEquals(300, server.data().users.get(3L).balance);
        ls.findViewById(R.id.live_guanzu).performClick();
        assertTrue(waitFor(() -> "已关注".equals(text(ls, R.id.live_guanzu))));
        // Following must reach the server: user 3's follows gain user 2.
        assertTrue(server.data().users.get(3L).follows.contains(2L));
        ls.findViewById(R.id.live_report).performClick();
        ((EditText) ls.findViewById(R.id.report_msg)).setText("画面违规");
        ls.findViewById(R.id.report_positive).performClick();
        assertTrue(waitFor(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast())));
        ls.findViewById(R.id.live_share).performClick();
        android.content.Intent share = nextStarted();
        assertTrue(((android.content.Intent) share.getParcelableExtra(android.content.Intent.EXTRA_INTENT))
                .getStringExtra(android.content.Intent.EXTRA_TEXT).startsWith("海选之星 分享了小红的直播"));
        // The exit button finishes the viewer screen, and the server then drops user 3 from the
        // viewers.
        ls.findViewById(R.id.btn_switch_video2).performClick();
        assertTrue(ls.isFinishing());
        assertTrue(waitFor(() -> !live().viewers.contains(3L)));
    }
}
