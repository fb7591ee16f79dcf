// Stand-in for the app's content servers (api/search/rec hosts of *.audioapp.example), not to be had
// here: the made-up catalogue of stubs/data/catalogue.json and the lookups, paging and keyword search
// that the servers did over it. Items are written with the field names the app's response classes read.
package stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

/**
 * Loads catalogue.json once, and its lookups scan the album, anchor, broadcast and live arrays in
 * order. The item builders turn records into JSON objects under the many field names the app
 * reads, taking counts from the shared UserState and links from base. Audio gets a play link only
 * when its album is free, bought, or the audio is marked free. A programme's id puts the day's
 * number, modulo 1000, ahead of its catalogue id. A live show's status comes from its start,
 * counted from load time or a plan's own startAt. A search keeps a record when every lowercased
 * word appears in the field, and page cuts a 1-based slice.
 */
class Catalogue {

    final JSONObject root;
    final File dataDir;
    /** Base URL of the running server, e.g. http://127.0.0.1:8080, put before picture and play paths. */
    final String base;
    /** What users did, for the counts that items carry (fans, likes, viewers); set by the server. */
    UserState state = new UserState();
    /** When the catalogue was loaded: live shows are timed from it. */
    final long loaded = System.currentTimeMillis();

    Catalogue(File dataDir, String base) throws Exception {
        this.dataDir = dataDir;
        this.base = base;
        byte[] bytes = Files.readAllBytes(new File(dataDir, "catalogue.json").toPath());
        this.root = JSON.parseObject(new String(bytes, StandardCharsets.UTF_8));
    }

    String url(String path) {
        return path == null || path.isEmpty() ? "" : base + path;
    }

    String cover() {
        return url("/media/cover.png");
    }

    /** How long each audio plays: the server's one-second tone, repeated (see {@link #tone}). */
    static final int TONE_SECONDS = 180;

    /** A WAV of the given length, made of the one-second 8-bit mono tone in stubs/data/tone.wav repeated. */
    static byte[] tone(byte[] oneSecond, int seconds) {
        int data = oneSecond.length - 44;
        byte[] out = new byte[44 + data * seconds];
        System.arraycopy(oneSecond, 0, out, 0, 44);
        for (int i = 0; i < seconds; i++) {
            System.arraycopy(oneSecond, 44, out, 44 + i * data, data);
        }
        int size = data * seconds;
        int[][] fields = {{4, 36 + size}, {40, size}};
        for (int[] field : fields) {
            for (int b = 0; b < 4; b++) {
                out[field[0] + b] = (byte) (field[1] >> (8 * b));
            }
        }
        return out;
    }

    String playUrl(long id) {
        return url("/media/tone.wav?id=" + id);
    }

    // ---------------------------------------------------------------- raw lookups

    List<JSONObject> list(String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray arr = root.getJSONArray(key);
        if (arr != null) {
            for (int i = 0; i < arr.size(); i++) {
                out.add(arr.getJSONObject(i));
            }
        }
        return out;
    }

    JSONObject album(long id) {
        for (JSONObject a : list("albums")) {
            if (a.getLongValue("id") == id) {
                return a;
            }
        }
        return null;
    }

    /** The album holding the audio, or null. */
    JSONObject albumOfAudio(long audioId) {
        for (JSONObject a : list("albums")) {
            for (JSONObject au : audios(a)) {
                if (au.getLongValue("id") == audioId) {
                    return a;
                }
            }
        }
        return null;
    }

