// Stands in for the app's backend (the real server can't be had): every endpoint the app calls, worked from a data file.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The data file (system property "stubserver.data", else stubs/server/data.json relative to the working directory)
 * holds "settings", "services" (countries with their groups and stations), "menu", "qna_answers", "doz_pages" and the
 * stream pacing. Every "{base}" in it becomes this server's own address. Users, questions, images, tokens and counts
 * live in memory for as long as the server runs.
 */
public final class RadioServer {

    /** Marker and anchor that PlayService's page parser looks for (MyEncoder.decodeText returns its input). */
    static final String PAGE_MARKER = "2KQRwdjuGyc";
    static final String PAGE_ANCHOR = "22vNmBFUlCzTwQOYJ5jhhtja7JqUMvvB";
    static final int METAINT = 8192;
    static final int BYTES_PER_SEC = 16000; // 128 kbit/s
    static final byte[] FRAME = new byte[417]; // one MPEG-1 layer III frame, 128 kbit/s, 44.1 kHz, silent

    static {
        FRAME[0] = (byte) 0xFF; FRAME[1] = (byte) 0xFB; FRAME[2] = (byte) 0x90; FRAME[3] = (byte) 0x64;
    }

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String base;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private volatile boolean running = true;

    private final JsonObject settings;
    private final Map<String, JsonObject> services = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> stations = new HashMap<>();   // id -> station (with "skey" of its service)
    private final Map<Integer, JsonObject> menu = new LinkedHashMap<>();  // seq -> menu entry
    private final Map<String, String> ukeys = new HashMap<>();            // skey -> list hash
    private final Map<String, byte[]> zips = new HashMap<>();             // skey -> list zip
    private final JsonArray answers;
    private final JsonObject dozPages;
    private final long streamMs;
    private final long songMs;

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Image> images = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> counts = new ConcurrentHashMap<>();
    private final AtomicInteger imageSeq = new AtomicInteger();
    private final Random random = new Random();

    static final class User {
        final String key;
        int loginType;
        String loginKey;
        String fcmToken = "";
        int heartbeats;
        final List<JsonObject> questions = Collections.synchronizedList(new ArrayList<>());

        User(String key) { this.key = key; }
    }

    static final class Image {
        final String type;
        final byte[] bytes;

        Image(String type, byte[] bytes) { this.type = type; this.bytes = bytes; }
    }

    static final class Part {
        final String filename;
        final String type;
        final byte[] bytes;

        Part(String filename, String type, byte[] bytes) { this.filename = filename; this.type = type; this.bytes = bytes; }
    }

    static final class Req {
        final String path;
        final Map<String, String> f = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();

        Req(String path) { this.path = path; }

        String s(String k) { return f.getOrDefault(k, ""); }

        int i(String k) {
            try { return Integer.parseInt(s(k).trim()); } catch (NumberFormatException e) { return 0; }
        }
    }

    // ------------------------------------------------------------------------------------------------ start / stop

    private RadioServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        String path = System.getProperty("stubserver.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8).replace("{base}", base);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();

        settings = data.getAsJsonObject("settings");
        answers = data.has("qna_answers") ? data.getAsJsonArray("qna_answers") : new JsonArray();
        dozPages = data.has("doz_pages") ? data.getAsJsonObject("doz_pages") : new JsonObject();
        streamMs = 1000L * num(data, "stream_seconds", 60);
        songMs = 1000L * num(data, "song_seconds", 10);
        for (JsonElement e : data.getAsJsonArray("services")) {
            JsonObject svc = e.getAsJsonObject();
            String skey = str(svc, "skey", "");
            services.put(skey, svc);
            buildList(skey, svc);
        }
        if (data.has("menu")) {
            for (JsonElement e : data.getAsJsonArray("menu")) {
                menu.put(e.getAsJsonObject().get("seq").getAsInt(), e.getAsJsonObject());
            }
        }
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port), reading the data file named above. */
    public static RadioServer start(int port) {
        try {
            return new RadioServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stub server failed to start: " + e.getMessage(), e);
        }
    }

