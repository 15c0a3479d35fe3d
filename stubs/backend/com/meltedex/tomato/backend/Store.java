// Stand-in for the app's own server: the in-memory state of the backend stand-in, seeded from seed.json.
package com.meltedex.tomato.backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Everything the server knows. Tests read and change these lists directly (lock on the store while
 * the server runs). Times are "yyyy-MM-dd HH:mm:ss" text; picture/voice/video values are paths
 * served by the server ("/img/..", "/files/.."), sent to the app as Base64 of the full url.
 */
public class Store {

    public static class User {
        public String userid, phone = "", password = "", token = "", openid = "", platform = "";
        public String nickname = "", icon = "", sex = "", birthday = "", height = "", job = "", sign = "", voice = "", city = "";
        /** money = gold coins; point = income points (gifts and unlocks received). */
        public int money, point, level = 1;
        public String isauth = "0", isvip = "0", vipexpired = "", goddess = "0", goddesstatus = "0", ability = "";
        public String vorates = "0", vostatus = "0", virates = "0", vistatus = "0", ispush = "1", gifthide = "0", online = "0";
        public String authPic = "", isbind = "0", secretphoto = "0", secretvideo = "0";
        /** Random-match profile: photo, voice, the gift that unlocks it, and "#"-joined label keys. */
        public String matchPhoto = "", matchVoice = "", matchGift = "", prefer = "", hobby = "";
    }

    public static class Follow {
        public String userid, followedid, alias = "", time;
    }

    public static class Black {
        public String id, userid, blackid, time;
    }

    public static class Footprint {
        public String userid, visitedid, time;
    }

    public static class Post {
        public String id, userid, title = "", mode = "1", video = "", url = "", location = "", lnglat = "", topicid = "", time;
        public List<String> pics = new ArrayList<>();
        public int rates, likes;
    }

    public static class Topic {
        public String id, title = "", icon = "", desc = "";
        public int join;
    }

    public static class Photo {
        public String id, userid, url, isPrivate = "0", time;
        public int price, likes, gifts;
    }

    public static class Gift {
        public String id, title, icon, hot = "", type = "1";
        public int price;
    }

    public static class GiftRecord {
        public String userid, touserid, giftid, scene = "", time;
        public int number, value;
    }

    public static class Product {
        public String id, name, icon, price, cost, express = "0", hot = "";
        public int stock;
        /** Part of the timed sale on the mall home. */
        public boolean limit;
    }

    public static class Order {
        /** kind "shop" (a product) or "recharge" (a gold / VIP package, proid = its Porid). */
        public String id, userid, proid, method, receiver = "", contacts = "", address = "", message = "", model = "", total,
                status = "unpaid", kind = "shop", time;
        public int amount;
    }

    public static class Review {
        public String id, userid, proid, grade, content, anonymous, time;
        public List<String> pics = new ArrayList<>();
    }

    public static class Income {
        public String userid, title, named, explain, time;
        public int number;
    }

    public static class Upload {
        public String field, name, path;
        public int size;
        public transient byte[] bytes;
    }

    public List<User> users = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public List<Black> blacks = new ArrayList<>();
    public List<Footprint> footprints = new ArrayList<>();
    public List<Post> posts = new ArrayList<>();
    public List<Topic> topics = new ArrayList<>();
    public List<Photo> photos = new ArrayList<>();
    public List<Gift> gifts = new ArrayList<>();
    public List<GiftRecord> giftRecords = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Review> reviews = new ArrayList<>();
    public List<Income> incomes = new ArrayList<>();
    /** Catalogues: system, notices, preference, hobby, greetings, praises, abilities, menus, recharge, banners... */
    public JsonObject conf = new JsonObject();

    /** Records of requests that only leave a trace: each holds the request's fields plus "userid" and "time". */
    public List<Map<String, String>> likes = new ArrayList<>(), reports = new ArrayList<>(), reminders = new ArrayList<>(),
            praises = new ArrayList<>(), hellos = new ArrayList<>(), unlocks = new ArrayList<>(),
            cancellations = new ArrayList<>(), channels = new ArrayList<>(), rtcTokens = new ArrayList<>(),
            versionChecks = new ArrayList<>(), withdrawals = new ArrayList<>();
    /** Every POST as received: its fields plus "path". */
    public List<Map<String, String>> requests = new ArrayList<>();
    /** Last SMS code sent to each phone. */
    public Map<String, String> codes = new LinkedHashMap<>();
    /** Daily uses of the call / random-match games: key userid + "|" + category + "|" + date. */
    public Map<String, Integer> gameCounts = new LinkedHashMap<>();
    public Map<String, Upload> uploads = new LinkedHashMap<>();
    public int seq = 1000;

    public static Store load(Path seed) throws IOException {
        return new Gson().fromJson(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8), Store.class);
    }

    public String newId() {
        return String.valueOf(++seq);
    }

    static <T> T find(List<T> list, Predicate<T> test) {
        return list.stream().filter(test).findFirst().orElse(null);
    }

    public User user(String userid) {
        return find(users, u -> u.userid.equals(userid));
    }

    public User userByPhone(String phone) {
        return find(users, u -> !phone.isEmpty() && phone.equals(u.phone));
    }

    public Follow follow(String userid, String followedid) {
        return find(follows, f -> f.userid.equals(userid) && f.followedid.equals(followedid));
    }

    public boolean blocked(String userid, String other) {
        return find(blacks, b -> b.userid.equals(userid) && b.blackid.equals(other)) != null;
    }

    public Gift gift(String id) {
        return find(gifts, g -> g.id.equals(id));
    }

    public Product product(String id) {
        return find(products, p -> p.id.equals(id));
    }

    public Upload upload(String field, String name, byte[] bytes) {
        Upload up = new Upload();
        up.field = field;
        up.name = name;
        up.size = bytes.length;
        up.bytes = bytes;
        up.path = "/files/" + (uploads.size() + 1) + "-" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        uploads.put(up.path, up);
        return up;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static String today() {
        return now().substring(0, 10);
    }

    public static String age(User u) {
        if (u.birthday.length() < 10) {
            return "";
        }
        LocalDate birth = LocalDate.parse(u.birthday.substring(0, 10));
        return String.valueOf(java.time.Period.between(birth, LocalDate.now()).getYears());
    }

    public static String constell(User u) {
        if (u.birthday.length() < 10) {
            return "";
        }
        String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座"};
        int[] starts = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
        int month = Integer.parseInt(u.birthday.substring(5, 7));
        int day = Integer.parseInt(u.birthday.substring(8, 10));
        return names[day < starts[month - 1] ? month - 1 : month % 12];
    }
}
