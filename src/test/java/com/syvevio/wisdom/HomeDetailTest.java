/*
 * Tests the post detail screen and the screens around it against the stub server, end to end: the
 * header, likes, follows, paged comments and replies, the reward screen, user search and
 * notifications. The feed, row, post, text and toast helpers come from HomeTest. detail takes the
 * intent the app last started, copies it through a Parcel, and builds HomeNearbyDetailActivity
 * from the copy, so an extra that does not survive parcelling fails here. Tests edit server.data()
 * or script server.fail, click through the UI, then waitFor the view or the stub's stored data to
 * reflect the click. server.fail with a code scripts a refusal, with 0 no answer, and with null
 * restores normal replies.
 */
package com.syvevio.wisdom;

import static com.syvevio.wisdom.HomeTest.feed;
import static com.syvevio.wisdom.HomeTest.post;
import static com.syvevio.wisdom.HomeTest.row;
import static com.syvevio.wisdom.HomeTest.text;
import static com.syvevio.wisdom.HomeTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnenix.activity.DetailsMessageNewsActivity;
import com.melnenix.activity.HomeNearbyDetailActivity;
import com.melnenix.activity.HomeWisdomActivity;
import com.melnenix.activity.MeWisdomActivity;
import com.melnenix.activity.UserSearchActivity;
import com.melnenix.activity.me.UserCenterActivity;
import com.melnenix.activity.me.UserNotificationActivity;
import com.melnenix.entity.GroupImageCommentInfo;
import com.melnenix.ui.activity.ImageActivity;
import com.video.play.PlayVedioActivity;

import net.sourceforge.gallarel.PayActivity;
import stubserver.Data;

/** Home jobs H5/H6 (detail), H10-H15: the post detail, comments, reward, user search, notifications (with M9). */
public class HomeDetailTest extends AppTest {

    /**
     * Restores the seeded data that the row indexes and user ids below rely on, and clears
     * scripted failures.
     */
    @Before
    public void fresh() { server.reset(); }

    /** Opens the detail the app started, its extras passed as a device passes them (a parcelled copy). */
    static ActivityController<HomeNearbyDetailActivity> detail() {
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent once nextStarted finally returns one.
        assertTrue(waitFor(() -> (next[0] = nextStarted()) != null));
        Parcel p = Parcel.obtain();
        next[0].writeToParcel(p, 0);
        // Rewinds the parcel; otherwise createFromParcel would start reading at the end of what
        // was written.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        // The copy is already built, so the parcel can go back to its pool.
        p.recycle();
        assertEquals(HomeNearbyDetailActivity.class.getName(), copy.getComponent().getClassName());
        ActivityController<HomeNearbyDetailActivity> c = Robolectric.buildActivity(HomeNearbyDetailActivity.class, copy).setup();
        // Lets the detail's first requests finish before callers read its views.
        idle(300);
        return c;
    }

    /**
     * Clicks row i of the feed and builds the detail that the click starts.
     */
    static ActivityController<HomeNearbyDetailActivity> openRow(HomeWisdomActivity a, int i) {
        row(a, i).performClick();
        return detail();
    }

    /**
     * Takes the next started intent and checks that it targets cls before its extras are read.
     */
    static Intent started(Class<?> cls) {
        Intent i = nextStarted();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return i;
    }

    static ListView comments(HomeNearbyDetailActivity d) { return (ListView) d.findViewById(R.id.xlv_nearby_detail); }

    // ---------------------------------------------------------------- H10 (and the header after a return)

