// Stand-in for the app's own server: follows, blacklist, footprints, people lists, rankings, praise, hellos and income of the backend stand-in.
package com.meltedex.tomato.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class SocialApi extends Api {

    SocialApi(BackendServer srv) {
        super(srv);
    }

    @Override
    void routes(Map<String, BackendServer.Handler> m) {
        m.put("/users/follow/set", this::follow);
        m.put("/users/unfollow/set", r -> {
            check(st.follows.remove(st.follow(r.me().userid, r.s("followedid"))), "还未关注该用户");
            return obj();
        });
        m.put("/users/alias/set", r -> {
            Store.Follow f = st.follow(r.me().userid, r.s("followedid"));
            check(f != null, "还未关注该用户");
            f.alias = r.s("aliasname");
            return obj();
        });
        m.put("/users/friend", this::friends);
        m.put("/users/black", r -> page(newest(st.blacks).stream()
                .filter(b -> b.userid.equals(r.me().userid) && st.user(b.blackid) != null)
                .map(b -> card(st.user(b.blackid), "Id", b.id)).collect(Collectors.toList()), r, 20, false));
        m.put("/users/delblack/set", r -> {
            check(st.blacks.removeIf(b -> b.userid.equals(r.me().userid) && b.id.equals(r.s("blackid"))), "该用户不在黑名单中");
            return obj();
        });
        m.put("/users/footprint", this::footprints);
        m.put("/users/people", this::people);
        // Swipe cards: people of the other sex; attention = whether I follow them
        m.put("/users/list", r -> page(others(r.me(), true).stream().map(u -> card(u, "Show", enc(u.matchPhoto.isEmpty() ? u.icon : u.matchPhoto),
                "attention", String.valueOf(st.follow(r.me().userid, u.userid) != null))).collect(Collectors.toList()), r, 20, false));
        // People of the other sex I don't follow yet
        m.put("/users/focuspush/set", r -> obj("Recommend", gson.toJsonTree(others(r.me(), true).stream()
                .filter(u -> st.follow(r.me().userid, u.userid) == null).map(u -> card(u)).collect(Collectors.toList()))));
        m.put("/users/top", this::top);
        m.put("/users/devote", r -> page(devotees(this, r.me()), r, 20, true));
        // My income records, newest first; month ("yyyy-MM") narrows them
        m.put("/users/income", r -> page(newest(st.incomes).stream()
                .filter(in -> in.userid.equals(r.me().userid) && in.time.startsWith(r.s("month")))
                .map(in -> obj("Title", in.title, "Number", String.valueOf(in.number), "Named", in.named, "Datetime", in.time,
                        "Paystatus", "1", "Explain", in.explain)).collect(Collectors.toList()), r, 20, false));
        // Withdraws income points to an Alipay account
        m.put("/users/excharge/set", r -> {
            Store.User me = r.me();
            int point = num(r.s("point"));
            check(point > 0 && point <= me.point, "积分不足");
            me.point -= point;
            income(me, "提现", -point, r.s("entityname"), "支付宝 " + r.s("entityid"));
            st.withdrawals.add(record(r));
            return obj("Point", String.valueOf(me.point));
        });
        m.put("/users/greet/set", r -> conf(r, "greetings"));
        m.put("/users/praiselist/set", r -> conf(r, "praises"));
        m.put("/users/praise/set", this::praise);
        m.put("/users/quietly/set", r -> {
            target(r.s("touserid"));
            st.reminders.add(record(r));
            return obj();
        });
        m.put("/users/report/set/alt", r -> {
            target(r.s("touserid"));
            st.reports.add(record(r));
            return obj();
        });
        // A JSON string: the app decodes it to the page url it shares
        m.put("/users/share/set", r -> {
            r.me();
            return gson.toJsonTree(enc("/share/" + r.s("userid") + "/?category=" + r.s("category")));
        });
        m.put("/users/decode/set", this::unlock);
        m.put("/users/hellocount/info", r -> obj("Count", String.valueOf(hellosToday(r.me()).size())));
        m.put("/users/hello/info", this::helloCandidates);
        m.put("/users/hello/set", r -> {
            check(!r.s("touserids").isEmpty(), "请选择打招呼的人");
            st.hellos.add(record(r));
            return obj();
        });
    }

    private JsonElement follow(BackendServer.Req r) {
        Store.User me = r.me();
        Store.User u = target(r.s("followedid"));
        check(u != me, "不能关注自己");
        check(st.follow(me.userid, u.userid) == null, "已关注");
        Store.Follow f = new Store.Follow();
        f.userid = me.userid;
        f.followedid = u.userid;
        f.time = Store.now();
        st.follows.add(f);
        return obj();
    }

    /** With followedid: that user's fans; without: the users I follow (my alias replaces the nickname). */
    private JsonElement friends(BackendServer.Req r) {
        Store.User me = r.me();
        String fansOf = r.s("followedid");
        List<JsonObject> list = new ArrayList<>();
        for (Store.Follow f : newest(st.follows)) {
            Store.User u = st.user(fansOf.isEmpty() ? f.followedid : f.userid);
            if (u != null && (fansOf.isEmpty() ? f.userid.equals(me.userid) : f.followedid.equals(fansOf))) {
                list.add(fansOf.isEmpty() && !f.alias.isEmpty() ? card(u, "Nickname", f.alias) : card(u));
            }
        }
        return page(list, r, 10, false);
    }

    /** Visitors of visitedid (default me), newest visit first, one row per visitor. */
    private JsonElement footprints(BackendServer.Req r) {
        Store.User me = r.me();
        String visited = r.s("visitedid").isEmpty() ? me.userid : r.s("visitedid");
        Map<String, JsonObject> rows = new LinkedHashMap<>();
        for (Store.Footprint f : newest(st.footprints)) {
            if (f.visitedid.equals(visited) && st.user(f.userid) != null) {
                rows.putIfAbsent(f.userid, card(st.user(f.userid), "Date", f.time));
            }
        }
        return page(new ArrayList<>(rows.values()), r, 20, false);
    }

    /** Discover people: sex, city / province ("authen") / location (place name), userid, search (id or nickname). */
    private JsonElement people(BackendServer.Req r) {
        String search = r.s("search");
        return page(others(r.me(), false).stream().filter(u -> (r.s("sex").isEmpty() || u.sex.equals(r.s("sex")))
                && u.city.contains(r.s("city")) && u.city.contains(r.s("authen")) && u.city.contains(r.s("location"))
                && (r.s("userid").isEmpty() || u.userid.equals(r.s("userid")))
                && (search.isEmpty() || u.userid.equals(search) || u.nickname.contains(search)))
                .map(u -> card(u)).collect(Collectors.toList()), r, 18, false);
    }

    /**
     * Boards by category: "1" charm (gift value received), "2" wealth (gift value sent), "3" women by
     * charm, "4" men by wealth; period "day" / "week" / "month" counts only that span's gifts.
     */
    private JsonElement top(BackendServer.Req r) {
        r.me();
        String category = r.s("category");
        String period = r.s("period");
        String since = period.equals("day") ? Store.today() : period.equals("week") ? LocalDate.now().minusDays(6).toString()
                : period.equals("month") ? Store.today().substring(0, 7) : "";
        boolean wealth = category.equals("2") || category.equals("4");
        Map<Store.User, Integer> kpi = new LinkedHashMap<>();
        for (Store.User u : st.users) {
            if ((!category.equals("3") || u.sex.equals("1")) && (!category.equals("4") || u.sex.equals("2"))) {
                kpi.put(u, 0);
            }
        }
        for (Store.GiftRecord g : st.giftRecords) {
            Store.User u = st.user(wealth ? g.userid : g.touserid);
            if (kpi.containsKey(u) && g.time.compareTo(since) >= 0) {
                kpi.merge(u, g.value, Integer::sum);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        kpi.keySet().stream().sorted(Comparator.comparing((Store.User u) -> -kpi.get(u))).forEach(u -> list.add(card(u,
                "Sortid", String.valueOf(list.size() + 1), "Kpi", String.valueOf(kpi.get(u)), "tag", category)));
        return page(list, r, 20, false);
    }

    /** Who gave u the most gift value, best first (DevoteBean / UserResponse.DevoteinfoBean rows). */
    static List<JsonObject> devotees(Api api, Store.User u) {
        Map<String, Integer> sums = new LinkedHashMap<>();
        for (Store.GiftRecord g : api.st.giftRecords) {
            if (g.touserid.equals(u.userid) && api.st.user(g.userid) != null) {
                sums.merge(g.userid, g.value, Integer::sum);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        sums.keySet().stream().sorted(Comparator.comparing((String id) -> -sums.get(id))).forEach(id -> list.add(api.card(
                api.st.user(id), "Index", String.valueOf(sums.get(id)), "Sort", list.size() + 1, "Lastmodified", Store.now())));
        return list;
    }

    /** praiseid: ","-joined label ids, e.g. "2,6,". */
    private JsonElement praise(BackendServer.Req r) {
        target(r.s("userid"));
        int n = 0;
        for (String id : r.s("praiseid").split(",")) {
            if (st.conf.getAsJsonObject("praises").has(id)) {
                Map<String, String> rec = record(r);
                rec.put("touserid", r.s("userid"));
                rec.put("praiseid", id);
                st.praises.add(rec);
                n++;
            }
        }
        check(n > 0, "请选择评价");
        return obj();
    }

    /** Pays cost gold to touserid (a paid post or photo); refused when the balance is short. */
    private JsonElement unlock(BackendServer.Req r) {
        Store.User me = r.me();
        Store.User to = target(r.s("touserid"));
        int cost = num(r.s("cost"));
        check(me.money >= cost, "金币不足，请先充值");
        me.money -= cost;
        to.point += cost;
        income(to, "解锁收入", cost, me.nickname, "场景" + r.s("sceneid"));
        st.unlocks.add(record(r));
        return obj("Money", String.valueOf(me.money));
    }

    private List<Map<String, String>> hellosToday(Store.User me) {
        return st.hellos.stream().filter(h -> h.get("userid").equals(me.userid) && h.get("time").startsWith(Store.today()))
                .collect(Collectors.toList());
    }

    /** Online people of the other sex I haven't greeted today (HelloResponse). */
    private JsonElement helloCandidates(BackendServer.Req r) {
        List<String> greeted = new ArrayList<>();
        hellosToday(r.me()).forEach(h -> greeted.addAll(Arrays.asList(h.get("touserids").split(","))));
        return obj("List", gson.toJsonTree(others(r.me(), true).stream()
                .filter(u -> u.online.equals("1") && !greeted.contains(u.userid)).map(u -> card(u)).collect(Collectors.toList())));
    }
}