    List<JSONObject> audios(JSONObject album) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray arr = album.getJSONArray("audios");
        for (int i = 0; arr != null && i < arr.size(); i++) {
            out.add(arr.getJSONObject(i));
        }
        return out;
    }

    JSONObject rawAudio(long audioId) {
        JSONObject a = albumOfAudio(audioId);
        if (a == null) {
            return null;
        }
        for (JSONObject au : audios(a)) {
            if (au.getLongValue("id") == audioId) {
                return au;
            }
        }
        return null;
    }

    JSONObject category(long id) {
        for (JSONObject c : list("categories")) {
            if (c.getLongValue("id") == id) {
                return c;
            }
        }
        return null;
    }

    JSONObject anchor(String uid) {
        for (JSONObject u : list("anchors")) {
            if (u.getString("uid").equals(uid)) {
                return u;
            }
        }
        return null;
    }

    JSONObject broadcast(long id) {
        for (JSONObject b : list("broadcasts")) {
            if (b.getLongValue("id") == id) {
                return b;
            }
        }
        return null;
    }

    /** Returns {broadcast, programme} for a (day's) programme id, or null. */
    JSONObject[] programme(long programmeId) {
        for (JSONObject b : list("broadcasts")) {
            JSONArray ps = b.getJSONArray("programmes");
            for (int i = 0; i < ps.size(); i++) {
                if (ps.getJSONObject(i).getLongValue("id") == programmeId % 1000000L) {
                    return new JSONObject[]{b, ps.getJSONObject(i)};
                }
            }
        }
        return null;
    }

    /** The live show of a programme id, or null. */
    JSONObject live(long programId) {
        for (JSONObject l : list("lives")) {
            if (l.getLongValue("programId") == programId) {
                return l;
            }
        }
        return null;
    }

    /** Live shows by when they are: "on air", "forecast" (not begun) or "replay" (ended, can be played back). */
    List<JSONObject> lives(String when) {
        List<JSONObject> out = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject l : list("lives")) {
            long start = liveStart(l, now);
            long end = start + l.getLongValue("lengthMin") * 60000L;
            boolean take = "on air".equals(when) ? start <= now && now < end
                    : "forecast".equals(when) ? now < start
                    : now >= end && l.getIntValue("canPlayBack") == 1;
            if (l.getBooleanValue("plan") && !l.getBooleanValue("begun")) {
                // an anchor's plan is booked until the anchor begins it
                take = "forecast".equals(when);
            }
            if (take) {
                out.add(l);
            }
        }
        return out;
    }

    /** A live show's start: startMin minutes from the minute the catalogue was loaded. */
    long liveStart(JSONObject l, long now) {
        if (l.containsKey("startAt")) {
            // an anchor's plan: its own start
            return l.getLongValue("startAt");
        }
        return loaded + l.getLongValue("startMin") * 60000L;
    }

    /** The play id that album/playurl resolves, for every audio (a paid one plays once bought). */
    String urlPlayId(JSONObject album, JSONObject au) {
        return "pl" + Long.toString(au.getLongValue("id") * 7919L, 36);
    }

    /** The audio {album, audio} of a play id, or null. */
    JSONObject[] byUrlPlayId(String playId) {
        for (JSONObject a : list("albums")) {
            for (JSONObject au : audios(a)) {
                if (!playId.isEmpty() && urlPlayId(a, au).equals(playId)) {
                    return new JSONObject[]{a, au};
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- items as the app reads them

    /** The coin unit, put after an amount as the app puts it (its own " coins" likewise). */
    static final String UNIT = " coins";

    /** An album's introduction page: its name and description. */
    String introduction(long albumId) {
        JSONObject a = album(albumId);
        return a == null ? null : "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + a.getString("name") + "</title></head>"
                + "<body><h1>" + a.getString("name") + "</h1><p>" + a.getString("desc") + "</p><p>" + anchorName(a.getString("anchor"))
                + "</p></body></html>";
    }

    boolean isPaid(JSONObject album) {
        return album.getIntValue("payType") != 0;
    }

    JSONArray hostList(String uid) {
        JSONArray hosts = new JSONArray();
        JSONObject u = anchor(uid);
        if (u != null) {
            JSONObject h = new JSONObject();
            h.put("name", u.getString("nickName"));
            h.put("uid", uid);
            h.put("img", cover());
            h.put("des", u.getString("intro"));
            hosts.add(h);
        }
        return hosts;
    }

    String anchorName(String uid) {
        JSONObject u = anchor(uid);
        return u == null ? "" : u.getString("nickName");
    }

    /** An album under the names used by DataListItem, CommonRadioAlbum, AlbumDetailData, DetailData, SearchResultBean, OperateData and GuessAlbumItem. */
    JSONObject albumItem(JSONObject a, boolean subscribed, boolean bought) {
        long id = a.getLongValue("id");
        JSONObject c = category(a.getLongValue("categoryId"));
        List<JSONObject> audios = audios(a);
        String uid = a.getString("anchor");
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("albumId", id);
        o.put("rid", id);
        o.put("radioId", id);
        o.put("rvalue", String.valueOf(id));
        o.put("rtype", "0");
        o.put("type", 0);
        o.put("name", a.getString("name"));
        o.put("albumName", a.getString("name"));
        o.put("title", a.getString("name"));
        o.put("rname", a.getString("name"));
        o.put("radioName", a.getString("name"));
        o.put("pic", cover());
        o.put("img", cover());
        o.put("albumPic", cover());
        o.put("picUrl", cover());
        o.put("logo", cover());
        o.put("desc", a.getString("desc"));
        o.put("des", a.getString("desc"));
        o.put("radioDesc", a.getString("desc"));
        o.put("host", hostList(uid));
        o.put("uploaderId", Long.parseLong(uid));
        o.put("uploadUserName", anchorName(uid));
        o.put("uploadUserImg", cover());
        o.put("isReward", anchor(uid) != null && anchor(uid).containsKey("tippers") ? 1 : 0);
        o.put("categoryId", a.getLongValue("categoryId"));
        o.put("categoryName", c == null ? "" : c.getString("name"));
        JSONArray labels = new JSONArray();
        labels.add(c == null ? "" : c.getString("name"));
        labels.add(anchorName(uid));
        o.put("labels", labels);
        o.put("listenNum", a.getLongValue("listenNum"));
        o.put("followedNum", a.getLongValue("listenNum") / 10);
        o.put("countNum", audios.size());
        o.put("payType", a.getIntValue("payType"));
        o.put("price", a.getIntValue("price"));
        o.put("originPrice", a.getIntValue("price"));
        o.put("unit", UNIT);
        o.put("introductionUrl", url("/intro/album/" + id));
        o.put("buyStatus", isPaid(a) && !bought ? 3 : 0);
        o.put("hadBought", bought ? 1 : 0);
        o.put("isSubscribe", subscribed ? 1 : 0);
        o.put("isFollowed", subscribed ? 1 : 0);
        o.put("sortType", 1);
        o.put("status", 1);
        o.put("isOnline", 1);
        o.put("hasCopyright", 1);
        o.put("adType", 0);
        o.put("updateTime", "2026-12-01");
        o.put("updateDay", "2026-12-01");
        o.put("newTitle", audios.isEmpty() ? "" : audios.get(audios.size() - 1).getString("name"));
        o.put("newNum", audios.size());
        o.put("orderNum", String.valueOf(audios.size()));
        o.put("updateNum", 0);
        o.put("shareUrl", url("/share/album/" + id));
        o.put("keyWords", a.getString("name"));
        o.put("hot", a.getLongValue("listenNum"));
        o.put("likedNum", 0);
        o.put("label", "");
        o.put("utime", "2026-12-01");
        o.put("comeFrom", "");
        o.put("comeFromId", 0);
        o.put("currentProgramTitle", o.getString("newTitle"));
        o.put("updateStatus", "0");
        o.put("clockId", "");
        o.put("webUrl", "");
        return o;
    }

    /** An audio under the names used by AudioInfo, PlaylistItem, ListenHistoryBean and SearchResultBean. */
    JSONObject audioItem(JSONObject a, JSONObject au, boolean liked, boolean bought) {
        long id = au.getLongValue("id");
        long albumId = a.getLongValue("id");
        List<JSONObject> audios = audios(a);
        int order = 1;
        for (int i = 0; i < audios.size(); i++) {
            if (audios.get(i).getLongValue("id") == id) {
                order = i + 1;
            }
        }
        boolean playable = !isPaid(a) || bought || au.getBooleanValue("free");
        String play = playable ? playUrl(id) : "";
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("audioId", id);
        o.put("rid", id);
        o.put("rvalue", String.valueOf(id));
        o.put("rtype", "1");
        o.put("type", 1);
        o.put("name", au.getString("name"));
        o.put("audioName", au.getString("name"));
        o.put("title", au.getString("name"));
        o.put("pic", cover());
        o.put("img", cover());
        o.put("audioPic", cover());
        o.put("albumId", albumId);
        o.put("radioId", albumId);
        o.put("albumName", a.getString("name"));
        o.put("albumPic", cover());
        o.put("hosts", anchorName(a.getString("anchor")));
        o.put("host", hostList(a.getString("anchor")));
        o.put("categoryId", a.getLongValue("categoryId"));
        o.put("desc", a.getString("desc"));
        o.put("audioDes", a.getString("desc"));
        o.put("duration", TONE_SECONDS * 1000);
        o.put("originalDuration", TONE_SECONDS * 1000);
        o.put("playUrl", play);
        o.put("mp3PlayUrl", play);
        o.put("aacPlayUrl", play);
        o.put("fileSize", 44 + TONE_SECONDS * 8000);
        o.put("mp3FileSize", 44 + TONE_SECONDS * 8000);
        o.put("aacFileSize", 44 + TONE_SECONDS * 8000);
        o.put("orderNum", order);
        o.put("position", order);
        o.put("updateTime", "2026-12-0" + Math.min(order, 9));
        o.put("listenNum", a.getLongValue("listenNum") / 3);
        o.put("likedNum", liked ? 1 : 0);
        o.put("isLiked", liked ? 1 : 0);
        o.put("commentNum", 0);
        o.put("payType", a.getIntValue("payType"));
        // 2: a free preview of a paid album, 3: to buy
        o.put("buyStatus", playable ? isPaid(a) && !bought ? 2 : 0 : 3);
        o.put("hasCopyright", 1);
        o.put("isOnline", 1);
        o.put("status", 1);
        o.put("urlPlayId", urlPlayId(a, au));
        o.put("clockId", "");
        o.put("shareUrl", url("/share/audio/" + id));
        return o;
    }

    /** An anchor's tippers (UserPayTourRecordBean), the most paid first; within days, or all with 0. */
    List<JSONObject> tippers(String uid, int days) {
        List<JSONObject> out = new ArrayList<>();
        JSONObject u = anchor(uid);
        JSONArray tippers = u == null ? null : u.getJSONArray("tippers");
        for (int i = 0; tippers != null && i < tippers.size(); i++) {
            JSONObject t = tippers.getJSONObject(i);
            if (days == 0 || t.getIntValue("daysAgo") < days) {
                out.add(StubServer.obj("otherUid", t.getLongValue("uid"), "otherNickName", t.getString("nickName"),
                        "otherAvatar", cover(), "otherGender", t.getString("gender"), "pay", t.getFloatValue("pay"),
                        "leafCount", t.getIntValue("pay") * 10));
            }
        }
        out.sort((x, y) -> Float.compare(y.getFloatValue("pay"), x.getFloatValue("pay")));
        return out;
    }

    JSONObject anchorItem(JSONObject u, boolean followed) {
        JSONObject o = new JSONObject(true);
        String uid = u.getString("uid");
        o.put("uid", uid);
        o.put("id", uid);
        o.put("rid", Long.parseLong(uid));
        o.put("nickName", u.getString("nickName"));
        o.put("nick", u.getString("nickName"));
        o.put("name", u.getString("nickName"));
        o.put("userName", u.getString("nickName"));
        o.put("avatar", cover());
        o.put("userImg", cover());
        o.put("pic", cover());
        o.put("img", cover());
        o.put("desc", u.getString("intro"));
        o.put("intro", u.getString("intro"));
        o.put("introduction", u.getString("intro"));
        o.put("recommendReson", u.getString("intro"));
        o.put("gender", u.getIntValue("gender"));
        Set<Long> audioIds = new HashSet<>();
        // what the anchor is known for: their albums, in the server's "a，b" form
        List<String> features = new ArrayList<>();
        for (JSONObject a : list("albums")) {
            if (a.getString("anchor").equals(uid)) {
                features.add(a.getString("name"));
            }
            for (JSONObject au : a.getString("anchor").equals(uid) ? audios(a) : new ArrayList<JSONObject>()) {
                audioIds.add(au.getLongValue("id"));
            }
        }
        o.put("fansCount", state.followers(uid));
        o.put("fansNum", state.followers(uid));
        o.put("followedNum", 0);
        o.put("likedNum", state.likes(audioIds));
        // the user answer's name for it (the user card reads likeNum)
        o.put("likeNum", o.get("likedNum"));
        o.put("userFeature", String.join("\uff0c", features));
        o.put("isVanchor", 0);
        o.put("userType", 0);
        o.put("type", 0);
        o.put("liveStatus", 0);
        o.put("relation", followed ? 1 : 0);
        o.put("isFollowed", followed ? 1 : 0);
        return o;
    }

    static String hhmm(int minutes) {
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    static int minutes(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    static long dayStart0(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return dayStart(new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime()));
    }

    static long dayStart(String yyyymmdd) {
        try {
            if (yyyymmdd != null && yyyymmdd.length() >= 8) {
                return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(yyyymmdd.replace("-", "")).getTime();
            }
        } catch (Exception ignored) {
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** A programme's id on one day: the day's number (of 1000) before the catalogue's id, so each day's programme has its own. */
    static long programmeId(JSONObject p, long dayStart) {
        return (dayStart + TimeZone.getDefault().getOffset(dayStart)) / 86400000L % 1000 * 1000000L + p.getLongValue("id");
    }

    /** The start of the day of a programme id: the latest day up to today whose number it holds. */
    static long programmeDay(long programmeId) {
        long today = dayStart(null);
        long back = Math.floorMod((today + TimeZone.getDefault().getOffset(today)) / 86400000L - programmeId / 1000000L, 1000L);
        return dayStart0(today - back * 86400000L + 43200000L);
    }

    /** The programme on air now on a broadcast. */
    JSONObject currentProgramme(JSONObject b) {
        JSONArray ps = b.getJSONArray("programmes");
        int now = (int) ((System.currentTimeMillis() - dayStart(null)) / 60000);
        for (int i = 0; i < ps.size(); i++) {
            JSONObject p = ps.getJSONObject(i);
            if (minutes(p.getString("begin")) <= now && now < minutes(p.getString("end"))) {
                return p;
            }
        }
        return ps.getJSONObject(0);
    }

    /** A programme (RadioProgrammeData) of broadcast b on the day starting at dayStart. */
    JSONObject programmeItem(JSONObject b, JSONObject p, long dayStart, Set<Long> subscriptions) {
        JSONArray ps = b.getJSONArray("programmes");
        int idx = ps.indexOf(p);
        long start = dayStart + minutes(p.getString("begin")) * 60000L;
        long finish = dayStart + minutes(p.getString("end")) * 60000L;
        long now = System.currentTimeMillis();
        int status = now >= finish ? 2 : (now >= start ? 1 : 3);
        long id = programmeId(p, dayStart);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("programId", id);
        o.put("broadcastId", b.getLongValue("id"));
        o.put("title", p.getString("title"));
        o.put("name", p.getString("title"));
        o.put("comperes", p.getString("comperes"));
        o.put("beginTime", p.getString("begin"));
        o.put("endTime", p.getString("end"));
        o.put("startTime", start);
        o.put("finishTime", finish);
        o.put("desc", p.getString("title") + " on " + b.getString("name"));
        o.put("broadcastDesc", b.getString("name"));
        o.put("status", status);
        o.put("isPlaying", status == 1 ? 1 : 0);
        o.put("playUrl", playUrl(b.getLongValue("id")));
        o.put("backLiveUrl", status == 2 ? playUrl(id) : "");
        o.put("isSubscribe", subscriptions.contains(id) ? 1 : 0);
        o.put("preProgramId", idx > 0 ? programmeId(ps.getJSONObject(idx - 1), dayStart) : 0);
        o.put("nextProgramId", idx + 1 < ps.size() ? programmeId(ps.getJSONObject(idx + 1), dayStart) : 0);
        return o;
    }

    /** A broadcast station as BroadcastRadioDetailBean, BroadcastCategoryBean and SearchResultBean read it. */
    JSONObject broadcastItem(JSONObject b, boolean subscribed) {
        long id = b.getLongValue("id");
        JSONObject cur = currentProgramme(b);
        JSONObject o = new JSONObject(true);
        o.put("id", id);
        o.put("broadcastId", id);
        o.put("rid", id);
        o.put("rvalue", String.valueOf(id));
        o.put("rtype", "11");
        o.put("type", 11);
        o.put("name", b.getString("name"));
        o.put("title", b.getString("name"));
        o.put("albumName", b.getString("name"));
        o.put("rname", b.getString("name"));
        o.put("pic", cover());
        o.put("img", cover());
        o.put("picUrl", cover());
        o.put("freq", b.getString("freq"));
        o.put("area", b.getString("area"));
        o.put("classifyId", b.getLongValue("classifyId"));
        for (JSONObject type : list("broadcastTypes")) {
            for (Object item : type.getJSONArray("items")) {
                if (((JSONObject) item).getLongValue("id") == b.getLongValue("classifyId")) {
                    o.put("classifyName", ((JSONObject) item).getString("name"));
                }
            }
        }
        o.put("status", 1);
        o.put("currentProgramTitle", cur.getString("title"));
        o.put("playingName", cur.getString("title"));
        o.put("desc", cur.getString("title"));
        o.put("playUrl", playUrl(id));
        o.put("liveUrl", playUrl(id));
        o.put("onLineNum", state.heard(id, System.currentTimeMillis() - 3600000L));
        o.put("listenNum", state.heard(id, 0));
        o.put("isSubscribe", subscribed ? 1 : 0);
        return o;
    }

    /** A live show as LiveData reads it, its status from its time: 1 on air, 0 ended, 3/4/5 today, tomorrow, later. */
    JSONObject liveItem(JSONObject l, boolean followed, boolean subscribed, long likes) {
        String uid = l.getString("anchor");
        long now = System.currentTimeMillis();
        long start = liveStart(l, now);
        long end = start + l.getLongValue("lengthMin") * 60000L;
        long days = (dayStart0(start) - dayStart0(now)) / 86400000L;
        int status = now >= end ? 0 : now >= start ? 1 : days <= 0 ? 3 : days == 1 ? 4 : 5;
        boolean replay = status == 0 && l.getIntValue("canPlayBack") == 1;
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JSONObject o = new JSONObject(true);
        o.put("liveId", l.getLongValue("id"));
        o.put("id", l.getLongValue("id"));
        o.put("rid", l.getLongValue("programId"));
        o.put("rtype", "3");
        o.put("roomId", l.getLongValue("roomId"));
        o.put("liveName", l.getString("name"));
        o.put("name", l.getString("name"));
        o.put("livePic", cover());
        o.put("pic", cover());
        o.put("liveDesc", l.getString("programName"));
        o.put("programId", l.getLongValue("programId"));
        o.put("programName", l.getString("programName"));
        o.put("programPic", cover());
        o.put("programDesc", l.getString("programName"));
        o.put("begintime", f.format(new Date(start)));
        o.put("endtime", f.format(new Date(end)));
        o.put("showStartTime", f.format(new Date(start)));
        o.put("status", status);
        o.put("period", (end - start) / 1000);
        o.put("comperes", anchorName(uid));
        o.put("albumId", l.getLongValue("albumId"));
        o.put("liveUrl", status == 1 ? playUrl(l.getLongValue("programId")) : "");
        o.put("onLineNum", state.viewers(l.getLongValue("programId")));
        o.put("uid", uid);
        o.put("avatar", cover());
        o.put("nickName", anchorName(uid));
        o.put("gender", anchor(uid).getIntValue("gender"));
        o.put("isAlreadyFollowed", followed ? 1 : 0);
        o.put("isAlreadySubscribe", subscribed ? 1 : 0);
        o.put("isCanSubscribe", 1);
        o.put("isLiked", likes > 0 ? 1 : 0);
        o.put("programLikedNum", likes);
        o.put("likedNum", likes);
        o.put("shareUrl", url("/share/live/" + l.getLongValue("id")));
        o.put("startTime", start);
        o.put("finshTime", end);
        o.put("serveTime", now);
        o.put("duration", end - start);
        o.put("timeLength", String.format(Locale.US, "%02d:%02d:00", (end - start) / 3600000L, (end - start) / 60000L % 60));
        o.put("isLiving", status == 1 ? 1 : 0);
        o.put("living", status == 1);
        o.put("lockType", l.containsKey("lockKey") ? 1 : 0);
        o.put("canPlayBack", l.getIntValue("canPlayBack"));
        o.put("backLiveUrl", replay ? playUrl(l.getLongValue("programId")) : "");
        o.put("isVanchor", l.getIntValue("vAnchor"));
        o.put("subscribeNum", subscribed ? 1 : 0);
        o.put("programFollowedNum", followed ? 1 : 0);
        o.put("programSharedNum", 0);
        o.put("guests", "");
        o.put("bgColor", "");
        return o;
    }

    // ---------------------------------------------------------------- search and paging

    static boolean matches(String name, String words) {
        if (words == null || words.trim().isEmpty()) {
            return false;
        }
        String n = name.toLowerCase(Locale.ROOT);
        for (String w : words.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
            if (!n.contains(w)) {
                return false;
            }
        }
        return true;
    }

    List<JSONObject> searchAlbums(String words) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : list("albums")) {
            JSONObject c = category(a.getLongValue("categoryId"));
            if (matches(a.getString("name"), words) || matches(a.getString("desc"), words)
                    || (c != null && matches(c.getString("name"), words))) {
                out.add(a);
            }
        }
        return out;
    }

    /** Pairs {album, audio} whose audio name matches. */
    List<JSONObject[]> searchAudios(String words) {
        List<JSONObject[]> out = new ArrayList<>();
        for (JSONObject a : list("albums")) {
            for (JSONObject au : audios(a)) {
                if (matches(au.getString("name"), words)) {
                    out.add(new JSONObject[]{a, au});
                }
            }
        }
        return out;
    }

    List<JSONObject> searchBroadcasts(String words) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : list("broadcasts")) {
            if (matches(b.getString("name"), words)) {
                out.add(b);
            }
        }
        return out;
    }

    List<JSONObject> searchAnchors(String words) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : list("anchors")) {
            if (matches(u.getString("nickName"), words)) {
                out.add(u);
            }
        }
        return out;
    }

    /** One page (1-based) of items with the paging fields of the app's list classes. */
    static JSONObject page(List<?> items, int pageNum, int pageSize) {
        if (pageNum < 1) {
            pageNum = 1;
        }
        if (pageSize < 1) {
            pageSize = Math.max(items.size(), 1);
        }
        int from = Math.min((pageNum - 1) * pageSize, items.size());
        int to = Math.min(from + pageSize, items.size());
        int sumPage = (items.size() + pageSize - 1) / pageSize;
        JSONObject o = new JSONObject(true);
        o.put("dataList", new JSONArray(new ArrayList<Object>(items.subList(from, to))));
        o.put("count", items.size());
        o.put("currentPage", pageNum);
        o.put("pageSize", pageSize);
        o.put("sumPage", sumPage);
        o.put("haveNext", to < items.size() ? 1 : 0);
        o.put("nextPage", to < items.size() ? pageNum + 1 : pageNum);
        o.put("havePre", pageNum > 1 ? 1 : 0);
        o.put("prePage", pageNum > 1 ? pageNum - 1 : 1);
        return o;
    }

    static <T> List<T> reversed(List<T> in) {
        List<T> out = new ArrayList<>(in);
        Collections.reverse(out);
        return out;
    }
}
