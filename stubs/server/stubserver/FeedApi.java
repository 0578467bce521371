// Stand-in for the app's backend server (not the real server): feed posts, likes, shares, comments, reports, uploads.
package stubserver;

import stubserver.Data.Comment;
import stubserver.Data.Post;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Part;
import stubserver.StubServer.Req;

import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Data.map;

final class FeedApi {
    private FeedApi() { }

    static void register(StubServer s) {
        // feed: pageIndex is a row offset ("" or "0" = first page), newest first
        s.on("user/getAllMessage", true, r -> page(r, live(r.srv.data), r.i("pageIndex", 0)));
        // the missing user-centre pages: a user's posts and the posts a user liked (same paging)
        s.on("user/userImage.do", true, r -> {
            long id = AccountApi.user(r, r.l("userId", r.me.id)).id;
            return page(r, live(r.srv.data).filter(p -> p.owner == id), r.i("pageIndex", 0));
        });
        s.on("user/userLikeImage.do", true, r -> {
            long id = AccountApi.user(r, r.l("userId", r.me.id)).id;
            return page(r, live(r.srv.data).filter(p -> p.likes.contains(id)), r.i("pageIndex", 0));
        });
        s.on("image/getImageInfo", true, r -> r.srv.data.postJson(post(r, r.needL("imageId"))));
        s.on("image/userLike", true, r -> {
            Post p = post(r, r.needL("imageId"));
            if ("2".equals(r.s("type"))) {
                p.likes.remove(r.me.id);
                return "已取消赞";
            }
            if (!p.likes.contains(r.me.id)) {
                p.likes.add(r.me.id);
                r.srv.data.notice(p.owner, r.me.id, 3, r.me.nickName + "赞了你的动态", p.id, System.currentTimeMillis(), false);
            }
            return map("userLike", Data.join(p.likes), "userLikeCount", String.valueOf(p.likes.size()));
        });
        s.on("image/shareHot", true, r -> {
            Post p = post(r, r.needL("imageId"));
            p.shares++;
            r.srv.data.notice(p.owner, r.me.id, 6, r.me.nickName + "分享了你的动态", p.id, System.currentTimeMillis(), false);
            return map("userShareCount", String.valueOf(p.shares));
        });
        s.on("image/deleteImg", true, r -> {
            Post p = post(r, r.needL("imageId"));
            if (p.owner != r.me.id) throw new ApiError(222008, "只能删除自己的帖子");
            p.deleted = true;
            return "删除成功";
        });

        // comments: pageIndex is 1-based, newest first; groupId is not used to filter
        s.on("comment/getByGroupImg", true, r -> {
            long imageId = post(r, r.needL("imageId")).id;
            int page = Math.max(1, r.i("pageIndex", 1)), size = r.i("pageSize", 10);
            return r.srv.data.comments.stream().filter(c -> c.imageId == imageId)
                    .sorted(Comparator.comparingLong((Comment c) -> c.created).reversed())
                    .skip((long) (page - 1) * size).limit(size <= 0 ? 10 : size)
                    .map(r.srv.data::commentJson).collect(Collectors.toList());
        });
        s.on("comment/addOnGroupImg", true, r -> {
            Post p = post(r, r.needL("imageId"));
            String text = r.need("content");
            long parent = r.l("parentId", 0);
            Comment c = r.srv.data.comment(p.id, r.me.id, text, parent, System.currentTimeMillis());
            c.groupId = r.l("groupId", c.groupId);                 // the group the app files it under
            r.srv.data.notice(p.owner, r.me.id, 4, r.me.nickName + "评论了你的动态：" + text, p.id, c.created, false);
            return r.srv.data.commentJson(c);
        });
        s.on("comment/commentByUserId.do", true, r -> {       // tells the replied user
            Post p = post(r, r.needL("imgId"));
            long to = AccountApi.user(r, r.needL("userId")).id;
            r.srv.data.notice(to, r.me.id, 5, r.me.nickName + "回复了你的评论", p.id, System.currentTimeMillis(), false);
            return "ok";
        });
        s.on("hot/report", true, r -> {
            long hotId = r.needL("hotId");
            r.srv.data.reports.add(map("reporter", r.me.id, "hotId", hotId, "type", r.s("type", "1"),
                    "reportTitle", r.s("reportTitle", ""), "time", System.currentTimeMillis()));
            System.out.println("[REPORT] user " + r.me.id + " reported " + ("2".equals(r.s("type")) ? "live " : "post ") + hotId
                    + ": " + r.s("reportTitle", ""));
            return "举报成功";
        });

        // publishing: video post (cover "pic" + "vedio") and photo post (any image parts)
        s.on("image/VedUploading", true, r -> {
            if (!r.files.containsKey("vedio")) throw new ApiError(StubServer.BAD_PARAM, "没有收到视频文件");
            Post p = newPost(r);
            if (r.files.containsKey("pic")) p.spath.add(imagePath(r, r.files.get("pic")));
            else p.spath.add("image/download/" + r.srv.data.image(640, 480, 0x404040) + "::640:480");
            p.medioType = 1;
            p.vedioUrl = "video/download/" + store(r, "vedio");
            return map("imageId", p.id);
        });
    }

