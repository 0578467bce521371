/*
 * Covers the live channel list and hot strip, the audition grid, both video players, the video
 * picker, publishing a video, the album–gallery–filter path and the ad web page, each entered from
 * log-in against the stub server. Before each test the server is reset and `BimpImage`'s static
 * selection is cleared. Helpers add ended lives under the server lock and rebuild the lists' sort
 * order to know which seeded live a row shows. They also fake pull gestures with raw touch events
 * and walk view trees. A small `ContentProvider` registered under MediaStore's authority serves
 * rows from static arrays.
 */
package com.syvevio.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.alex.instafilterdemo.FilterActivity;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.king.photo.activity.AlbumActivity;
import com.king.photo.activity.GalleryActivity;
import com.king.photo.util.BimpImage;
import com.melnenix.activity.HaiXuanTransferActivity;
import com.melnenix.activity.HomeWisdomActivity;
import com.melnenix.activity.HomeWisdomTabActivity;
import com.melnenix.activity.LiveActivity;
import com.melnenix.activity.LocationApplication;
import com.melnenix.activity.ShareVideoActivity;
import com.melnenix.activity.VideoUpLoadActivity;
import com.melnenix.activity.common.WisdomWebViewActivity;
import com.video.play.PlayVedioActivity;
import com.video.play.PlayVideoHistoryActivity;
import com.zalsaza.ycloudlivedemo.LiveSendingActivity;
import com.zalsaza.ycloudlivedemo.MeLiveSendingActivity;
import com.zalsaza.ycloudlivehaixuan.LookDirectLiveActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

import org.insta.Amaro;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.yanzi.ui.HorizontalListView;

import stubserver.Data;

/** Live lists and media (issue 6, jobs L1-L9), from the program's start against the stub server. */
public class ListsTest extends AppTest {
    /**
     * The phone and password every test logs in with.
     */
    private static final String U1 = "13800000001", PWD = "123456";

    @Before
    public void fresh() {
        server.reset();
        // `tempSelectBitmap` is static and outlives a test; clearing it makes index 0 in the album
        // test that test's own pick.
        BimpImage.tempSelectBitmap.clear();
    }

