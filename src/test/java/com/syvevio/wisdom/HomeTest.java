/*
 * Drives the app from log-in through the tab host into the home feed, against a stub server that
 * is reset before every test, and checks views, toasts, started intents and the server's own
 * records. The static helpers are shared with HomeDetailTest. `feed` logs in and opens the home
 * tab. `row` scrolls an item into view, because only laid-out rows have child views. `post` reads
 * the seeded posts in map order, so its index matches the feed's row. In the shown tests,
 * `server.fail(path, 0)` is followed by the failure toast and `server.fail(path, null)` by normal
 * answers again. Several asserts only hold on the seed counts, such as one page of 10 items plus 2
 * more.
 */
package com.syvevio.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.melnenix.activity.HomeNearbyDetailActivity;
import com.melnenix.activity.HomeWisdomActivity;
import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.activity.VideoUpLoadActivity;
import com.melnenix.activity.common.WisdomWebViewActivity;
import com.melnenix.util.MyReceiver;
import com.melnenix.widget.pullrefresh.PullToRefreshListView;

import cn.jpush.android.api.JPushInterface;
import stubserver.Data;

/** Home jobs H1-H9 and H16: the tab host and the feed, from the program's start. */
public class HomeTest extends AppTest {
    /**
     * The log-in phone used by every test here; the server records this user's likes, follows and
     * reports under user id 1.
     */
    static final String ME = "13800000001";

    /**
     * Resets the server before each test, so likes, follows, shares and deletes from one test
     * cannot shift another test's counts, such as the share total of 3 or the like total of 2.
     */
    @Before
    public void fresh() { server.reset(); }

    // ---------------------------------------------------------------- helpers (also used by HomeDetailTest)

    /** Starts the program as the given user and opens the home tab's feed. */
    static HomeWisdomActivity feed(String phone) throws Exception {
        // `start` logs in with the fixed password and returns the tab host; `openTab` switches to
        // the "home" tag, and the cast holds only because that tab's activity is a
        // `HomeWisdomActivity`.
        return (HomeWisdomActivity) openTab(start(phone, "123456"), "home");
    }

    /**
     * The pull-to-refresh view wraps the real `ListView`, whose positions count the header as row
     * 0.
     */
    static ListView list(Activity a) {
        // The cast fails if `R.id.scrollGridView` is not a `PullToRefreshListView` in the given
        // activity.
        return ((PullToRefreshListView) a.findViewById(R.id.scrollGridView)).getRefreshableView();
    }

