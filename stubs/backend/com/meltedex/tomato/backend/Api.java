// Stand-in for the app's own server: helpers shared by the backend stand-in's handlers (JSON rows, paging, encoding).
package com.meltedex.tomato.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Base of the handler groups; JSON keys are the capitalised names of the app's Gson beans. */
abstract class Api {

    final BackendServer srv;
    final Store st;
    final Gson gson = new Gson();

    Api(BackendServer srv) {
        this.srv = srv;
        this.st = srv.store;
    }

    abstract void routes(Map<String, BackendServer.Handler> m);

    static BackendServer.Fail fail(String message) {
        return new BackendServer.Fail("400", message);
    }

    /** Refuses the request with message unless ok. */
    static void check(boolean ok, String message) {
        if (!ok) {
            throw fail(message);
        }
    }

    /** A reversed copy: the Store's lists are oldest first. */
    static <T> List<T> newest(List<T> list) {
        List<T> copy = new ArrayList<>(list);
        Collections.reverse(copy);
        return copy;
    }

    static <T, R> List<R> map(List<T> list, Function<T, R> f) {
        return list.stream().map(f).collect(Collectors.toList());
    }

    /** Copies of seed rows whose "Icon" path is turned into what the reader loads (enc, or a plain url). */
    static JsonArray withIcons(JsonArray rows, Function<String, String> icon) {
        JsonArray out = new JsonArray();
        for (JsonElement e : rows) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            o.addProperty("Icon", icon.apply(o.get("Icon").getAsString()));
            out.add(o);
        }
        return out;
    }

    /** A catalogue of the seed (Store.conf) for a logged-in sender. */
    JsonElement conf(BackendServer.Req r, String key) {
        r.me();
        return st.conf.get(key);
    }

    Store.User target(String userid) {
        Store.User u = st.user(userid);
        check(u != null, "用户不存在");
        return u;
    }

    /** Base64 of the full url of a served path ("" stays ""). */
    String enc(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        String url = path.startsWith("http") ? path : srv.url() + path;
        return Base64.getEncoder().encodeToString(url.getBytes(StandardCharsets.UTF_8));
    }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                o.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                o.addProperty((String) kv[i], (Number) v);
            } else {
                o.addProperty((String) kv[i], v == null ? "" : String.valueOf(v));
            }
        }
        return o;
    }

    /** The request's fields plus the sender and the time, for the Store's trace lists. */
    static Map<String, String> record(BackendServer.Req r) {
        Map<String, String> m = new LinkedHashMap<>(r.params);
        m.put("userid", r.me().userid);
        m.put("time", Store.now());
        return m;
    }

    /** The public face of a user, as the list beans read it (CardInfo, PersonBean, FoucusBean, ListBeans...). */
    JsonObject card(Store.User u, Object... extra) {
        JsonObject o = obj("Userid", u.userid, "Nickname", u.nickname, "Icon", enc(u.icon), "Age", Store.age(u), "Sex", u.sex,
                "City", u.city, "Isauth", u.isauth, "Isvip", u.isvip, "Level", String.valueOf(u.level), "Txtsign", u.sign,
                "Voicesign", enc(u.voice), "Dispaly", enc(u.matchPhoto.isEmpty() ? u.icon : u.matchPhoto),
                "Constell", Store.constell(u), "Vorates", u.vorates, "Vostatus", u.vostatus, "Virates", u.virates,
                "Vistatus", u.vistatus, "Wealth", String.valueOf(u.money), "Online", u.online, "Goddess", u.goddess);
        obj(extra).entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
        return o;
    }

    /** Everything about a user (Userinfo of /users/get/set and of the login answer). */
    JsonObject profile(Store.User u, Object... extra) {
        JsonObject o = card(u, extra);
        int charm = 0;
        for (Store.GiftRecord g : st.giftRecords) {
            charm += g.touserid.equals(u.userid) ? g.value : 0;
        }
        for (Object[] kv : new Object[][]{{"Money", u.money}, {"Point", u.point}, {"Charm", charm}, {"Job", u.job},
                {"Height", u.height}, {"Birthday", u.birthday}, {"Vipexpired", u.vipexpired}, {"Goddesstatus", u.goddesstatus},
                {"Goddesability", u.ability}, {"Ispush", u.ispush}, {"Gifthide", u.gifthide}, {"Isbind", u.isbind},
                {"Secretphoto", u.secretphoto}, {"Secretvideo", u.secretvideo}}) {
            o.addProperty((String) kv[0], String.valueOf(kv[1]));
        }
        return o;
    }

    /** Users other than me with a complete profile (a sex) that I haven't blacklisted; of the other sex when oppositeOnly. */
    List<Store.User> others(Store.User me, boolean oppositeOnly) {
        return st.users.stream().filter(u -> u != me && !u.sex.isEmpty() && !st.blocked(me.userid, u.userid)
                && (!oppositeOnly || !u.sex.equals(me.sex))).collect(Collectors.toList());
    }

    /**
     * {"Total","Offset","Count","List"}. The app's lists send the page number as "offset"
     * (rows = false); /users/devote sends a row offset (rows = true).
     */
    static JsonObject page(List<JsonObject> all, BackendServer.Req r, int defLimit, boolean rows) {
        int limit = Math.max(1, r.i("limit", defLimit));
        int offset = Math.max(0, r.i("offset", 0));
        int from = Math.min(all.size(), rows ? offset : offset * limit);
        JsonArray list = new JsonArray();
        for (JsonObject o : all.subList(from, Math.min(all.size(), from + limit))) {
            list.add(o);
        }
        return obj("Total", all.size(), "Offset", offset, "Count", list.size(), "List", list);
    }

    /** A line of the receiver's income list (/users/income). */
    void income(Store.User to, String title, int number, String named, String explain) {
        Store.Income in = new Store.Income();
        in.userid = to.userid;
        in.title = title;
        in.number = number;
        in.named = named;
        in.explain = explain;
        in.time = Store.now();
        st.incomes.add(in);
    }

    /** Leading digits of a price text ("20金币" -> 20, "免费" -> 0). */
    static int num(String s) {
        String d = s == null ? "" : s.replaceAll("^\\D*(\\d*).*$", "$1");
        return d.isEmpty() ? 0 : Integer.parseInt(d);
    }
}