    /** L1: hot strip and two-column grid; pull up pages, an empty page says so, pull down reloads both. */
    @Test
    public void channelListPagesAndReloads() throws Exception {
        addLives(false, 9);                                   // 13 common lives: pages of 10 and 3
        // The "nearby" tab shows the channel list; each list row holds two lives.
        LiveActivity live = (LiveActivity) openTab(start(U1, PWD), "nearby");
        PullToRefreshListView pull = live.findViewById(R.id.user_info_live);
        ListView list = pull.getRefreshableView();
        HorizontalListView hot = live.findViewById(R.id.horizon_list_live_look);
        // The first page of 10 lives fills 5 rows, and the hot strip has 2 items laid out as
        // children.
        assertTrue(waitFor(() -> rows(list) == 5 && count(hot) == 2 && hot.getChildCount() == 2));
        String shown = texts(live.getWindow().getDecorView());
        assertTrue(shown, shown.contains("频道列表") && shown.contains("老王") && shown.contains("小红"));

        // A pull at the end loads the 3 remaining lives: 13 lives make 7 rows, the last one half
        // filled.
        pull(pull, list, false);
        assertTrue(waitFor(() -> rows(list) == 7 && list.getChildCount() > 0));
        // With the page request failing, the pull ends with the failure toast; once cleared, a
        // further pull finds no lives left and shows the no-more-data toast.
        server.fail("user/liveListNew", 0);                   // a failed page ends the refresh
        pull(pull, list, false);
        assertTrue(waitFor(() -> "连接服务器失败".equals(ShadowToast.getTextOfLatestToast())));
        server.fail("user/liveListNew", null);
        pull(pull, list, false);
        assertTrue(waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast())));

        // The server's threads read the same data, so the change is made under its lock. Every
        // non-audition live of user 4 is set to status 2, which the list order treats as ended.
        synchronized (server.lock()) {                        // 老王 ends his live
            for (Data.Live l : server.data().lives.values()) if (l.user == 4 && !l.audition) l.status = 2;
        }
        // A pull-down reload rebuilds both views: the grid still has 5 rows, and the hot strip
        // drops to 1 item.
        pull(pull, list, true);
        assertTrue(waitFor(() -> rows(list) == 5 && count(hot) == 1));
    }

    /** L1: a recycled row whose right live has no cover keeps no tap of the row it showed before. */
    @Test
    public void recycledRowWithoutRightCoverOpensNoOtherLive() throws Exception {
        // Live 3 in list order is the right half of row 1 (row 0 holds lives 0 and 1), and it gets
        // no cover.
        lives(false).get(3).image = "";
        LiveActivity live = (LiveActivity) openTab(start(U1, PWD), "nearby");
        ListView list = ((PullToRefreshListView) live.findViewById(R.id.user_info_live)).getRefreshableView();
        // The 4 seeded common lives fill 2 rows.
        assertTrue(waitFor(() -> rows(list) == 2));
        int h = list.getHeaderViewsCount();
        // Row 1 is bound into row 0's view, so the right cover keeps any click listener row 0 gave
        // it unless binding clears it.
        View row = list.getAdapter().getView(h + 1, list.getAdapter().getView(h, null, list), list);
        // Runs pending main-looper work, such as image loads, before the click.
        drain();
        row.findViewById(R.id.iv_live_head_2).performClick();
        // The right cover's click must start nothing.
        assertEquals(null, nextStarted());
    }

    /** L2: a hot item and a running card open the viewer with the live's extras; an ended card the replay. */
    @Test
    public void listsOpenTheViewerOrTheReplay() throws Exception {
        LiveActivity live = (LiveActivity) openTab(start(U1, PWD), "nearby");
        ListView list = ((PullToRefreshListView) live.findViewById(R.id.user_info_live)).getRefreshableView();
        HorizontalListView hot = live.findViewById(R.id.horizon_list_live_look);
        List<View> cards = new ArrayList<>();
        // `find` refills cards on each call of the lambda, so it ends with one left cover per row:
        // the running live in row 1 and the first replay in row 2.
        assertTrue(waitFor(() -> hot.getChildCount() == 2 && find(list, R.id.iv_live_head_1, cards).size() == 2));
        // Index 0 of the ordered lives is the top running one; index 2 is the first ended one.
        Data.Live first = lives(false).get(0), ended = lives(false).get(2);

        hot.getChildAt(0).performClick();
        Intent viewer = nextStarted();
        assertEquals(LiveSendingActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the live's id as "sd", its channel as the int "sid", and its vid; title
        // and nick name come from the seeded user.
        assertEquals(first.id, viewer.getIntExtra("sd", -1));
        assertEquals(Integer.parseInt(first.channel), viewer.getIntExtra("sid", -1));
        assertEquals("小红的直播间", viewer.getStringExtra("title"));
        assertEquals("小红", viewer.getStringExtra("nickName"));
        assertEquals(first.vid, viewer.getStringExtra("vid"));

        cards.get(0).performClick();
        // A running card passes the same live under the extra "liveId" instead.
        assertEquals(first.id, nextStarted().getIntExtra("liveId", -1));
        cards.get(1).performClick();                           // row 2 holds the replays
        Intent replay = nextStarted();
        assertEquals(PlayVideoHistoryActivity.class.getName(), replay.getComponent().getClassName());
        // An ended card opens the replay player with the server's replay url built from the live's
        // vid.
        assertEquals(server.baseUrl() + "video/replay/" + ended.vid + ".mp4", replay.getStringExtra("url"));
    }

    /** L3: the go-live tab opens the broadcaster for a result and then shows the channel list. */
    @Test
    public void goLiveTabReturnsToChannelList() throws Exception {
        HomeWisdomTabActivity host = start(U1, PWD);
        // The go-live tab starts the broadcaster for a result instead of showing its own content.
        Activity tab = openTab(host, HomeWisdomTabActivity.TAB_FIND);
        Intent broadcaster = nextStarted();
        assertEquals(MeLiveSendingActivity.class.getName(), broadcaster.getComponent().getClassName());
        // Handing RESULT_OK back to the tab's activity makes the host switch to the "nearby" tab.
        shadowOf(tab).receiveResult(broadcaster, Activity.RESULT_OK, null);
        assertEquals("nearby", host.mTabHost.getCurrentTabTag());
    }

    /** L4: the audition grid pages; a running cell opens LookDirectLiveActivity, an ended one the replay. */
    @Test
    public void auditionGridPagesAndOpensLives() throws Exception {
        addLives(true, 9);                                    // 11 audition lives: pages of 10 and 1
        // The tag is " haixuan" with a leading space, the same as in the tab host.
        HaiXuanTransferActivity tab = (HaiXuanTransferActivity) openTab(start(U1, PWD), " haixuan");
        PullToRefreshGridView pull = tab.findViewById(R.id.pllv_event_fragment);
        AbsListView grid = pull.getRefreshableView();
        // The first page shows 10 of the 11 audition lives, one per grid cell.
        assertTrue(waitFor(() -> rows(grid) == 10 && grid.getChildCount() > 1));
        assertTrue(texts(grid).contains("海选之星 正在海选"));
        Data.Live running = lives(true).get(0), ended = lives(true).get(1);

        // Cell 0 is the running audition live, which opens the viewer with its id and its start
        // time as a string; cell 1 is ended and opens its replay url.
        grid.getChildAt(0).performClick();
        Intent look = nextStarted();
        assertEquals(LookDirectLiveActivity.class.getName(), look.getComponent().getClassName());
        assertEquals(running.id, look.getIntExtra("sd", -1));
        assertEquals(String.valueOf(running.startTime), look.getStringExtra("createTime"));
        grid.getChildAt(1).performClick();
        assertEquals(server.baseUrl() + ended.replayPath(), nextStarted().getStringExtra("url"));

        // A failed page must end the loading text, and a pull with the failure cleared must still
        // load the 11th live.
        server.fail("audition/activityLiveList", 0);          // a failed page ends the refresh and is asked for again
        pull(pull, grid, false);
        assertTrue(waitFor(() -> !texts(pull).contains("正在加载")));
        server.fail("audition/activityLiveList", null);
        pull(pull, grid, false);
        assertTrue(waitFor(() -> rows(grid) == 11));
    }

    /** L5: the replay player (Vitamio stand-in) and the post player (Android's VideoView) play the server's media urls. */
    @Test
    public void playersPlayTheServersMedia() throws Exception {
        // The replay url is the server's base url plus the first ended common live's replay path.
        String replay = server.baseUrl() + lives(false).get(2).replayPath();
        PlayVideoHistoryActivity history = Robolectric.buildActivity(PlayVideoHistoryActivity.class,
                new Intent().putExtra("url", replay)).setup().get();
        VideoView vitamio = history.findViewById(R.id.surface_view);
        // The loading dialog is the latest dialog once the player is set up; it stays up, with
        // nothing playing, until the prepared callback fires.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(replay, shadowOf(vitamio).getVideoPath());
        assertTrue(loading.isShowing() && !vitamio.isPlaying());
        // The prepared callback is invoked by hand, since the shadow video view does not prepare
        // media itself.
        shadowOf(vitamio).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        assertTrue(!loading.isShowing() && vitamio.isPlaying());

        String post = null;
        // The loop keeps the last video post (media type 1), and its url is the server's base url
        // plus its video path.
        for (Data.Post p : server.data().posts.values()) if (p.medioType == 1) post = server.baseUrl() + p.vedioUrl;
        PlayVedioActivity player = Robolectric.buildActivity(PlayVedioActivity.class,
                new Intent().putExtra("path", post)).setup().get();
        VideoView platform = player.findViewById(R.id.surface_view);
        assertEquals(post, shadowOf(platform).getVideoPath());
        // The post player starts playing at setup, with no prepared callback.
        assertTrue(platform.isPlaying());
    }

    /** L6: the publish menu lists the device's videos; size and type are checked; an mp4 opens ShareVideoActivity. */
    @Test
    public void videoPickerChecksSizeAndType() throws Exception {
        // The three real files hold 2048 bytes each; the "big" row claims 300 MB through its size
        // column alone.
        File mp4 = file("clip.mp4"), avi = file("clip.avi"), big = file("big.mp4");
        // The fourth row points at a path with no file, and the list shows 3 rows, so rows for
        // missing files are left out.
        videos(new Object[][] { { mp4.getPath(), "clip", mp4.length() }, { avi.getPath(), "avi", avi.length() },
                { big.getPath(), "big", 300L * 1024 * 1024 }, { "/gone/old.mp4", "gone", 1L } });
        VideoUpLoadActivity picker = videoPicker(start(U1, PWD));
        ListView list = picker.findViewById(R.id.lv_video_up_load);
        assertTrue(waitFor(() -> list.getChildCount() == 3));

        // Size is checked on the size column, not the file, and the type by extension; neither
        // refusal starts an activity.
        thumb(list, 2).performClick();
        assertEquals("暂不支持200M以上的视频", ShadowToast.getTextOfLatestToast());
        thumb(list, 1).performClick();
        assertEquals("暂只支持mp4和3gp格式", ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
        // An mp4 starts `ShareVideoActivity` for a result, with the file's path.
        thumb(list, 0).performClick();
        Intent share = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(ShareVideoActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(mp4.getPath(), share.getStringExtra("path"));
    }

    /** L6: an upper-case extension is taken; a name without a dot is refused without a crash. */
    @Test
    public void videoPickerTakesUpperCaseAndNoDotNames() throws Exception {
        // `createTempFile` with an empty suffix gives a name with no dot; it is deleted when the
        // JVM exits.
        File upper = file("CLIP.MP4"), bare = File.createTempFile("clip", "");
        bare.deleteOnExit();
        videos(new Object[][] { { upper.getPath(), "upper", upper.length() }, { bare.getPath(), "bare", 1L } });
        VideoUpLoadActivity picker = videoPicker(start(U1, PWD));
        ListView list = picker.findViewById(R.id.lv_video_up_load);
        assertTrue(waitFor(() -> list.getChildCount() == 2));
        // The dotless file is refused with the format toast, and the upper-case ".MP4" file is
        // accepted.
        thumb(list, 1).performClick();
        assertEquals("暂只支持mp4和3gp格式", ShadowToast.getTextOfLatestToast());
        thumb(list, 0).performClick();
        assertEquals(upper.getPath(), shadowOf(picker).getNextStartedActivityForResult().intent.getStringExtra("path"));
    }

    /** L7: text, location and the first frame go up as image/VedUploading; the feed then shows the new post. */
    @Test
    public void publishedVideoAppearsInTheFeed() throws Exception {
        File mp4 = file("trip.mp4");
        Bitmap frame = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(mp4.getPath(), 1, frame);   // getFrameAtTime() asks for time 1
        // Sets the device's last known position before any screen starts, so the share screen's
        // location label can use it.
        here();
        videos(new Object[][] { { mp4.getPath(), "trip", mp4.length() } });
        HomeWisdomTabActivity host = start(U1, PWD);
        HomeWisdomActivity home = (HomeWisdomActivity) openTab(host, "home");
        VideoUpLoadActivity picker = videoPicker(host);
        ListView list = picker.findViewById(R.id.lv_video_up_load);
        assertTrue(waitFor(() -> list.getChildCount() == 1));
        thumb(list, 0).performClick();
        // The share screen is built from the intent the picker started for a result and taken
        // through setup by hand.
        ActivityController<ShareVideoActivity> controller = Robolectric.buildActivity(ShareVideoActivity.class,
                shadowOf(picker).getNextStartedActivityForResult().intent).setup();
        ShareVideoActivity share = controller.get();
        TextView place = share.findViewById(R.id.tv_lbs_share_video);
        // The location label is filled in the background; the wait ends once it starts with the
        // fix's latitude.
        assertTrue(waitFor(() -> place.getText().toString().startsWith("39.91")));
        ((EditText) share.findViewById(R.id.ed_comment_content_share_video)).setText("海边的日落");

        // Sending shows a progress dialog; the screen finishes with result code 1 and the dialog
        // dismissed, after the dialog's progress has risen above 0.
        share.findViewById(R.id.activity_selectimg_send).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(share::isFinishing));
        assertEquals(1, shadowOf(share).getResultCode());
        assertFalse(progress.isShowing());
        assertTrue(((ProgressDialog) progress).getProgress() > 0);      // the upload's progress reached the dialog
        Data.Post post = null;
        // The new post is found on the server by its text, with media type 1, the label's text as
        // its position and the fix's coordinates.
        for (Data.Post p : server.data().posts.values()) if ("海边的日落".equals(p.pubContent)) post = p;
        assertNotNull(post);
        assertEquals(1, post.medioType);
        assertEquals(place.getText().toString(), post.position);
        assertTrue(post.latitude.startsWith("39.91") && post.longitude.startsWith("116.46"));
        // The video path starts with "video/download/", and one still image, the first frame, is
        // sent.
        assertTrue(post.vedioUrl.startsWith("video/download/") && post.spath.size() == 1);

        controller.pause();                                    // the finishing screen tells the feed
        assertTrue(waitFor(() -> texts(home.getWindow().getDecorView()).contains("海边的日落")));
    }

    /** L8: album picks into BimpImage, the gallery shows them, the filter screen applies and saves a filter. */
    @Test
    public void albumGalleryAndFilters() throws Exception {
        // A 40×30 single-colour PNG in the app's cache is the only image the fake media index
        // lists.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.png");
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.rgb(200, 120, 40));
        try (FileOutputStream out = new FileOutputStream(photo)) { picture.compress(Bitmap.CompressFormat.PNG, 100, out); }
        images(photo.getPath());
        HomeWisdomActivity home = (HomeWisdomActivity) openTab(start(U1, PWD), "home");
        home.findViewById(R.id.ly_home_fabu_photo).performClick();
        // The photo entry of the publish popup opens the album.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_photo).performClick();
        AlbumActivity album = launchNext(AlbumActivity.class);
        // The album grid is found by type, the first AbsListView in the window, because no id is
        // used.
        AbsListView grid = (AbsListView) find(album.getWindow().getDecorView(), AbsListView.class);
        assertTrue(waitFor(() -> grid.getChildCount() == 1));
        // Picking cell 0 adds the photo's path as the first entry of `BimpImage`'s selection; the
        // next button's text shows 1 of 9.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(photo.getPath(), BimpImage.tempSelectBitmap.get(0).getImagePath());
        clickText(album, "下一步(1/9)");
        GalleryActivity gallery = launchNext(GalleryActivity.class);
        // The gallery reports "1/1" for the single picked image.
        assertTrue(texts(gallery.getWindow().getDecorView()).contains("1/1"));
        clickText(gallery, "滤镜");
        FilterActivity filter = launchNext(FilterActivity.class);

        GPUImageView image = filter.findViewById(R.id.image);
        ViewGroup strip = filter.findViewById(R.id.user_info_head_imgs_list_add);
        // The filter strip has 18 entries.
        assertEquals(18, strip.getChildCount());
        strip.getChildAt(1).performClick();                   // Amaro
        Bitmap filtered = image.capture();
        // The captured image must match, at pixel (5, 5), Amaro applied directly to the original
        // bitmap.
        assertEquals(new Amaro(filter).applyTo(picture).getPixel(5, 5), filtered.getPixel(5, 5));
        // Finishing saves the filtered image and replaces the selection's path with a non-empty
        // file under a path containing "instafilters", then reopens the gallery with ID 0.
        filter.findViewById(R.id.activity_filter_over).performClick();
        String saved = BimpImage.tempSelectBitmap.get(0).getImagePath();
        assertTrue(saved, saved.contains("instafilters") && new File(saved).length() > 0);
        assertEquals(0, launchNext(GalleryActivity.class).getIntent().getIntExtra("ID", -1));
    }

    /** L9: a home ad opens the web page screen with its url and title; the back text returns. */
    @Test
    public void adOpensWebPage() throws Exception {
        HomeWisdomActivity home = (HomeWisdomActivity) openTab(start(U1, PWD), "home");
        ViewPager ads = home.findViewById(R.id.vp_ab_head_home);
        // Ads come from the server, so the pager has no children until they load.
        assertTrue(waitFor(() -> ads.getChildCount() > 0));
        ads.getChildAt(0).performClick();
        WisdomWebViewActivity web = launchNext(WisdomWebViewActivity.class);
        // Ad 0 loads the server's ad1 page and shows its title; the back text finishes the screen
        // with result code 1.
        assertEquals(server.baseUrl() + "web/ad1.html", shadowOf((WebView) web.findViewById(R.id.wv_wisdom_view)).getLastLoadedUrl());
        assertEquals("新人主播招募", ((TextView) web.findViewById(R.id.tv_title_webview)).getText().toString());
        web.findViewById(R.id.tv_web_goback).performClick();
        assertTrue(web.isFinishing());
        assertEquals(1, shadowOf(web).getResultCode());
    }

    // ---------------------------------------------------------------- helpers

    private static void addLives(boolean audition, int n) {
        // Taken under the server lock because the server reads lives on its own threads.
        synchronized (server.lock()) {
            Data d = server.data();
            for (int i = 0; i < n; i++) {
                Data.Live l = new Data.Live();
                // Every added live is ended (status 2) and belongs to user 4; ids are 5000 + i, or
                // 6000 + i for auditions.
                l.id = (audition ? 6000 : 5000) + i; l.user = 4; l.audition = audition; l.status = 2;
                l.title = "回放" + i; l.channel = String.valueOf(700 + i); l.image = d.users.get(4L).ownImg();
                // The vid is 900000 plus the id, and the channel is 700 plus i; for example,
                // audition i = 0 gets id 6000, vid "906000" and channel "700".
                l.vid = String.valueOf(900000 + l.id);
                // Start and creation time are ten days back and one millisecond earlier per index,
                // so later additions sort after earlier ones among replays.
                l.startTime = l.createTime = System.currentTimeMillis() - 10L * 86400000 - i;
                d.lives.put(l.id, l);
            }
        }
    }

    /** The seeded lives in the lists' order: running ones first (by weight), then replays, newest first. */
    private static List<Data.Live> lives(boolean audition) {
        // Filters by audition flag, then sorts in place.
        List<Data.Live> out = new ArrayList<>();
        for (Data.Live l : server.data().lives.values()) if (l.audition == audition) out.add(l);
        // Status 2 sorts after every other status. Within a status, higher weight comes first,
        // then the later start time. For example, running lives of weight 5 and 3 give 5 then 3,
        // and all ended ones follow.
        out.sort((a, b) -> a.status != b.status ? Integer.compare(a.status == 2 ? 1 : 0, b.status == 2 ? 1 : 0)
                : a.weight != b.weight ? Integer.compare(b.weight, a.weight) : Long.compare(b.startTime, a.startTime));
        return out;
    }

    private static int count(AdapterView<?> v) {
        // Zero while the adapter is unset, so the wait lambdas can poll before the first load.
        return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
    }

    private static int rows(AbsListView list) {
        ListAdapter a = (ListAdapter) list.getAdapter();
        // Unwraps the header and footer wrapper so that only data rows are counted; grid adapters
        // are counted directly.
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        return a == null ? 0 : a.getCount();
    }

    /** Drags the pull-to-refresh view down (reload) or up at the list's end (more), then lets its 3 s delay pass. */
    private static void pull(View ptr, AbsListView list, boolean down) {
        if (down) {
            // A pull-down starts only with the list at or near its top.
            list.setSelection(0);
            waitFor(() -> list.getFirstVisiblePosition() <= 1);
        } else {
            // `getCount` includes the footer, so count - 2 is the last data row.
            list.setSelection(list.getCount() - 2);           // the last row (the footer is not selectable)
            waitFor(() -> list.getLastVisiblePosition() >= list.getCount() - 2);
        }
        // The gesture starts at the view's centre and moves 400 px down, or up for `down` false.
        float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, dy = down ? 400 : -400;
        long t = SystemClock.uptimeMillis();
        // Events go straight to the pull view's `onTouchEvent`, bypassing dispatch, so child views
        // cannot consume them.
        ptr.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four moves of a quarter each (100 px apart), 10 ms apart, then the release at the
            // full distance 50 ms after the press.
            ptr.onTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 4, 0));
        }
        ptr.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Advances the main looper past the view's 3 s delay, 3100 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
    }

    private static List<View> find(View v, int id, List<View> out) {
        // The caller's list is cleared first, so repeated calls inside a wait lambda do not pile
        // up matches.
        out.clear();
        collect(v, id, null, out);
        return out;
    }

    private static View find(View v, Class<?> type) {
        List<View> out = new ArrayList<>();
        collect(v, 0, type, out);
        // The first match in depth-first pre-order, or null.
        return out.isEmpty() ? null : out.get(0);
    }

    private static void collect(View v, int id, Class<?> type, List<View> out) {
        // With a type given, matching is by class and the id is ignored; without one, by id.
        if (type != null ? type.isInstance(v) : v.getId() == id) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, type, out);
        }
    }

    private static void clickText(Activity a, String text) {
        List<View> all = new ArrayList<>();
        // Collects every TextView in the window, Buttons included since they extend TextView, and
        // clicks the first exact text match.
        collect(a.getWindow().getDecorView(), 0, TextView.class, all);
        for (View v : all) {
            if (text.equals(((TextView) v).getText().toString())) { v.performClick(); return; }
        }
        // The assertion message lists all visible texts to show what was there instead.
        throw new AssertionError("no " + text + " in " + texts(a.getWindow().getDecorView()));
    }

    private static View thumb(ListView list, int row) {
        // Child indices count visible rows, so the row must be on screen.
        return list.getChildAt(row).findViewById(R.id.iv_video_adapter);
    }

    private static File file(String name) throws Exception {
        // 2048 zero bytes in the app's external files folder, replacing any file of the same name.
        File f = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), name);
        try (FileOutputStream out = new FileOutputStream(f)) { out.write(new byte[2048]); }
        return f;
    }

    /** The device's location fix (the Baidu stand-in reads it through Android's LocationManager). */
    private static void here() {
        // Resets the two `LocationApplication` statics before setting the fix.
        LocationApplication.position = "";
        LocationApplication.localtionCtr = false;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // The fix's latitude 39.91 and longitude 116.46 are the values the publish test checks
        // with startsWith.
        fix.setLatitude(39.91); fix.setLongitude(116.46); fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    private static VideoUpLoadActivity videoPicker(HomeWisdomTabActivity host) throws Exception {
        // Opens the home tab, then the publish popup's video entry, and launches the started
        // picker.
        HomeWisdomActivity home = (HomeWisdomActivity) openTab(host, "home");
        home.findViewById(R.id.ly_home_fabu_photo).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.choose_video).performClick();
        return launchNext(VideoUpLoadActivity.class);
    }

    /** MediaStore video rows {DATA, TITLE, SIZE}. */
    private static void videos(Object[][] rows) {
        // The arrays are static and not reset in `fresh`, so rows set by one test stay until
        // another assigns them; each call registers a new provider under MediaStore's authority.
        MediaRows.videos = rows;
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRows());
    }

    /** MediaStore image rows {DATA}. */
    private static void images(String... paths) {
        // Each image row has the single value of its path.
        MediaRows.images = new Object[paths.length][];
        for (int i = 0; i < paths.length; i++) MediaRows.images[i] = new Object[] { paths[i] };
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaRows());
    }

    /** The device's media index as the pickers query it. */
    public static final class MediaRows extends ContentProvider {
        /**
         * Shared by every provider instance; the query only reads them.
         */
        static Object[][] videos = {}, images = {};
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // The cursor takes the columns the picker asks for, and `addRow` throws if a row's
            // length differs, so the arrays must match the pickers' projections in count and
            // order.
            MatrixCursor c = new MatrixCursor(projection);
            // Any uri whose path contains "video" is served the video rows; every other uri gets
            // the image rows.
            for (Object[] row : uri.getPath().contains("video") ? videos : images) c.addRow(row);
            return c;
        }
        /**
         * Type, insert, delete and update do nothing; the pickers only query.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
