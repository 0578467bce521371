/*
 * Tests the me tab and the user centre starting from a real log-in, and provides the navigation
 * helpers that MeScreensTest also uses. User-centre pages are fragments kept in fields of
 * UserCenterActivity and reached by reflection by name. Each page shows a pull-to-refresh list
 * whose count includes two extra entries, which the row helpers allow for. Pulls either call the
 * refresh listener directly, with the clock run past the app's 3 s delay, or use a touch drag
 * through AppTest. Started intents are read from a shared queue that every read consumes, so tests
 * drain it before a tap whose start, or lack of one, matters.
 */
package com.syvevio.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import java.time.Duration;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import stubserver.Data;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.activity.HomeNearbyDetailActivity;
import com.melnenix.activity.me.SettingsActivity;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.activity.me.UserFabuActivity;
import com.melnenix.activity.me.UserNotificationActivity;
import com.melnenix.activity.me.UserProfitActivity;
import com.melnenix.view.UILApplication;
import java.util.Arrays;


import com.video.play.PlayVideoHistoryActivity;
import com.zalsaza.ycloudlivedemo.LiveSendingActivity;
import com.zalsaza.ycloudlivehaixuan.LookLiveHXActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** The "me" tab and the user centre (jobs M1-M5), from the program's start. */
public class MeTest extends AppTest {

    /**
     * Resets the server's seed data so that the counts checked below start from known values.
     */
    @Before
    public void fresh() { server.reset(); }

    /** Logs in as the seed user and opens the " me" tab. */
    static Activity meTab(String phone) throws Exception {
        // Logs in with the seed password; openTab finds the tab by its label, including the
        // leading space.
        HomeWisdomTabActivity host = start(phone, "123456");
        assertNotNull(host);
        return openTab(host, " me");
    }

    /** The me tab's header opens the own user centre. */
    static UserCenterActivity ownCentre(String phone) throws Exception {
        // The controller is dropped here; tests that need pause or resume call ownCentreCtl
        // instead.
        return ownCentreCtl(phone).get();
    }

    static ActivityController<UserCenterActivity> ownCentreCtl(String phone) throws Exception {
        Activity me = meTab(phone);
        me.findViewById(R.id.relative_me_detail).performClick();
        Intent i = nextStarted();
        assertEquals(UserCenterActivity.class.getName(), i.getComponent().getClassName());
        // The centre is built from the intent the header tap created, so it opens with the extras
        // the me tab passes.
        return Robolectric.buildActivity(UserCenterActivity.class, i).setup();
    }

    static int rows(UserCenterActivity c, String fragmentField) {
        // Subtracts the list's two extra entries, so an emptied list gives 0, as the end of m3
        // checks.
        return listOf(c, fragmentField).getRefreshableView().getCount() - 2;
    }

    static String startedClass() {
        Intent i = nextStarted();
        // Returns null when nothing was started, and consumes the intent, so successive taps in a
        // loop each see only their own start.
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void m1MeTabShowsUserBadgeAndOpensEntries() throws Exception {
        Activity me = meTab("13800000001");
        View badge = me.findViewById(R.id.news_num_view_notification_me);
        // The badge keeps its number in the private field num; the seed gives 4.
        assertTrue(waitFor(() -> (Integer) ReflectionHelpers.getField(badge, "num") == 4));
        String t = texts(me.getWindow().getDecorView());
        assertTrue(t, t.contains("小明") && t.contains("VF号:VF123456"));
        // The ids and the classes line up by index: each entry must start exactly the activity at
        // the same position.
        int[] ids = {R.id.relative_me_detail, R.id.layout_me_fabu, R.id.layout_notifaction, R.id.layout_money, R.id.layout_setting};
        Class<?>[] opens = {UserCenterActivity.class, UserFabuActivity.class, UserNotificationActivity.class,
                UserProfitActivity.class, SettingsActivity.class};
        for (int i = 0; i < ids.length; i++) {
            me.findViewById(ids[i]).performClick();
            assertEquals(opens[i].getName(), startedClass());
        }
    }

    @Test
    public void m2UserCentreCountsPagesTabsAndReward() throws Exception {
        ActivityController<UserCenterActivity> ctl = ownCentreCtl("13800000001");
        UserCenterActivity c = ctl.get();
        View photo = c.findViewById(R.id.tv_guid_photo);
        assertTrue(waitFor(() -> texts(photo).startsWith("2\n照片")));
        ViewPager pager = (ViewPager) c.findViewById(R.id.viewpager);
        // Four pages for the user's own centre; the other user's centre below has 5, one of them
        // the history page.
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.tv_guid_guanzhu, R.id.tv_guid_like, R.id.tv_guid_fenshi, R.id.tv_guid_photo};
        for (int i = 0; i < tabs.length; i++) {
            c.findViewById(tabs[i]).performClick();
            // The tab order maps to the pages as follows → 1, like → 2, fans → 3, photo → 0, so
            // the photo page sits at index 0.
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            String page = new String[]{"Guanzhu", "Like", "Fenshi", "Photo"}[i];
            int n = new int[]{1, 1, 2, 1}[i];      // rows: 1 follow, 2 liked posts (a row holds 2), 2 fans, 2 posts
            assertTrue(page, waitFor(() -> rows(c, "mUserCenter" + page + "Fragment") == n));
        }
        // back on the screen, a swipe still highlights its tab
        ctl.pause().resume();
        pager.setCurrentItem(2);
        assertEquals(Color.YELLOW, ((ColorDrawable) c.findViewById(R.id.tv_guid_like).getBackground()).getColor());
        // a grid cell opens the post's detail
        c.findViewById(R.id.iv_album_image).performClick();
        assertEquals(HomeNearbyDetailActivity.class.getName(), startedClass());
        // another user's centre (a row of the follows page): reward count, type "2" adds the history page; reward: m13
        UserCenterActivity other = openRow(c, "mUserCenterGuanzhuFragment", 0);
        View count = other.findViewById(R.id.tv_guid_payCount);
        assertTrue(waitFor(() -> texts(count).startsWith("已有2人打赏")));
        assertEquals(5, ((ViewPager) other.findViewById(R.id.viewpager)).getAdapter().getCount());
        // The count endpoint now answers with this error, and the next centre shows 0 rewards
        // instead of failing.
        server.fail("wxpay/rewardCount", 221001);     // an answer without the count
        UserCenterActivity again = openRow(c, "mUserCenterGuanzhuFragment", 0);
        assertTrue(waitFor(() -> texts(again.findViewById(R.id.tv_guid_payCount)).startsWith("已有0人打赏")));
    }

