// Stand-in for the app's own server: accounts, login, SMS codes, profile and settings of the backend stand-in.
package com.meltedex.tomato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

class UserApi extends Api {

    private final Random random = new Random();

    UserApi(BackendServer srv) {
        super(srv);
    }

    @Override
    void routes(Map<String, BackendServer.Handler> m) {
        m.put("/users/login", this::login);
        m.put("/users/openid/login", this::openidLogin);
        m.put("/users/register/set", this::register);
        m.put("/users/smscode/info", this::smsCode);
        m.put("/users/resetpwd/set", this::resetPassword);
        m.put("/users/bindcode/info", this::bindCode);
        m.put("/users/binding/set", this::binding);
        m.put("/users/update/set", this::update);
        m.put("/users/testnickname/info", this::testNickname);
        m.put("/users/get/set", this::get);
        m.put("/users/updateversion/set", this::updateVersion);
        // Applies to become a goddess: pending review (Goddesstatus "2") until approved ("1")
        m.put("/users/goddess/set", r -> {
            Store.User me = r.me();
            check(me.isauth.equals("1"), "请先完成认证");
            check(!me.goddesstatus.equals("1"), "您已经是女神了");
            check(!me.goddesstatus.equals("2"), "申请审核中，请耐心等待");
            me.goddesstatus = "2";
            return obj();
        });
        m.put("/users/logout/set", r -> {
            st.cancellations.add(record(r));
            return obj();
        });
        m.put("/users/notice/info", r -> {
            r.me();
            return notice() == null ? obj() : notice();
        });
        m.put("/users/nertctoken/set", r -> {
            Map<String, String> rec = record(r);
            rec.put("token", UUID.randomUUID().toString().replace("-", ""));
            st.rtcTokens.add(rec);
            return obj("Token", rec.get("token"));
        });
        m.put("/users/createsafety/set", r -> {
            st.channels.add(record(r));
            return obj();
        });
        m.put("/users/stopsafety/set", r -> {
            r.me();
            st.channels.removeIf(c -> c.get("channelname").equals(r.s("channelname")));
            return obj();
        });
    }

    /** The newest notice of the seed's list, or null. */
    private JsonElement notice() {
        JsonArray notices = st.conf.getAsJsonArray("notices");
        return notices.size() == 0 ? null : notices.get(notices.size() - 1);
    }

    /** A fresh session: new token, the profile, the notice and the system switches (LoginResponse). */
    private JsonElement session(Store.User u) {
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.online = "1";
        JsonObject o = obj("Userid", u.userid, "Token", u.token, "Accid", "bingo" + u.userid, "ImToken", "im" + u.token,
                "Unicode", u.userid, "Userinfo", profile(u));
        o.add("Notice", notice());
        o.add("System", st.conf.get("system"));
        if (st.conf.has("windown")) {
            o.add("Windown", st.conf.get("windown"));
        }
        return o;
    }

    private JsonElement login(BackendServer.Req r) {
        Store.User u = st.userByPhone(r.s("user"));
        check(u != null && u.password.equals(r.s("password")), "账号或密码错误");
        return session(u);
    }

    /** QQ / Weibo / WeChat: the first login makes an account with the platform's nickname. */
    private JsonElement openidLogin(BackendServer.Req r) {
        check(!r.s("openid").isEmpty(), "授权有误");
        for (Store.User u : st.users) {
            if (u.openid.equals(r.s("openid")) && u.platform.equals(r.s("platform"))) {
                return session(u);
            }
        }
        Store.User u = newUser();
        u.openid = r.s("openid");
        u.platform = r.s("platform");
        u.nickname = r.s("nickname");
        // The platform's word for the sex, kept in the seed's codes (1 female, 2 male)
        u.sex = r.s("sex").equals("女") ? "1" : r.s("sex").equals("男") ? "2" : "";
        return session(u);
    }

    private Store.User newUser() {
        Store.User u = new Store.User();
        u.userid = String.valueOf(10001 + st.users.size());
        st.users.add(u);
        return u;
    }

    private void checkCode(String phone, String code) {
        check(!code.isEmpty() && code.equals(st.codes.get(phone)), "验证码错误");
        st.codes.remove(phone);
    }

    private JsonElement register(BackendServer.Req r) {
        check(st.userByPhone(r.s("user")) == null, "该手机号已注册");
        checkCode(r.s("user"), r.s("code"));
        Store.User u = newUser();
        u.phone = r.s("user");
        u.password = r.s("password");
        return session(u);
    }

    private JsonElement sendCode(String phone) {
        check(phone.length() == 11, "请输入正确的手机号");
        st.codes.put(phone, String.valueOf(100000 + random.nextInt(900000)));
        return obj();
    }