    @Test
    public void detailShowsHeaderImagesVideoLikersAndRewardCount() throws Exception {
        HomeWisdomActivity a = feed("13800000002");                       // 小红 reads 小明's post
        ActivityController<HomeNearbyDetailActivity> c = openRow(a, 3);
        HomeNearbyDetailActivity d = c.get();
        String head = texts(d.getWindow().getDecorView());
        assertTrue(head, head.contains("小明") && head.contains("我的第一条动态") && head.contains("北京市海淀区"));
        assertFalse(head.contains("下拉刷新"));                                // pull-down refresh is off here
        // The reward count comes from a later request, so the test waits for it.
        assertTrue(waitFor(() -> texts(d.getWindow().getDecorView()).contains("已有1人打赏")));
        ViewGroup likers = (ViewGroup) d.findViewById(R.id.user_info_head_friends_list);
        // Two likers are shown; clicking the second opens that user's profile with userId 4.
        assertEquals(2, likers.getChildCount());
        likers.getChildAt(1).performClick();
        assertEquals(4L, started(UserCenterActivity.class).getLongExtra("userId", 0));

        // Opens the image viewer, so the pause and resume below act as the return from it.
        d.findViewById(R.id.img_nearby_detail_head_wallpager).performClick();
        assertNotNull(launchNext(ImageActivity.class));
        // A reward from user 4 to user 1 for this picture post, stored straight into the stub's
        // data.
        Data.Trade t = new Data.Trade();                                   // someone rewards meanwhile
        t.payor = 4; t.payee = 1; t.imgId = post(3).id; t.isPicture = 1; t.kind = 1;
        server.data().trades.add(t);
        // Resuming asks for the reward count again, so it goes from 1 to 2.
        c.pause().resume();                                                // back from the viewer
        assertTrue(waitFor(() -> texts(d.getWindow().getDecorView()).contains("已有2人打赏")));

        HomeNearbyDetailActivity v = openRow(a, 4).get();                 // the video post
        v.findViewById(R.id.iv_nearby_detail_vedio1).performClick();
        // The player gets the server's base URL followed by the post's relative vedioUrl.
        assertEquals(server.baseUrl() + post(4).vedioUrl, started(PlayVedioActivity.class).getStringExtra("path"));
    }

    @Test
    public void thumbnailThenMainImageOpensThatImage() throws Exception {
        HomeNearbyDetailActivity d = openRow(feed(HomeTest.ME), 2).get();   // three pictures
        ViewGroup thumbs = (ViewGroup) d.findViewById(R.id.user_info_head_imgs_list);
        assertEquals(3, thumbs.getChildCount());
        // Choosing thumbnail 1 makes the main image open the viewer at position 1, with all three
        // URLs.
        thumbs.getChildAt(1).performClick();
        d.findViewById(R.id.img_nearby_detail_head_wallpager).performClick();
        Intent viewer = started(ImageActivity.class);
        assertEquals(3, viewer.getStringArrayExtra("url").length);
        assertEquals(1, viewer.getIntExtra("pos", -1));
    }

    // ---------------------------------------------------------------- H5 detail, H6 detail

    @Test
    public void likeInDetailReachesTheFeed() throws Exception {
        HomeWisdomActivity a = feed(HomeTest.ME);
        ActivityController<HomeNearbyDetailActivity> c = openRow(a, 1);
        // The first like adds the reader to the likers row (two faces) and to the post's likes on
        // the server.
        c.get().findViewById(R.id.tv_nearby_detail_head_zang).performClick();
        assertTrue(waitFor(() -> ((ViewGroup) c.get().findViewById(R.id.user_info_head_friends_list)).getChildCount() == 2));
        assertTrue(post(1).likes.contains(1L));
        // A second click sends no new like and only shows the 已赞 toast.
        c.get().findViewById(R.id.tv_nearby_detail_head_zang).performClick();
        assertEquals("已赞", toast());
        // Leaving the detail updates the feed row, whose like count reads 2.
        c.pause();
        idle(100);
        assertEquals("2", text(row(a, 1), R.id.user_like_count));

        server.fail("image/userLike", 0);                                  // no answer: a message, no crash
        openRow(a, 2).get().findViewById(R.id.tv_nearby_detail_head_zang).performClick();
        assertTrue(waitFor(() -> "连接服务器失败".equals(toast())) || waitFor(() -> "连接服务器失败".equals(toast())));
    }