    @Test
    public void m2LastRowOfOddGridsKeepsNoStaleCell() throws Exception {
        // Gives the user 3 posts and 3 liked posts, so each grid page has 2 rows, the second
        // holding a single cell.
        HomeTest.post(1).owner = 1;                 // a third post of 小明, and a third post he likes
        HomeTest.post(2).likes.add(1L);
        UserCenterActivity c = ownCentre("13800000001");
        int[] tabs = {R.id.tv_guid_photo, R.id.tv_guid_like};
        String[] pages = {"mUserCenterPhotoFragment", "mUserCenterLikeFragment"};
        for (int i = 0; i < 2; i++) {
            String page = pages[i];
            c.findViewById(tabs[i]).performClick();
            assertTrue(page, waitFor(() -> rows(c, page) == 2));
            ListView lv = listOf(c, page).getRefreshableView();
            // Position 2 is drawn into the view that already showed the full row at position 1, so
            // a stale second cell would show up if the adapter did not clear it.
            View last = lv.getAdapter().getView(2, lv.getAdapter().getView(1, null, lv), lv);   // after the header
            assertEquals("", ((android.widget.TextView) last.findViewById(R.id.photoPage_2)).getText().toString());
            // Empties the started-intent queue so that startedClass sees only what the empty
            // cell's tap starts, which must be nothing.
            drain();
            last.findViewById(R.id.iv_album_image_2).performClick();
            assertEquals(null, startedClass());
        }
    }

    /** The list of a user-centre page (a fragment field of the activity). */
    static PullToRefreshListView listOf(UserCenterActivity c, String fragmentField) {
        Fragment f = ReflectionHelpers.getField(c, fragmentField);
        // Every user-centre page uses this same list id, so only the fragment field tells the
        // pages apart.
        return (PullToRefreshListView) f.getView().findViewById(R.id.lv_user_center_guangzhu);
    }

    /** Waits for a row in a user-centre list page and taps it; launches the profile it opens. */
    static UserCenterActivity openRow(UserCenterActivity c, String fragmentField, int row) {
        // More than row + 2 entries means the row exists beyond the list's two extra entries.
        assertTrue(waitFor(() -> listOf(c, fragmentField).getRefreshableView().getCount() > row + 2));
        ListView lv = listOf(c, fragmentField).getRefreshableView();
        // row + 1 skips the header entry; the same number is passed as the item id.
        lv.performItemClick(null, row + 1, row + 1);
        UserCenterActivity other = launchNext(UserCenterActivity.class);
        assertNotNull(other);
        return other;
    }

