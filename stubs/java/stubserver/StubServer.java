// Stand-in for the app's servers, not to be had here: the content, passport, user, pay, search, rec,
// statistics, update, ad engine/tracker, open-SDK and vehicle-SDK hosts, the CarLife whitelist and the
// live engine's fixed address. One HTTP server on a loopback port answers them all. The app reaches it
// when the setting "myradio.server" (see com.pelvolio.util.DebugConfig.toServer) holds this server's
// base URL: every URL then becomes <base>/<original host>/<original path>.
// Run: java -cp <classes>:fastjson.jar stubserver.StubServer [port|0] [data folder]
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class StubServer implements HttpHandler {

    /** The app's setting that points all of its hosts at this server. */
    public static final String SETTING = "myradio.server";
    /** The push broker's address (e.g. tcp://127.0.0.1:1883), set by whoever started one; unset means none. */
    public static final String MQTT = "myradio.mqtt";
    static final int OK = 10000;

    private static HttpServer server;
    private static String previousSetting;

    final Catalogue cat;
    final UserState state = new UserState();
    final Random random = new Random();
    /** Every request so far, as host/path?query and its body, for /stub/asked. */
    private final List<String> asked = Collections.synchronizedList(new ArrayList<String>());

    /** Paths whose next request is refused, set by /stub/refuse. */
    private final Set<String> refused = Collections.synchronizedSet(new HashSet<String>());

    /** The pictures uploaded so far, served back at /uploads/N/default.jpg. */
    private final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<byte[]>());

    /** The app's hosts that asked this server, answered by dns/get with this server's address. */
    final Set<String> hosts = Collections.synchronizedSet(new LinkedHashSet<String>());

    StubServer(Catalogue cat) {
        this.cat = cat;
        cat.state = state;
        for (JSONObject u : cat.list("anchors")) {
            if (u.containsKey("mobile")) {
                // a catalogue anchor who signs in: an account under the anchor's own uid, with the catalogue's intro
                state.anchor(u.getString("uid"), u.getString("mobile"), u.getString("nickName")).intro = u.getString("intro");
            }
        }
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        File data = args.length > 1 ? new File(args[1]) : null;
        String base = start(port, data);
        System.out.println("stubserver listening at " + base + "  (set " + SETTING + "=" + base + ")");
    }

    /** Starts on a free loopback port with the data folder found from the working folder. */
    public static synchronized String start() throws Exception {
        return start(0, null);
    }

    /**
     * Starts the server on 127.0.0.1:port (0 takes a free port) and sets the system property
     * {@link #SETTING} to its base URL, so the app in this JVM calls it. Returns the base URL.
     */
    public static synchronized String start(int port, File dataDir) throws Exception {
        if (server != null) {
            return System.getProperty(SETTING);
        }
        File dir = dataDir != null ? dataDir : findDataDir();
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + s.getAddress().getPort();
        s.createContext("/", new StubServer(new Catalogue(dir, base)));
        s.start();
        server = s;
        previousSetting = System.getProperty(SETTING);
        System.setProperty(SETTING, base);
        return base;
    }

    /** Stops the server and gives the setting back its earlier value. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            if (previousSetting == null) {
                System.clearProperty(SETTING);
            } else {
                System.setProperty(SETTING, previousSetting);
            }
        }
    }

    /** stubs/data of the repository: looked for from the working folder upwards, or stubserver.data. */
    static File findDataDir() {
        String given = System.getProperty("stubserver.data");
        if (given != null) {
            return new File(given);
        }
        File dir = new File("").getAbsoluteFile();
        while (dir != null) {
            File f = new File(dir, "stubs/data/catalogue.json");
            if (f.isFile()) {
                return f.getParentFile();
            }
            dir = dir.getParentFile();
        }
        throw new IllegalStateException("stubs/data/catalogue.json not found; set -Dstubserver.data");
    }

    // ================================================================ HTTP plumbing

    /** One request: where it was meant to go and its query, form and JSON body parameters. */
    static class Req {
        String host = "";
        String path = "";
        String method;
        final Map<String, String> p = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        int status = 200;
        byte[] body = new byte[0];

        String s(String k) {
            String v = p.get(k);
            return v == null ? "" : v;
        }

        String first(String... keys) {
            for (String k : keys) {
                if (!s(k).isEmpty()) {
                    return s(k);
                }
            }
            return "";
        }

        int i(String k, int def) {
            try {
                return Integer.parseInt(s(k).trim());
            } catch (NumberFormatException e) {
                return def;
            }
        }

        long l(String k) {
            try {
                return Long.parseLong(s(k).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    static void parseQuery(String q, Map<String, String> into) {
        if (q == null) {
            return;
        }
        for (String pair : q.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                into.put(k, v);
            } catch (Exception e) {
                into.put(pair, "");
            }
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        byte[] out;
        String type = "application/json;charset=UTF-8";
        Req r = new Req();
        try {
            r.method = ex.getRequestMethod();
            String raw = ex.getRequestURI().getRawPath().replaceAll("/+", "/");
            parseQuery(ex.getRequestURI().getRawQuery(), r.p);
            byte[] body = readAll(ex.getRequestBody());
            r.body = body;
            if (body.length > 0) {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                if (text.startsWith("{")) {
                    try {
                        JSONObject o = JSON.parseObject(text);
                        for (String k : o.keySet()) {
                            r.p.put(k, o.getString(k));
                        }
                    } catch (Exception ignored) {
                        // not JSON after all
                    }
                } else if (text.contains("=")) {
                    parseQuery(text, r.p);
                }
            }
            String path = raw.startsWith("/") ? raw.substring(1) : raw;
            int slash = path.indexOf('/');
            String firstSeg = slash < 0 ? path : path.substring(0, slash);
            if (firstSeg.contains(".") || firstSeg.contains(":")) {
                r.host = firstSeg;
                path = slash < 0 ? "" : path.substring(slash + 1);
            }
            r.path = path;
            if (!path.startsWith("stub/")) {
                // the tests' own control requests (/stub/asked itself) are not the app's
                asked.add(r.host + "/" + path + "?" + ex.getRequestURI().getRawQuery() + " " + new String(body, StandardCharsets.UTF_8));
            }
            if (r.host.matches(".*[a-z].*") && !r.host.contains(":")) {
                hosts.add(r.host);
            }
            if (path.startsWith("uploads/")) {
                // uploads/N/default.jpg, or a sized name in N's place (250_250.jpg): the picture as it was sent
                send(ex, 200, "image/jpeg", uploads.get(Integer.parseInt(path.split("/")[1])));
                return;
            }
            if (path.startsWith("intro/album/")) {
                // a paid album's introduction page
                String page = cat.introduction(Long.parseLong(path.substring("intro/album/".length()).replaceAll("\\D", "0")));
                send(ex, page == null ? 404 : 200, "text/html;charset=UTF-8", (page == null ? "not found" : page).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("media/")) {
                File f = new File(cat.dataDir, path.substring("media/".length()).replace("..", ""));
                if (f.getName().matches("\\d+_\\d+\\.png")) {
                    // the app asks a picture at a size by putting the size in place of its name
                    f = new File(cat.dataDir, "cover.png");
                }
                if (!f.isFile()) {
                    // an audio's own address holds the shared tone
                    f = new File(cat.dataDir, f.getName());
                }
                if (!f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                byte[] media = Files.readAllBytes(f.toPath());
                media = f.getName().equals("tone.wav") ? Catalogue.tone(media, Catalogue.TONE_SECONDS) : media;
                String range = ex.getRequestHeaders().getFirst("Range");
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range == null ? "" : range);
                if (m.matches() && Integer.parseInt(m.group(1)) < media.length) {
                    // a part of the file, as a download that resumes asks it
                    int from = Integer.parseInt(m.group(1));
                    int to = m.group(2).isEmpty() ? media.length - 1 : Math.min(Integer.parseInt(m.group(2)), media.length - 1);
                    ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + media.length);
                    sendMedia(ex, 206, f.getName().endsWith(".png") ? "image/png" : "audio/wav", Arrays.copyOfRange(media, from, to + 1));
                    return;
                }
                ex.getResponseHeaders().set("Accept-Ranges", "bytes");
                sendMedia(ex, 200, f.getName().endsWith(".png") ? "image/png" : "audio/wav", media);
                return;
            }
            if (path.endsWith(".gif")) {
                // statistics and ad tracking: accepted
                send(ex, 200, "image/gif", GIF);
                return;
            }
            if (path.endsWith(".html") || path.endsWith(".do") || path.endsWith("/")) {
                // the app's web pages (agreements, shop, help, a folder's page such as reward/): a plain page
                String name = path.replaceAll("(\\.(html|do)|/)$", "");
                name = name.substring(name.lastIndexOf('/') + 1);
                String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>"
                        + "<body><h1>" + name + "</h1><p>" + r.host + "/" + path + "</p></body></html>";
                send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            Object answer = route(r);
            if (answer == null) {
                answer = error(50503, "no such resource: " + path);
                r.status = 404;
            }
            out = (answer instanceof String ? (String) answer
                    : JSON.toJSONString(answer, SerializerFeature.DisableCircularReferenceDetect)).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            out = JSON.toJSONString(error(50502, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
            r.status = 500;
        }
        for (Map.Entry<String, String> h : r.headers.entrySet()) {
            ex.getResponseHeaders().set(h.getKey(), h.getValue());
        }
        send(ex, r.status, type, out);
    }

    static final byte[] GIF = {71, 73, 70, 56, 57, 97, 1, 0, 1, 0, -128, 0, 0, 0, 0, 0, -1, -1, -1, 33, -7, 4, 1, 0, 0, 0, 0,
            44, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 68, 1, 0, 59};

    /** The file in a multipart/form-data body: the part with a filename, between its headers and the next boundary. */
    static byte[] filePart(byte[] body) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int file = text.indexOf("filename=\"");
        int start = file < 0 ? -1 : text.indexOf("\r\n\r\n", file);
        int end = start < 0 ? -1 : text.indexOf("\r\n" + text.substring(0, text.indexOf("\r\n")), start);
        return end < 0 ? null : text.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** The bytes a second that media files are sent at, as over a phone's line; 0: at once. Set by /stub/rate. */
    static volatile int mediaRate;

    static void sendMedia(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        if (mediaRate <= 0) {
            send(ex, status, type, body);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            for (int at = 0, step = Math.max(1, mediaRate / 10); at < body.length; at += step) {
                os.write(body, at, Math.min(step, body.length - at));
                os.flush();
                Thread.sleep(100);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream os = ex.getResponseBody();
        os.write(body);
        os.close();
    }

    // ================================================================ envelopes

    /** The app API's envelope (CommonResponse / BaseResponse): code 10000 is success. */
    static JSONObject ok(Object result) {
        JSONObject o = new JSONObject(true);
        o.put("code", OK);
        o.put("message", "success");
        o.put("result", result);
        o.put("serverTime", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    static JSONObject error(int code, String message) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("serverTime", String.valueOf(System.currentTimeMillis()));
        return o;
    }

    /** StatusResultData: status 1 with success true, or status 0. */
    static JSONObject status(boolean yes) {
        JSONObject o = new JSONObject(true);
        o.put("status", yes ? 1 : 0);
        o.put("success", yes);
        o.put("data", yes ? "1" : "0");
        return o;
    }

    static JSONObject list(List<?> items) {
        return Catalogue.page(items, 1, items.size());
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    // ================================================================ who is asking

    UserState.Account account(Req r) {
        return state.signedIn(r.s("uid"), r.s("token"));
    }

    /** The user's own data when signed in, else this device's. */
    UserState.Data me(Req r) {
        UserState.Account a = account(r);
        if (a != null) {
            return state.data("u:" + a.uid);
        }
        return state.data("d:" + r.first("udid", "installid", "deviceid", "openid", "deviceId"));
    }

    String myUid(Req r) {
        UserState.Account a = account(r);
        return a == null ? "" : a.uid;
    }

    // ================================================================ routing by host and path

    Object route(Req r) {
        String p = r.path;
        UserState.Account holder = state.byUid(r.s("uid"));
        if (holder != null && !r.s("token").isEmpty() && !holder.token.equals(r.s("token"))
                && !p.matches(".*(login|register|logout|vcode/|app/active).*")) {
            // the number signed in elsewhere since: this token is spent
            return error(50313, "signed in on another device");
        }
        if (refused.remove(p)) {
            return error(50000, "refused");
        }
        if (p.startsWith("api/v4/")) {
            return api(r, p.substring(7));
        }
        if (p.startsWith("v4/")) {
            return passport(r, p.substring(3));
        }
        if (p.startsWith("pay/")) {
            return pay(r, p.substring(4));
        }
        if (p.startsWith("v1/")) {
            return OpenSdk.openSdk(this, r, p.substring(3));
        }
        if (p.startsWith("v2/")) {
            return OpenSdk.vehicleSdk(this, r, p.substring(3));
        }
        if (p.startsWith("resource/")) {
            // the search host
            return api(r, p);
        }
        if (p.startsWith("recomm/feedback")) {
            return ok(list(reasons()));
        }
        if (p.startsWith("push/api/getserver")) {
            // the push broker's host:port (the app puts tcp:// before it), none when no broker runs
            return ok(obj("address", System.getProperty(MQTT, "").replaceFirst("^tcp://", "")));
        }
        if (p.startsWith("plugins/online/status")) {
            return openfire(r);
        }
        if (p.endsWith("ad_engine")) {
            // ad engine: no ad, with the session the engine's error log names
            return obj("status", -1, "type", 0, "message", "no ad", "result",
                    obj("sessionId", Long.toHexString(random.nextLong()), "memberId", 0, "adCreative", new JSONArray()));
        }
        if (p.startsWith("carlife/platform/checkappinwhitelist")) {
            // the CarLife whitelist: always refused
            return obj("errno", 0, "errmsg", "not in whitelist", "data", obj("result", 0));
        }
        if (p.equals("api/vc")) {
            return ok(noUpdate());
        }
        if (r.host.startsWith("203.0.113.") || p.startsWith("data/")) {
            // the G1 live engine: no live stream here
            r.status = 404;
            r.headers.put("Ret", JSON.toJSONString(obj("reason", "none", "files", new JSONArray())));
            return obj("reason", "none");
        }
        if (p.equals("upload")) {
            return obj("code", OK, "message", "success", "url", cat.cover(), "result", cat.cover());
        }
        if (p.startsWith("v3/usercenter/")) {
            return legacyUser(r, p.substring(14));
        }
        if (p.startsWith("api/")) {
            return legacyApi(r, p.substring(4));
        }
        if (p.startsWith("sns/") || p.startsWith("2/")) {
            return Passport.social(this, r, p);
        }
        if (p.equals("hosts.json")) {
            return ok(new JSONObject());
        }
        if (p.startsWith("KAOLA_STATISTICS/")) {
            return ok("accepted");
        }
        if (p.startsWith("stub/")) {
            return control(r, p.substring(5));
        }
        return null;
    }

    JSONObject noUpdate() {
        return obj("updateType", -1, "updateUrl", "", "updateVersion", "", "updateInfo", "");
    }

    List<JSONObject> reasons() {
        List<JSONObject> out = new ArrayList<>();
        String[] texts = {"Not interested", "Heard it already", "Do not like the host"};
        for (int i = 0; i < texts.length; i++) {
            out.add(obj("id", i + 1, "content", texts[i], "select", false));
        }
        return out;
    }

    /** Each chat room's listeners on other phones, by room id, for /stub/chatroom. */
    private final Map<String, List<JSONObject>> chatRooms = new HashMap<>();

    /**
     * Test control: /stub/balance?uid=&amount= sets a user's balance; /stub/vcode?mobile= reads the last code;
     * /stub/seller?uid=&leaves= makes a user a seller and V anchor with gold leaves;
     * /stub/asked?part= counts the requests so far whose host/path?query or body holds the part;
     * /stub/rate?bytes= sends media files at that many bytes a second (0: at once);
     * /stub/chatroom?room=&account=&nick= lets another phone's listener into the chat room (the NIM stand-in
     * reads the room's such listeners by room= alone).
     */
    Object control(Req r, String p) {
        if (p.equals("chatroom")) {
            synchronized (chatRooms) {
                List<JSONObject> members = chatRooms.computeIfAbsent(r.s("room"), room -> new ArrayList<>());
                if (!r.s("account").isEmpty()) {
                    members.add(obj("account", r.s("account"), "nick", r.s("nick")));
                }
                return ok(obj("room", r.s("room"), "members", new ArrayList<>(members)));
            }
        }
        if (p.equals("asked")) {
            int count = 0;
            synchronized (asked) {
                for (String one : asked) {
                    count += one.contains(r.s("part")) ? 1 : 0;
                }
            }
            return ok(obj("part", r.s("part"), "count", count));
        }
        if (p.equals("balance")) {
            UserState.Data d = state.data("u:" + r.s("uid"));
            d.balance = r.l("amount");
            return ok(obj("uid", r.s("uid"), "balance", d.balance));
        }
        if (p.equals("seller")) {
            UserState.Data d = state.data("u:" + r.s("uid"));
            d.seller = true;
            d.goldLeaves = r.l("leaves");
            return ok(obj("uid", r.s("uid"), "goldLeafCount", d.goldLeaves));
        }
        if (p.equals("rate")) {
            mediaRate = r.i("bytes", 0);
            return ok(obj("bytes", mediaRate));
        }
        if (p.equals("refuse")) {
            // the next request to this path is refused, as a server turns a change down
            refused.add(r.s("path"));
            return ok(obj("path", r.s("path")));
        }
        if (p.equals("vcode")) {
            return ok(obj("mobile", r.s("mobile"), "vcode", state.vcodes.get(r.s("mobile"))));
        }
        return null;
    }

    // ================================================================ api/v4 (general host)

    Object api(Req r, String p) {
        UserState.Data me = me(r);
        int pageNum = r.i("pagenum", r.i("pageNum", 1));
        int pageSize = r.i("pagesize", r.i("pageSize", 20));
        switch (p) {
            // ---------------- start
            case "splashscreen/list": {
                // the catalogue's splash: what a tap on it opens (actionType and action) and its seconds
                JSONObject splash = cat.root.getJSONObject("splash");
                return ok(obj("img", cat.cover(), "oid", splash.getString("oid"), "action", splash.getString("action"),
                        "actionType", splash.getString("actionType"), "showTime", splash.getString("showTime"),
                        "currentTime", String.valueOf(System.currentTimeMillis())));
            }
            case "config/list":
            case "switch/get": {
                // the catalogue's switches, all of them (the app keeps the answer whole); push is on when a broker runs
                JSONObject sw = new JSONObject(true);
                sw.putAll(cat.root.getJSONObject("switches"));
                sw.remove("dnsOpen");
                sw.put("kaolaPush", !System.getProperty(MQTT, "").isEmpty());
                return ok(obj("switches", sw, "dns", obj("open", cat.root.getJSONObject("switches").getBooleanValue("dnsOpen"))));
            }
            case "config/switchs":
                return ok(obj("volume_balance", "0"));
            case "dns/get": {
                // every app host seen so far resolves to this server
                List<JSONObject> entries = new ArrayList<>();
                synchronized (hosts) {
                    for (String h : hosts) {
                        entries.add(obj("key", h, "dataList", new JSONArray(list1("127.0.0.1"))));
                    }
                }
                return ok(obj("dataList", entries));
            }
            case "upgrade/check":
                return ok(noUpdate());
            case "4.7.1/navigate/list":
                return ok(obj("dataList", cat.root.getJSONArray("navigation")));
            case "navigate/shopurl":
                return ok(obj("shop", obj("integralUrl", "", "shoppingUrl", "")));
            case "floatlayer/list":
                return ok(obj("dataList", new JSONArray()));
            case "pagecontent/list":
                return ok(Pages.page(this, r, me));
            case "live/recommendplay":
                return ok(obj("dataList", lives(r, "on air")));
            // ---------------- red dots and counters
            case "user/showred":
            case "message/showred": {
                int letters = 0;
                synchronized (state) {
                    for (JSONObject l : state.letters) {
                        letters += l.getString("to").equals(myUid(r)) && !l.getBooleanValue("read") ? 1 : 0;
                    }
                }
                return ok(status(unreadComments(r, me) + unreadNotices(me) + letters > 0));
            }
            case "message/unreadnum":
                return ok(obj("commentNum", unreadComments(r, me), "noticeNum", unreadNotices(me)));
            case "updatenum/userget":
            case "likednum/userget":
                return ok(obj("count", obj("albumCount", 0, "audioCount", 0), "countNum", 0));
            case "show/usersubscribe":
                return ok(obj("isShow", me.subscriptions.isEmpty() ? 0 : 1, "radioId",
                        me.subscriptions.isEmpty() ? "" : String.valueOf(me.subscriptions.iterator().next())));
            // ---------------- categories
            case "category/get/allinfo":
            case "category/get/oldinfo":
                return ok(Pages.categoryAll(this));
            case "category/get/broadinfo":
                return ok(Pages.broadcastCategories(this));
            case "category/listofall":
                return ok(obj("dataList", Pages.classifications(this)));
            case "category/list":
            case "labelinfo/getusertags":
            case "labelinfo/recovertags":
                return ok(obj("dataList", Pages.categoryItems(this)));
            case "labelinfo/saveusertags":
                me.userTags = r.s("usertagids");
                return ok("saved");
            case "category/get": {
                JSONObject c = cat.category(r.l("id"));
                if (c == null) {
                    return error(50503, "no such category");
                }
                return ok(obj("categoryId", c.getLongValue("id"), "categoryName", c.getString("name"), "hasSub", 0,
                        "haveFind", 1, "location", 0));
            }
            case "labelinfo/more": {
                // a label's albums (such as the hot programs), or a category's
                JSONObject label = cat.root.getJSONObject("labels").getJSONObject(r.s("labelid"));
                List<JSONObject> items = new ArrayList<>();
                if (label != null) {
                    for (Object id : label.getJSONArray("albums")) {
                        items.add(cat.album(((Number) id).longValue()));
                    }
                } else {
                    for (JSONObject a : cat.list("albums")) {
                        if (a.getLongValue("categoryId") == r.l("labelid")) {
                            items.add(a);
                        }
                    }
                }
                return ok(obj("dataList", albums(me, items)));
            }
            case "labelinfo/list":
            case "resource/list":
            case "typeradio/list":
            case "play/recommendradio":
            case "play/recommendaudio":
            case "resource/search-recommend":
                return ok(obj("dataList", albums(me, cat.list("albums"))));
            // ---------------- rankings and recommendations
            case "rank/list":
                return ok(Catalogue.page(albums(me, ranked(r.s("type"))), pageNum, pageSize));
            case "user/like":
            case "play/myradio":
            case "resource/guessulike": {
                List<JSONObject> ranked = new ArrayList<>(cat.list("albums"));
                ranked.sort((a, b) -> Long.compare(b.getLongValue("listenNum"), a.getLongValue("listenNum")));
                if (p.equals("user/like") && r.i("page", 0) == 200014) {
                    return ok(obj("dataList", albums(me, guessBatch(ranked, pageNum, pageSize))));
                }
                return ok(Catalogue.page(albums(me, ranked), pageNum, pageSize));
            }
            case "top/list":
            case "top/get":
                return ok(obj("dataList", Pages.rankings(this, me)));
            case "rank/category/list":
                return ok(obj("dataList", cat.list("rankPeriods")));
            // ---------------- albums and audios
            case "albumdetail/get":
            case "radiodetail/get":
            case "smartradiodetail/get": {
                long id = r.l("albumid") != 0 ? r.l("albumid") : r.l("radioid");
                JSONObject a = id == 0 ? cat.list("albums").get(0) : cat.album(id);
                if (a == null) {
                    return error(50200, "album is offline");
                }
                JSONObject o = albumItem(me, a);
                JSONArray audios = new JSONArray();
                for (JSONObject au : cat.audios(a)) {
                    audios.add(audioItem(me, a, au));
                }
                o.put("audioList", audios);
                return ok(o);
            }
            case "relatedalbum/list":
            case "related/album": {
                List<JSONObject> others = new ArrayList<>();
                for (JSONObject a : cat.list("albums")) {
                    if (a.getLongValue("id") != r.l("id")) {
                        others.add(a);
                    }
                }
                return ok(obj("dataList", albums(me, others)));
            }
            case "album/isreward": {
                JSONObject a = cat.album(r.l("albumid"));
                return ok(a == null ? obj("isReward", 0, "uploaderId", 0, "uploadUserName", "", "uploadUserImg", "")
                        : albumItem(me, a));
            }
            case "audios/list":
            case "album/audiolist":
            case "album/newaudiolist":
            case "topic/play":
            case "audios/visual": {
                JSONObject a = r.l("audioid") != 0 ? cat.albumOfAudio(r.l("audioid"))
                        : cat.album(r.l("id") != 0 ? r.l("id") : r.l("rid"));
                if (a == null) {
                    return error(50503, "no such album");
                }
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject au : cat.audios(a)) {
                    items.add(audioItem(me, a, au));
                }
                if (r.i("sorttype", 1) == -1 || r.i("sorttype", 1) == 0) {
                    items = Catalogue.reversed(items);
                }
                if (r.l("audioid") != 0) {
                    // the page holding that audio
                    for (int i = 0; i < items.size(); i++) {
                        if (items.get(i).getLongValue("id") == r.l("audioid")) {
                            pageNum = i / Math.max(pageSize, 1) + 1;
                        }
                    }
                }
                return ok(Catalogue.page(items, pageNum, pageSize));
            }
            case "audiodetail/get": {
                JSONObject a = cat.albumOfAudio(r.l("id"));
                return a == null ? error(50503, "no such audio") : ok(audioItem(me, a, cat.rawAudio(r.l("id"))));
            }
            case "album/playurl": {
                // a bought paid audio's stream by its play id; the app adds the key and time as the query
                JSONObject[] found = cat.byUrlPlayId(r.s("urlPlayId"));
                if (found == null) {
                    return error(50503, "no such audio");
                }
                if (cat.isPaid(found[0]) && !found[1].getBooleanValue("free") && !me.boughtAlbums.contains(found[0].getLongValue("id"))
                        && !me.boughtAudios.contains(found[1].getLongValue("id"))) {
                    return error(50811, "audio not bought");
                }
                // each audio at its own address (the app names its downloaded file by it)
                String url = cat.url("/media/" + found[1].getLongValue("id") + "/tone.wav");
                String key = Long.toHexString(random.nextLong());
                return ok(obj("playUrl", url, "mp3PlayUrl", url, "aacPlayUrl", url, "m3u8PlayUrl", "", "playKey", key,
                        "mp3PlayKey", key, "aacPlayKey", key, "m3u8PlayKey", "", "currentTime", System.currentTimeMillis(),
                        "distanceTime", 3600000L, "ts", System.currentTimeMillis() / 1000));
            }
            case "play/next": {
                JSONObject a = cat.album(r.l("radioid"));
                if (a == null) {
                    return error(50503, "no such album");
                }
                List<JSONObject> audios = cat.audios(a);
                for (int i = 0; i < audios.size(); i++) {
                    if (audios.get(i).getLongValue("id") == r.l("currentplayid")) {
                        int j = r.i("isnext", 1) == 1 ? i + 1 : i - 1;
                        if (j >= 0 && j < audios.size()) {
                            return ok(obj("dataList", new JSONArray(list1(audioItem(me, a, audios.get(j))))));
                        }
                    }
                }
                return error(50503, "no more audio");
            }
            case "radioplayinfo/list": {
                JSONObject a = cat.album(r.l("radioid"));
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject au : a == null ? new ArrayList<JSONObject>() : cat.audios(a)) {
                    items.add(audioItem(me, a, au));
                }
                return ok(obj("dataList", items));
            }
            case "ad/getnew":
                // no audio ad
                return ok(new JSONObject());
            // ---------------- broadcasts
            case "broadcast/classify":
                return ok(Pages.broadcastTypes(this));
            case "broadcast/search":
            case "broadcast/list":
            case "broadcast/display": {
                // by class (or area) id, by area, or by a list of ids
                String ids = "," + r.s("broadcastids") + ",";
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject b : cat.list("broadcasts")) {
                    String cls = r.s("classifyid");
                    boolean match = cls.isEmpty() || cls.equals(b.getString("classifyId")) || cls.equals(b.getString("area"));
                    match &= r.s("area").isEmpty() || r.s("area").equals(b.getString("area"));
                    if (p.equals("broadcast/display")) {
                        match = ids.contains("," + b.getString("id") + ",");
                    }
                    if (match) {
                        items.add(cat.broadcastItem(b, me.subscriptions.contains(b.getLongValue("id"))));
                    }
                }
                return ok(Catalogue.page(items, pageNum, pageSize));
            }
            case "broadcast/detail": {
                JSONObject b = cat.broadcast(r.l("broadcastid"));
                return b == null ? error(50503, "no such broadcast") : ok(cat.broadcastItem(b, me.subscriptions.contains(b.getLongValue("id"))));
            }
            case "broadcast/currentprogram": {
                JSONObject b = cat.broadcast(r.l("broadcastid"));
                if (b == null) {
                    return error(50503, "no such broadcast");
                }
                JSONObject cur = cat.currentProgramme(b);
                return ok(cat.programmeItem(b, cur, Catalogue.dayStart(null), me.programmeSubscriptions));
            }
            case "broadcast/programlist": {
                JSONObject b = cat.broadcast(r.l("broadcastid"));
                if (b == null) {
                    return error(50503, "no such broadcast");
                }
                long day = Catalogue.dayStart(r.s("date"));
                List<JSONObject> items = new ArrayList<>();
                JSONArray ps = b.getJSONArray("programmes");
                for (int i = 0; i < ps.size(); i++) {
                    JSONObject pr = ps.getJSONObject(i);
                    items.add(cat.programmeItem(b, pr, day, me.programmeSubscriptions));
                }
                return ok(obj("dataList", items));
            }
            case "broadcast/programdetail": {
                JSONObject[] bp = cat.programme(r.l("programid"));
                return bp == null ? error(50503, "no such programme")
                        : ok(cat.programmeItem(bp[0], bp[1], Catalogue.programmeDay(r.l("programid")), me.programmeSubscriptions));
            }
            case "broadcast/date":
                return ok(Pages.dates());
            case "broadcast/arealist": {
                List<JSONObject> areas = new ArrayList<>();
                for (Object o : cat.root.getJSONArray("broadcastTypes").getJSONObject(1).getJSONArray("items")) {
                    JSONObject a = (JSONObject) o;
                    areas.add(obj("id", a.getString("id"), "name", a.getString("name")));
                }
                return ok(obj("dataList", areas));
            }
            case "broadcast/getarea":
                return ok(obj("id", "110000", "name", "Beijing"));
            case "broadcast/programsubscribe":
                me.programmeSubscriptions.add(r.l("id"));
                return ok("subscribed");
            case "broadcast/unprogramsubscribe":
                me.programmeSubscriptions.remove(r.l("id"));
                return ok("unsubscribed");
            case "broadcast/liked": {
                long n = addLikes(state.broadcastLikes, r.l("id"), r.i("addnum", 1));
                return ok(obj("status", 1, "success", true, "countNum", n));
            }
            case "broadcast/likednum":
                return ok(obj("countNum", state.broadcastLikes.containsKey(r.l("id")) ? state.broadcastLikes.get(r.l("id")) : 0L, "status", 1));
            // ---------------- search
            case "resource/searchwords":
                return ok(obj("dataList", cat.root.getJSONArray("searchWords")));
            case "resource/hotwords":
                return ok(obj("dataList", cat.root.getJSONArray("hotWords")));
            case "resource/suggestionall":
                return ok(obj("dataList", Search.suggestions(this, me, r.s("words"))));
            case "resource/search":
            case "resource/adsearch":
                return ok(Search.search(this, me, r.s("words"), r.s("rtype"), r.l("cid"), pageNum, pageSize));
            case "resource/searchall":
                return ok(Search.searchAll(this, me, r.first("words", "q")));
            case "resource/searchtype":
                return ok(Search.searchType(this, me, r.first("words", "q"), r.s("rtype"), pageNum, pageSize));
            // ---------------- subscriptions, likes, history
            case "radio/usersubscribe":
                me.subscriptions.add(r.l("id"));
                return ok("subscribed");
            case "radio/userunsubscribe":
                me.subscriptions.remove(r.l("id"));
                return ok("unsubscribed");
            case "radio/userissubscribe":
                return ok(status(me.subscriptions.contains(r.l("id"))));
            case "subscribe/userlist":
                return ok(Catalogue.page(subscriptionItems(me), pageNum, pageSize));
            case "subscribe/other":
                return ok(Catalogue.page(subscriptionItems(state.data("u:" + r.s("othersuid"))), pageNum, pageSize));
            case "issue/list/other": {
                List<JSONObject> own = new ArrayList<>();
                for (JSONObject a : cat.list("albums")) {
                    if (a.getString("anchor").equals(r.s("othersuid"))) {
                        own.add(albumItem(me, a));
                    }
                }
                return ok(Catalogue.page(own, pageNum, pageSize));
            }
            case "audio/userlike":
                me.likedAudios.add(r.l("audioid"));
                return ok(status(true));
            case "audio/userunlike":
                me.likedAudios.remove(r.l("audioid"));
                return ok(status(true));
            case "audio/userisliked":
                return ok(status(me.likedAudios.contains(r.l("audioid"))));
            case "like/userlist":
                return ok(Catalogue.page(likedItems(me), pageNum, pageSize));
            case "like/other":
                return ok(Catalogue.page(likedItems(state.data("u:" + r.s("othersuid"))), pageNum, pageSize));
            case "updatedplayinfo/list":
                return ok(Catalogue.page(likedItems(me), pageNum, pageSize));
            case "history/save":
                saveHistory(me, r);
                return ok("saved");
            case "history/list": {
                List<JSONObject> items = new ArrayList<>(me.history.values());
                return ok(obj("dataList", Catalogue.reversed(items)));
            }
            case "history/clear":
                me.history.clear();
                return ok("cleared");
            // ---------------- comments, letters, notices
            case "comment/receivelist":
                if (pageNum <= 1) {
                    me.commentRead = state.ids.get();
                }
                return Social.comments(this, r, p.substring(8), pageNum, pageSize);
            case "comment/send":
            case "comment/new":
            case "comment/hot":
            case "comment/del":
            case "comment/praise":
            case "comment/num":
            case "comment/sendlist":
            case "comment/report":
                return Social.comments(this, r, p.substring(8), pageNum, pageSize);
            case "notice/list": {
                List<JSONObject> items = notices(me);
                if (pageNum <= 1) {
                    me.noticeRead = state.ids.get();
                    me.catalogueNoticesRead = true;
                }
                return ok(Catalogue.page(items, pageNum, pageSize));
            }
            case "notice/report":
                return ok(status(true));
            case "letter/send":
            case "letter/pre/dialog":
            case "letter/after/dialog":
            case "letter/pre/messages":
            case "letter/after/messages":
            case "letter/dialog/delete":
            case "letter/consume":
            case "letter/checkuser":
            case "letter/shield":
            case "letter/unshield":
            case "letter/shieldlist":
                return Social.letters(this, r, p.substring(7), pageNum, pageSize);
            // ---------------- live
            case "liveprogram/list":
            case "liveprogram/classify":
            case "liveplay/other":
            case "liveplay/other/show":
            case "liveplay/list":
            case "liveplay/my/playback": {
                // on air, coming up, then replays; another's or one's own shows by anchor; liveplay/list by its
                // type (LivePlayListDao: 1 on air, 2 replays, 3 coming up)
                String anchor = p.startsWith("liveplay/other") ? r.s("othersuid") : p.startsWith("liveplay/my") ? myUid(r) : null;
                String[] whens = p.equals("liveplay/my/playback") ? new String[]{"replay"} : new String[]{"on air", "forecast", "replay"};
                int type = p.equals("liveplay/list") ? r.i("type", 0) : 0;
                whens = type >= 1 && type <= 3 ? new String[]{new String[]{"on air", "replay", "forecast"}[type - 1]} : whens;
                List<JSONObject> items = new ArrayList<>();
                for (String when : whens) {
                    for (JSONObject l : cat.lives(when)) {
                        if (anchor == null || anchor.equals(l.getString("anchor"))) {
                            items.add(liveItem(r, l));
                        }
                    }
                }
                return ok(Catalogue.page(items, pageNum, pageSize));
            }
            case "liveprogramdetail/get": {
                JSONObject l = cat.live(r.l("programid"));
                if (l != null) {
                    state.sawLive(r.l("programid"), account(r) != null ? "u:" + myUid(r) : "d:" + r.first("udid", "installid"));
                }
                return l == null ? error(50503, "no such live") : ok(LivePlans.item(this, l, liveItem(r, l), true));
            }
            case "live/listennum": {
                JSONObject l = cat.live(r.l("id"));
                return ok(obj("countNum", l == null ? 0 : liveItem(r, l).getLongValue("onLineNum")));
            }
            case "live/liked": {
                long n = addLikes(state.liveLikes, r.l("programid"), r.i("addnum", 1));
                return ok(obj("status", 1, "success", true, "countNum", n));
            }
            case "live/liked/num":
            case "liveplay/other/likednum":
                return ok(obj("countNum", likes(r.l("programid")), "status", 1));
            case "live/subscribe":
                me.liveSubscriptions.add(r.l("programeid"));
                return ok(obj("status", 1, "subscribeNum", me.liveSubscriptions.size()));
            case "live/unsubscribe":
                me.liveSubscriptions.remove(r.l("programeid"));
                return ok(obj("status", 1, "subscribeNum", me.liveSubscriptions.size()));
            case "live/heart":
                return ok(status(true));
            case "liveplay/checkuserauth": {
                // a locked live asks for its key until this listener has given it
                JSONObject l = cat.live(r.l("programid"));
                return ok(status(l == null || !l.containsKey("lockKey") || me.unlockedLives.contains(r.l("programid"))));
            }
            case "liveplay/userauth": {
                JSONObject l = cat.live(r.l("programid"));
                if (l == null || !l.containsKey("lockKey")) {
                    return ok(status(true));
                }
                if (!l.getString("lockKey").equalsIgnoreCase(r.s("password"))) {
                    return error(50801, "wrong key");
                }
                me.unlockedLives.add(r.l("programid"));
                return ok(status(true));
            }
            case "liveplay/get/time":
                return ok(obj("time", System.currentTimeMillis()));
            case "liveplay/my/now":
            case "liveplay/my/notice": {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject l : LivePlans.mine(this, myUid(r), p.endsWith("now") ? "on air" : "forecast")) {
                    items.add(liveItem(r, l));
                }
                return ok(obj("dataList", items));
            }
            case "liveplay/issue/count":
                return ok(obj("count", Math.max(0, LivePlans.MAX_BOOKED - LivePlans.mine(this, myUid(r), "forecast").size())));
            case "liveplay/chatrobot/list":
                return ok(obj("dataList", new JSONArray()));
            case "anchor/search":
            case "liveplay/anchor/list": {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject u : cat.list("anchors")) {
                    items.add(cat.anchorItem(u, me.follows.contains(u.getString("uid"))));
                }
                return ok(Catalogue.page(items, pageNum, pageSize));
            }
            case "anchor/status":
                return ok(obj("title", ""));
            case "user/other/reward": {
                // the anchor's top three tippers, shown on the anchor's page
                List<JSONObject> tippers = cat.tippers(r.s("othersuid"), 0);
                return ok(obj("code", "10000", "message", "", "hasMore", tippers.size() > 3 ? 1 : 0, "num", tippers.size(),
                        "isShow", tippers.isEmpty() ? 0 : 1, "out1", tippers.size() + " tippers", "out2", "",
                        "dataList", new JSONArray(new ArrayList<Object>(tippers.subList(0, Math.min(3, tippers.size()))))));
            }
            // ---------------- purchases (unpaid unless bought with a balance)
            case "user/buy/itemInfo":
            case "user/album/buyinfo": {
                JSONObject a = cat.album(r.l("albumId"));
                if (a == null) {
                    return error(50811, "not a paid album");
                }
                List<JSONObject> audios = cat.audios(a);
                // episodes (type 3): the chosen ones, each at the album's price
                List<JSONObject> chosen = chosen(a, r.s("audioIds"));
                boolean episodes = r.s("type").equals("3") && !chosen.isEmpty();
                return ok(obj("albumName", a.getString("name"), "price", a.getIntValue("price") * (episodes ? chosen.size() : 1), "unit", Catalogue.UNIT,
                        "buyNum", episodes ? chosen.size() : me.boughtAlbums.contains(a.getLongValue("id")) ? audios.size() : 0,
                        "totalNum", audios.size(), "lastNum", audios.size(), "firstAudioName", (episodes ? chosen : audios).get(0).getString("name"),
                        "explain", "", "buyStatus", me.boughtAlbums.contains(a.getLongValue("id")) ? 1 : 3));
            }
            case "user/album/share":
                return ok(obj("buyStatus", me.boughtAlbums.contains(r.l("albumId")) ? 1 : 3));
            case "user/alreadyBought": {
                List<JSONObject> items = new ArrayList<>();
                for (long id : me.boughtAlbums) {
                    items.add(albumItem(me, cat.album(id)));
                }
                return ok(Catalogue.page(items, pageNum, pageSize));
            }
            case "report/orderList":
                // other users' purchases of the seller's albums, newest first
                synchronized (me) {
                    return ok(Catalogue.page(Catalogue.reversed(me.orders), pageNum, pageSize));
                }
            case "report/orderDetail":
                synchronized (me) {
                    for (JSONObject o : me.orders) {
                        if (String.valueOf(o.getLongValue("orderId")).equals(r.s("orderId"))) {
                            return ok(o);
                        }
                    }
                }
                return error(50503, "no such order");
            case "report/myIncome": {
                // the seller's share of the orders, in money: this month, yesterday, in all
                long month = 0;
                long yesterday = 0;
                long total = 0;
                long today = Catalogue.dayStart(null);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(today);
                c.set(Calendar.DAY_OF_MONTH, 1);
                synchronized (me) {
                    for (JSONObject o : me.orders) {
                        long worth = o.getLongValue("share");
                        long t = o.getLongValue("orderTime");
                        total += worth;
                        month += t >= c.getTimeInMillis() ? worth : 0;
                        yesterday += t >= today - 86400000L && t < today ? worth : 0;
                    }
                }
                return ok(obj("monthIncome", money(month), "yesterdayIncome", money(yesterday), "totalIncome", money(total),
                        "canBeWithdraw", money(total)));
            }
            case "withdrawCash/financialInfo":
                // a POST keeps the payee's bank and tax details; none kept yet: an empty record, tax withheld
                if ("POST".equals(r.method)) {
                    me.finance = obj("id", 1, "payee", r.s("payee"), "bankAccountCode", r.s("bankAccountCode"), "bank", r.s("bank"),
                            "cityOfBank", r.s("cityOfBank"), "bankName", r.s("bankName"), "taxMode", r.i("taxMode", 1),
                            "taxType", r.i("taxType", 0), "taxCode", r.s("taxCode"));
                    return ok(status(true));
                }
                return ok(me.finance != null ? me.finance : obj("taxMode", 1));
            case "withdrawCash/checkAccountInfo":
                // a seller may apply (2) until applied (3); others can't (4)
                return ok(obj("applyStatus", !me.seller ? 4 : me.settling ? 3 : 2, "totalMoney", "0",
                        "accountStartTime", Catalogue.dayStart(null)));
            case "withdrawCash/checkAccountApply":
                if (!me.seller || me.finance == null) {
                    return error(50811, "no payment details");
                }
                me.settling = true;
                return ok(status(true));
            // ---------------- the rest: accepted
            case "upload": {
                // the uploaded picture is kept and served back at its own address
                byte[] picture = filePart(r.body);
                String url = cat.cover();
                if (picture != null) {
                    uploads.add(picture);
                    url = cat.url("/uploads/" + (uploads.size() - 1) + "/default.jpg");
                }
                return ok(obj("url", url, "imgUrl", url, "accid", "", "token", ""));
            }
            case "switch/list":
                return ok(obj("dataList", pushSwitches(me)));
            case "switch/set":
                me.pushSwitches.put(r.first("type", "switchkey", "key"), r.first("status", "value"));
                return ok(status(true));
            case "user/bind_view":
                // the car account binding: the page that binds this car to the account
                return ok(obj("status", 0, "callback_url", cat.base + "/" + r.host + "/car/bind.html?car_uuid=" + r.s("car_uuid")
                        + "&car_appid=" + r.s("car_appid")));
            case "audio/shareNumber":
                return ok(status(true));
            case "task/report":
                // a listening task done: its points, once per task and item
                if (account(r) == null) {
                    return error(50327, "please sign in");
                }
                synchronized (me) {
                    if (me.tasksDone.add(r.s("taskcode") + ":" + r.s("mediaid"))) {
                        me.score += cat.root.getIntValue("taskPoints");
                    }
                }
                return ok(status(true));
            case "impeach/save":
            case "user/interest":
            case "album/updatereport":
            case "updatenum/userconsume":
            case "ad/report":
            case "live/impeach":
            case "liveplay/lock":
            case "liveplay/getpwd":
            case "liveplan/get":
                return ok(status(true));
            case "liveplan/save":
            case "liveplan/update":
            case "liveplan/cancel":
            case "liveplan/begin":
            case "liveplan/finish":
                return LivePlans.plan(this, r, p.substring(9));
            default:
                break;
        }
        if (p.startsWith("play/interrupted/")) {
            return ok(obj("hasInterrupted", 0, "dataList", new JSONArray()));
        }
        if (p.startsWith("userInfo/forbidden")) {
            return ok(obj("forbidden", 0));
        }
        if (p.startsWith("audio/shareNumber/")) {
            return ok(obj("contentType", r.i("contentType", 0), "shareNumber", 0, "forbiddenNumber", 0,
                    "id", 0, "contentId", Long.parseLong(p.substring(18).replaceAll("\\D", "0"))));
        }
        return null;
    }

    // ---------------------------------------------------------------- api helpers

    static <T> List<T> list1(T item) {
        List<T> l = new ArrayList<>();
        l.add(item);
        return l;
    }

    JSONObject albumItem(UserState.Data me, JSONObject a) {
        return cat.albumItem(a, me.subscriptions.contains(a.getLongValue("id")), me.boughtAlbums.contains(a.getLongValue("id")));
    }

    JSONObject audioItem(UserState.Data me, JSONObject a, JSONObject au) {
        boolean bought = me.boughtAlbums.contains(a.getLongValue("id")) || me.boughtAudios.contains(au.getLongValue("id"));
        return cat.audioItem(a, au, me.likedAudios.contains(au.getLongValue("id")), bought);
    }

    List<JSONObject> albums(UserState.Data me, List<JSONObject> raw) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : raw) {
            out.add(albumItem(me, a));
        }
        return out;
    }

    JSONObject liveItem(Req r, JSONObject l) {
        UserState.Data me = me(r);
        JSONObject o = cat.liveItem(l, me.follows.contains(l.getString("anchor")), me.liveSubscriptions.contains(l.getLongValue("programId")),
                likes(l.getLongValue("programId")));
        return LivePlans.item(this, l, o, false);
    }

    /** The live shows on air, coming up or to replay, as LiveData reads them. */
    List<JSONObject> lives(Req r, String when) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : cat.lives(when)) {
            out.add(liveItem(r, l));
        }
        return out;
    }

    long likes(long id) {
        synchronized (state) {
            Long n = state.liveLikes.get(id);
            return n == null ? 0 : n;
        }
    }

    long addLikes(Map<Long, Long> counts, long id, int add) {
        synchronized (state) {
            Long n = counts.get(id);
            long v = (n == null ? 0 : n) + Math.max(add, 0);
            counts.put(id, v);
            return v;
        }
    }

    /** Subscribed albums and broadcasts, newest first, as DataListItem reads them. */
    List<JSONObject> subscriptionItems(UserState.Data d) {
        List<JSONObject> out = new ArrayList<>();
        for (long id : Catalogue.reversed(new ArrayList<>(d.subscriptions))) {
            JSONObject a = cat.album(id);
            if (a != null) {
                out.add(albumItem(d, a));
            } else if (cat.broadcast(id) != null) {
                out.add(cat.broadcastItem(cat.broadcast(id), true));
            }
        }
        return out;
    }

    List<JSONObject> likedItems(UserState.Data d) {
        List<JSONObject> out = new ArrayList<>();
        for (long id : Catalogue.reversed(new ArrayList<>(d.likedAudios))) {
            JSONObject a = cat.albumOfAudio(id);
            if (a != null) {
                out.add(audioItem(d, a, cat.rawAudio(id)));
            }
        }
        return out;
    }

    /** Keeps one history entry per radio (album or broadcast), the latest listening last. */
    void saveHistory(UserState.Data me, Req r) {
        long radioId = r.l("radioId");
        long audioId = r.l("audioId");
        JSONObject a = cat.album(radioId) != null ? cat.album(radioId) : cat.albumOfAudio(audioId);
        JSONObject b = cat.broadcast(radioId);
        JSONObject h = new JSONObject(true);
        h.put("type", r.s("type"));
        h.put("radioId", radioId);
        h.put("audioId", audioId);
        h.put("playedTime", r.l("playedTime"));
        h.put("duration", r.l("duration"));
        h.put("timeStamp", r.l("timeStamp") == 0 ? System.currentTimeMillis() : r.l("timeStamp"));
        h.put("picUrl", cat.cover());
        h.put("urlPlayId", "");
        if (a != null) {
            JSONObject au = cat.rawAudio(audioId);
            h.put("radioId", a.getLongValue("id"));
            h.put("radioTitle", a.getString("name"));
            h.put("audioTitle", au == null ? "" : au.getString("name"));
            h.put("categoryId", a.getLongValue("categoryId"));
            h.put("payType", a.getIntValue("payType"));
            h.put("orderNum", au == null ? 0 : cat.audios(a).indexOf(au) + 1);
            h.put("urlPlayId", au == null ? "" : cat.urlPlayId(a, au));
        } else if (b != null) {
            h.put("radioTitle", b.getString("name"));
            h.put("audioTitle", cat.currentProgramme(b).getString("title"));
        }
        String key = r.s("type") + ":" + h.getLongValue("radioId");
        synchronized (me) {
            me.history.remove(key);
            me.history.put(key, h);
        }
    }

    List<JSONObject> pushSwitches(UserState.Data me) {
        List<JSONObject> out = new ArrayList<>();
        String[][] names = {{"1", "New episodes"}, {"2", "Live reminders"}, {"3", "Messages"}};
        for (String[] n : names) {
            String st = me.pushSwitches.containsKey(n[0]) ? me.pushSwitches.get(n[0]) : "0";
            out.add(obj("type", n[0], "name", n[1], "status", Integer.parseInt(st.isEmpty() ? "0" : st),
                    "switchOpen", !"1".equals(st)));
        }
        return out;
    }

    /**
     * Another batch of "You may like" for Discover's feed (page 100, its code 200014): the section's albums are
     * page 1, then come the other albums as ranked; a page holds as many as the section shows (a smaller batch:
     * the page's first), and the pages go round past the end.
     */
    List<JSONObject> guessBatch(List<JSONObject> ranked, int pageNum, int pageSize) {
        List<JSONObject> feed = new ArrayList<>();
        for (Object sec : cat.root.getJSONObject("pages").getJSONArray("100")) {
            if (((JSONObject) sec).getIntValue("componentType") == 29) {
                for (Object id : ((JSONObject) sec).getJSONArray("albums")) {
                    feed.add(cat.album(((Number) id).longValue()));
                }
            }
        }
        int slots = feed.size();
        for (JSONObject a : ranked) {
            if (!feed.contains(a)) {
                feed.add(a);
            }
        }
        List<JSONObject> batch = new ArrayList<>();
        for (int i = 0; i < Math.min(pageSize, slots); i++) {
            batch.add(feed.get(Math.floorMod((pageNum - 1) * slots + i, feed.size())));
        }
        return batch;
    }

    /**
     * The albums ranked for a period type of the catalogue's rankPeriods (any other type: all
     * time): the period's listens heard by this server first, then the catalogue's listener counts.
     */
    List<JSONObject> ranked(String type) {
        int days = 0;
        for (JSONObject period : cat.list("rankPeriods")) {
            days = period.getString("type").equals(type) ? period.getIntValue("days") : days;
        }
        final Map<Long, Integer> heard = listens(days == 0 ? 0 : Catalogue.dayStart(null) - (days - 1) * 86400000L);
        List<JSONObject> ranked = new ArrayList<>(cat.list("albums"));
        ranked.sort((a, b) -> {
            int byHeard = Integer.compare(heard.getOrDefault(b.getLongValue("id"), 0), heard.getOrDefault(a.getLongValue("id"), 0));
            return byHeard != 0 ? byHeard : Long.compare(b.getLongValue("listenNum"), a.getLongValue("listenNum"));
        });
        return ranked;
    }

    /** Listens per album saved in any listener's history since the given time. */
    Map<Long, Integer> listens(long since) {
        Map<Long, Integer> out = new HashMap<>();
        synchronized (state) {
            for (UserState.Data d : state.data.values()) {
                synchronized (d) {
                    for (JSONObject h : d.history.values()) {
                        if (h.getLongValue("timeStamp") >= since) {
                            out.merge(h.getLongValue("radioId"), 1, Integer::sum);
                        }
                    }
                }
            }
        }
        return out;
    }

    /** Replies to the user's comments since the user last opened them. */
    int unreadComments(Req r, UserState.Data me) {
        int n = 0;
        synchronized (state) {
            for (JSONObject c : state.comments) {
                JSONObject replied = Social.find(this, c.getLongValue("replyCommentId"));
                n += replied != null && replied.getString("uid").equals(myUid(r)) && c.getLongValue("id") > me.commentRead ? 1 : 0;
            }
        }
        return n;
    }

    /** The user's own notices (newest first), then the catalogue's. */
    List<JSONObject> notices(UserState.Data me) {
        List<JSONObject> out;
        synchronized (me) {
            out = Catalogue.reversed(me.notices);
        }
        out.addAll(cat.list("notices"));
        return out;
    }

    int unreadNotices(UserState.Data me) {
        int n = me.catalogueNoticesRead ? 0 : cat.list("notices").size();
        synchronized (me) {
            for (JSONObject o : me.notices) {
                n += o.getLongValue("id") > me.noticeRead ? 1 : 0;
            }
        }
        return n;
    }

    static String money(long coins) {
        return String.format(Locale.US, "%.2f", coins / 10.0);
    }

    Object openfire(Req r) {
        String m = r.s("m");
        if (m.equals("queryP")) {
            JSONObject u = cat.anchor(r.s("othersuid"));
            return ok(u == null ? obj("uid", r.s("othersuid"), "nickName", "Listener") : cat.anchorItem(u, false));
        }
        if ("inOutList".equals(r.s("opmethod"))) {
            return ok(status(false));
        }
        return ok(obj("dataList", new JSONArray()));
    }

    // ================================================================ v4 (passport and user-centre hosts)

    Object passport(Req r, String p) {
        return Passport.route(this, r, p);
    }

    // ================================================================ pay host

    Object pay(Req r, String p) {
        UserState.Data me = me(r);
        int pageNum = r.i("pagenum", 1);
        int pageSize = r.i("pagesize", 20);
        switch (p) {
            case "user/balance":
                return ok(obj("list", new JSONArray(list1(obj("price", String.valueOf(me.balance), "unit", Catalogue.UNIT))),
                        "balance", me.balance));
            case "type/list":
                return ok(obj("dataList", cat.list("payTypes")));
            case "user/recharge/list": {
                // coin packages, or with reward=1 the packages for gifts
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject c : cat.list("combos")) {
                    if (c.getIntValue("reward") == r.i("reward", 0)) {
                        items.add(c);
                    }
                }
                return ok(obj("dataList", items));
            }
            case "user/recharge/tingbi/list":
                return ok(obj("dataList", cat.list("coinCombos")));
            case "gift/list": {
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject g : cat.list("gifts")) {
                    items.add(obj("id", g.getIntValue("id"), "name", g.getString("name"), "giftImg", cat.cover(),
                            "giftWorth", g.getIntValue("giftWorth")));
                }
                return ok(Catalogue.page(items, pageNum, pageSize));
            }
            case "user/trade/list": {
                List<JSONObject> items = new ArrayList<>();
                synchronized (me) {
                    for (JSONObject t : Catalogue.reversed(me.trades)) {
                        if (r.i("type", 0) == 0 || t.getIntValue("operationType") == r.i("type", 0)) {
                            items.add(t);
                        }
                    }
                }
                return ok(Catalogue.page(items, pageNum, pageSize));
            }
            case "user/gift/list": {
                // type 1 received, 2 sent
                List<JSONObject> items = new ArrayList<>();
                synchronized (me) {
                    for (JSONObject g : Catalogue.reversed(me.gifts)) {
                        if (g.getIntValue("type") == r.i("type", 1)) {
                            items.add(g);
                        }
                    }
                }
                return ok(Catalogue.page(items, pageNum, pageSize));
            }
            case "user/reward/list":
                return ok(Catalogue.page(rewards(r.l("programid"), r.s("anchorid")), pageNum, pageSize));
            case "user/accountinfo/get":
                // each kind apart: balance the tips received, tibiCount the coins, count by type (1 diamonds, 3 gold leaves) or an anchor's leaves
                return ok(obj("balance", String.valueOf(tips(r, me)), "tibiCount", me.balance, "goldLeafCount", me.goldLeaves, "greenLeafCount", 0,
                        "count", !r.s("anchoruid").isEmpty() ? leaves(rewards(r.l("programid"), r.s("anchoruid")))
                                : r.s("type").equals("1") ? me.diamonds : r.s("type").equals("3") ? me.goldLeaves : 0, "payUser", me.seller, "userCanReward", me.seller, "userVAnchor", me.seller,
                        "nickName", r.s("anchoruid").isEmpty() ? "" : cat.anchorName(r.s("anchoruid")), "avatar", "", "gender", 0, "isVanchor", me.seller ? 1 : 0, "canReward", me.seller, "dataList", new JSONArray()));
            case "user/buy/album":
            case "user/buy/audioList":
                return buy(r, me, p.endsWith("album"));
            case "user/pay/result":
                // no payment provider behind the stand-in: nothing was paid
                return ok(status(false));
            case "alipay/sign":
            case "wx/getorderinfo":
                return error(50502, "payments are not available");
            case "user/cash/apply":
                // the gold leaves asked for leave the anchor's balance
                if (!me.seller || r.l("goldleafcount") <= 0 || r.l("goldleafcount") > me.goldLeaves) {
                    return error(50445, "not enough gold leaves");
                }
                synchronized (me) {
                    me.goldLeaves -= r.l("goldleafcount");
                    me.trades.add(withdrawal("leaves", r.l("goldleafcount") * LEAF_RATIO));
                }
                return ok(status(true));
            case "user/reward/apply":
                // tip income, in yuan, up to what was received and not yet withdrawn
                synchronized (me) {
                    if (!me.seller || r.l("money") <= 0 || r.l("money") > tips(r, me)) {
                        return error(50445, "not enough tip income");
                    }
                    me.trades.add(withdrawal("tips", r.l("money")));
                }
                return ok(status(true));
            case "alipay/cancel":
            case "wx/cancel":
                return ok(status(true));
            case "user/withdrawal/cash":
            case "user/reward/cash":
                return ok(obj("minWithdraw", 0, "maxWithdraw", me.seller ? 5000 : 0, "balance", tips(r, me), "times", me.seller ? 3 : 0, "ratio", LEAF_RATIO,
                        "greenLeafCount", 0, "goldLeafCount", me.goldLeaves, "minGoldLeaf", me.seller ? 100 : 0, "maxGoldLeaf", me.seller ? 5000 : 0));
            case "user/reward/anchor":
                return reward(r, me);
            case "user/reward/top":
                // type 1 this week, 0 all time
                return ok(Catalogue.page(cat.tippers(r.s("anchorid"), r.i("type", 0) == 1 ? 7 : 0), pageNum, pageSize));
            default:
                break;
        }
        // lists of packages, trades, gifts and rewards: none
        return ok(Catalogue.page(new ArrayList<JSONObject>(), pageNum, pageSize));
    }

    /** Buys an album or audios from the balance; with the usual zero balance nothing is bought. */
    Object buy(Req r, UserState.Data me, boolean wholeAlbum) {
        if (account(r) == null) {
            return error(50327, "please sign in");
        }
        JSONObject a = cat.album(r.first("albumId", "albumid").isEmpty() ? 0 : Long.parseLong(r.first("albumId", "albumid")));
        if (a == null || !cat.isPaid(a)) {
            return error(50811, "not a paid album");
        }
        String[] audioIds = r.first("audioIds", "audioids").isEmpty() ? new String[0] : r.first("audioIds", "audioids").split(",");
        long price = wholeAlbum ? a.getLongValue("price") : (long) a.getIntValue("price") * Math.max(audioIds.length, 1);
        String tradeNo = "T" + state.nextId();
        synchronized (me) {
            if (me.balance < price) {
                return error(50445, "balance is not sufficient");
            }
            me.balance -= price;
            JSONObject trade = obj("outTradeNo", tradeNo, "transactionId", "", "tradeTime", today(),
                    "productName", a.getString("name") + (wholeAlbum ? "" : " (" + Math.max(audioIds.length, 1) + " episodes)"),
                    "reason", "", "statusDesc", "Paid", "leafCount", price, "presentLeafCount", 0, "money", price / 10f,
                    "tradeType", 0, "operationType", 0, "businessType", 2);
            me.trades.add(trade);
            if (wholeAlbum) {
                me.boughtAlbums.add(a.getLongValue("id"));
            } else {
                for (String id : audioIds) {
                    me.boughtAudios.add(Long.parseLong(id.trim()));
                }
            }
        }
        order(a, account(r), wholeAlbum ? new ArrayList<JSONObject>() : chosen(a, String.join(",", audioIds)), price);
        return ok(obj("status", 1, "errormsg", ""));
    }

    /** Yuan a gold leaf is worth when withdrawn. */
    static final double LEAF_RATIO = 0.01;
    /** The seller's share of an order, in percent. */
    static final int SELLER_SHARE = 70;

    /** The album's audios among the comma-joined ids, in the album's order. */
    List<JSONObject> chosen(JSONObject a, String ids) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject au : cat.audios(a)) {
            if (("," + ids.replace(" ", "") + ",").contains("," + au.getLongValue("id") + ",")) {
                out.add(au);
            }
        }
        return out;
    }

    /** A purchase, kept as an order of the album's seller (AllOrderBean and OrderDetailData). */
    void order(JSONObject a, UserState.Account buyer, List<JSONObject> episodes, long price) {
        JSONArray items = new JSONArray();
        for (JSONObject au : episodes) {
            items.add(obj("audioNum", cat.audios(a).indexOf(au) + 1, "productName", au.getString("name")));
        }
        long share = price * SELLER_SHARE / 100;
        JSONObject o = obj("orderId", state.nextId(), "productName", a.getString("name"), "imgUrl", cat.cover(),
                "anchorName", cat.anchorName(a.getString("anchor")), "userName", buyer.nickName, "orderTime", System.currentTimeMillis(),
                "unitPrice", a.getString("price"), "payType", a.getIntValue("payType"), "num", episodes.isEmpty() ? 1 : episodes.size(),
                "realTotalPrice", money(price), "channelCost", money(price - share), "proportions", String.valueOf(SELLER_SHARE),
                "income", money(share), "share", share, "buyOrderItemDtoList", items);
        UserState.Data seller = state.data("u:" + a.getString("anchor"));
        synchronized (seller) {
            seller.orders.add(o);
        }
    }

    /** Tips received (the catalogue's tippers of this user, in yuan) less the tip income withdrawn. */
    long tips(Req r, UserState.Data me) {
        long n = 0;
        for (JSONObject t : cat.tippers(myUid(r), 0)) {
            n += t.getLongValue("pay");
        }
        synchronized (me) {
            for (JSONObject t : me.trades) {
                n -= "tips".equals(t.getString("from")) ? t.getLongValue("money") : 0;
            }
        }
        return n;
    }

    /** A withdrawal in the trade records (operation 2), of tips or gold leaves, in yuan. */
    JSONObject withdrawal(String from, double money) {
        return obj("outTradeNo", "W" + state.nextId(), "transactionId", "", "tradeTime", today(), "productName", "Withdrawal",
                "reason", "", "statusDesc", "Processing", "leafCount", 0, "presentLeafCount", 0, "money", (float) money,
                "tradeType", 1, "operationType", 2, "businessType", 0, "from", from);
    }

    /** Gives an anchor gifts from the balance: the giver's and the anchor's gift records. */
    Object reward(Req r, UserState.Data me) {
        UserState.Account a = account(r);
        if (a == null) {
            return error(50327, "please sign in");
        }
        JSONObject gift = null;
        for (JSONObject g : cat.list("gifts")) {
            gift = g.getLongValue("id") == r.l("giftid") ? g : gift;
        }
        if (gift == null) {
            return error(50503, "no such gift");
        }
        int num = Math.max(r.i("num", 1), 1);
        long worth = (long) gift.getIntValue("giftWorth") * num;
        String anchor = r.s("anchorid");
        JSONObject other = cat.anchor(anchor);
        UserState.Account otherUser = state.byUid(anchor);
        String otherName = other != null ? other.getString("nickName") : otherUser != null ? otherUser.nickName : "";
        synchronized (me) {
            if (me.balance < worth) {
                return error(50445, "balance is not sufficient");
            }
            me.balance -= worth;
            me.gifts.add(giftRecord(2, gift, num, worth, anchor, otherName));
        }
        UserState.Data receiver = state.data("u:" + anchor);
        synchronized (receiver) {
            receiver.gifts.add(giftRecord(1, gift, num, worth, a.uid, a.nickName));
        }
        return ok(status(true));
    }

    /** The leaves given to an anchor, most first: earlier ones from the catalogue's live, then gifts given here. */
    List<JSONObject> rewards(long programId, String anchor) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : cat.list("lives")) {
            JSONArray given = l.getString("anchor").equals(anchor) && (programId == 0 || l.getLongValue("programId") == programId)
                    ? l.getJSONArray("rewards") : null;
            for (int i = 0; given != null && i < given.size(); i++) {
                JSONObject g = given.getJSONObject(i);
                out.add(obj("otherUid", g.getString("uid"), "otherNickName", g.getString("nickName"), "otherGender", 0,
                        "otherAvatar", cat.cover(), "leafCount", g.getLongValue("leaves")));
            }
        }
        UserState.Data receiver = state.data("u:" + anchor);
        synchronized (receiver) {
            for (JSONObject g : receiver.gifts) {
                if (g.getIntValue("type") == 1) {
                    out.add(obj("otherUid", g.getString("otherUid"), "otherNickName", g.getString("otherNickName"), "otherGender", 0,
                            "otherAvatar", cat.cover(), "leafCount", g.getLongValue("worth")));
                }
            }
        }
        out.sort((a, b) -> Long.compare(b.getLongValue("leafCount"), a.getLongValue("leafCount")));
        return out;
    }

    static long leaves(List<JSONObject> rewards) {
        long n = 0;
        for (JSONObject g : rewards) {
            n += g.getLongValue("leafCount");
        }
        return n;
    }

    JSONObject giftRecord(int type, JSONObject gift, int num, long worth, String otherUid, String otherName) {
        return obj("type", type, "giftName", gift.getString("name"), "giftImg", cat.cover(), "giftCount", num, "worth", worth,
                "otherUid", Long.parseLong(otherUid.isEmpty() ? "0" : otherUid), "otherNickName", otherName, "otherAvatar", cat.cover(),
                "updateTime", today(), "time", System.currentTimeMillis());
    }

    // ================================================================ legacy hosts

    /** user.audioapp.example/v3/usercenter/*.json (UserAccount): the older user centre. */
    Object legacyUser(Req r, String p) {
        switch (p.replace(".json", "")) {
            case "initapp":
                return ok(obj("uid", String.valueOf(state.nextId())));
            case "login":
            case "register": {
                UserState.Account a = account(r);
                if (a == null) {
                    a = state.register("", "", r.first("nick", "nickname"));
                }
                return ok(Passport.info(this, a, true, a.uid));
            }
            case "getUserInfo": {
                UserState.Account a = state.byUid(r.s("uid"));
                return a == null ? error(50322, "user does not exist") : ok(Passport.info(this, a, false, null));
            }
            case "report/listenin":
                return ok(obj("catalogs", new JSONArray()));
            default:
                // logout, survey/save: accepted
                return ok(status(true));
        }
    }

    /** v3.pelvolio.com/api/... (net.RequestApi, the older content API): the same catalogue. */
    Object legacyApi(Req r, String p) {
        UserState.Data me = me(r);
        String[] seg = p.split("/");
        long id = 0;
        try {
            id = seg.length > 1 ? Long.parseLong(seg[seg.length - 1]) : 0;
        } catch (NumberFormatException ignored) {
            id = 0;
        }
        switch (seg[0]) {
            case "vc":
                return ok(noUpdate());
            case "wp":
                return api(r, "splashscreen/list");
            case "album":
            case "radio": {
                JSONObject a = cat.album(id);
                if (a == null) {
                    return error(50503, "no such album");
                }
                JSONObject o = albumItem(me, a);
                o.put("oid", String.valueOf(id));
                o.put("listener", String.valueOf(a.getLongValue("listenNum")));
                o.put("isRedHeart", "0");
                o.put("hostList", new JSONArray(list1(cat.anchorName(a.getString("anchor")))));
                return ok(o);
            }
            case "audio": {
                JSONObject a = cat.albumOfAudio(id);
                return a == null ? error(50503, "no such audio") : ok(audioItem(me, a, cat.rawAudio(id)));
            }
            case "audioList": {
                r.p.put("id", String.valueOf(id));
                r.p.put("pagesize", r.s("pageSize"));
                r.p.put("pagenum", r.s("pageNum"));
                if (r.s("audioId").matches("[1-9]\\d*")) {
                    r.p.put("audioid", r.s("audioId"));
                }
                return api(r, "audios/list");
            }
            case "playlist": {
                JSONObject a = cat.album(id);
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject au : a == null ? new ArrayList<JSONObject>() : cat.audios(a)) {
                    items.add(audioItem(me, a, au));
                }
                return ok(obj("dataList", items, "timestamp", System.currentTimeMillis()));
            }
            case "userPlaylist":
                return ok(obj("dataList", likedItems(me), "timestamp", System.currentTimeMillis()));
            case "play":
                return ok(obj("hasInterrupted", 0, "playList", new JSONArray(), "dataList", new JSONArray()));
            case "init":
            case "floatlayer":
            case "report":
                return ok(status(true));
            default:
                return ok(Catalogue.page(new ArrayList<JSONObject>(), 1, 20));
        }
    }

    // ================================================================ shared

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