    /** The feed row of item i (the list's header is row 0), scrolled into view. */
    static View row(Activity a, int i) {
        // Row i sits at list position i + 1 because of the header.
        ListView lv = list(a);
        // Selection scrolls that position into view, and the short idle lets layout create its
        // child.
        lv.setSelection(i + 1);
        idle(50);
        // Child views are indexed from the first visible position. For example, i = 4 with first
        // visible position 3 gives child 2. A row not laid out yields null.
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition());
    }

    /**
     * Throws ClassCastException if the id is not a TextView, and NullPointerException if it is
     * absent under parent.
     */
    static String text(View parent, int id) { return ((TextView) parent.findViewById(id)).getText().toString(); }

    /** A finger down and up on a view whose work is done in an OnTouchListener. */
    static void touch(View v) {
        // Both events carry the same down and event time and touch point (1, 1), inside any view
        // of non-zero size; `performClick` would not reach an OnTouchListener, so events are
        // dispatched instead.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /**
     * Null until a toast has been shown, which is why the `waitFor` lambdas check for null before
     * `contains` or `endsWith`.
     */
    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    /**
     * The feed's menus open as popup windows, so their buttons are looked up in the latest popup's
     * content view rather than in the activity.
     */
    static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Seed post i (0 = newest, the feed's first row). */
    static Data.Post post(int i) { return new ArrayList<>(server.data().posts.values()).get(i); }

    // ---------------------------------------------------------------- H1

    @Test
    public void tabHostTabsBarQuitAndPush() throws Exception {
        // `start` returns the tab host after log-in; the tabs are stepped through by index 0 to 4.
        HomeWisdomTabActivity host = start(ME, "123456");
        TabHost tabs = (TabHost) host.findViewById(android.R.id.tabhost);
        List<String> seen = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            tabs.setCurrentTab(i);
            String tag = tabs.getCurrentTabTag();
            // Each entry is tag | trimmed indicator text | whether `frameLayout1` is visible on
            // that tab, so one string assertion covers order, labels and the bar's visibility.
            seen.add(tag + "|" + texts(shadowOf(shadowOf(tabs).getSpecByTag(tag)).getIndicatorAsView()).trim()
                    + "|" + (host.frameLayout1.getVisibility() == View.VISIBLE));
        }
        // Two tags carry a leading space (" find", " haixuan"), which is why the list shows two
        // spaces after their commas; `frameLayout1` is hidden only on those two tabs.
        assertEquals("[home|热点|true, nearby|发现|true,  find|直播|false,  haixuan|海选|false,  me|我的|true]",
                seen.toString());

        // System.out is captured because the receiver's handling of the custom message is seen
        // only in what it prints; the print stream flushes on every write.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // the push SDK hands a custom message to the app's receiver
            new MyReceiver().onReceive(host, new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                    .putExtra(JPushInterface.EXTRA_MESSAGE, "今晚八点开播"));
            // Lets work the receiver posted to the main looper run before output is read.
            idle(100);
        } finally {
            // Restored in finally so a throwing receiver does not leave stdout redirected for
            // later tests.
            System.setOut(out);
        }
        // The message text must appear after the prefix "message : "; the printed text is also the
        // failure message.
        assertTrue(printed.toString(), printed.toString().contains("message : 今晚八点开播"));

        // The quit action is broadcast to the application, not to the host, so the host must have
        // a registered receiver; `isFinishing` proves that it called `finish`.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_APP_QUIT"));
        idle(100);
        assertTrue(host.isFinishing());
    }

    // ---------------------------------------------------------------- H2

    @Test
    public void updatePromptDownloadsTheApkWithProgress() throws Exception {
        // External storage is reported as mounted, so the final check that no APK lands there is
        // not explained by missing storage.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // Edition 99 is reported only while `start` runs, which makes the app show its update
        // prompt; the finally restores 1 even if `start` throws.
        server.setAndroidEdition(99);
        try {
            start(ME, "123456");
        } finally {
            server.setAndroidEdition(1);
        }
        // The latest dialog is the update prompt, checked by its title, and its positive button
        // starts the download.
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更新提示", shadowOf(prompt).getTitle().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(50);
        // After the click, the progress dialog has become the latest dialog.
        ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
        // the stand-in APK is not signed like the app: the download completes, the check refuses it
        assertTrue(waitFor(() -> toast() != null && toast().contains("下载链接出了点小Bug")));
        // A positive max and progress equal to max mean the dialog was sized from the download and
        // every byte was counted before the failure toast.
        assertTrue(pd.getMax() > 0);
        assertEquals(pd.getMax(), pd.getProgress());
        assertTrue(waitFor(() -> !pd.isShowing()));
        // kept in the app's own folder, where no other app can swap it after the check
        assertEquals(pd.getMax(), new File(RuntimeEnvironment.getApplication().getCacheDir(), "花粉直播.apk").length());
        assertFalse(new File(android.os.Environment.getExternalStorageDirectory(), "花粉直播.apk").exists());
    }

    // ---------------------------------------------------------------- H3

    @Test
    public void feedShowsPostsPullDownRefreshesPullUpPages() throws Exception {
        // Row 0 shows the seeded newest post: three counts of "2" and two friend heads in its
        // list.
        HomeWisdomActivity a = feed(ME);
        View r = row(a, 0);
        assertTrue(texts(r).contains("小红") && texts(r).contains("今天天气真好，出去走走"));
        assertEquals("2", text(r, R.id.user_like_count));
        assertEquals("2", text(r, R.id.user_edit_count));
        assertEquals("2", text(r, R.id.user_share_count));
        assertEquals(2, ((ViewGroup) r.findViewById(R.id.user_info_head_friends_list)).getChildCount());
        View image = r.findViewById(R.id.img_nearby_detail_head_wallpager);
        // The picture's width is set to the full screen width.
        assertEquals(a.getResources().getDisplayMetrics().widthPixels, image.getLayoutParams().width);
        assertEquals(View.GONE, r.findViewById(R.id.iv_nearby_detail_vedio).getVisibility());
        // The video marker is hidden on the picture post in row 0 and shown on the video post in
        // row 4; row 2's post has three images.
        assertEquals(View.VISIBLE, row(a, 4).findViewById(R.id.iv_nearby_detail_vedio).getVisibility());
        assertEquals(3, ((ViewGroup) row(a, 2).findViewById(R.id.user_info_head_imgs_list)).getChildCount());

        // The text is changed on the server only, so the new text can reach the adapter only
        // through a reload.
        post(0).pubContent = "刚改过的文字";
        // The pull-down gesture starts only with the list at its top, and the idle lets the scroll
        // settle first.
        list(a).setSelection(0);
        idle(100);
        drag(a.findViewById(R.id.scrollGridView), 600);
        // The item can be null while the adapter is being refilled, so the lambda guards before
        // casting.
        assertTrue(waitFor(() -> "刚改过的文字".equals(a.mAdapter.getItem(0) == null ? null
                : ((com.melnenix.entity.ImageInfoExt) a.mAdapter.getItem(0)).getPubContent())));
        // A refresh replaces the list: still one page of 10 items, not 20.
        assertEquals(10, a.mAdapter.getCount());

        // Position 10 is the last item (header plus 10), so an upward drag asks for the next page,
        // which adds the 2 remaining seeded posts and gives 12.
        list(a).setSelection(10);
        idle(100);
        drag(a.findViewById(R.id.scrollGridView), -600);
        assertTrue(waitFor(() -> a.mAdapter.getCount() == 12));
        assertTrue(texts(row(a, 11)).contains("早餐分享"));
    }

    @Test
    public void commentIconOfAPostWithoutCountOpensItsDetail() throws Exception {
        // A post whose comment count is null; touching the comment icon must show "0" and still
        // open the post's detail activity.
        HomeWisdomActivity a = feed(ME);
        ((com.melnenix.entity.ImageInfoExt) a.mAdapter.getItem(1)).setUserCommentCount(null);   // no count sent
        touch(row(a, 1).findViewById(R.id.user_edit));
        assertEquals("0", text(row(a, 1), R.id.user_edit_count));
        assertEquals(HomeNearbyDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void feedPullFailuresEndTheIndicatorAndKeepThePage() throws Exception {
        HomeWisdomActivity a = feed(ME);
        PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.scrollGridView);
        // Only the feed's page request fails; reaching the list's end through selection alone
        // triggers the next-page load, with no drag.
        server.fail("user/getAllMessage", 0);
        list(a).setSelection(10);                              // the list's end loads the next page
        // Both the failure toast and a stopped loading indicator are required, so a failed load
        // cannot leave the footer spinning.
        assertTrue(waitFor(() -> "连接服务器失败".equals(toast()) && !pull.isPullLoading()));
        // With failures off, going back to the top and to the end again loads page 2. A count of
        // 12 shows the failed page was not counted as loaded.
        server.fail("user/getAllMessage", null);
        list(a).setSelection(0);
        idle(100);
        list(a).setSelection(10);
        assertTrue(waitFor(() -> a.mAdapter.getCount() == 12)); // the same page again, not the one after it

        // A refresh that fails is started and the activity destroyed before the answer arrives;
        // the test passes if the 500 ms idle runs without an exception.
        server.fail("user/getAllMessage", 0);                  // a late error after the screen is gone
        list(a).setSelection(0);
        idle(100);
        drag(pull, 600);
        a.onDestroy();
        idle(500);
    }

    // ---------------------------------------------------------------- H4

    @Test
    public void adCarouselAdvancesAndOpensThePage() throws Exception {
        HomeWisdomActivity a = feed(ME);
        // The carousel is shown with a real height and starts on item 0; the wait checks that it
        // moves to item 1 by itself.
        assertEquals(View.VISIBLE, a.mVpAD.getVisibility());
        assertTrue(a.mVpAD.getHeight() > 0);
        assertEquals(0, a.mVpAD.getCurrentItem());
        assertTrue(waitFor(() -> a.mVpAD.getCurrentItem() == 1));
        ViewPager vp = a.mVpAD;
        // Child 1 of the pager is clicked; the page it opens carries the second ad's title and a
        // url under the server's base url.
        vp.getChildAt(1).performClick();
        Intent web = nextStarted();
        assertEquals(WisdomWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("海选大赛火热进行中", web.getStringExtra("webviewtitle"));
        assertEquals(server.baseUrl() + "web/ad2.html", web.getStringExtra("weburl"));
    }

    // ---------------------------------------------------------------- H5 (detail: HomeDetailTest)

    @Test
    public void likeFromTheFeed() throws Exception {
        HomeWisdomActivity a = feed(ME);
        View r = row(a, 1);
        // The like count text changes at once, with no idle, before the server has recorded the
        // like; the wait then checks that user 1 is in the post's likes.
        r.findViewById(R.id.tv_nearby_detail_head_zang).performClick();
        assertEquals("2", text(r, R.id.user_like_count));
        assertTrue(waitFor(() -> post(1).likes.contains(1L)));
        // Row 0's post is already liked by this user: the app shows the already-liked toast, and
        // the server still holds 2 likes.
        row(a, 0).findViewById(R.id.tv_nearby_detail_head_zang).performClick();
        assertEquals("已赞", toast());
        assertEquals(2, post(0).likes.size());
    }

    @Test
    public void likeWithoutAnAnswerSaysSo() throws Exception {
        // Only the like request fails, so the feed still loads and the failure shows up as a toast
        // after the click.
        server.fail("image/userLike", 0);
        HomeWisdomActivity a = feed(ME);
        row(a, 1).findViewById(R.id.tv_nearby_detail_head_zang).performClick();
        assertTrue(waitFor(() -> "连接服务器失败".equals(toast())));
    }

    // ---------------------------------------------------------------- H6 (detail and search: HomeDetailTest)

    @Test
    public void followAndUnfollowFromTheFeedKeepRowsInStep() throws Exception {
        HomeWisdomActivity a = feed(ME);
        // After the follow succeeds, the server's user 1 follows user 4.
        row(a, 2).findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).performClick();   // 老王
        assertTrue(waitFor(() -> "关注成功".equals(toast())));
        assertTrue(server.data().users.get(1L).follows.contains(4L));
        // Row 6 is another post by the same author; its button tag becomes 4L without a click of
        // its own, so all rows of that author change together.
        assertEquals(4L, row(a, 6).findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).getTag());  // his other post
        row(a, 6).findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).performClick();
        assertTrue(waitFor(() -> "已取消关注".equals(toast())));
        assertFalse(server.data().users.get(1L).follows.contains(4L));
        // After unfollowing from row 6, row 2's tag is the Integer 0; a Long 0 would fail this
        // equality.
        assertEquals(0, row(a, 2).findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).getTag());
    }

    @Test
    public void followAndUnfollowWithoutAnAnswerSaySo() throws Exception {
        server.fail("user/userCorelation", 0);
        HomeWisdomActivity a = feed(ME);
        row(a, 2).findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).performClick();   // 老王: follow
        assertTrue(waitFor(() -> "连接服务器失败".equals(toast())));
        // Clears the toast record, so the second wait cannot pass on the first failure toast.
        ShadowToast.reset();
        // Row 0's author is already followed, so the same button sends an unfollow, which also
        // fails.
        row(a, 0).findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).performClick();   // 小红, followed: unfollow
        assertTrue(waitFor(() -> "连接服务器失败".equals(toast())));
    }

    // ---------------------------------------------------------------- H7

    @Test
    public void shareOpensTheShareSheetAndCountsOnce() throws Exception {
        HomeWisdomActivity a = feed(ME);
        // The share icon works through its touch listener, so it is touched rather than clicked.
        touch(row(a, 0).findViewById(R.id.user_share));
        Intent share = nextStarted();
        // The share goes out as a chooser wrapping a text intent with the post's text; the
        // server's share count goes from 2 to 3, and the row then shows "3".
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("今天天气真好"));
        assertTrue(waitFor(() -> post(0).shares == 3));
        assertTrue(waitFor(() -> "3".equals(text(row(a, 0), R.id.user_share_count))));
    }

    @Test
    public void shareCountWithoutAnAnswerSaysSo() throws Exception {
        // Only the share-count request fails; the chooser can still open, and the failure is
        // reported as a toast.
        server.fail("image/shareHot", 0);
        HomeWisdomActivity a = feed(ME);
        touch(row(a, 0).findViewById(R.id.user_share));
        assertTrue(waitFor(() -> "连接服务器失败".equals(toast())));
    }

    // ---------------------------------------------------------------- H8

    @Test
    public void postMenuDeletesOwnPostCopiesTextSavesMedia() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        HomeWisdomActivity a = feed(ME);
        // Row 3 is this user's own post; in its menu, `btn_take_photo` copies the post's text to
        // the clipboard.
        row(a, 3).findViewById(R.id.tv_nearby_detail_head_more).performClick();   // my own post
        popup().findViewById(R.id.btn_take_photo).performClick();
        ClipboardManager clip = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("我的第一条动态", clip.getPrimaryClip().getItemAt(0).getText().toString());

        row(a, 3).findViewById(R.id.tv_nearby_detail_head_more).performClick();
        View save = null;
        // The save entry is found by its visible text among the touchable views of the popup's
        // root, starting from the report button; if it is not found, save stays null and the click
        // throws.
        for (View v : popup().findViewById(R.id.btn_report_photo).getRootView().getTouchables()) {
            if (v instanceof TextView && "保存到手机".equals(((TextView) v).getText().toString())) save = v;
        }
        save.performClick();
        assertTrue(waitFor(() -> toast() != null && toast().endsWith("保存成功")));
        // The toast holds the saved file's path before its success suffix; the path is cut out and
        // the file must be non-empty.
        assertTrue(new File(toast().replace("保存成功", "").trim()).length() > 0);

        row(a, 3).findViewById(R.id.tv_nearby_detail_head_more).performClick();
        // Delete needs the confirmation dialog; afterwards the server marks the post deleted and
        // the adapter drops from 10 to 9 items.
        popup().findViewById(R.id.btn_delete_photo).performClick();
        confirmDialog();
        assertTrue(waitFor(() -> "删除成功".equals(toast())));
        assertTrue(post(3).deleted);
        assertEquals(9, a.mAdapter.getCount());
        assertFalse(texts(list(a)).contains("我的第一条动态"));
    }

    @Test
    public void saveFromTheMenuKeepsItsRowWhileOthersBind() throws Exception {
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        HomeWisdomActivity a = feed(ME);
        // Row 3 holds a picture post; the menu is opened before another row is bound.
        row(a, 3).findViewById(R.id.tv_nearby_detail_head_more).performClick();   // a picture post
        View save = null;
        for (View v : popup().findViewById(R.id.btn_report_photo).getRootView().getTouchables()) {
            if (v instanceof TextView && "保存到手机".equals(((TextView) v).getText().toString())) save = v;
        }
        // Binding position 4, the video post, between opening the menu and saving checks that the
        // menu still saves row 3's media.
        a.mAdapter.getView(4, null, list(a));                                      // the video post binds meanwhile
        save.performClick();
        // The path in the toast ends in ".png", so it is row 3's picture and not the last bound
        // video.
        assertTrue(waitFor(() -> toast() != null && toast().endsWith(".png  保存成功")));
    }

    // ---------------------------------------------------------------- H9

    @Test
    public void reportSendsTheReportersId() throws Exception {
        HomeWisdomActivity a = feed(ME);
        // Reporting row 0 stores a report with user 1 as reporter and that post's id as hotId.
        row(a, 0).findViewById(R.id.tv_nearby_detail_head_more).performClick();
        popup().findViewById(R.id.btn_report_photo).performClick();
        assertTrue(waitFor(() -> "举报成功!!!".equals(toast())));
        assertEquals(1L, server.data().reports.get(0).get("reporter"));
        assertEquals(post(0).id, server.data().reports.get(0).get("hotId"));
    }

    // ---------------------------------------------------------------- H16

    @Test
    public void publishMenuOpensVideoAndAlbum() throws Exception {
        HomeWisdomActivity a = feed(ME);
        // The publish button opens a popup; its video entry launches `VideoUpLoadActivity`, and
        // its photo entry, on a second opening, launches `AlbumActivity`.
        a.findViewById(R.id.ly_home_fabu_photo).performClick();
        popup().findViewById(R.id.choose_video).performClick();
        assertNotNull(launchNext(VideoUpLoadActivity.class));
        a.findViewById(R.id.ly_home_fabu_photo).performClick();
        popup().findViewById(R.id.choose_photo).performClick();
        assertNotNull(launchNext(com.king.photo.activity.AlbumActivity.class));
    }
}