    public void stop() {
        running = false;
        http.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] a) throws InterruptedException {
        RadioServer srv = start(a.length > 0 ? Integer.parseInt(a[0]) : 18089);
        System.out.println("stub server on " + srv.base);
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------------------------------------ routing

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            String p = r.path;
            switch (p) {
                case "/login.php": login(ex, r); return;
                case "/get_service.php": countries(ex, r); return;
                case "/get_list.php": list(ex, r); return;
                case "/get_search.php": search(ex, r); return;
                case "/drawer_menu.php": drawerMenu(ex, r); return;
                case "/drawer_hit.php": drawerHit(ex, r); return;
                case "/hit_count.php": hit(ex, r); return;
                case "/heartbeat.php": heartbeat(ex, r); return;
                case "/question_list.php": questions(ex, r); return;
                case "/question_write.php": writeQuestion(ex, r); return;
                case "/board/user_logout.php": logout(ex, r); return;
                case "/reg_fcm.php": regFcm(ex, r); return;
                case "/wapi/lib/doz_mode_en.php": dozPage(ex, r); return;
                default: break;
            }
            String[] seg = p.substring(1).split("/");
            if (seg.length == 2) {
                String name = seg[1];
                switch (seg[0]) {
                    case "list": if (name.endsWith(".zip") && zips.containsKey(stem(name))) { send(ex, 200, "application/zip", zips.get(stem(name))); return; } break;
                    case "flag": if (name.endsWith(".png") && services.containsKey(stem(name))) { png(ex, services.get(stem(name)), stem(name)); return; } break;
                    case "icon": if (name.endsWith(".png") && station(stem(name)) != null) { png(ex, station(stem(name)), name); return; } break;
                    case "menu_icon": if (name.endsWith(".png") && menu.containsKey(intOf(stem(name)))) { png(ex, menu.get(intOf(stem(name))), name); return; } break;
                    case "qimg": if (images.containsKey(name)) { send(ex, 200, images.get(name).type, images.get(name).bytes); return; } break;
                    case "stream": if (station(name) != null) { stream(ex, station(name)); return; } break;
                    case "pls": if (name.endsWith(".pls") && station(stem(name)) != null) { pls(ex, station(stem(name))); return; } break;
                    case "page": if (name.endsWith(".html") && station(stem(name)) != null) { page(ex, station(stem(name))); return; } break;
                    case "body": if (name.endsWith(".txt") && station(stem(name)) != null) { send(ex, 200, "text/plain; charset=utf-8", utf8(streamUrl(station(stem(name))))); return; } break;
                    default: break;
                }
            }
            send(ex, 404, "text/plain; charset=utf-8", utf8("404 not found: " + p));
        } catch (IOException e) {
            ex.close();
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain; charset=utf-8", utf8("500 " + e));
        }
    }

    // ------------------------------------------------------------------------------------------------ API

    /** login.php: checks the app key, issues or takes the user key, and answers with the settings. */
    private void login(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        String key = dec(r.s("user_key"));
        if (key.isEmpty()) {
            do { key = String.format("U%08X", random.nextInt()); } while (users.containsKey(key));
        }
        User u = user(key);
        String skey = services.containsKey(r.s("service_key")) ? r.s("service_key") : str(settings, "service_key", "");
        JsonObject svc = services.get(skey);
        JsonObject o = new JsonObject();
        o.addProperty("res_code", num(settings, "res_code", 0));
        o.addProperty("res_msg", str(settings, "res_msg", ""));
        o.addProperty("user_key", enc(u.key));
        o.addProperty("service_key", skey);
        o.addProperty("snkey", str(settings, "snkey", ""));
        o.addProperty("country", svc == null ? "" : str(svc, "country", ""));
        o.addProperty("group", svc == null ? 0 : num(svc, "group", 0));
        for (String k : new String[]{"app_ver_code", "pop_ver_code", "min_ver_code", "review", "sp_pitv", "doz_mode",
                "rmode", "dpmode", "service_state"}) {
            o.addProperty(k, num(settings, k, 0));
        }
        for (String k : new String[]{"app_ver_name", "market_url", "doz", "ad_key", "ph_service_key", "cm_service_key"}) {
            o.addProperty(k, str(settings, k, ""));
        }
        for (String k : new String[]{"sp_type", "val1", "ad_id", "main_banner", "start_popup", "sub_popup", "list_native",
                "etc_native", "exit_native"}) {
            o.addProperty(k, enc(str(settings, k, "")));
        }
        o.addProperty("login_type", u.loginType);
        o.addProperty("login_key", u.loginKey);
        json(ex, o);
    }

    /** get_service.php: the countries, each with a flag served by this server. */
    private void countries(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        JsonArray arr = new JsonArray();
        for (JsonObject svc : services.values()) {
            JsonObject c = new JsonObject();
            c.addProperty("skey", str(svc, "skey", ""));
            c.addProperty("country", str(svc, "country", ""));
            c.addProperty("sname", str(svc, "sname", ""));
            c.addProperty("flag_url", base + "flag/" + str(svc, "skey", "") + ".png");
            c.addProperty("sort_key", str(svc, "sort_key", ""));
            arr.add(c);
        }
        JsonObject o = ok();
        o.add("service", arr);
        json(ex, o);
    }

    /** get_list.php: update 0 when the client's ukey is current, else update 1 with the encoded zip address. */
    private void list(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        String skey = r.s("service_key");
        JsonObject svc = services.get(skey);
        if (svc == null) {
            JsonObject o = code(1, "unknown service_key: " + skey);
            o.addProperty("update", 0);
            o.addProperty("group", 0);
            o.addProperty("list_url", "");
            json(ex, o);
            return;
        }
        boolean current = ukeys.get(skey).equals(r.s("ukey"));
        JsonObject o = ok();
        o.addProperty("update", current ? 0 : 1);
        o.addProperty("group", num(svc, "group", 0) == 1 ? 1 : 0);
        o.addProperty("ukey", ukeys.get(skey));
        o.addProperty("list_url", current ? "" : enc(base + "list/" + skey + ".zip"));
        json(ex, o);
    }

    /** get_search.php: stations whose title holds the input, in the version window, paged by cnt from nkey. */
    private void search(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        String input = r.s("input");
        String needle = input.toLowerCase(Locale.ROOT);
        int version = r.i("version");
        List<JsonObject> hits = new ArrayList<>();
        for (JsonObject svc : services.values()) {
            if (services.containsKey(r.s("snkey")) && !r.s("snkey").equals(str(svc, "skey", ""))) continue;
            for (JsonElement e : svc.getAsJsonArray("stations")) {
                JsonObject st = e.getAsJsonObject();
                if (!needle.isEmpty() && inWindow(st, version) && str(st, "title", "").toLowerCase(Locale.ROOT).contains(needle)) {
                    hits.add(st);
                }
            }
        }
        int from = Math.min(Math.max(r.i("nkey"), 0), hits.size());
        int cnt = r.i("cnt") > 0 ? r.i("cnt") : 40;
        int to = Math.min(from + cnt, hits.size());
        JsonArray arr = new JsonArray();
        for (JsonObject st : hits.subList(from, to)) {
            // Key names are TubeLinkVo's field names (Gson maps search items straight into it).
            JsonObject v = new JsonObject();
            v.addProperty("nAppLinkId", st.get("id").getAsInt());
            v.addProperty("nGroupId", num(st, "grp", 0));
            v.addProperty("nLinkId", num(st, "ld", st.get("id").getAsInt()));
            v.addProperty("strTitle", enc(str(st, "title", "")));
            v.addProperty("strDescription", str(st, "stitle", ""));
            v.addProperty("strLink", enc(link(st)));
            v.addProperty("strIcon", enc(icon(st)));
            v.addProperty("strGenre", str(st, "genre", ""));
            v.addProperty("strGroupName", groupName(st));
            v.addProperty("nPlayType", num(st, "ptype", 1));
            v.addProperty("nPlayMode", num(st, "pmode", 1));
            v.addProperty("nRadioType", num(st, "rtype", 1));
            v.addProperty("nScore", num(st, "score", 0));
            v.addProperty("nNew", num(st, "new", 0));
            v.addProperty("nLikeCount", num(st, "like", 0));
            v.addProperty("nFavCount", favCount(st));
            v.addProperty("nMin", num(st, "min", 0));
            v.addProperty("nMax", num(st, "max", 0));
            v.addProperty("cid", num(st, "cid", st.get("id").getAsInt()));
            v.addProperty("nPstate", num(st, "pstate", 1));
            v.addProperty("bitrate", str(st, "bitrate", "128"));
            arr.add(v);
        }
        JsonObject o = ok();
        o.addProperty("input", input);
        o.add("search", arr);
        o.addProperty("cnt", hits.size());
        o.addProperty("nkey", to < hits.size() ? to : -1);
        json(ex, o);
    }

    /** drawer_menu.php: a JSON array of MenuVo, icons encoded; a refused app key gets an empty array. */
    private void drawerMenu(HttpExchange ex, Req r) throws IOException {
        JsonArray arr = new JsonArray();
        if (appOk(r)) {
            for (JsonObject m : menu.values()) {
                JsonObject v = new JsonObject();
                v.addProperty("res_code", 0);
                v.addProperty("res_msg", "");
                v.addProperty("seq", m.get("seq").getAsInt());
                v.addProperty("menu_name", str(m, "menu_name", ""));
                v.addProperty("icon_url", enc(base + "menu_icon/" + m.get("seq").getAsInt() + ".png"));
                v.addProperty("act", num(m, "act", 1));
                v.addProperty("click_link", str(m, "click_link", ""));
                v.addProperty("package_name", str(m, "package_name", ""));
                v.addProperty("sort_key", num(m, "sort_key", 0));
                v.addProperty("menu_id", num(m, "menu_id", m.get("seq").getAsInt()));
                arr.add(v);
            }
        }
        json(ex, arr);
    }

    /** drawer_hit.php: counts taps on a menu entry. */
    private void drawerHit(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        if (!menu.containsKey(r.i("seq"))) { json(ex, code(1, "unknown seq")); return; }
        JsonObject o = ok();
        o.addProperty("count", count("drawer/" + r.i("seq"), 1));
        json(ex, o);
    }

    /** hit_count.php: act 1 is a favourite (set 1 add, 2 remove), act 2 a one-minute listen. */
    private void hit(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        JsonObject st = stations.get(r.i("alink_id"));
        if (st == null) { json(ex, code(1, "unknown alink_id")); return; }
        int id = r.i("alink_id");
        if (r.i("act") == 1) {
            count("fav/" + id, r.i("set") == 2 ? -1 : 1);
        } else {
            count("act" + r.i("act") + "/" + id, 1);
        }
        user(dec(r.s("user_key")));
        JsonObject o = ok();
        o.addProperty("alink_id", id);
        o.addProperty("fav", favCount(st));
        o.addProperty("listen", count("act2/" + id, 0));
        json(ex, o);
    }

    /** heartbeat.php: counts heartbeats per user and in all. */
    private void heartbeat(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        String key = dec(r.s("user_key"));
        if (key.isEmpty()) { json(ex, code(1, "no user_key")); return; }
        User u = user(key);
        synchronized (u) { u.heartbeats++; }
        JsonObject o = ok();
        o.addProperty("count", u.heartbeats);
        o.addProperty("total", count("heartbeat", 1));
        json(ex, o);
    }

    /** question_list.php: the caller's questions, newest first. */
    private void questions(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        String key = dec(r.s("user_key"));
        JsonArray arr = new JsonArray();
        if (!key.isEmpty()) {
            List<JsonObject> qs = user(key).questions;
            synchronized (qs) {
                for (int i = qs.size() - 1; i >= 0; i--) arr.add(qs.get(i));
            }
        }
        JsonObject o = ok();
        o.addProperty("app_key", r.s("app_key"));
        o.addProperty("service_key", r.s("service_key"));
        o.addProperty("user_key", r.s("user_key"));
        o.add("list", arr);
        json(ex, o);
    }

    /** question_write.php (multipart): stores the question and up to two images; data-file answers reply at once. */
    private void writeQuestion(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        String key = dec(r.s("user_key"));
        String title = r.s("title").trim();
        String contents = r.s("contents").trim();
        if (key.isEmpty()) { json(ex, code(1, "no user_key")); return; }
        if (title.isEmpty() || contents.isEmpty()) { json(ex, code(2, "title and contents are required")); return; }
        String now = now();
        JsonObject q = new JsonObject();
        q.addProperty("title", title);
        q.addProperty("contents", contents);
        for (String k : new String[]{"img_url_1", "img_url_2"}) {
            Part p = r.files.get(k);
            String url = "";
            if (p != null && p.bytes.length > 0) {
                String name = imageSeq.incrementAndGet() + "_" + p.filename.replaceAll("[^A-Za-z0-9._-]", "_");
                images.put(name, new Image(imageType(p), p.bytes));
                url = enc(base + "qimg/" + name);
            }
            q.addProperty(k, url);
        }
        q.addProperty("reply", 0);
        q.addProperty("reply_details", "");
        q.addProperty("create_date", now);
        q.addProperty("reply_date", "");
        String text = (title + "\n" + contents).toLowerCase(Locale.ROOT);
        for (JsonElement e : answers) {
            JsonObject a = e.getAsJsonObject();
            if (text.contains(str(a, "match", "\u0000").toLowerCase(Locale.ROOT))) {
                q.addProperty("reply", 1);
                q.addProperty("reply_details", str(a, "reply", ""));
                q.addProperty("reply_date", now);
                break;
            }
        }
        user(key).questions.add(q);
        json(ex, code(0, "registered"));
    }

    /** board/user_logout.php: ends the user's login when the login key matches. */
    private void logout(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        User u = user(dec(r.s("user_key")));
        JsonObject o;
        synchronized (u) {
            boolean match = u.loginType != 0 && u.loginKey.equals(r.s("login_key"));
            o = match ? ok() : code(1, "not logged in");
            if (match) { u.loginType = 0; u.loginKey = ""; }
            o.addProperty("login_type", u.loginType);
            o.addProperty("login_key", u.loginKey);
        }
        o.addProperty("nickname", "");
        o.addProperty("user_photo", "");
        json(ex, o);
    }

    /** reg_fcm.php: keeps the user's push token; update is 1 when it differs from the one kept, else 0. */
    private void regFcm(HttpExchange ex, Req r) throws IOException {
        if (!appOk(r)) { json(ex, refused()); return; }
        String key = dec(r.s("user_key"));
        if (key.isEmpty() || r.s("token").isEmpty()) { json(ex, code(1, "user_key and token are required")); return; }
        User u = user(key);
        JsonObject o = ok();
        o.addProperty("update", u.fcmToken.equals(r.s("token")) ? 0 : 1);
        u.fcmToken = r.s("token");
        json(ex, o);
    }

    /** wapi/lib/doz_mode_en.php?doz_page=N&token=T: one help page; the token is the "doz" setting. */
    private void dozPage(HttpExchange ex, Req r) throws IOException {
        String page = r.s("doz_page");
        if (!r.s("token").equals(str(settings, "doz", ""))) {
            send(ex, 403, "text/html; charset=utf-8", utf8("<html><body><p>invalid token</p></body></html>"));
            return;
        }
        if (!dozPages.has(page)) {
            send(ex, 404, "text/html; charset=utf-8", utf8("<html><body><p>no such page</p></body></html>"));
            return;
        }
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Power saving " + page + "</title></head>\n"
                + "<body><h3>Power saving " + page + "</h3>\n<p>" + dozPages.get(page).getAsString() + "</p></body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", utf8(html));
    }

    // ------------------------------------------------------------------------------------------------ streams

    /** The audio stream: silent MP3 frames at 128 kbit/s with ICY StreamTitle blocks, until the bound or a disconnect. */
    private void stream(HttpExchange ex, JsonObject st) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("icy-metaint", String.valueOf(METAINT));
        ex.getResponseHeaders().set("icy-name", str(st, "title", ""));
        ex.getResponseHeaders().set("icy-br", str(st, "bitrate", "128"));
        ex.sendResponseHeaders(200, 0);
        long t0 = System.currentTimeMillis();
        long sent = 0;
        int sinceMeta = 0;
        String lastTitle = null;
        byte[] buf = new byte[METAINT];
        try (OutputStream out = ex.getResponseBody()) {
            while (running && System.currentTimeMillis() - t0 < streamMs) {
                int todo = BYTES_PER_SEC / 4;
                while (todo > 0) {
                    int n = Math.min(todo, METAINT - sinceMeta);
                    for (int i = 0; i < n; i++) buf[i] = FRAME[(int) ((sent + i) % FRAME.length)];
                    out.write(buf, 0, n);
                    sent += n;
                    sinceMeta += n;
                    todo -= n;
                    if (sinceMeta == METAINT) {
                        String title = songTitle(st, System.currentTimeMillis() - t0);
                        out.write(meta(title.equals(lastTitle) ? "" : title));
                        lastTitle = title;
                        sinceMeta = 0;
                    }
                }
                out.flush();
                Thread.sleep(250);
            }
        } catch (InterruptedException | IOException e) {
            // the client went away or the server is stopping
        }
    }

    private String songTitle(JsonObject st, long elapsed) {
        JsonArray songs = st.has("songs") ? st.getAsJsonArray("songs") : null;
        if (songs == null || songs.size() == 0) return str(st, "title", "");
        return songs.get((int) ((elapsed / Math.max(songMs, 1)) % songs.size())).getAsString();
    }

    static byte[] meta(String title) {
        if (title.isEmpty()) return new byte[]{0};
        byte[] t = utf8("StreamTitle='" + title + "';");
        int blocks = Math.min((t.length + 15) / 16, 255);
        byte[] m = new byte[1 + blocks * 16];
        m[0] = (byte) blocks;
        System.arraycopy(t, 0, m, 1, Math.min(t.length, blocks * 16));
        return m;
    }

    /** pmode 3: a PLS playlist whose File1 is the stream. */
    private void pls(HttpExchange ex, JsonObject st) throws IOException {
        String body = "[playlist]\nFile1=" + streamUrl(st) + "\nTitle1=" + str(st, "title", "")
                + "\nLength1=-1\nNumberOfEntries=1\nVersion=2\n";
        send(ex, 200, "audio/x-scpls", utf8(body));
    }

    /**
     * pmode 11: a player page whose script holds the stream address as escaped JSON. By default the address carries
     * the marker; a station with "page": "anchor" gets the other layout (anchor, then "service_url").
     */
    private void page(HttpExchange ex, JsonObject st) throws IOException {
        boolean anchor = "anchor".equals(str(st, "page", ""));
        String url = anchor ? streamUrl(st) : streamUrl(st) + "?k=" + PAGE_MARKER;
        String html = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + str(st, "title", "") + "</title></head>\n<body>\n"
                + (anchor ? "<div id=\"" + PAGE_ANCHOR + "\"></div>\n" : "")
                + "<script>\nvar channel_info = \"{\\\"channel_item\\\":[{\\\"title\\\":\\\"" + str(st, "title", "")
                + "\\\",\\\"service_url\\\":\\\"" + url + "\\\"}]}\";\n</script>\n</body></html>\n";
        send(ex, 200, "text/html; charset=utf-8", utf8(html));
    }

    private String streamUrl(JsonObject st) {
        return base + "stream/" + st.get("id").getAsInt();
    }

    // ------------------------------------------------------------------------------------------------ list data

    /** Builds a service's list zip once: the single entry is {"ukey", "grp", "list"}, ukey a hash of grp and list. */
    private void buildList(String skey, JsonObject svc) throws IOException {
        JsonArray grp = new JsonArray();
        if (svc.has("groups")) {
            for (JsonElement e : svc.getAsJsonArray("groups")) {
                JsonObject g = e.getAsJsonObject();
                JsonObject v = new JsonObject();
                v.addProperty("min", num(g, "min", 0));
                v.addProperty("max", num(g, "max", 0));
                v.addProperty("id", g.get("id").getAsInt());
                v.addProperty("name", str(g, "name", ""));
                v.addProperty("gkey", str(g, "gkey", ""));
                v.addProperty("skey", str(g, "skey", ""));
                v.addProperty("smode", num(g, "smode", 0));
                grp.add(v);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonElement e : svc.getAsJsonArray("stations")) {
            JsonObject st = e.getAsJsonObject();
            int id = st.get("id").getAsInt();
            st.addProperty("skey", skey);
            stations.put(id, st);
            JsonObject v = new JsonObject();
            v.addProperty("min", num(st, "min", 0));
            v.addProperty("max", num(st, "max", 0));
            v.addProperty("id", id);
            v.addProperty("grp", num(st, "grp", 0));
            v.addProperty("ld", num(st, "ld", id));
            v.addProperty("title", enc(str(st, "title", "")));
            v.addProperty("stitle", str(st, "stitle", ""));
            v.addProperty("link", enc(link(st)));
            v.addProperty("icon_url", enc(icon(st)));
            v.addProperty("genre", str(st, "genre", ""));
            v.addProperty("ptype", num(st, "ptype", 1));
            v.addProperty("pmode", num(st, "pmode", 1));
            v.addProperty("rtype", num(st, "rtype", 1));
            v.addProperty("score", num(st, "score", 0));
            v.addProperty("new", num(st, "new", 0));
            v.addProperty("like", num(st, "like", 0));
            v.addProperty("fav", num(st, "fav", 0));
            v.addProperty("cid", num(st, "cid", id));
            v.addProperty("pstate", num(st, "pstate", 1));
            v.addProperty("bitrate", str(st, "bitrate", "128"));
            list.add(v);
        }
        JsonObject body = new JsonObject();
        body.add("grp", grp);
        body.add("list", list);
        String ukey = sha1(gson.toJson(body));
        JsonObject doc = new JsonObject();
        doc.addProperty("ukey", ukey);
        doc.add("grp", grp);
        doc.add("list", list);

        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bo)) {
            z.putNextEntry(new ZipEntry("list_" + skey + ".json"));
            z.write(utf8(gson.toJson(doc)));
            z.closeEntry();
        }
        ukeys.put(skey, ukey);
        zips.put(skey, bo.toByteArray());
    }

    /** A station's link: the data file's "link", else the address its play mode resolves through. */
    private String link(JsonObject st) {
        if (st.has("link")) return st.get("link").getAsString();
        int id = st.get("id").getAsInt();
        switch (num(st, "pmode", 1)) {
            case 3: return base + "pls/" + id + ".pls";
            case 11: return base + "page/" + id + ".html";
            case 12: case 21: return base + "body/" + id + ".txt";
            default: return base + "stream/" + id;
        }
    }

    private String icon(JsonObject st) {
        return st.has("icon_url") ? st.get("icon_url").getAsString() : base + "icon/" + st.get("id").getAsInt() + ".png";
    }

    private String groupName(JsonObject st) {
        JsonObject svc = services.get(str(st, "skey", ""));
        if (svc != null && svc.has("groups")) {
            for (JsonElement e : svc.getAsJsonArray("groups")) {
                if (e.getAsJsonObject().get("id").getAsInt() == num(st, "grp", 0)) return str(e.getAsJsonObject(), "name", "");
            }
        }
        return "";
    }

    private int favCount(JsonObject st) {
        return num(st, "fav", 0) + count("fav/" + st.get("id").getAsInt(), 0);
    }

    static boolean inWindow(JsonObject st, int version) {
        int min = num(st, "min", 0);
        int max = num(st, "max", 0);
        return min <= version && (max <= 0 || version <= max);
    }

    private JsonObject station(String id) {
        return stations.get(intOf(id));
    }

    // ------------------------------------------------------------------------------------------------ users, counts

    private User user(String key) {
        return users.computeIfAbsent(key, k -> {
            User u = new User(k);
            u.loginType = num(settings, "login_type", 0);
            u.loginKey = u.loginType != 0 ? "LK" + sha1(k).substring(0, 12) : "";
            return u;
        });
    }

    private int count(String key, int delta) {
        return counts.computeIfAbsent(key, k -> new AtomicInteger()).addAndGet(delta);
    }

    private boolean appOk(Req r) {
        return dec(r.s("app_key")).equals(str(settings, "app_key", "RDOKR"));
    }

    private JsonObject refused() {
        return code(9001, str(settings, "app_key_msg", "This app is not supported by the server."));
    }

    private static JsonObject ok() {
        return code(0, "");
    }

    private static JsonObject code(int code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("res_code", code);
        o.addProperty("res_msg", msg);
        return o;
    }

    // ------------------------------------------------------------------------------------------------ ComEncrypt

    /** ComEncrypt.encodeText: UTF-8 bytes XOR 0x5A, then standard Base64 with padding. */
    static String enc(String s) {
        byte[] b = utf8(s);
        for (int i = 0; i < b.length; i++) b[i] ^= 0x5A;
        return Base64.getEncoder().encodeToString(b);
    }

    /** ComEncrypt.decodeText: the inverse; "" for "" and for input that is not Base64. */
    static String dec(String s) {
        try {
            byte[] b = Base64.getDecoder().decode(s);
            for (int i = 0; i < b.length; i++) b[i] ^= 0x5A;
            return new String(b, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }

    // ------------------------------------------------------------------------------------------------ HTTP plumbing

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req(ex.getRequestURI().getPath());
        form(ex.getRequestURI().getRawQuery(), r.f);
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) multipart(body, m.group(1), r);
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r.f);
        }
        return r;
    }

    private static void form(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String kv : raw.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            String v = eq < 0 ? "" : kv.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern NAME = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("filename=\"([^\"]*)\"");
    private static final Pattern PART_TYPE = Pattern.compile("(?i)content-type:\\s*([^\\r\\n]+)");

    /** Splits a multipart/form-data body: text parts into fields, parts with a filename into files. */
    static void multipart(byte[] body, String boundary, Req r) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] crlf2 = {'\r', '\n', '\r', '\n'};
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, crlf2, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher n = NAME.matcher(head);
            if (n.find()) {
                Matcher fn = FILENAME.matcher(head);
                Matcher ct = PART_TYPE.matcher(head);
                if (fn.find()) {
                    r.files.put(n.group(1), new Part(fn.group(1), ct.find() ? ct.group(1).trim() : "", content));
                } else {
                    r.f.put(n.group(1), new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static String imageType(Part p) {
        byte[] b = p.bytes;
        if (b.length > 2 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return "image/jpeg";
        if (b.length > 3 && (b[0] & 0xFF) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        return p.type.isEmpty() || p.type.contains("*") ? "application/octet-stream" : p.type;
    }

    private void json(HttpExchange ex, JsonElement o) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", utf8(gson.toJson(o)));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }

    /** An 8x8 solid PNG; colour from the item's "color" (#RRGGBB), else from a hash of its name. */
    private static void png(HttpExchange ex, JsonObject item, String name) throws IOException {
        int rgb = item.has("color") ? Integer.parseInt(item.get("color").getAsString().substring(1), 16) : name.hashCode() & 0xFFFFFF;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < 8; y++) {
            raw.write(0);
            for (int x = 0; x < 8; x++) {
                raw.write(rgb >> 16 & 0xFF);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw.toByteArray());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 8, 0, 0, 0, 8, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        send(ex, 200, "image/png", out.toByteArray());
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    // ------------------------------------------------------------------------------------------------ small helpers

    static int num(JsonObject o, String k, int def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : def;
    }

    static String str(JsonObject o, String k, String def) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : def;
    }

    static String stem(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }

    static int intOf(String s) {
        try { return Integer.parseInt(s); } catch (NumberFormatException e) { return Integer.MIN_VALUE; }
    }

    static byte[] utf8(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    static String sha1(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(utf8(s))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
