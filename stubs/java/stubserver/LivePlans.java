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
                l = StubServer.obj("id", id, "programId", id, "roomId", id, "anchor", uid, "albumId", 0L, "begun", false,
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
                    // booked for its start time; a plan without one (a show begun at once) is due now
                    l.put("startAt", r.s("starttime").isEmpty() ? now : time(r.s("starttime"), now));
                    break;
                case "cancel":
                    lives.remove(l);
                    break;
                case "begin":
                    l.put("startAt", now);
                    l.put("begun", true);
                    break;
                case "finish":
                    l.put("lengthMin", Math.max(0, (now - l.getLongValue("startAt")) / 60000L));
                    break;
                default:
                    return null;
            }
            return StubServer.ok(StubServer.obj("status", 1, "success", true, "programId", l.getString("programId")));
        }
    }

    /** A plan as LiveData reads it: one not yet begun is due (7) once its time has passed; its room previews it (6) before. */
    static JSONObject item(StubServer s, JSONObject l, JSONObject o, boolean room) {
        if (!l.getBooleanValue("plan")) {
            return o;
        }
        if (!l.getBooleanValue("begun")) {
            o.put("status", System.currentTimeMillis() >= l.getLongValue("startAt") ? 7 : room ? 6 : o.getIntValue("status"));
        }
        if (o.getIntValue("status") != 0) {
            // its stream address is the anchor's from the booking on
            o.put("liveUrl", s.cat.playUrl(l.getLongValue("programId")));
        }
        return o;
    }

    private static long time(String text, long fallback) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return fallback;
        }
    }
}
