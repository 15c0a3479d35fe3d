// Stand-in for the app's own server: mall products, orders, reviews and recharge packages of the backend stand-in.
package com.meltedex.tomato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

class ShopApi extends Api {

    ShopApi(BackendServer srv) {
        super(srv);
    }

    @Override
    void routes(Map<String, BackendServer.Handler> m) {
        m.put("/shops/list", this::products);
        m.put("/shop/discuss/info", this::review);
        m.put("/pay/shoppay", this::order);
        m.put("/pay/recharge", this::recharge);
        m.put("/shop/main", this::mall);
        m.put("/shop/detail/info", r -> {
            r.me();
            Store.Product p = product(r);
            return obj("Proinfo", obj("Proid", p.id, "Proname", p.name, "Proicon", enc(p.icon), "Proprice", p.price,
                    "Procost", p.cost, "Proexpress", p.express));
        });
        m.put("/shop/discuss/list", r -> {
            r.me();
            Store.Product p = product(r);
            return page(newest(st.reviews).stream().filter(rv -> rv.proid.equals(p.id) && st.user(rv.userid) != null)
                    .map(rv -> obj("Nickname", rv.anonymous.equals("1") ? "匿名用户" : st.user(rv.userid).nickname,
                            "Grade", rv.grade, "Content", rv.content, "Time", rv.time, "Pics", gson.toJsonTree(map(rv.pics, this::enc))))
                    .collect(Collectors.toList()), r, 10, false);
        });
        m.put("/pay/recharge/list", r -> {
            JsonElement values = ((JsonObject) conf(r, "recharge")).get(r.s("category"));
            check(values != null, "没有可用的套餐");
            JsonObject o = values.getAsJsonObject().deepCopy();
            for (String key : new String[]{"Viewurl", "Label"}) {
                String url = o.getAsJsonObject(key).get("url").getAsString();
                o.getAsJsonObject(key).addProperty("url", url.startsWith("/") ? srv.url() + url : url);
            }
            return o;
        });
    }

    private Store.Product product(BackendServer.Req r) {
        Store.Product p = st.product(r.s("proid"));
        check(p != null, "商品不存在");
        return p;
    }

    /** ShopProductResponse: GyBean rows plus the mall's Event links. */
    private JsonElement products(BackendServer.Req r) {
        r.me();
        JsonObject page = page(map(st.products, p -> obj("Proid", p.id, "proname", p.name, "Prohot", p.hot, "Picurl", enc(p.icon),
                    "Detailsurl", srv.url() + "/homeview/goods/" + p.id, "Paraurl", srv.url() + "/homeview/para/" + p.id,
                    "Storyurl", srv.url() + "/homeview/story/" + p.id, "Point", "0", "Money", p.price,
                    "Topurl", enc(p.icon), "Exchang", p.cost, "Count", String.valueOf(p.stock))), r, 10, false);
        page.add("Event", withIcons(st.conf.getAsJsonArray("events"), this::enc));
        return page;
    }

    /** Multipart: proid, grade, content, anonymous, upfile[] pictures. */
    private JsonElement review(BackendServer.Req r) {
        Store.User me = r.me();
        Store.Product p = product(r);
        Store.Review rv = new Store.Review();
        rv.id = st.newId();
        rv.userid = me.userid;
        rv.proid = p.id;
        rv.grade = r.s("grade");
        rv.content = r.s("content");
        rv.anonymous = r.s("anonymous");
        rv.time = Store.now();
        r.files("upfile[]").forEach(up -> rv.pics.add(up.path));
        st.reviews.add(rv);
        return obj("Id", rv.id);
    }

    /** ShoppingMainBean; the mall home loads its pictures as plain urls. Countdown = end of today (epoch s). */
    private JsonElement mall(BackendServer.Req r) {
        r.me();
        JsonObject o = new JsonObject();
        for (String key : new String[]{"Topbanner", "F1banner", "Guideinfo"}) {
            o.add(key, withIcons(st.conf.getAsJsonObject("banners").getAsJsonArray(key), icon -> srv.url() + icon));
        }
        JsonArray timebuy = new JsonArray();
        JsonArray guidebuy = new JsonArray();
        for (Store.Product p : st.products) {
            (p.limit ? timebuy : guidebuy).add(obj("Proid", p.id, "Proname", p.name, "Proicon", srv.url() + p.icon,
                    "Proprice", p.price, "Procost", p.cost));
        }
        o.add("Timebuy", timebuy);
        o.add("Guidebuy", guidebuy);
        o.addProperty("Countdown", String.valueOf(LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond()));
        return o;
    }

    /** {porid, method}: an unpaid order for a gold or VIP package, answered like /pay/shoppay. */
    private JsonElement recharge(BackendServer.Req r) {
        Store.User me = r.me();
        for (Map.Entry<String, JsonElement> cat : st.conf.getAsJsonObject("recharge").entrySet()) {
            for (JsonElement e : cat.getValue().getAsJsonObject().getAsJsonArray("Productlist")) {
                JsonObject pack = e.getAsJsonObject();
                if (pack.get("Porid").getAsString().equals(r.s("porid"))) {
                    Store.Order o = newOrder(me, r);
                    o.kind = "recharge";
                    o.proid = r.s("porid");
                    o.total = pack.get("Money").getAsString();
                    return payAnswer(o, pack.get("Title").getAsString());
                }
            }
        }
        throw fail("套餐不存在");
    }

    private Store.Order newOrder(Store.User me, BackendServer.Req r) {
        Store.Order o = new Store.Order();
        o.id = st.newId();
        o.userid = me.userid;
        o.method = r.s("method");
        o.amount = Math.max(1, r.i("amount", 1));
        o.time = Store.now();
        st.orders.add(o);
        return o;
    }

    private JsonElement payAnswer(Store.Order o, String subject) {
        JsonObject wx = obj("mch_id", "1900000109", "prepay_id", "wx" + o.id, "nonce_str",
                UUID.randomUUID().toString().replace("-", ""), "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                "sign", Integer.toHexString(o.id.hashCode()));
        String ali = "out_trade_no=" + o.id + "&total_amount=" + o.total + "&subject=" + subject;
        return obj("Orderid", o.id, "Total", o.total, "Result", wx.toString(),
                "Sign", Base64.getEncoder().encodeToString(ali.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Makes an unpaid order and answers what the pay SDKs take: "Result" (WeChat PayInfoBean as JSON
     * text) and "Sign" (the Alipay order string, Base64).
     */
    private JsonElement order(BackendServer.Req r) {
        Store.Product p = product(r);
        Store.Order o = newOrder(r.me(), r);
        o.proid = p.id;
        o.receiver = r.s("receiver");
        o.contacts = r.s("contacts");
        o.address = r.s("address");
        o.message = r.s("message");
        o.model = r.s("model");
        o.total = new BigDecimal(p.price).multiply(BigDecimal.valueOf(o.amount)).add(new BigDecimal(p.express)).toPlainString();
        return payAnswer(o, p.name);
    }
}
