// Stand-in for the app's backend server (not the real server): start-up config, log-in, password, profile, follows, notices, CAS.
package stubserver;

import stubserver.Data.Notice;
import stubserver.Data.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Raw;
import stubserver.StubServer.Req;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static stubserver.Data.map;

final class AccountApi {
    private AccountApi() { }

    static void register(StubServer s) {
        // ---- A: start-up and account
        s.on("util/shield", false, r -> map("sheieldAdvert", "1",
                "appIndexImag", r.base + "image/download/" + r.srv.data.splashImage,
                "appIndexName", "splash-" + r.srv.data.splashImage,
                "isYMupdate", 0, "androidEdition", r.srv.androidEdition,
                "advert", List.of(
                        map("image", "image/download/" + r.srv.data.advertImage1, "url", r.base + "web/ad1.html", "title", "新人主播招募"),
                        map("image", "image/download/" + r.srv.data.advertImage2, "url", r.base + "web/ad2.html", "title", "海选大赛火热进行中"))));
        s.on("user/login.do", false, r -> {
            String name = r.need("personName"), pwd = r.s("pwd", "");
            User u = find(r.srv.data, name);
            if (u == null || !u.pwd.equals(pwd)) throw new ApiError(221002, "用户名或者密码错误");
            if (r.d("longitude", 0) != 0 || r.d("latitudu", 0) != 0) {    // 0.0 = the app has no fix yet
                u.longitude = r.d("longitude", 0);
                u.latitude = r.d("latitudu", 0);
            }
            r.login(u);
            return r.srv.data.userJson(u, u);
        });
        s.on("user/userExit", false, r -> {
            if (r.session != null) { r.session.userId = 0; r.session.verifiedPhone = null; }
            return "已退出";
        });
        s.on("sendPasswordSMS.do", false, r -> {
            String phone = r.need("mobilePhone");
            if (find(r.srv.data, phone) == null) throw new ApiError(221010, "该手机号未注册");
            String code = String.format("%06d", StubServer.RND.nextInt(1_000_000));
            r.srv.data.smsCodes.put(phone, code);
            System.out.println("[SMS] verification code for " + phone + ": " + code);
            return "验证码已发送";
        });
        s.on("verifyPasswordSMS.do", false, r -> {
            String phone = r.need("mobilePhone"), code = r.need("smsCodePwd");
            if (!code.equals(r.srv.data.smsCodes.get(phone))) throw new ApiError(221011, "验证码错误");
            r.srv.data.smsCodes.remove(phone);
            r.session().verifiedPhone = phone;
            return "验证成功";
        });
        s.on("user/changePwdSMS.do", false, r -> {
            String phone = r.session().verifiedPhone;
            if (phone == null) throw new ApiError(221012, "请先验证手机号");
            User u = find(r.srv.data, phone);
            u.pwd = newPwd(r);
            r.session.verifiedPhone = null;
            return "重置密码成功";
        });
        s.on("user/forgetPwd.do", false, r -> {
            String email = r.need("email");
            User u = r.srv.data.users.values().stream().filter(x -> email.equalsIgnoreCase(x.email)).findFirst().orElse(null);
            if (u == null) throw new ApiError(222001, "该邮箱未注册");
            System.out.println("[MAIL] password reset mail for user " + u.id + " sent to " + email);
            return "邮件已发送";
        });

        // ---- C: profile
        s.on("user/userInfoById.do", true, r -> r.srv.data.userJson(user(r, r.l("userId", r.me.id)), r.me));
        s.on("user/userAllCount.do", true, r -> {
            Data d = r.srv.data;
            long id = user(r, r.l("userId", r.me.id)).id;
            return map("likeCount", d.posts.values().stream().filter(p -> !p.deleted && p.likes.contains(id)).count(),
                    "historyCount", d.records.stream().filter(x -> x.user == id).count(),
                    "imageCount", d.posts.values().stream().filter(p -> !p.deleted && p.owner == id).count(),
                    "attentionCount", d.users.get(id).follows.size(), "fansCount", d.followers(id).size());
        });
        s.on("user/editUserInfo.do", true, r -> {
            User u = r.me;
            if (r.s("nickName") != null) {
                if (r.s("nickName").trim().isEmpty()) throw new ApiError(StubServer.BAD_PARAM, "昵称不能为空");
                u.nickName = r.s("nickName").trim();
            }
            if (r.s("birthday") != null) u.birthday = r.s("birthday");
            if (r.s("sex") != null) u.sex = r.s("sex");
            if (r.s("personSign") != null) u.personSign = r.s("personSign");
            if (r.s("email") != null) u.email = r.s("email");
            return r.srv.data.userJson(u, u);
        });
        s.on("user/changeHeadPic", true, r -> {
            long id = FeedApi.store(r, "headPic");
            r.me.headPic = id;
            return map("headPic", id, "ownImg", r.me.ownImg());
        });
        s.on("user/backImg", true, r -> {
            r.me.backgroundImage = "image/download/" + FeedApi.store(r, "backImg");
            return map("backgroundImage", r.me.backgroundImage);
        });
        s.on("user/applyMaster.do", true, r -> {
            User u = r.me;
            u.identityName = r.need("identityName");
            u.identityNumber = r.need("identityNumber");
            u.userProfession = r.s("userProfession", "");
            if (r.files.containsKey("pic")) u.identityPhoto = "image/download/" + FeedApi.store(r, "pic");
            u.reviewStatus = 1;      // under review; a person (or a test) approves by setting reviewStatus 2 and type "2"
            return "申请成功，等候审核";
        });
        s.on("user/getUserInfo", true, r -> map("identityName", r.me.identityName, "identityNumber", r.me.identityNumber,
                "userProfession", r.me.userProfession, "identityPhoto", r.me.identityPhoto, "reviewStatus", r.me.reviewStatus));

        // ---- follows and user lists
        s.on("user/userCorelation", true, r -> {
            User target = user(r, r.needL("userId"));
            if (target == r.me) throw new ApiError(StubServer.BAD_PARAM, "不能关注自己");
            if ("2".equals(r.s("type"))) {
                r.me.follows.remove(target.id);
                return "已取消关注";
            }
            if (r.me.follows.add(target.id))
                r.srv.data.notice(target.id, r.me.id, 1, r.me.nickName + "关注了你", 0, System.currentTimeMillis(), false);
            return "已关注";
        });
        s.on("user/userAttention.do", true, r -> users(r, r.srv.data.users.get(user(r, r.l("userId", r.me.id)).id).follows));
        s.on("user/userFans.do", true, r -> users(r, r.srv.data.followers(user(r, r.l("userId", r.me.id)).id)));
        s.on("user/relationship", true, r -> users(r, r.me.follows));
        s.on("user/nearby", true, r -> {
            double lon = r.d("longitude", 0), lat = r.d("latitudu", 0), dist = r.d("distance", 1000);
            List<Long> ids = r.srv.data.users.values().stream()
                    .filter(u -> u != r.me && meters(lat, lon, u.latitude, u.longitude) <= dist)
                    .map(u -> u.id).collect(Collectors.toList());
            int size = r.i("pageSize", 10), page = Math.max(1, r.i("pageIndex", 1));
            return ids.stream().skip((long) (page - 1) * size).limit(size)
                    .map(id -> r.srv.data.userJson(r.srv.data.users.get(id), r.me)).collect(Collectors.toList());
        });
        s.on("user/searchUser", true, r -> {
            String q = r.s("nickName", "").trim().toLowerCase();
            int page = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
            return r.srv.data.users.values().stream()
                    .filter(u -> u.nickName.toLowerCase().contains(q) || u.loginName.toLowerCase().contains(q))
                    .skip((long) (page - 1) * size).limit(size)
                    .map(u -> map("userId", u.id, "nickName", u.nickName, "personSign", u.personSign,
                            "isCorelation", r.me.follows.contains(u.id) ? "yes" : "no", "headPic", u.ownImg()))
                    .collect(Collectors.toList());
        });

        // ---- election (audition) info and votes
        s.on("activity/userInfo", true, r -> {
            User u = user(r, r.l("userId", r.me.id));
            if (!u.activityUser) throw new ApiError(2220035, "该用户暂无海选信息");
            Data.Live live = r.srv.data.lives.values().stream().filter(l -> l.user == u.id && l.status != 2)
                    .max(Comparator.comparingLong(l -> l.startTime)).orElse(null);
            return map("isLive", live == null ? "" : List.of(live.id, live.audition ? 1 : 2), "vote", u.voters.size(),
                    "realName", u.realName, "height", u.height, "weight", u.weight, "bwh", u.bwh, "other", u.other);
        });
        s.on("activity/addVote", true, r -> {
            User u = user(r, r.needL("activityUserId"));
            if (!u.activityUser) throw new ApiError(2220035, "该用户没有参加海选");
            if (!u.voters.add(r.me.id)) throw new ApiError(222050, "您已经投过票了");
            return map("vote", u.voters.size());
        });

        // ---- notices
        s.on("notice/noticeCount", true, r -> {
            int type = r.i("noticeType", 0);
            return (int) r.srv.data.notices.stream().filter(n -> n.to == r.me.id && !n.read && (type == 0 || n.type == type)).count();
        });
        s.on("notice/allNotice", true, r -> {
            Map<Integer, List<Notice>> byType = new LinkedHashMap<>();
            r.srv.data.notices.stream().filter(n -> n.to == r.me.id).sorted(Comparator.comparingLong((Notice n) -> n.time).reversed())
                    .forEach(n -> byType.computeIfAbsent(n.type, k -> new ArrayList<>()).add(n));
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<Integer, List<Notice>> e : byType.entrySet()) {
                Notice last = e.getValue().get(0);
                long unread = e.getValue().stream().filter(n -> !n.read).count();
                Map<String, Object> sender = sender(r.srv.data, last.from);
                out.add(map("notice_status", unread > 0 ? 0 : 1, "num", String.valueOf(unread),
                        "notice_title", title(e.getKey()), "notice_content", last.content, "notice_type", e.getKey(),
                        "user_nickname", sender.get("nickName"), "vipType", sender.get("type"),
                        "fav_id", String.valueOf(last.hotId), "user_id", String.valueOf(last.from),
                        "headPic", sender.get("ownImg"), "notice_time", last.time));
            }
            return out;
        });
        s.on("notice/readNotice", true, r -> {
            int type = r.i("noticeType", 0), page = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
            List<Notice> mine = r.srv.data.notices.stream().filter(n -> n.to == r.me.id && n.type == type)
                    .sorted(Comparator.comparingLong((Notice n) -> n.time).reversed()).collect(Collectors.toList());
            List<Map<String, Object>> out = new ArrayList<>();
            for (Notice n : mine.subList(Math.min(mine.size(), (page - 1) * size), Math.min(mine.size(), page * size))) {
                n.read = true;
                Map<String, Object> sender = sender(r.srv.data, n.from);
                out.add(map("id", n.id, "headPic", sender.get("ownImg"), "user_nickname", sender.get("nickName"),
                        "notice_content", n.content, "notice_time", n.time, "vipType", sender.get("type"),
                        "user_id", n.from, "hotId", n.hotId, "notice_type", n.type));
            }
            return out;
        });
    }

    // ---------------------------------------------------------------- CAS (TicketManager)

    /** cas/v1/tickets (username,password) → 201 + one-line form with the TGT; cas/v1/tickets/{TGT} (service) → ST; cas/proxyValidate. */
    static Raw cas(StubServer srv, Req r) {
        Data d = srv.data;
        String p = r.path;
        if (p.equals("cas/v1/tickets")) {
            User u = find(d, r.s("username", ""));
            if (u == null || !u.pwd.equals(r.s("password", "")))
                return Raw.text(400, "text/html; charset=UTF-8", "<html><body>error.authentication.credentials.bad</body></html>");
            // Ticket-granting tickets stay in casTgt for good here, and user/userExit leaves them
            // in place; a CAS server expires them after a period of disuse.
            String tgt = "TGT-" + d.next() + "-" + Long.toHexString(StubServer.RND.nextLong());
            d.casTgt.put(tgt, u.id);
            // This body gives the TGT's URL in the form's action; a CAS server also sends that URL
            // in the Location header, which CAS clients commonly read.
            return Raw.text(201, "text/html; charset=UTF-8", "<!DOCTYPE HTML PUBLIC \"-//IETF//DTD HTML 2.0//EN\"><html><head><title>201 Created</title></head><body><h1>TGT Created</h1><form action=\""
                    + r.base + "cas/v1/tickets/" + tgt + "\" method=\"POST\">Service:<input type=\"text\" name=\"service\" value=\"\"><br><input type=\"submit\" value=\"Submit\"></form></body></html>");
        }
        if (p.startsWith("cas/v1/tickets/")) {
            Long uid = d.casTgt.get(p.substring("cas/v1/tickets/".length()));
            if (uid == null || r.s("service", "").isEmpty()) return Raw.text(400, "text/plain", "invalid ticket-granting ticket or service");
            // Service tickets never expire here, whereas a CAS server by default accepts one only
            // within seconds of issuing it, so a late validation that a server would refuse still
            // passes here.
            String st = "ST-" + d.next() + "-" + Long.toHexString(StubServer.RND.nextLong());
            d.casSt.put(st + "|" + r.s("service"), uid);
            return Raw.text(200, "text/plain", st);
        }
        if (p.equals("cas/proxyValidate") || p.equals("cas/serviceValidate")) {
            // The key joins ticket and service, so a ticket validated for a different service just
            // misses, stays usable and is answered as INVALID_TICKET; a CAS server answers
            // INVALID_SERVICE and invalidates the ticket. A missing ticket or service also gives
            // INVALID_TICKET here, where the CAS protocol specifies INVALID_REQUEST.
            Long uid = d.casSt.remove(r.s("ticket", "") + "|" + r.s("service", ""));
            String xml = uid == null
                    ? "<cas:authenticationFailure code=\"INVALID_TICKET\">ticket not recognized</cas:authenticationFailure>"
                    : "<cas:authenticationSuccess><cas:user>" + d.users.get(uid).loginName + "</cas:user></cas:authenticationSuccess>";
            return Raw.text(200, "application/xml; charset=UTF-8", "<cas:serviceResponse xmlns:cas=\"http://www.yale.edu/tp/cas\">" + xml + "</cas:serviceResponse>");
        }
        return Raw.text(404, "text/plain", "not found");
    }

    // ---------------------------------------------------------------- helpers

    /** By phone or login name. */
    static User find(Data d, String name) {
        for (User u : d.users.values()) if (name.equals(u.mobilePhone) || name.equalsIgnoreCase(u.loginName)) return u;
        return null;
    }

    /** The user named by an id parameter; -1 or 0 means the logged-in user. */
    static User user(Req r, long id) throws ApiError {
        if (id <= 0 && r.me != null) return r.me;
        User u = r.srv.data.users.get(id);
        if (u == null) throw new ApiError(222001, "用户不存在");
        return u;
    }

    private static String newPwd(Req r) throws ApiError {
        String a = r.need("newpwd"), b = r.s("confirmPwd", a);
        if (!a.equals(b)) throw new ApiError(221014, "两次输入的密码不一致");
        if (a.length() < 4) throw new ApiError(221014, "密码至少4位");      // the app's own rule (ForgotPwd)
        return a;
    }

    /** UserInfo list paged by row offset (pageIndex 0, 10, 20 ...). */
    private static List<Map<String, Object>> users(Req r, java.util.Collection<Long> ids) throws ApiError {
        int from = r.i("pageIndex", 0), size = r.i("pageSize", 10);
        return ids.stream().skip(Math.max(0, from)).limit(size <= 0 ? 10 : size).map(r.srv.data.users::get)
                .map(u -> r.srv.data.userJson(u, r.me)).collect(Collectors.toList());
    }

    private static Map<String, Object> sender(Data d, long id) {
        User u = d.users.get(id);
        return u == null ? map("nickName", "系统消息", "type", "1", "ownImg", "image/download/" + d.splashImage)
                : map("nickName", u.nickName, "type", u.type, "ownImg", u.ownImg());
    }

    private static String title(int type) {
        switch (type) {
            case 1: return "关注消息";
            case 2: return "系统消息";
            case 3: return "点赞消息";
            case 4: return "评论消息";
            case 5: return "与我相关";
            case 6: return "分享消息";
            case 10: return "打赏消息";
            default: return "消息";
        }
    }

    private static double meters(double lat1, double lon1, double lat2, double lon2) {
        double r = 6_371_000, dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
