// Stand-in for the app's own server: home lists, random match, posts, topics, gifts and photos of the backend stand-in.
package com.meltedex.tomato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class HomeApi extends Api {

    HomeApi(BackendServer srv) {
        super(srv);
    }

    @Override
    void routes(Map<String, BackendServer.Handler> m) {
        m.put("/home/tasks/info", r -> {
            JsonElement menu = ((JsonObject) conf(r, "menus")).get(r.s("category"));
            return obj("Menu", menu == null ? new JsonArray() : withIcons(menu.getAsJsonArray(), this::enc));
        });
        m.put("/home/countgame/info", this::countGame);
        m.put("/home/friendcomplete/info", this::friendComplete);
        m.put("/home/friendlabel/info", r -> obj("preference", conf(r, "preference"), "hobby", conf(r, "hobby")));
        m.put("/home/friendmatch/info", this::match);
        m.put("/home/friendgift/info", r -> {
            Store.Gift g = st.gift(r.s("giftid"));
            check(st.user(r.s("touserid")) != null && g != null, "礼物不存在");
            return obj("Giftinfo", giftJson(g));
        });
        // People of the other sex; ability (a key or a label of the abilities catalogue) narrows them
        m.put("/home/like", r -> page(others(r.me(), true).stream().filter(u -> r.s("ability").isEmpty()
                || Arrays.asList(u.ability.split(",")).contains(r.s("ability"))
                || labels("abilities", u.ability.replace(',', '#')).contains(r.s("ability")))
                .map(u -> card(u)).collect(Collectors.toList()), r, 20, false));
        m.put("/home/news", r -> page(map(posts(r, r.s("category"), ""), this::postJson), r, 20, false));
        m.put("/news/list", r -> page(map(posts(r, r.s("search"), r.s("location")), this::postJson), r, 10, false));
        m.put("/news/video", r -> page(map(posts(r, "video", ""), this::videoJson), r, 20, false));
        // People of the other sex, those online first
        m.put("/home/push", r -> page(others(r.me(), true).stream().sorted(Comparator.comparing((Store.User u) -> u.online.equals("1") ? 0 : 1))
                .map(u -> card(u)).collect(Collectors.toList()), r, 20, false));
        m.put("/home/search", this::search);
        m.put("/news/like/info", r -> {
            st.likes.add(record(r));
            return obj();
        });
        m.put("/news/send/info", this::publish);
        m.put("/news/topic", r -> {
            r.me();
            return page(map(st.topics, t -> obj("Id", t.id, "Title", t.title, "Icon", enc(t.icon), "Dispaly", enc(t.icon),
                    "Desc", t.desc, "Join", String.valueOf(t.join))), r, 10, false);
        });
        // {"Giftlist": {GiftType: [GiftBean...]}}
        m.put("/gift/list/info", r -> {
            r.me();
            JsonObject byType = new JsonObject();
            st.gifts.forEach(g -> byType.add(g.type, byType.has(g.type) ? byType.get(g.type) : new JsonArray()));
            st.gifts.forEach(g -> byType.getAsJsonArray(g.type).add(giftJson(g)));
            return obj("Giftlist", byType);
        });
        m.put("/gift/send/info", this::sendGift);
        // {"Photolist": [PicBean...]}, newest first
        m.put("/photo/list/info", r -> {
            r.me();
            return obj("Photolist", gson.toJsonTree(map(newest(st.photos).stream().filter(p -> p.userid.equals(r.s("userid")))
                    .collect(Collectors.toList()), p -> obj("Picid", p.id, "Small", enc(p.url), "Large", enc(p.url),
                    "Like", String.valueOf(p.likes), "Gift", String.valueOf(p.gifts), "Private", p.isPrivate,
                    "Price", String.valueOf(p.price), "Datetime", p.time))));
        });
        m.put("/photo/upload/info", r -> {
            Store.User me = r.me();
            check(!r.files("pic").isEmpty(), "您还没有选择图片");
            JsonArray ids = new JsonArray();
            for (Store.Upload up : r.files("pic")) {
                Store.Photo p = new Store.Photo();
                p.id = st.newId();
                p.userid = me.userid;
                p.url = up.path;
                p.time = Store.now();
                st.photos.add(p);
                ids.add(p.id);
            }
            return obj("Picid", ids);
        });
        // picid: ","-joined ids of my photos, made private at cost gold
        m.put("/photo/private/info", r -> {
            List<Store.Photo> mine = st.photos.stream().filter(p -> p.userid.equals(r.me().userid)
                    && Arrays.asList(r.s("picid").split(",")).contains(p.id)).collect(Collectors.toList());
            check(!mine.isEmpty(), "请选择照片");
            mine.forEach(p -> {
                p.isPrivate = "1";
                p.price = num(r.s("cost"));
            });
            return obj();
        });
        m.put("/photo/delete/set", r -> {
            check(st.photos.removeIf(p -> p.userid.equals(r.me().userid) && Arrays.asList(r.s("picid").split(",")).contains(p.id)),
                    "请选择照片");
            return obj();
        });
        m.put("/photo/check/info", r -> obj("ability", conf(r, "abilities")));
    }

    /** Today's uses of a game ("call" / "friend"); each query is one use. Status "yes" = privileged VIP. */
    private JsonElement countGame(BackendServer.Req r) {
        Store.User me = r.me();
        String key = me.userid + "|" + r.s("category") + "|" + Store.today();
        int count = st.gameCounts.getOrDefault(key, 0);
        st.gameCounts.put(key, count + 1);
        return obj("Status", me.isvip.equals("3") || me.isvip.equals("4") ? "yes" : "no", "Count", count);
    }

    /** JSON body: "yes" when my match profile (photo and voice) is complete; multipart: saves uppic, upvoice, giftid. */
    private JsonElement friendComplete(BackendServer.Req r) {
        Store.User me = r.me();
        if (r.multipart) {
            me.matchPhoto = r.file("uppic", me.matchPhoto);
            me.matchVoice = r.file("upvoice", me.matchVoice);
            me.matchGift = r.s("giftid").isEmpty() ? me.matchGift : r.s("giftid");
        }
        return gson.toJsonTree(me.matchPhoto.isEmpty() || me.matchVoice.isEmpty() ? "no" : "yes");
    }

    /** The person of the other sex with a match profile who shares most of the chosen labels ("#"-joined keys). */
    private JsonElement match(BackendServer.Req r) {
        List<String> prefer = Arrays.asList(r.s("preference").split("#"));
        List<String> hobby = Arrays.asList(r.s("hobby").split("#"));
        Store.User best = null;
        long bestShared = -1;
        for (Store.User u : others(r.me(), true)) {
            long shared = Arrays.stream(u.prefer.split("#")).filter(prefer::contains).count()
                    + Arrays.stream(u.hobby.split("#")).filter(hobby::contains).count();
            if (!u.matchPhoto.isEmpty() && shared > bestShared) {
                best = u;
                bestShared = shared;
            }
        }
        check(best != null, "暂未匹配到合适人选");
        return obj("Userid", best.userid, "Userphoto", enc(best.matchPhoto), "Uservoice", enc(best.matchVoice),
                "Usergift", best.matchGift, "Matchval", Math.min(99, 50 + 8 * bestShared),
                "Matchprefer", labels("preference", best.prefer), "Matchhobby", labels("hobby", best.hobby));
    }

    /** The texts of "#"-joined keys of a catalogue, " "-joined. */
    private String labels(String catalogue, String keys) {
        return Arrays.stream(keys.split("#")).map(k -> st.conf.getAsJsonObject(catalogue).get(k))
                .filter(l -> l != null).map(JsonElement::getAsString).collect(Collectors.joining(" "));
    }

    /**
     * Posts, newest first. kind "follow" = of people I follow, "hot" = most liked first, "video" =
     * videos only; location "lng$lat" = nearest first (posts without a place left out); topicid and
     * touserid narrow them.
     */
    private List<Store.Post> posts(BackendServer.Req r, String kind, String location) {
        Store.User me = r.me();
        List<Store.Post> list = newest(st.posts).stream().filter(p -> !st.blocked(me.userid, p.userid) && st.user(p.userid) != null
                && (!kind.equals("follow") || st.follow(me.userid, p.userid) != null)
                && (!kind.equals("video") || p.mode.equals("2")) && (location.isEmpty() || p.lnglat.contains("$"))
                && (r.s("topicid").isEmpty() || p.topicid.equals(r.s("topicid")))
                && (r.s("touserid").isEmpty() || p.userid.equals(r.s("touserid")))).collect(Collectors.toList());
        if (kind.equals("hot")) {
            list.sort(Comparator.comparing((Store.Post p) -> -p.likes));
        }
        if (!location.isEmpty()) {
            list.sort(Comparator.comparing((Store.Post p) -> distance(p.lnglat, location)));
        }
        return list;
    }

    private static double distance(String a, String b) {
        String[] x = a.split("\\$");
        String[] y = b.split("\\$");
        try {
            return Math.hypot(Double.parseDouble(x[0]) - Double.parseDouble(y[0]), Double.parseDouble(x[1]) - Double.parseDouble(y[1]));
        } catch (RuntimeException e) {
            return Double.MAX_VALUE;
        }
    }

    /** DiscoverBean. */
    private JsonObject postJson(Store.Post p) {
        return obj("Id", p.id, "Title", p.title, "Mode", p.mode, "Pics", gson.toJsonTree(map(p.pics, this::enc)),
                "Video", enc(p.video), "Url", p.url, "Location", p.location, "Addtime", p.time, "Likes", String.valueOf(p.likes),
                "Rates", String.valueOf(p.rates), "Topicid", p.topicid, "Userinfo", card(st.user(p.userid)));
    }

    /** ManVideo: the thumbnail is the post's first picture, else the author's icon. */
    private JsonObject videoJson(Store.Post p) {
        Store.User u = st.user(p.userid);
        return obj("Id", p.id, "Title", p.title, "Likes", String.valueOf(p.likes), "Like", "0", "Gifts", "0",
                "Rates", String.valueOf(p.rates), "Userinfo", card(u), "Videoinfo",
                obj("Thumbnail", enc(p.pics.isEmpty() ? u.icon : p.pics.get(0)), "Original", enc(p.video)));
    }

    private int sent(Store.User u) {
        return st.giftRecords.stream().filter(g -> g.userid.equals(u.userid)).mapToInt(g -> g.value).sum();
    }

    /**
     * Filters: callrate "min$max" (voice rate), richer "money"/"reward" (order), online "yes", city (the picker's
     * "省 市" text names the user's city), other (id, nickname, sign, job). No match is an empty page.
     */
    private JsonElement search(BackendServer.Req r) {
        Store.User me = r.me();
        String[] rate = r.s("callrate").split("\\$");
        String other = r.s("other");
        String city = r.s("city");
        List<Store.User> users = others(me, true).stream().filter(u -> (rate.length < 2
                || num(u.vorates) >= num(rate[0]) && num(u.vorates) <= num(rate[1]))
                && (!r.s("online").equals("yes") || u.online.equals("1"))
                && (u.city.contains(city) || !u.city.isEmpty() && city.contains(u.city))
                && (other.isEmpty() || u.userid.equals(other) || u.nickname.contains(other) || u.sign.contains(other) || u.job.contains(other)))
                .collect(Collectors.toList());
        if (r.s("richer").equals("money")) {
            users.sort(Comparator.comparing((Store.User u) -> -u.money));
        } else if (r.s("richer").equals("reward")) {
            users.sort(Comparator.comparing((Store.User u) -> -sent(u)));
        }
        return page(map(users, u -> card(u, "Reward", String.valueOf(sent(u)),
                "Isfollow", st.follow(me.userid, u.userid) != null ? "1" : "0")), r, 20, false);
    }

    /** Multipart: upfile[] (pictures, or one video), title, location, lnglat, topicid, rates. */
    private JsonElement publish(BackendServer.Req r) {
        Store.User me = r.me();
        check(!r.files("upfile[]").isEmpty(), "没有收到图片或视频");
        Store.Post p = new Store.Post();
        p.id = st.newId();
        p.userid = me.userid;
        p.title = r.s("title");
        p.location = r.s("location");
        p.lnglat = r.s("lnglat");
        p.topicid = r.s("topicid");
        p.rates = num(r.s("rates"));
        p.time = Store.now();
        for (Store.Upload up : r.files("upfile[]")) {
            if (up.name.toLowerCase().matches(".*\\.(mp4|3gp|mov|avi|mkv)$")) {
                p.mode = "2";
                p.video = up.path;
            } else {
                p.pics.add(up.path);
            }
        }
        st.posts.add(p);
        st.topics.stream().filter(t -> t.id.equals(p.topicid)).forEach(t -> t.join++);
        return obj("Id", p.id);
    }

    private JsonObject giftJson(Store.Gift g) {
        return obj("Giftid", g.id, "Title", g.title, "Picurl", enc(g.icon), "Hotlable", g.hot, "Price", String.valueOf(g.price),
                "GiftType", g.type);
    }

    /** Spends price x number gold; the receiver gets the same as income points. */
    private JsonElement sendGift(BackendServer.Req r) {
        Store.User me = r.me();
        Store.User to = st.user(r.s("touserid"));
        Store.Gift g = st.gift(r.s("giftid"));
        int number = Math.max(1, r.i("number", 1));
        check(to != null && g != null, "礼物不存在");
        check(me.money >= g.price * number, "金币不足，请先充值");
        Store.GiftRecord rec = new Store.GiftRecord();
        rec.userid = me.userid;
        rec.touserid = to.userid;
        rec.giftid = g.id;
        rec.number = number;
        rec.value = g.price * number;
        rec.scene = r.s("scene");
        rec.time = Store.now();
        st.giftRecords.add(rec);
        me.money -= rec.value;
        to.point += rec.value;
        income(to, "收到礼物", rec.value, me.nickname, g.title + " x" + number);
        return obj("Money", String.valueOf(me.money));
    }
}
