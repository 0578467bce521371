/*
 * Composes a share message from a post, a web page or a live and hands it to the Umeng share
 * panel, where the user picks the app. Each public method joins its parts with append, which skips
 * empty parts; link turns server paths into links and nick supplies the user name. The method then
 * calls open.
 */
package com.share.util;

import android.app.Activity;
import android.text.TextUtils;

import com.melnenix.entity.ImageInfoExt;
import com.melnenix.entity.UserInfo;
import com.melnenix.fregment.Constants;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

/**
 * Shares through the Umeng share panel: each method builds the text to share (with the link of
 * the shared picture, video or page) and opens the panel, where the user picks the app.
 */
public class ShareUtiles {

    private static final String DESCRIPTOR = "com.umeng.share";

    private static void open(Activity activity, String content) {
        UMSocialService service = UMServiceFactory.getUMSocialService(DESCRIPTOR);
        service.setShareContent(content);
        // The text is set before the panel opens, so whichever app the user picks gets it.
        service.openShare(activity, false);
    }

    /** A server path as a full link; paths that are already links stay as they are. */
    private static String link(String path) {
        // The literal text "null" counts as no path, so a missing field leaves no dangling part.
        if (TextUtils.isEmpty(path) || "null".equals(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // A relative path such as img/a.jpg becomes HEAD_URL followed by "img/a.jpg".
        return Constants.Extra.HEAD_URL + path;
    }

    private static String nick(UserInfo user) {
        if (user == null) {
            return "";
        }
        // Falls back to the log-in name when no nick name is set.
        return !TextUtils.isEmpty(user.getNickName()) ? user.getNickName() : user.getLoginName();
    }

    private static StringBuilder append(StringBuilder sb, String part) {
        // Empty parts are skipped and parts are joined with one space: "a", "" and "b" give "a b".
        if (!TextUtils.isEmpty(part)) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(part);
        }
        return sb;
    }

    /** Shares a post: its author, text and the link of its video or first picture. */
    public static void shareUm(Activity activity, ImageInfoExt imageInfoExt) {
        StringBuilder sb = new StringBuilder();
        // imageInfoExt must not be null; it is read directly.
        String author = !TextUtils.isEmpty(imageInfoExt.getNickName()) ? imageInfoExt.getNickName()
                : imageInfoExt.getLoginName();
        append(sb, TextUtils.isEmpty(author) ? null : author + ":");
        append(sb, imageInfoExt.getPubContent());
        Integer medioType = imageInfoExt.getMedioType();
        // The null check avoids unboxing a missing type. Type 1 shares the video link and anything
        // else shares the first picture.
        if (medioType != null && medioType == 1) {
            append(sb, link(imageInfoExt.getVedioUrl()));
        } else if (!TextUtils.isEmpty(imageInfoExt.getsPath())) {
            // sPath holds entries separated by commas, each possibly followed by "::" and more
            // text; "p1.jpg::x,p2.jpg" yields p1.jpg.
            append(sb, link(imageInfoExt.getsPath().split(",")[0].split("::")[0]));
        }
        open(activity, sb.toString());
    }

    /** Shares a web page: its title and address (and the page's picture, if any). */
    public static void shareUmWeb(Activity activity, String title, String url, String imgPath) {
        StringBuilder sb = new StringBuilder();
        append(sb, title);
        append(sb, url);
        append(sb, link(imgPath));
        open(activity, sb.toString());
    }

    /** Shares a live show: the anchor, the stream and the live's picture. */
    public static void shareUm(Activity activity, String vid, int liveUserId, UserInfo user,
            String anchorNick, String liveImg) {
        StringBuilder sb = new StringBuilder();
        append(sb, nick(user));
        append(sb, "分享了" + (TextUtils.isEmpty(anchorNick) ? "" : anchorNick) + "的直播");
        // Without a vid the part is null and append leaves it out.
        append(sb, TextUtils.isEmpty(vid) ? null : "(直播号 " + vid + ")");
        append(sb, link(liveImg));
        open(activity, sb.toString());
    }

    /** Tells QQ friends about the live the user is about to start. */
    public static void shareQQ(Activity activity, UserInfo user, String title) {
        open(activity, liveInvitation(user, title));
    }

    /** Tells WeChat friends about the live the user is about to start. */
    public static void shareUmWeiXin(Activity activity, UserInfo user, String title) {
        // Same text as shareQQ; the panel, not this method, decides where it goes.
        open(activity, liveInvitation(user, title));
    }

    private static String liveInvitation(UserInfo user, String title) {
        StringBuilder sb = new StringBuilder();
        append(sb, nick(user));
        append(sb, "正在直播: " + (title == null ? "" : title));
        // The account part appears only when the user has one.
        if (user != null && !TextUtils.isEmpty(user.getVfAccount())) {
            append(sb, "VF号:" + user.getVfAccount());
        }
        return sb.toString();
    }
}
