// Stand-in for the app's backend server (not the real server): lives, audition lives, records, gifts, WeChat-pay orders, income.
package stubserver;

import stubserver.Data.Live;
import stubserver.Data.Order;
import stubserver.Data.Trade;
import stubserver.Data.User;
import stubserver.StubServer.ApiError;
import stubserver.StubServer.Body;
import stubserver.StubServer.Req;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static stubserver.Data.map;

final class LiveApi {
    private LiveApi() { }

    /** Running lives first (by weight), then replays, newest first. */
    private static final Comparator<Live> ORDER = Comparator.comparingInt((Live l) -> l.status == 2 ? 1 : 0)
            .thenComparing(Comparator.comparingInt((Live l) -> l.weight).reversed())
            .thenComparing(Comparator.comparingLong((Live l) -> l.startTime).reversed());

    static void register(StubServer s) {
        // ---- D: lists. With paramStatus: the hot strip (running, weighted); without: all lives and replays, paged.
        s.on("user/liveListNew", true, r -> {
            Stream<Live> all = r.srv.data.lives.values().stream().filter(l -> !l.audition).sorted(ORDER);
            if (r.s("paramStatus") != null) all = all.filter(l -> l.status != 2 && l.weight > 0);
            else all = paged(r, all);
            return all.map(l -> r.srv.data.liveJson(l, r.me, r.base)).collect(Collectors.toList());
        });
        s.on("audition/activityLiveList", true, r -> paged(r, r.srv.data.lives.values().stream().filter(l -> l.audition).sorted(ORDER))
                .map(l -> r.srv.data.liveJson(l, r.me, r.base)).collect(Collectors.toList()));

        // ---- E: common lives
        s.on("user/addLive.do", true, r -> {
            Live l = start(r, false, r.s("liveTitle", r.me.nickName + "的直播"));
            String ch = r.s("liveChannel", "");
            if (ch.matches("\\d{1,9}")) l.channel = ch;
            return map("liveId", l.id, "id", l.id, "liveChannel", l.channel, "vid", l.vid);
        });
        s.on("user/updateLive.do", true, r -> {
            Live l = own(r, live(r));
            l.likeCount = Math.max(l.likeCount, r.i("likeCount", 0));
            if (r.i("status", -1) < 0) end(l);
            return "ok";
        });
        s.on("user/comeLive.do", true, r -> poll(r, live(r), false));
        s.on("user/leaveLive", true, r -> { live(r).viewers.remove(r.me.id); return "ok"; });
        s.on("user/comeLiveTwo.do", true, r -> {
            Live l = live(r);
            if (l.status == 2) throw new ApiError(222030, "该直播已经结束");
            join(l, r.me);
            User o = r.srv.data.users.get(l.user);
            return map("liveId", l.id, "liveChannel", l.channel, "liveUser", l.user, "liveUserHeadPicture", o.ownImg(),
                    "startTime", String.valueOf(l.startTime), "liveNickname", o.nickName, "liveAdress", l.address,
                    "isCorelation", r.me.follows.contains(l.user), "liveTitle", l.title, "liveImage", l.image, "vid", l.vid);
        });
        s.on("user/addRecord", true, r -> {
            Live l = own(r, live(r));
            Map<String, Object> res = map("liveUrl", r.base + l.replayPath(), "vid", l.vid, "liveId", l.id);
            if (r.srv.data.records.stream().anyMatch(x -> x.liveId == l.id)) return new Body(0, 221013, "该直播已保存").with("result", res);
            r.srv.data.record(l, System.currentTimeMillis());
            return new Body(1, StubServer.OK, "保存成功").with("result", res);
        });
        s.on("user/myRecord", true, r -> {
            long uid = AccountApi.user(r, r.l("userId", r.me.id)).id;
            int page = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 6);
            return r.srv.data.records.stream().filter(x -> x.user == uid)
                    .sorted(Comparator.comparingLong((Data.Record x) -> x.created).reversed())
                    .skip((long) (page - 1) * size).limit(size <= 0 ? 6 : size)
                    .map(x -> map("live_id", x.liveId, "live_title", x.title, "live_url", r.base + "video/replay/" + x.vid + ".mp4",
                            "vid", x.vid, "live_image", x.image, "live_user", x.user))
                    .collect(Collectors.toList());
        });
        s.on("user/removeRecord", true, r -> {
            String vid = r.need("vid");
            if (!r.srv.data.records.removeIf(x -> x.vid.equals(vid) && x.user == r.me.id))
                throw new ApiError(222060, "没有这条直播记录");
            return "删除成功";
        });