    /** Pulls a pull-to-refresh view down (true) or up through the listener the code set on it. */
    static void pull(PullToRefreshBase<?> v, boolean down) {
        // Reads the listener the app set by reflection, so no touch is needed to start the
        // refresh.
        PullToRefreshBase.OnRefreshListener2<View> l = ReflectionHelpers.getField(v, "mOnRefreshListener2");
        @SuppressWarnings("unchecked")
        PullToRefreshBase<View> pv = (PullToRefreshBase<View>) v;
        if (down) l.onPullDownToRefresh(pv); else l.onPullUpToRefresh(pv);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));   // the code waits 3 s before loading
    }

    /** Whether a pull-to-refresh view still shows a refresh in progress (a touch pull starts one). */
    static boolean refreshing(PullToRefreshBase<?> v) {
        // mRefreshing is read as an int, and any value other than 0 counts as a refresh in
        // progress.
        return (int) ReflectionHelpers.getField(v, "mRefreshing") != 0;
    }

    @Test
    public void m3FollowsPageListsRefreshesPagesAndProfilesFollowAndUnfollow() throws Exception {
        Data.User me = server.data().users.get(1L);
        // Adds 11 followed users, ids 50 to 60, to the seed's one follow, user 2: 12 in all, so
        // the first page shows 10 and a pull-up brings the count to 12.
        for (long id = 50; id < 61; id++) {
            Data.User u = new Data.User();
            u.id = id; u.nickName = "关注" + id; u.loginName = "u" + id; u.mobilePhone = "1390000" + id;
            server.data().users.put(id, u);
            me.follows.add(id);
        }
        UserCenterActivity c = ownCentre("13800000001");
        c.findViewById(R.id.tv_guid_guanzhu).performClick();
        String follows = "mUserCenterGuanzhuFragment";
        assertTrue(waitFor(() -> rows(c, follows) == 10));
        pull(listOf(c, follows), false);
        assertTrue(waitFor(() -> rows(c, follows) == 12));
        // Removing user 50 leaves 11, so a reload shows 10 and the next page brings the count to
        // 11.
        me.follows.remove(50L);
        pull(listOf(c, follows), true);
        assertTrue(waitFor(() -> rows(c, follows) == 10));
        pull(listOf(c, follows), false);
        assertTrue(waitFor(() -> rows(c, follows) == 11));
        // a followed user's profile (from the follows page) unfollows
        UserCenterActivity red = openRow(c, follows, 0);
        View unfollow = red.findViewById(R.id.img_left_add);
        // The button gets its tag only when the follow state has loaded, so the test waits for it
        // before tapping.
        assertTrue(waitFor(() -> unfollow.getTag() != null));
        unfollow.performClick();
        assertTrue(waitFor(() -> !me.follows.contains(2L)));
        // a fan's profile (from the fans page) follows
        c.findViewById(R.id.tv_guid_fenshi).performClick();
        // Row 1 of the fans page is user 3; the tag "0" marks a user who is not followed.
        UserCenterActivity star = openRow(c, "mUserCenterFenshiFragment", 1);
        View follow = star.findViewById(R.id.img_left_add);
        assertTrue(waitFor(() -> follow.getVisibility() == View.VISIBLE && "0".equals(String.valueOf(follow.getTag()))));
        follow.performClick();
        assertTrue(waitFor(() -> me.follows.contains(3L)));
        // with no followed-id list in the app, a profile not followed still follows
        UILApplication.setmFocusIds(null);
        View add = openRow(c, "mUserCenterFenshiFragment", 0).findViewById(R.id.img_left_add);
        assertTrue(waitFor(() -> "0".equals(String.valueOf(add.getTag()))));
        add.performClick();
        assertTrue(waitFor(() -> me.follows.contains(2L)));
        // a reload of the one page left, then a pull-up that finds no more, says so
        me.follows.removeAll(Arrays.asList(2L, 3L));
        pull(listOf(c, follows), true);
        assertTrue(waitFor(() -> rows(c, follows) == 10));
        ShadowToast.reset();
        pull(listOf(c, follows), false);
        assertTrue(waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));
        // a reload still unanswered shows the list it emptied
        server.fail("user/userAttention.do", 0);
        pull(listOf(c, follows), true);
        assertEquals(0, rows(c, follows));
    }

    @Test
    public void m4LiveHistoryPlaysAndOwnerDeletes() throws Exception {
        // Five past lives of user 2, with created values from 0 to 4, added to the seed records.
        for (int i = 0; i < 5; i++) {
            Data.Record r = new Data.Record();
            r.liveId = 800 + i; r.user = 2; r.title = "旧直播" + i; r.vid = "v" + i; r.image = "image/download/1"; r.created = i;
            server.data().records.add(r);
        }
        UserCenterActivity c = ownCentre("13800000002");
        View huodong = c.findViewById(R.id.tv_guid_huodong);
        // The count of 7 means 2 seed lives plus the 5 added; the first page shows 6, and a
        // pull-up brings the grid to 7.
        assertTrue(waitFor(() -> texts(huodong).startsWith("7\n活动")));
        Fragment f = ReflectionHelpers.getField(c, "mUserCenterHistoryFragment");
        PullToRefreshGridView ptr = (PullToRefreshGridView) f.getView().findViewById(R.id.ptrg_history_live);
        GridView grid = ptr.getRefreshableView();
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 6));
        pull(ptr, false);
        assertTrue(waitFor(() -> grid.getAdapter().getCount() == 7 && grid.getChildCount() > 0));
        grid.getChildAt(0).performClick();
        Intent play = nextStarted();
        assertEquals(PlayVideoHistoryActivity.class.getName(), play.getComponent().getClassName());
        // Checks that the player starts from the intent that the cell built.
        assertNotNull(Robolectric.buildActivity(PlayVideoHistoryActivity.class, play).setup().get());
        grid.getChildAt(0).findViewById(R.id.iv_history_live_adapter_delete).performClick();
        confirmDialog();
        // Deleting the first cell after the confirm dialog lowers the count, the server's records
        // and the grid to 6.
        assertTrue(waitFor(() -> texts(huodong).startsWith("6\n活动")));
        assertEquals(6, server.data().records.stream().filter(r -> r.user == 2).count());
        assertEquals(6, grid.getAdapter().getCount());
        // a reload the server refuses ends the refresh, showing the grid it emptied
        server.fail("user/myRecord", 221001);
        grid.setSelection(0);
        idle(100);
        drag(ptr, 600);
        // A touch drag from the top starts a refresh, as opposed to pull, which calls the listener
        // directly.
        assertTrue(refreshing(ptr));
        idle(3200);
        assertTrue(waitFor(() -> !refreshing(ptr)));
        // a delete reaches a centre whose counts did not load
        server.fail("user/myRecord", null);
        drag(ptr, 600);
        assertTrue(waitFor(() -> grid.getCount() == 6 && grid.getChildCount() > 0));
        // A second centre is built while the count endpoint fails, so its counts never load; the
        // delete below must still lower the first centre's count to 5.
        server.fail("user/userAllCount.do", 221001);
        Robolectric.buildActivity(UserCenterActivity.class, c.getIntent()).setup();
        grid.getChildAt(0).findViewById(R.id.iv_history_live_adapter_delete).performClick();
        confirmDialog();
        assertTrue(waitFor(() -> texts(huodong).startsWith("5\n活动")));
    }

    @Test
    public void m5ElectionPanelAndJoiningTheUsersLive() throws Exception {
        UserCenterActivity c = ownCentre("13800000001");
        c.findViewById(R.id.tv_guid_fenshi).performClick();
        // Row 1 of the fans page is user 3, whose profile shows 1 vote, an election panel and a
        // live entry.
        UserCenterActivity star = openRow(c, "mUserCenterFenshiFragment", 1);
        View poll = star.findViewById(R.id.tv_user_center_poll);
        assertTrue(waitFor(() -> texts(poll).equals("1票\n")));
        star.findViewById(R.id.rl_user_center_look_message).performClick();
        String panel = texts(star.findViewById(R.id.ll_user_center_all_message));
        assertTrue(panel, panel.contains("王星星") && panel.contains("身高  : 168"));
        star.findViewById(R.id.iv_user_center_live_now).performClick();
        assertNotNull(launchNext(LookLiveHXActivity.class));
        // a common live: the user's running live opens LiveSendingActivity; once ended, the code's message
        Data.User red = server.data().users.get(2L);
        // Setting this flag on user 2 makes the profile show the vote line, here with 0 votes.
        red.activityUser = true;
        UserCenterActivity host = openRow(c, "mUserCenterFenshiFragment", 0);
        View live = host.findViewById(R.id.iv_user_center_live_now);
        assertTrue(waitFor(() -> host.findViewById(R.id.tv_user_center_poll).getVisibility() == View.VISIBLE
                && texts(host.findViewById(R.id.tv_user_center_poll)).equals("0票\n")));
        live.performClick();
        // Each poll consumes a started intent, so the loop goes on until the LiveSendingActivity
        // start turns up.
        assertTrue(waitFor(() -> {
            Intent i = nextStarted();
            return i != null && i.getComponent().getClassName().equals(LiveSendingActivity.class.getName());
        }));
        // Marking user 2's lives with status 2 makes the next tap show the ended-live toast
        // instead of opening one.
        server.data().lives.values().forEach(l -> { if (l.user == 2) l.status = 2; });
        live.performClick();
        assertTrue(waitFor(() -> "该直播已经结束！！！".equals(ShadowToast.getTextOfLatestToast())));
    }
}