    @Test
    public void followInDetailKeepsTheFeedInStep() throws Exception {
        HomeWisdomActivity a = feed(HomeTest.ME);
        ActivityController<HomeNearbyDetailActivity> c = openRow(a, 2);   // 老王
        server.fail("user/userCorelation", 0);                             // no answer: a message, no crash
        c.get().findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).performClick();
        assertTrue(waitFor(() -> "连接服务器失败".equals(toast())) || waitFor(() -> "连接服务器失败".equals(toast())));
        // Clears the scripted failure so the next follow reaches the server.
        server.fail("user/userCorelation", null);
        c.get().findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).performClick();
        assertTrue(waitFor(() -> "关注成功".equals(toast())));
        // User 1 now follows user 4, the post's author.
        assertTrue(server.data().users.get(1L).follows.contains(4L));
        c.pause().resume().pause();                                        // to the viewer and back, then back to the feed
        idle(100);
        // The feed row for the same author carries that author's id 4 as its follow button's tag,
        // so the feed follows the same user.
        assertEquals(4L, row(a, 6).findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).getTag());   // unfollow: HomeTest
    }

    // ---------------------------------------------------------------- H11

    @Test
    public void commentsLoadPageByPage() throws Exception {
        // Twelve comments by user 2 on post 2, created at 1000 to 12000, so 评论12 is the newest and
        // 评论1 (id 9001) the oldest.
        for (int i = 1; i <= 12; i++) {
            Data.Comment k = new Data.Comment();
            k.id = 9000 + i; k.imageId = post(2).id; k.userId = 2; k.content = "评论" + i; k.created = i * 1000L;
            server.data().comments.add(k);
        }
        HomeNearbyDetailActivity d = openRow(feed(HomeTest.ME), 2).get();
        ListView list = comments(d);
        // The first page holds 10 comments; with the three extra rows that makes 13.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 10 + 3));  // XListView header, post header, footer
        assertEquals("评论12", ((GroupImageCommentInfo) list.getAdapter().getItem(2)).getContent());   // newest first
        // The footer is built from the adapter's last position, and its first child is the
        // load-more button.
        View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        server.fail("comment/getByGroupImg", 221001);                      // a failed page: the footer stops, the page is asked again
        ((ViewGroup) footer).getChildAt(0).performClick();
        // After the refused page the footer returns to 查看更多, so the same page can be asked again.
        assertTrue(waitFor(() -> texts(footer).contains("查看更多")));
        server.fail("comment/getByGroupImg", null);
        ((ViewGroup) footer).getChildAt(0).performClick();
        // The retried page adds the last 2 comments: 12 + 3 = 15 rows.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 12 + 3));
        assertEquals("评论12", ((GroupImageCommentInfo) list.getAdapter().getItem(2)).getContent());
        assertEquals("评论1", ((GroupImageCommentInfo) list.getAdapter().getItem(13)).getContent());   // the older page below
        // Clicking the oldest comment makes it the reply target, so the sent text is stored with
        // parentId 9001.
        list.performItemClick(null, 13, 0);
        ((EditText) d.findViewById(R.id.et_comment)).setText("回评论1");
        d.findViewById(R.id.btn_send).performClick();
        assertTrue(waitFor(() -> server.data().comments.stream().anyMatch(k -> "回评论1".equals(k.content) && k.parentId == 9001)));
        ((ViewGroup) footer).getChildAt(0).performClick();
        assertTrue(waitFor(() -> "无更多数据加载...".equals(toast())));
    }

    // ---------------------------------------------------------------- H12

    @Test
    public void writeACommentAndAReply() throws Exception {
        HomeNearbyDetailActivity d = openRow(feed(HomeTest.ME), 0).get();   // 小红's post, two comments
        ListView list = comments(d);
        // Two seeded comments plus the three extra rows.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2 + 3));
        ((EditText) d.findViewById(R.id.et_comment)).setText("好看");
        d.findViewById(R.id.btn_send).performClick();
        // The sent comment shows at once, making 6 rows, and is stored as a top-level comment
        // (parentId 0) on group 2.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 3 + 3));
        assertTrue(waitFor(() -> server.data().comments.stream().anyMatch(k -> "好看".equals(k.content) && k.parentId == 0 && k.groupId == 2)));

        // rows: 好看, 同感, 真漂亮！ (newest first) after the two headers
        list.performItemClick(null, 4, 0);
        // Picking a comment turns the input's hint into a reply to its author.
        assertEquals("回复 海选之星 :", ((EditText) d.findViewById(R.id.et_comment)).getHint().toString());
        ((EditText) d.findViewById(R.id.et_comment)).setText("谢谢");
        d.findViewById(R.id.btn_send).performClick();
        // The reply's parent id is looked up in the stub data by the comment's text.
        long parent = server.data().comments.stream().filter(k -> "真漂亮！".equals(k.content)).findFirst().get().id;
        assertTrue(waitFor(() -> server.data().comments.stream().anyMatch(k -> "谢谢".equals(k.content) && k.parentId == parent && k.groupId == 2)));
        // A reply also stores a notice of type 5 for user 3, the author of the comment replied to.
        assertTrue(waitFor(() -> server.data().notices.stream().anyMatch(n -> n.to == 3 && n.type == 5)));
        ((EditText) d.findViewById(R.id.et_comment)).setText("再看");        // after a reply, a plain comment again
        d.findViewById(R.id.btn_send).performClick();
        // The reply target is cleared after sending, so this comment has parentId 0 again.
        assertTrue(waitFor(() -> server.data().comments.stream().anyMatch(k -> "再看".equals(k.content) && k.parentId == 0 && k.groupId == 2)));

        // the post's author is still 小红: following from the header aims at her (already followed: unfollow)
        d.findViewById(R.id.imgbtn_nearby_detail_head_guanzhu).performClick();
        assertTrue(waitFor(() -> "已取消关注".equals(toast())));
        assertFalse(server.data().users.get(1L).follows.contains(2L));
    }

    @Test
    public void commentWhenTheCommentsDidNotLoad() throws Exception {
        // The comments are refused from the start, so the list never loads.
        server.fail("comment/getByGroupImg", 221001);
        HomeNearbyDetailActivity d = openRow(feed(HomeTest.ME), 1).get();
        // The refusal reaches the user as a toast whose text contains "refused".
        assertTrue(waitFor(() -> toast() != null && toast().contains("refused")));
        ((EditText) d.findViewById(R.id.et_comment)).setText("沙发");
        d.findViewById(R.id.btn_send).performClick();
        // Sending still creates the list, holding the one new comment plus the three extra rows.
        assertTrue(waitFor(() -> comments(d).getAdapter() != null && comments(d).getAdapter().getCount() == 1 + 3));
    }

    // ---------------------------------------------------------------- H13

    @Test
    public void rewardOpensThePayScreen() throws Exception {
        HomeWisdomActivity a = feed(HomeTest.ME);
        HomeNearbyDetailActivity d = openRow(a, 0).get();
        d.findViewById(R.id.user_info_pay).performClick();
        // The pay screen gets the author as payee, the post's id, the picture flag and a detail
        // naming payer and payee.
        Intent pay = started(PayActivity.class);
        assertEquals(2L, pay.getLongExtra("payee", 0));
        assertEquals("打赏", pay.getStringExtra("body"));
        assertEquals(1, pay.getIntExtra("isPicture", 0));
        assertEquals(post(0).id, pay.getLongExtra("imgId", 0));
        assertEquals("小明打赏小红", pay.getStringExtra("detail"));
        assertEquals("小红", pay.getStringExtra("name"));
        // The money button on the feed row opens the same pay screen without going through the
        // detail.
        row(a, 0).findViewById(R.id.btn_nearby_detail_head_money).performClick();
        assertNotNull(launchNext(PayActivity.class));
    }

    // ---------------------------------------------------------------- H14, H6 from search results

    @Test
    public void userSearchPagesFollowsAndOpensProfiles() throws Exception {
        feed(HomeTest.ME).findViewById(R.id.iv_search_user_name).performClick();
        UserSearchActivity s = launchNext(UserSearchActivity.class);
        s.findViewById(R.id.tv_goto_search).performClick();
        // Searching with an empty field only shows a toast.
        assertEquals("请输入搜索内容", toast());
        ((EditText) s.findViewById(R.id.et_user_search_user)).setText("老王");
        HomeTest.touch(s.findViewById(R.id.et_user_search_user));
        shadowOf(s).setCurrentFocus(s.findViewById(R.id.et_user_search_user));   // Robolectric keeps its own focus record
        s.findViewById(R.id.tv_goto_search).performClick();
        ListView list = ((PullToRefreshListView) s.findViewById(R.id.lv_user_search_content)).getRefreshableView();
        assertTrue(waitFor(() -> texts(list).contains("老王")));
        // Child 1 is the first result, below the list's header.
        View r = list.getChildAt(1);
        assertEquals("+关注", text(r, R.id.tv_searchcontent_attention));
        r.findViewById(R.id.tv_searchcontent_attention).performClick();
        assertTrue(waitFor(() -> server.data().users.get(1L).follows.contains(4L)));
        // A second click unfollows, and the label goes back to +关注 right away, before the server
        // reply.
        r.findViewById(R.id.tv_searchcontent_attention).performClick();           // and unfollow again
        assertEquals("+关注", text(r, R.id.tv_searchcontent_attention));
        assertTrue(waitFor(() -> !server.data().users.get(1L).follows.contains(4L)));
        r.findViewById(R.id.iv_adapter_searchcontent_head).performClick();
        assertEquals(4L, started(UserCenterActivity.class).getLongExtra("userId", 0));
        // With the next page failing, pulling up shows the loading label, which goes away after
        // the failure.
        server.fail("user/searchUser", 0);                     // a failed page ends the refresh
        drag(s.findViewById(R.id.lv_user_search_content), -600);
        assertTrue(texts(list).contains("正在加载"));
        assertTrue(waitFor(() -> !texts(list).contains("正在加载")));
        server.fail("user/searchUser", null);
        drag(s.findViewById(R.id.lv_user_search_content), -600);
        // Once the failure is cleared, the next pull finds no more users.
        assertTrue(waitFor(() -> "没有更多数据".equals(toast())));
        ((EditText) s.findViewById(R.id.et_user_search_user)).setText("小红");   // a new search over the shown rows
        s.findViewById(R.id.tv_goto_search).performClick();
        // A new search replaces the shown rows instead of adding to them.
        assertTrue(waitFor(() -> texts(list).contains("小红") && !texts(list).contains("老王")));
        server.fail("user/searchUser", 0);                     // and one that fails: no stale rows stay
        s.findViewById(R.id.tv_goto_search).performClick();
        // A failed search also clears the rows instead of leaving the last results.
        assertTrue(waitFor(() -> !texts(list).contains("小红")));
    }

    @Test
    public void userSearchRowOfAUserWithoutSignShowsNoOldSign() throws Exception {
        server.data().users.get(1L).personSign = null;                           // 小明 has no signature
        feed(HomeTest.ME).findViewById(R.id.iv_search_user_name).performClick();
        UserSearchActivity s = launchNext(UserSearchActivity.class);
        ((EditText) s.findViewById(R.id.et_user_search_user)).setText("小");
        shadowOf(s).setCurrentFocus(s.findViewById(R.id.et_user_search_user));
        s.findViewById(R.id.tv_goto_search).performClick();
        ListView list = ((PullToRefreshListView) s.findViewById(R.id.lv_user_search_content)).getRefreshableView();
        assertTrue(waitFor(() -> texts(list).contains("小明") && texts(list).contains("小红")));
        // Row 2 is built fresh; its view is then reused for 小明's row 1, where the signature must
        // be blanked rather than left from 小红.
        View red = list.getAdapter().getView(2, null, list);                      // rows: header, 小明, 小红
        assertEquals("认证主播，每晚八点见", text(red, R.id.tv_searchcontent_tag));
        assertEquals("", text(list.getAdapter().getView(1, red, list), R.id.tv_searchcontent_tag));
    }

    // ---------------------------------------------------------------- M9 and H15

    @Test
    public void notificationsListThenDetailsOpenThePost() throws Exception {
        MeWisdomActivity me = (MeWisdomActivity) openTab(start(HomeTest.ME, "123456"), " me");
        me.findViewById(R.id.layout_notifaction).performClick();
        UserNotificationActivity n = launchNext(UserNotificationActivity.class);
        ListView kinds = (ListView) n.findViewById(R.id.user_info_display);
        // Six kinds of notice, one of them the likes.
        assertTrue(waitFor(() -> kinds.getAdapter().getCount() == 6 && texts(kinds).contains("赞了你的动态")));
        // A width above zero shows that the type label has been laid out.
        assertTrue(kinds.getChildAt(0).findViewById(R.id.tv_adapter_mynotify_type).getWidth() > 0);   // the type shows
        // Builds each kind's row and clicks the likes row.
        for (int i = 0; i < kinds.getAdapter().getCount(); i++) {
            View k = kinds.getAdapter().getView(i, null, kinds);
            if (texts(k).contains("赞了你的动态")) k.performClick();
        }
        Intent open = started(DetailsMessageNewsActivity.class);
        // The likes kind opens its details with notice type 3 and the sender id as the string "2".
        assertEquals(3, open.getIntExtra("noticeType", 0));
        assertEquals("2", open.getStringExtra("fromId"));
        DetailsMessageNewsActivity likes = Robolectric.buildActivity(DetailsMessageNewsActivity.class, open).setup().get();
        ListView rows = ((PullToRefreshListView) likes.findViewById(R.id.pl_detail_message_news_list)).getRefreshableView();
        assertTrue(waitFor(() -> texts(rows).contains("小红赞了你的动态")));
        // Position 1 is the first like, below the header; it opens that post's detail.
        rows.performItemClick(null, 1, 0);
        HomeNearbyDetailActivity d = detail().get();
        assertTrue(texts(d.getWindow().getDecorView()).contains("我的第一条动态"));

        // Once the post is marked deleted in the stub, the same row only shows a toast.
        post(3).deleted = true;
        rows.performItemClick(null, 1, 0);
        assertTrue(waitFor(() -> "此帖子已被您删除！！！".equals(toast())));
    }

    @Test
    public void recycledNotificationRowsShowTheVipBadgeOnlyForVips() throws Exception {
        Data.Notice vip = new Data.Notice(), plain = new Data.Notice();           // 小红 is a VIP, 老王 is not
        // The type 11 notice from 小红 is the newest, so it sorts first; 老王's like is one
        // millisecond older.
        vip.id = 9901; vip.to = 1; vip.from = 2; vip.type = 11; vip.content = "小红的私信"; vip.time = System.currentTimeMillis();
        plain.id = 9902; plain.to = 1; plain.from = 4; plain.type = 3; plain.content = "老王赞了你的动态";
        plain.hotId = post(3).id; plain.time = vip.time - 1;
        server.data().notices.add(vip);
        server.data().notices.add(plain);
        MeWisdomActivity me = (MeWisdomActivity) openTab(start(HomeTest.ME, "123456"), " me");
        me.findViewById(R.id.layout_notifaction).performClick();
        ListView kinds = (ListView) launchNext(UserNotificationActivity.class).findViewById(R.id.user_info_display);
        // Adding these notices raises the kinds from six to seven.
        assertTrue(waitFor(() -> kinds.getAdapter().getCount() == 7));
        View row = kinds.getAdapter().getView(0, null, kinds);                   // type 11 from 小红
        assertNotNull(((ImageView) row.findViewById(R.id.iv_is_daren)).getDrawable());
        // Row 0's view, reused for row 1, must drop the VIP badge, since 老王 is not a VIP.
        assertNull(((ImageView) kinds.getAdapter().getView(1, row, kinds).findViewById(R.id.iv_is_daren)).getDrawable());
        kinds.getAdapter().getView(1, null, kinds).performClick();                // the likes: 老王's, then 小红's
        DetailsMessageNewsActivity likes = Robolectric.buildActivity(DetailsMessageNewsActivity.class,
                started(DetailsMessageNewsActivity.class)).setup().get();
        ListView rows = ((PullToRefreshListView) likes.findViewById(R.id.pl_detail_message_news_list)).getRefreshableView();
        assertTrue(waitFor(() -> texts(rows).contains("小红赞了你的动态")));
        // Row 2 is 小红's like, below 老王's newer one; reusing its view for row 1 must again clear
        // the badge.
        View red = rows.getAdapter().getView(2, null, rows);
        assertNotNull(((ImageView) red.findViewById(R.id.iv_is_daren_detail)).getDrawable());
        assertNull(((ImageView) rows.getAdapter().getView(1, red, rows).findViewById(R.id.iv_is_daren_detail)).getDrawable());
    }

    @Test
    public void notificationDetailsPullFailuresEndTheRefresh() throws Exception {
        // Logs in so the details screen has a session for its requests.
        start(HomeTest.ME, "123456");
        // The details screen is built from an intent made here, with type 3, sender 2 and count 1.
        PullToRefreshListView pull = Robolectric.buildActivity(DetailsMessageNewsActivity.class, new Intent()
                .putExtra("noticeType", 3).putExtra("fromId", "2").putExtra("num", "1")).setup().get()
                .findViewById(R.id.pl_detail_message_news_list);
        assertTrue(waitFor(() -> texts(pull).contains("小红赞了你的动态")));
        server.fail("notice/readNotice", 221001);              // a refusal: no result list
        // Pulling down refreshes; the label shows at once and must go away after the refusal.
        drag(pull, 600);
        assertTrue(texts(pull).contains("正在刷新"));
        assertTrue(waitFor(() -> !texts(pull).contains("正在刷新")));
        // The refused refresh empties the list instead of keeping the old row.
        assertFalse(texts(pull).contains("小红赞了你的动态"));     // the emptied list keeps no stale row
        server.fail("notice/readNotice", 0);                   // a network failure
        drag(pull, 600);
        // No answer gives a connection toast and also ends the refresh.
        assertTrue(waitFor(() -> "服务器连接异常!".equals(toast()) && !texts(pull).contains("正在刷新")));
        server.fail("notice/readNotice", null);
        drag(pull, 600);
        // With replies restored, a pull loads the like again.
        assertTrue(waitFor(() -> texts(pull).contains("小红赞了你的动态")));
    }
}
