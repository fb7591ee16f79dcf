// Stand-in for the app's comment and private-letter servers (comment/*, letter/*), not to be had here:
// comments on albums, audios and broadcasts, and letters between users, kept in memory.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Social {

    private Social() {
    }

    static String nick(StubServer s, String uid) {
        UserState.Account a = s.state.byUid(uid);
        if (a != null) {
            return a.nickName;
        }
        String n = s.cat.anchorName(uid);
        return n.isEmpty() ? "Listener " + uid : n;
    }

    /** A stored comment as CommentItem reads it. */
    static JSONObject commentItem(StubServer s, JSONObject c, String me) {
        JSONObject o = new JSONObject(true);
        String uid = c.getString("uid");
        o.put("id", c.getLongValue("id"));
        o.put("commentId", c.getLongValue("id"));
        o.put("resourceId", c.getLongValue("resourceId"));
        o.put("resourceType", c.getIntValue("resourceType"));
        o.put("resourceName", c.getString("resourceName"));
        o.put("resourceStatus", 1);
        o.put("reviewerUid", Long.parseLong(uid));
        o.put("reviewerUidStr", uid);
        o.put("uid", uid);
        o.put("userName", nick(s, uid));
        o.put("nickName", nick(s, uid));
        o.put("reviewerName", nick(s, uid));
        o.put("userImg", s.cat.cover());
        o.put("content", c.getString("content"));
        o.put("utime", c.getString("time"));
        o.put("praiseNum", c.getLongValue("praiseNum"));
        o.put("praiseNumStr", String.valueOf(c.getLongValue("praiseNum")));
        o.put("isPraise", c.getJSONArray("praisedBy").contains(me) ? 1 : 0);
        o.put("commenttype", c.getIntValue("commenttype"));
        o.put("contentType", c.getLongValue("replyCommentId") == 0 ? 0 : 1);
        o.put("status", 1);
        o.put("replyCommentId", c.getLongValue("replyCommentId"));
        if (c.getLongValue("replyCommentId") != 0) {
            JSONObject replied = find(s, c.getLongValue("replyCommentId"));
            if (replied != null) {
                o.put("replyedUid", Long.parseLong(replied.getString("uid")));
                o.put("replyedName", nick(s, replied.getString("uid")));
                o.put("replyedContent", replied.getString("content"));
                o.put("replyedStatus", 1);
            }
        }
        return o;
    }

    static JSONObject find(StubServer s, long id) {
        for (JSONObject c : s.state.comments) {
            if (c.getLongValue("id") == id) {
                return c;
            }
        }
        return null;
    }

    static String resourceName(StubServer s, long id) {
        Catalogue cat = s.cat;
        if (cat.album(id) != null) {
            return cat.album(id).getString("name");
        }
        if (cat.rawAudio(id) != null) {
            return cat.rawAudio(id).getString("name");
        }
        if (cat.broadcast(id) != null) {
            return cat.broadcast(id).getString("name");
        }
        return "";
    }

    static Object comments(StubServer s, StubServer.Req r, String op, int pageNum, int pageSize) {
        String me = s.myUid(r);
        synchronized (s.state) {
            List<JSONObject> all = s.state.comments;
            switch (op) {
                case "send": {
                    if (me.isEmpty()) {
                        return StubServer.error(50327, "please sign in");
                    }
                    JSONObject c = new JSONObject(true);
                    c.put("id", s.state.nextId());
                    c.put("resourceId", r.l("resourceid"));
                    c.put("resourceType", r.i("resourcetype", 0));
                    c.put("resourceName", resourceName(s, r.l("resourceid")));
                    c.put("uid", me);
                    try {
                        // the app URL-encodes the content itself before the form encodes it again
                        c.put("content", java.net.URLDecoder.decode(r.s("content"), "UTF-8"));
                    } catch (java.io.UnsupportedEncodingException e) {
                        throw new IllegalStateException(e);
                    }
                    c.put("time", StubServer.today());
                    c.put("replyCommentId", r.l("commentid"));
                    c.put("commenttype", r.i("commenttype", 0));
                    c.put("praiseNum", 0L);
                    c.put("praisedBy", new JSONArray());
                    all.add(c);
                    return StubServer.ok(StubServer.obj("status", 1, "success", true, "data", c.getString("id")));
                }
                case "del": {
                    JSONObject c = find(s, r.l("commentid"));
                    if (c == null || !c.getString("uid").equals(me)) {
                        return StubServer.error(50501, "not your comment");
                    }
                    all.remove(c);
                    return StubServer.ok(StubServer.status(true));
                }
                case "praise": {
                    JSONObject c = find(s, r.l("commentid"));
                    if (c == null) {
                        return StubServer.error(50503, "no such comment");
                    }
                    if (!c.getJSONArray("praisedBy").contains(me)) {
                        c.getJSONArray("praisedBy").add(me);
                        c.put("praiseNum", c.getLongValue("praiseNum") + 1);
                    }
                    return StubServer.ok(StubServer.status(true));
                }
                case "num": {
                    int n = 0;
                    for (JSONObject c : all) {
                        if (c.getLongValue("resourceId") == r.l("resourceid")) {
                            n++;
                        }
                    }
                    return StubServer.ok(StubServer.obj("commentNum", n));
                }
                case "report":
                    return StubServer.ok(StubServer.status(true));
                default:
                    break;
            }
            List<JSONObject> out = new ArrayList<>();
            for (int i = all.size() - 1; i >= 0; i--) {
                JSONObject c = all.get(i);
                boolean take;
                if (op.equals("sendlist")) {
                    take = c.getString("uid").equals(me);
                } else if (op.equals("receivelist")) {
                    JSONObject replied = find(s, c.getLongValue("replyCommentId"));
                    take = replied != null && replied.getString("uid").equals(me);
                } else {
                    take = c.getLongValue("resourceId") == r.l("resourceid");
                    if (op.equals("hot")) {
                        take = take && c.getLongValue("praiseNum") > 0;
                    }
                }
                if (take) {
                    out.add(commentItem(s, c, me));
                }
            }
            if (op.equals("hot")) {
                out.sort((a, b) -> Long.compare(b.getLongValue("praiseNum"), a.getLongValue("praiseNum")));
            }
            return StubServer.ok(Catalogue.page(out, pageNum, pageSize));
        }
    }

    /** A letter as MessageBean reads it. */
    static JSONObject letterItem(StubServer s, JSONObject l) {
        JSONObject o = new JSONObject(true);
        o.put("id", l.getLongValue("id"));
        o.put("uid", l.getString("from"));
        o.put("fromUid", l.getString("from"));
        o.put("account", l.getString("from"));
        o.put("nick", nick(s, l.getString("from")));
        o.put("nickName", nick(s, l.getString("from")));
        o.put("userName", nick(s, l.getString("from")));
        o.put("avatar", s.cat.cover());
        o.put("content", l.getString("content"));
        o.put("createTime", l.getLongValue("time"));
        o.put("status", 1);
        o.put("count", 1);
        return o;
    }

    static boolean between(JSONObject l, String a, String b) {
        return (l.getString("from").equals(a) && l.getString("to").equals(b))
                || (l.getString("from").equals(b) && l.getString("to").equals(a));
    }

    static Object letters(StubServer s, StubServer.Req r, String op, int pageNum, int pageSize) {
        String me = s.myUid(r);
        if (me.isEmpty() && !op.equals("checkuser")) {
            return StubServer.error(50327, "please sign in");
        }
        UserState.Data mine = s.me(r);
        synchronized (s.state) {
            List<JSONObject> all = s.state.letters;
            switch (op) {
                case "send": {
                    String to = r.s("touid");
                    if (s.state.data("u:" + to).shielded.contains(me)) {
                        return StubServer.error(50706, "you are shielded");
                    }
                    JSONObject l = new JSONObject(true);
                    l.put("id", s.state.nextId());
                    l.put("from", me);
                    l.put("to", to);
                    l.put("content", r.s("content"));
                    l.put("time", System.currentTimeMillis());
                    l.put("read", false);
                    all.add(l);
                    return StubServer.ok(StubServer.obj("id", l.getLongValue("id"), "createTime", l.getLongValue("time"), "status", 1));
                }
                case "pre/dialog":
                case "after/dialog": {
                    Map<String, JSONObject> dialogs = new LinkedHashMap<>();
                    for (int i = all.size() - 1; i >= 0; i--) {
                        JSONObject l = all.get(i);
                        String other = l.getString("from").equals(me) ? l.getString("to") : l.getString("from");
                        if (!l.getString("from").equals(me) && !l.getString("to").equals(me)) {
                            continue;
                        }
                        JSONObject d = dialogs.get(other);
                        if (d == null) {
                            d = StubServer.obj("uid", other, "nick", nick(s, other), "avatar", s.cat.cover(),
                                    "lastMsg", l.getString("content"), "createTime", l.getLongValue("time"), "notReadCount", 0,
                                    "isShield", mine.shielded.contains(other) ? 1 : 0, "isVanchor", 0, "isOfficialUser", 0);
                            dialogs.put(other, d);
                        }
                        if (l.getString("to").equals(me) && !l.getBooleanValue("read")) {
                            d.put("notReadCount", d.getIntValue("notReadCount") + 1);
                        }
                    }
                    return StubServer.ok(StubServer.obj("letterDialogs", new ArrayList<>(dialogs.values()),
                            "nextStartTime", String.valueOf(System.currentTimeMillis())));
                }
                case "pre/messages":
                case "after/messages": {
                    String other = r.s("from");
                    // after a time: the newer letters; before one (none: now): the page of older ones
                    long start = r.s("starttime").isEmpty() ? Long.MAX_VALUE : r.l("starttime");
                    boolean after = op.startsWith("after");
                    List<JSONObject> out = new ArrayList<>();
                    for (JSONObject l : all) {
                        long t = l.getLongValue("time");
                        if (between(l, me, other) && (after ? t > start : t < start)) {
                            out.add(letterItem(s, l));
                        }
                    }
                    if (!after && out.size() > r.i("pagesize", 20)) {
                        out = out.subList(out.size() - r.i("pagesize", 20), out.size());
                    }
                    return StubServer.ok(StubServer.obj("letters", out));
                }
                case "consume": {
                    for (JSONObject l : all) {
                        if (l.getString("to").equals(me) && l.getString("from").equals(r.s("touid"))) {
                            l.put("read", true);
                        }
                    }
                    return StubServer.ok("read");
                }
                case "dialog/delete": {
                    List<JSONObject> keep = new ArrayList<>();
                    for (JSONObject l : all) {
                        if (!between(l, me, r.s("touid"))) {
                            keep.add(l);
                        }
                    }
                    all.clear();
                    all.addAll(keep);
                    return StubServer.ok("deleted");
                }
                case "checkuser": {
                    boolean exists = s.state.byUid(r.s("touid")) != null || s.cat.anchor(r.s("touid")) != null;
                    return StubServer.ok(StubServer.status(exists));
                }
                case "shield":
                    mine.shielded.add(r.first("touid", "uid", "shielduid"));
                    return StubServer.ok(StubServer.status(true));
                case "unshield":
                    mine.shielded.remove(r.first("touid", "uid", "shielduid"));
                    return StubServer.ok(StubServer.status(true));
                case "shieldlist": {
                    List<JSONObject> out = new ArrayList<>();
                    for (String uid : mine.shielded) {
                        out.add(StubServer.obj("uid", uid, "nickName", nick(s, uid), "avatar", s.cat.cover()));
                    }
                    return StubServer.ok(Catalogue.page(out, pageNum, pageSize));
                }
                default:
                    return null;
            }
        }
    }
}