        // ---- F/G: audition lives
        s.on("audition/addLive", true, r -> {
            Live l = start(r, true, r.s("liveTitle", r.me.nickName + "的海选直播"));
            l.liveType = r.i("liveType", 1);
            l.activityId = r.i("activityId", 1);
            return map("id", l.id, "liveId", l.id, "liveChannel", l.channel, "vid", l.vid);
        });
        s.on("audition/enterLive", true, r -> poll(r, r.srv.data.lives.get(r.l("liveId", -1)), true));
        s.on("audition/leaveLive", true, r -> { live(r).viewers.remove(r.me.id); return "ok"; });
        s.on("audition/exitLive", true, r -> {
            Live l = own(r, live(r));
            l.likeCount = Math.max(l.likeCount, r.i("likeCount", 0));
            end(l);
            return "ok";
        });
        s.on("audition/enterLiveTwo", true, r -> {
            Live l = live(r);
            if (l.status == 2) throw new ApiError(222030, "该直播已经结束");
            return r.srv.data.liveJson(l, r.me, r.base);
        });

        // ---- money: V-coins (10 per yuan)
        s.on("wxpay/pay", true, r -> {
            Data d = r.srv.data;
            AccountApi.user(r, r.needL("payee"));
            int fee = r.i("totalFee", 0);
            if (fee <= 0) throw new ApiError(StubServer.BAD_PARAM, "金额不正确");
            Order o = new Order();
            o.prepayId = "wx" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + d.next();
            o.payer = r.me.id; o.payee = r.l("payee", 0); o.totalFee = fee; o.isPicture = r.i("isPicture", 0);
            o.imgId = r.l("imgId", 0); o.body = r.s("body", ""); o.leaveMessage = r.s("leaveMessage", "");
            o.time = System.currentTimeMillis();
            d.orders.put(o.prepayId, o);
            String nonce = Long.toHexString(StubServer.RND.nextLong()) + Long.toHexString(StubServer.RND.nextLong());
            String ts = String.valueOf(o.time / 1000);
            // The sign here is an uppercase MD5 of noncestr, package, partnerid, prepayid and
            // timestamp only. WeChat Pay's APP-payment signature also covers the appid and has the
            // merchant API key appended before hashing. The prepayid is also built locally from
            // the clock and a counter, where WeChat Pay issues it from its unified-order call.
            String sign = Media.md5(("noncestr=" + nonce + "&package=Sign=WXPay&partnerid=1900000109&prepayid=" + o.prepayId
                    + "&timestamp=" + ts).getBytes(java.nio.charset.StandardCharsets.UTF_8)).toUpperCase();
            System.out.println("[PAY] order " + o.prepayId + " by user " + o.payer + ": " + fee + " fen, " + o.body + " (unpaid)");
            return map("partnerid", "1900000109", "prepayid", o.prepayId, "noncestr", nonce, "timestamp", ts,
                    "packages", "Sign=WXPay", "sign", sign);
        });
        s.on("wxpay/reward", true, r -> {      // gift or reward paid from the V-coin balance
            User payee = AccountApi.user(r, r.needL("payee"));
            int money = r.i("money", 0), isPicture = r.i("isPicture", 3);
            if (money <= 0) throw new ApiError(StubServer.BAD_PARAM, "金额不正确", map("balance", r.me.balance));
            if (payee == r.me) throw new ApiError(222041, "不能给自己送礼", map("balance", r.me.balance));
            if (r.me.balance < money) throw new ApiError(222040, "余额不足，请充值", map("balance", r.me.balance));
            r.me.balance -= money;
            payee.balance += money;
            boolean gift = isPicture == 3;
            r.srv.data.trade(r.me.id, payee.id, r.l("imgId", 0), money, 0, isPicture, gift ? 2 : 1,
                    r.s("tradeWay", "打赏"), gift ? "礼物" : "打赏", System.currentTimeMillis());
            r.srv.data.notice(payee.id, r.me.id, 10, r.me.nickName + (gift ? "送了你礼物（" + money + " V币）" : "打赏了你 " + money + " V币"),
                    0, System.currentTimeMillis(), false);
            return map("balance", r.me.balance);
        });
        s.on("wxpay/income", true, r -> {
            long me = r.me.id, now = System.currentTimeMillis();
            List<Trade> ts = r.srv.data.trades;
            int received = ts.stream().filter(t -> t.kind != 3 && t.payee == me).mapToInt(t -> t.coins).sum();
            int given = ts.stream().filter(t -> t.kind != 3 && t.payor == me).mapToInt(t -> t.coins).sum();
            int recharged = ts.stream().filter(t -> t.kind == 3 && t.payor == me).mapToInt(t -> t.yuan).sum();
            SimpleDateFormat ym = new SimpleDateFormat("yyyyMM");
            int month = ts.stream().filter(t -> t.kind == 3 && t.payor == me && ym.format(new Date(t.time)).equals(ym.format(new Date(now))))
                    .mapToInt(t -> t.yuan).sum();
            return List.of(map("balance", r.me.balance, "cumulative", recharged * 10 + received, "rewardMoney", received,
                    "rechargeMoney", recharged, "receiveMoney", given, "monthPresent", month));
        });
        s.on("wxpay/detail", true, r -> {
            long me = r.me.id;
            int type = r.i("rewardType", 1), page = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
            Data d = r.srv.data;
            return d.trades.stream()
                    .filter(t -> type == 3 ? t.kind == 3 && t.payor == me : t.kind != 3 && (type == 1 ? t.payor == me : t.payee == me))
                    .sorted(Comparator.comparingLong((Trade t) -> t.time).reversed())
                    .skip((long) (page - 1) * size).limit(size <= 0 ? 10 : size)
                    .map(t -> {
                        User other = d.users.get(type == 1 ? t.payee : type == 2 ? t.payor : me);
                        return map("desc", t.desc, "tradeTime", t.time, "payee", t.payee, "headPic", other.ownImg(),
                                "type", t.kind, "id", t.id, "imgId", t.imgId, "nickName", other.nickName,
                                "money", (double) t.coins, "moneys", t.yuan, "tradeWay", t.tradeWay, "payor", t.payor,
                                "serialVersionUID", 1, "isPicture", t.isPicture, "confirm", 1);
                    }).collect(Collectors.toList());
        });
        s.on("wxpay/rewardCount", true, r -> {
            long id = r.l("id", -1);
            boolean picture = "1".equals(r.s("isPicture"));
            long uid = !picture && id <= 0 ? r.me.id : id;
            return (int) r.srv.data.trades.stream().filter(t -> t.kind != 3)
                    .filter(t -> picture ? t.isPicture == 1 && t.imgId == uid : t.payee == uid)
                    .map(t -> t.payor).distinct().count();
        });
    }

    /** WeChat's "paid" notice for an order: credits a recharge to the payer or a reward to the payee. */
    static boolean settle(Data d, String prepayId) {
        Order o = d.orders.get(prepayId);
        if (o == null || o.paid) return false;
        o.paid = true;
        User payer = d.users.get(o.payer), payee = d.users.get(o.payee);
        int coins = o.totalFee / 10, yuan = o.totalFee / 100;
        if (payee == null || payee == payer || "充值".equals(o.body)) {
            payer.balance += coins;
            d.trade(payer.id, payer.id, 0, coins, yuan, 0, 3, "微信支付", "充值", System.currentTimeMillis());
        } else {
            payee.balance += coins;
            d.trade(payer.id, payee.id, o.imgId, coins, yuan, o.isPicture, 1, "微信支付", "打赏", System.currentTimeMillis());
            d.notice(payee.id, payer.id, 10, payer.nickName + "打赏了你 " + coins + " V币", o.isPicture == 1 ? o.imgId : 0,
                    System.currentTimeMillis(), false);
        }
        System.out.println("[PAY] order " + prepayId + " paid: " + coins + " V-coins credited");
        return true;
    }

    private static Stream<Live> paged(Req r, Stream<Live> s) throws ApiError {
        int page = Math.max(1, r.i("pageNo", 1)), size = r.i("pageSize", 10);
        return s.skip((long) (page - 1) * size).limit(size <= 0 ? 10 : size);
    }

    private static Live live(Req r) throws ApiError {
        Live l = r.srv.data.lives.get(r.needL("liveId"));
        if (l == null) throw new ApiError(222031, "直播不存在");
        return l;
    }

    private static Live own(Req r, Live l) throws ApiError {
        if (l.user != r.me.id) throw new ApiError(222008, "这不是您的直播");
        return l;
    }

    /** A new running live of the user (cover from the "liveImage" part, else the avatar); ends the user's earlier one. */
    private static Live start(Req r, boolean audition, String title) throws ApiError {
        Data d = r.srv.data;
        for (Live old : d.lives.values()) if (old.user == r.me.id && old.status != 2 && old.audition == audition) end(old);
        Live l = new Live();
        l.id = d.next(); l.user = r.me.id; l.audition = audition; l.title = title; l.address = r.s("liveAdress", "");
        l.channel = Data.channelOf(r.me); l.vid = String.valueOf(100000 + l.id);
        l.createTime = l.startTime = System.currentTimeMillis();
        l.image = r.files.containsKey("liveImage") ? "image/download/" + FeedApi.store(r, "liveImage") : r.me.ownImg();
        l.weight = 1;
        d.lives.put(l.id, l);
        return l;
    }

    private static void end(Live l) {
        if (l.status == 2) return;
        l.status = 2;
        l.endTime = System.currentTimeMillis();
        l.viewers.clear();
        l.weight = 0;
    }

    private static void join(Live l, User u) {
        if (l.user == u.id) return;
        l.viewers.add(u.id);
        l.visitors.add(u.id);
    }

    /**
     * comeLive.do / audition/enterLive: the host's 10 s poll (viewers, count, forced close -2/-3) or a viewer joining.
     * Audition answers use errorState 1 for success (LookLiveHXActivity tests ==1), -1 for an ended live.
     */
    private static Object poll(Req r, Live l, boolean audition) throws ApiError {
        int ok = audition ? 1 : StubServer.OK, ended = audition ? -1 : 222030;
        if (l == null) {
            if (!audition) throw new ApiError(222031, "直播不存在");
            return new Body(0, -1, "直播不存在").with("result", map("isVote", false, "photo", List.of())).with("detail", "0");
        }
        User host = r.srv.data.users.get(l.user);
        Body b;
        if (l.user == r.me.id && l.force != 0) {
            b = new Body(0, l.force, l.force == -3 ? "该直播已被管理员强制关闭" : "该直播异常关闭");
        } else if (l.status == 2) {
            b = new Body(0, ended, "该直播已经结束");
        } else {
            join(l, r.me);
            b = new Body(1, ok, "ok");
        }
        int size = r.i("pageSize", 30), from = r.i(audition ? "pageNo" : "pageIndex", r.i("pageIndex", 0)) * size;
        List<Map<String, Object>> viewers = r.srv.data.viewersJson(l, from, size);
        b.with("result", audition ? map("isVote", host.voters.contains(r.me.id), "photo", viewers) : viewers);
        return b.with("detail", String.valueOf(l.viewers.size()));
    }
}