    /** type "1" = reset password (phone must be registered), "2" = register (must not be). */
    private JsonElement smsCode(BackendServer.Req r) {
        boolean known = st.userByPhone(r.s("user")) != null;
        check(!r.s("type").equals("2") || !known, "该手机号已注册");
        check(r.s("type").equals("2") || known, "该手机号未注册");
        return sendCode(r.s("user"));
    }

    private JsonElement resetPassword(BackendServer.Req r) {
        Store.User u = st.userByPhone(r.s("user"));
        check(u != null, "该手机号未注册");
        checkCode(r.s("user"), r.s("code"));
        u.password = r.s("password");
        return obj();
    }

    private JsonElement bindCode(BackendServer.Req r) {
        Store.User other = st.userByPhone(r.s("user"));
        check(other == null || other == r.me(), "该手机号已被绑定");
        return sendCode(r.s("user"));
    }

    /** Binds the phone and files the verification photo (verification then pending: Isauth "2"). */
    private JsonElement binding(BackendServer.Req r) {
        Store.User me = r.me();
        checkCode(r.s("mobile"), r.s("code"));
        me.phone = r.s("mobile");
        me.isbind = "1";
        me.authPic = r.file("auth", me.authPic);
        me.isauth = r.files("auth").isEmpty() ? me.isauth : "2";
        return profile(me);
    }

    /** Any profile fields and files of the form; unknown fields are ignored. */
    private JsonElement update(BackendServer.Req r) {
        Store.User me = r.me();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String v = e.getValue();
            switch (e.getKey()) {
                case "nickname": me.nickname = v; break;
                case "sex": me.sex = v; break;
                case "city": me.city = v; break;
                case "height": me.height = v; break;
                case "birthday": me.birthday = v; break;
                case "job": me.job = v; break;
                case "sign": case "txtsign": me.sign = v; break;
                case "ability": me.ability = v; break;
                case "vostatus": me.vostatus = v; break;
                case "vistatus": me.vistatus = v; break;
                case "vorates": me.vorates = v; break;
                case "virates": me.virates = v; break;
                case "pustatus": me.ispush = v; break;
                case "gifthide": me.gifthide = v; break;
                case "sephoto": me.secretphoto = v; break;
                case "sevideo": me.secretvideo = v; break;
                default:
            }
        }
        for (Map.Entry<String, List<Store.Upload>> e : r.files.entrySet()) {
            String path = e.getValue().get(0).path;
            switch (e.getKey()) {
                case "pic": me.icon = path; break;
                case "voice": me.voice = path; break;
                case "auth": me.authPic = path; me.isauth = "2"; break;
                default:
            }
        }
        return profile(me);
    }

    /** Answers "200" when the nickname is already taken by someone else (that is what the app checks). */
    private JsonElement testNickname(BackendServer.Req r) {
        Store.User me = r.me();
        for (Store.User u : st.users) {
            if (u != me && u.nickname.equals(r.s("nickname"))) {
                return obj("Userid", u.userid);
            }
        }
        throw fail("昵称可以使用");
    }

    /** A user's page: profile, top contributors, gifts received, praise labels. Visiting leaves a footprint. */
    private JsonElement get(BackendServer.Req r) {
        Store.User me = r.me();
        Store.User u = target(r.s("userid"));
        if (u != me) {
            Store.Footprint f = new Store.Footprint();
            f.userid = me.userid;
            f.visitedid = u.userid;
            f.time = Store.now();
            st.footprints.add(f);
        }
        // Gifts received, counted per gift (hidden from others when the owner hides the gift wall)
        Map<String, Integer> counts = new LinkedHashMap<>();
        st.giftRecords.stream().filter(g -> g.touserid.equals(u.userid) && st.gift(g.giftid) != null && (u == me || !u.gifthide.equals("1")))
                .forEach(g -> counts.merge(g.giftid, g.number, Integer::sum));
        List<String> comments = st.praises.stream().filter(p -> p.get("touserid").equals(u.userid))
                .map(p -> st.conf.getAsJsonObject("praises").get(p.get("praiseid"))).filter(l -> l != null)
                .map(JsonElement::getAsString).distinct().collect(Collectors.toList());
        return obj("Userinfo", profile(u, "Isfollow", st.follow(me.userid, u.userid) != null ? "1" : "0"),
                "Devoteinfo", gson.toJsonTree(SocialApi.devotees(this, u)),
                "Giftinfo", gson.toJsonTree(map(new ArrayList<>(counts.keySet()), id -> obj("Title", st.gift(id).title,
                        "Pic", enc(st.gift(id).icon), "Amount", String.valueOf(counts.get(id))))),
                "Commentinfo", gson.toJsonTree(comments));
    }

    private JsonElement updateVersion(BackendServer.Req r) {
        st.versionChecks.add(record(r));
        boolean known = st.user(r.s("touserid")) != null;
        return obj("code", known ? 0 : 1, "msg", known ? "" : "用户不存在");
    }
}