    private static Stream<Post> live(Data d) {
        return d.posts.values().stream().filter(p -> !p.deleted).sorted(Comparator.comparingLong((Post p) -> p.created).reversed());
    }

    private static List<Map<String, Object>> page(Req r, Stream<Post> posts, int from) throws ApiError {
        int size = r.i("pageSize", 10);
        return posts.skip(Math.max(0, from)).limit(size <= 0 ? 10 : size).map(r.srv.data::postJson).collect(Collectors.toList());
    }

    /** A post by id: 201001 if unknown, 222007 if deleted. */
    static Post post(Req r, long id) throws ApiError {
        Post p = r.srv.data.posts.get(id);
        if (p == null) throw new ApiError(201001, "帖子不存在");
        if (p.deleted) throw new ApiError(222007, "此帖子已被删除");
        return p;
    }

    private static Post newPost(Req r) {
        Data d = r.srv.data;
        Post p = new Post();
        p.id = d.next(); p.owner = r.me.id; p.created = System.currentTimeMillis();
        p.pubContent = r.s("pubContent", "");
        p.position = r.s("position", "未知");
        p.longitude = r.s("longitude", "0.0");
        p.latitude = r.s("latitude", r.s("latitudu", "0.0"));
        d.posts.put(p.id, p);
        return p;
    }

    /** Stores one uploaded part; returns its media id. */
    static long store(Req r, String field) throws ApiError {
        Part part = r.files.get(field);
        if (part == null || part.data.length == 0) throw new ApiError(StubServer.BAD_PARAM, "没有收到文件 " + field);
        return store(r.srv.data, part);
    }

    private static long store(Data d, Part part) {
        Data.Media m = new Data.Media();
        m.id = d.next(); m.data = part.data; m.md5 = Media.md5(part.data);
        int[] wh = Media.size(part.data);
        if (wh != null) { m.w = wh[0]; m.h = wh[1]; }
        String name = part.filename == null ? "" : part.filename.toLowerCase();
        m.type = wh != null ? "image/" + (name.endsWith(".png") ? "png" : "jpeg")
                : name.endsWith(".3gp") ? "video/3gpp" : name.endsWith(".mp4") ? "video/mp4"
                : part.type != null ? part.type : "application/octet-stream";
        d.media.put(m.id, m);
        return m.id;
    }

    private static String imagePath(Req r, Part part) {
        long id = store(r.srv.data, part);
        Data.Media m = r.srv.data.media.get(id);
        return "image/download/" + id + "::" + (m.w > 0 ? m.w : 640) + ":" + (m.h > 0 ? m.h : 480);
    }
}
