// Stand-in for the app's own server: a small HTTP server on 127.0.0.1 that answers the app's API from Store.
package com.meltedex.tomato.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

/**
 * POST host + path with headers Token / Userid (and Last-Modified for lists), a JSON, multipart or
 * form body; the answer is HTTP 200 with {"Status","Message","Tag","Values"}. Tag is a hash of the
 * Values text; a request whose Last-Modified equals it is answered "304" without Values. GET serves
 * uploaded files ("/files/.."), placeholder pictures ("/img/..") and small HTML pages (agreements,
 * web views).
 */
public class BackendServer {

    /** One API path: returns the Values of a "200" answer, or throws Fail. */
    public interface Handler {
        JsonElement handle(Req r);
    }

    /** A refused request: Status other than "200" with a message for the user. */
    public static class Fail extends RuntimeException {
        final String status;

        public Fail(String status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** One request as received. */
    public static class Req {
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, List<Store.Upload>> files = new LinkedHashMap<>();
        public boolean multipart;
        Store.User me;

        Req(String path) {
            this.path = path;
        }

        public String s(String key) {
            String v = params.get(key);
            return v == null ? "" : v.trim();
        }

        public int i(String key, int def) {
            try {
                return Integer.parseInt(s(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        public List<Store.Upload> files(String key) {
            return files.getOrDefault(key, new ArrayList<>());
        }

        /** Path of the first file uploaded under key, or dflt. */
        public String file(String key, String dflt) {
            return files(key).isEmpty() ? dflt : files(key).get(0).path;
        }

        /** The logged-in sender (Userid + Token headers), or a "401" answer. */
        public Store.User me() {
            if (me == null) {
                throw new Fail("401", "登录已失效，请重新登录");
            }
            return me;
        }
    }

    private static final Map<String, String> PAGES = Map.of("registexy", "用户协议", "privacyxy", "隐私政策",
            "homeview", "活动", "setting", "权限设置", "wode", "我的", "dongtaiview", "发布指南", "share", "分享");

    public final Store store;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Handler> routes = new HashMap<>();

    private BackendServer(Store store) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::exchange);
        server.setExecutor(executor);
        new UserApi(this).routes(routes);
        new SocialApi(this).routes(routes);
        new HomeApi(this).routes(routes);
        new ShopApi(this).routes(routes);
    }

    /** Loads stubs/backend/seed.json (relative to the working directory) and starts on a free port. */
    public static BackendServer start() {
        try {
            BackendServer s = new BackendServer(Store.load(Paths.get("stubs", "backend", "seed.json")));
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in did not start", e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if ("GET".equals(ex.getRequestMethod())) {
                get(ex, path);
                return;
            }
            Handler h = routes.get(path);
            if (h == null) {
                send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            JsonObject answer;
            synchronized (store) {
                Req r = new Req(path);
                parse(r, body, type);
                r.me = caller(ex.getRequestHeaders().getFirst("Userid"), ex.getRequestHeaders().getFirst("Token"));
                Map<String, String> log = new LinkedHashMap<>(r.params);
                log.put("path", path);
                store.requests.add(log);
                answer = envelope(r, h, ex.getRequestHeaders().getFirst("Last-Modified"));
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Store.User caller(String userid, String token) {
        Store.User u = userid == null ? null : store.user(userid);
        return u != null && !u.token.isEmpty() && u.token.equals(token) ? u : null;
    }

    private JsonObject envelope(Req r, Handler h, String lastModified) {
        JsonObject o = new JsonObject();
        try {
            JsonElement values = h.handle(r);
            String tag = Integer.toHexString(values.toString().hashCode());
            o.addProperty("Tag", tag);
            if (tag.equals(lastModified)) {
                o.addProperty("Status", "304");
                o.addProperty("Message", "没有更新");
            } else {
                o.addProperty("Status", "200");
                o.addProperty("Message", "成功");
                o.add("Values", values);
            }
        } catch (Fail f) {
            o.addProperty("Status", f.status);
            o.addProperty("Message", f.getMessage());
        }
        return o;
    }

    private void parse(Req r, byte[] body, String type) {
        String text = new String(body, StandardCharsets.UTF_8);
        if (type.startsWith("multipart/")) {
            r.multipart = true;
            multipart(r, body, type);
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    r.params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        } else if (!text.isBlank()) {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : json.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    r.params.put(e.getKey(), v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
        }
    }

    /** multipart/form-data: text parts become params, file parts are kept as uploads. */
    private void multipart(Req r, byte[] body, String type) {
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
        if (!b.find()) {
            return;
        }
        // ISO-8859-1 maps every byte to one char, so file bytes survive the split unchanged
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote("--" + b.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            if (head < 0) {
                continue;
            }
            String headers = part.substring(0, head);
            String data = part.substring(head + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            String name = utf8(attr(headers, "name"));
            String file = attr(headers, "filename");
            if (name == null) {
                continue;
            }
            if (file == null) {
                r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            } else {
                r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(store.upload(name, utf8(file), bytes));
            }
        }
    }

    private static String attr(String headers, String key) {
        Matcher m = Pattern.compile("\\b" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static String utf8(String iso) {
        return iso == null ? null : new String(iso.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
    }

    private void get(HttpExchange ex, String path) throws IOException {
        Store.Upload up;
        synchronized (store) {
            up = store.uploads.get(path);
        }
        if (up != null) {
            send(ex, 200, "application/octet-stream", up.bytes);
        } else if (path.startsWith("/files/")) {
            send(ex, 404, "text/plain", new byte[0]);
        } else if (path.startsWith("/img/")) {
            send(ex, 200, "image/png", placeholder(path));
        } else {
            send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A one-colour square, the colour taken from the path so different pictures look different. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(path.hashCode() & 0xffffff));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Web pages the app opens: /registexy/<app>/, /privacyxy/<app>/, /homeview/, /setting/, /wode/, /share/<id>... */
    private static String page(String path) {
        String[] seg = path.split("/");
        String first = seg.length > 1 ? seg[1] : "";
        String title = PAGES.getOrDefault(first, "番茄");
        String app = seg.length > 2 ? seg[2] : "";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1><p>" + app + "</p><p id=\"sdklist\">第三方SDK列表</p><p id=\"infolist\">个人信息收集清单</p></body></html>";
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
