// Stand-in for the live engine's anchor side (liveplan/*, liveplay/my/*, liveplay/issue/count), not to
// be had here: an anchor's live plans, booked, begun and finished, kept among the catalogue's lives
// (so they are listed and opened as those are) while the server runs.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class LivePlans {

    /** How many booked plans an anchor may hold at once. */
    static final int MAX_BOOKED = 3;

    private LivePlans() {
    }

    /** The anchor's own plans (newest first) that are on air, booked ("forecast") or over ("replay"). */
    static List<JSONObject> mine(StubServer s, String uid, String when) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject l : s.cat.lives(when)) {
            if (l.getBooleanValue("plan") && l.getString("anchor").equals(uid)) {
                out.add(0, l);
            }
        }
        return out;
    }

    /** liveplan/{save,update,cancel,begin,finish}: only an anchor's own plans, only by a signed-in anchor. */
    static Object plan(StubServer s, StubServer.Req r, String op) {
        String uid = s.myUid(r);
        if (uid.isEmpty()) {
            return StubServer.error(50327, "please sign in");
        }
        if (s.cat.anchor(uid) == null) {
            return StubServer.error(50330, "not an anchor");
        }
        JSONArray lives = s.cat.root.getJSONArray("lives");
        long now = System.currentTimeMillis();
        synchronized (lives) {
            JSONObject l = null;
            for (int i = 0; i < lives.size(); i++) {
                JSONObject one = lives.getJSONObject(i);
                if (one.getBooleanValue("plan") && one.getLongValue("programId") == r.l("prgramid") && one.getString("anchor").equals(uid)) {
                    l = one;
                }
            }
            if (op.equals("save")) {
                if (!r.s("starttime").isEmpty() && mine(s, uid, "forecast").size() >= MAX_BOOKED) {
                    return StubServer.error(50330, "no plans left");
                }
                long id = s.state.nextId();
                l = StubServer.obj("id", id, "programId", id, "roomId", id, "anchor", uid, "albumId", 0L,
                        "lengthMin", 120, "canPlayBack", 1, "plan", true);
                lives.add(l);
            } else if (l == null) {
                return StubServer.error(50503, "no such plan");
            }
            switch (op) {
                case "save":
                case "update":
                    l.put("name", r.s("title"));
                    l.put("programName", r.s("title"));
                    // booked for its start time; a plan without one (a show begun at once) starts now
                    l.put("startMin", minutes(s, r.s("starttime").isEmpty() ? now : time(r.s("starttime"), now)));
                    break;
                case "cancel":
                    lives.remove(l);
                    break;
                case "begin":
                    l.put("startMin", minutes(s, now));
                    break;
                case "finish":
                    l.put("lengthMin", Math.max(0, (now - s.cat.liveStart(l, now)) / 60000L));
                    break;
                default:
                    return null;
            }
            return StubServer.ok(StubServer.obj("status", 1, "success", true, "programId", l.getString("programId")));
        }
    }

    /** Whole minutes from the catalogue's loading to the time (its lives are timed so). */
    private static long minutes(StubServer s, long time) {
        return Math.floorDiv(time - s.cat.loaded, 60000L);
    }

    private static long time(String text, long fallback) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }
}
