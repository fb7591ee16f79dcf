// Stand-in for the app's passport and user-centre servers (v4/...): device activation, sign-in by
// phone and password, by SMS code and the server side of the social logins (register on first
// sign-in), user info and follows. Not to be had here; a plain stand-in that hands out tokens. SMS
// codes are not sent anywhere: the server prints them and /stub/vcode?mobile= reads them.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class Passport {

    /** UserAccount.USER_TYPE_MOBILE: sign-in by phone number; other types are social logins. */
    static final String TYPE_MOBILE = "1";

    private Passport() {
    }

    /** UserCenterUserInfoData of an account, with the token only for its owner. */
    static JSONObject info(StubServer s, UserState.Account a, boolean own, String viewer) {
        UserState.Data d = s.state.data("u:" + a.uid);
        int fans = fans(s, a.uid);
        boolean followed = viewer != null && s.state.data("u:" + viewer).follows.contains(a.uid);
        JSONObject o = new JSONObject(true);
        o.put("uid", a.uid);
        if (own) {
            o.put("token", a.token);
            // the bound flags are "1"/"0", the bound accounts beside them
            o.put("mobile", a.mobile.isEmpty() ? "0" : "1");
            o.put("mobileNumber", a.mobile);
            o.put("bindEmail", a.email.isEmpty() ? "0" : "1");
            o.put("emailAccount", a.email);
        }
        o.put("nickName", a.nickName);
        o.put("userName", a.nickName);
        o.put("avatar", a.avatar.isEmpty() ? s.cat.cover() : a.avatar);
        o.put("userImg", a.avatar.isEmpty() ? s.cat.cover() : a.avatar);
        o.put("gender", a.gender);
        o.put("intro", a.intro);
        o.put("birthday", a.birthday);
        o.put("address", areaNames(s, a.address));
        o.put("addressCode", a.address);
        o.put("type", a.thirdParty.isEmpty() ? TYPE_MOBILE : a.thirdParty);
        o.put("userType", 0);
        // the catalogue's anchors are verified (V) anchors
        o.put("isVanchor", s.cat.anchor(a.uid) != null ? 1 : 0);
        o.put("isAnchor", s.cat.anchor(a.uid) != null ? 1 : 0);
        o.put("isOfficialUser", 0);
        o.put("fansNum", fans);
        o.put("followedNum", d.follows.size());
        o.put("likeNum", d.likedAudios.size());
        o.put("score", String.valueOf(d.score));
        o.put("relation", followed ? 1 : 0);
        o.put("isFollowed", followed ? 1 : 0);
        o.put("needBindMobile", 0);
        o.put("status", 1);
        o.put("success", true);
        return o;
    }

    /** The names of the "province-city" codes the app sends, joined as the app joins them: one name when both are the same. */
    static String areaNames(StubServer s, String codes) {
        List<String> names = new ArrayList<>();
        for (String code : codes.split("-")) {
            for (Object o : s.cat.root.getJSONArray("broadcastTypes").getJSONObject(1).getJSONArray("items")) {
                if (((JSONObject) o).getString("id").equals(code) && !names.contains(((JSONObject) o).getString("name"))) {
                    names.add(((JSONObject) o).getString("name"));
                }
            }
        }
        return names.isEmpty() ? codes : String.join("-", names);
    }

    /** How many users follow uid. */
    static int fans(StubServer s, String uid) {
        return s.state.followers(uid);
    }

    static String newCode(StubServer s, String mobile) {
        String code = String.format(Locale.US, "%06d", s.random.nextInt(1000000));
        synchronized (s.state) {
            s.state.vcodes.put(mobile, code);
        }
        System.out.println("stubserver: SMS code for " + mobile + " is " + code);
        return code;
    }

    static boolean codeMatches(StubServer s, String mobile, String code) {
        synchronized (s.state) {
            String want = s.state.vcodes.get(mobile);
            return want != null && want.equals(code);
        }
    }

    static Object route(StubServer s, StubServer.Req r, String p) {
        UserState.Account me = s.account(r);
        switch (p) {
            case "app/active":
                return StubServer.ok(StubServer.obj("installid", String.valueOf(s.state.nextId())));
            case "radio/import":
                return StubServer.ok(StubServer.obj("installid", r.s("installid")));
            case "user/isold":
                return StubServer.ok(me == null ? StubServer.obj("status", 0) : info(s, me, true, me.uid));
            case "user/isfreeze":
                // status 0 lets an anchor go live; anyone else is refused
                return StubServer.ok(StubServer.status(me == null || s.cat.anchor(me.uid) == null));
            case "user/logout":
            case "userv4/logout":
                if (me != null) {
                    s.state.newToken(me);
                }
                return StubServer.ok("logged out");
            case "user/login":
            case "userv4/login":
            case "userv4/login_v2":
            case "userv4/login/info":
                return login(s, r);
            case "userv4/register": {
                String mobile = r.first("username", "mobile");
                if (s.state.byMobile(mobile) != null) {
                    return StubServer.error(50326, "user already exists");
                }
                UserState.Account a = s.state.register(mobile, r.s("password"), r.first("nick", "nickName"));
                // the head picture's address, as the upload answered it
                a.avatar = r.s("avatar");
                return StubServer.ok(info(s, a, true, a.uid));
            }
            case "userv4/loginByCode":
            case "userv4/bindAndLogin":
            case "userv4/weiboBindMobile": {
                String mobile = r.first("username", "mobile", "phone");
                if (!codeMatches(s, mobile, r.first("vCode", "vcode", "password"))) {
                    return StubServer.error(50311, "wrong code");
                }
                UserState.Account a = s.state.byMobile(mobile);
                if (a == null) {
                    a = s.state.register(mobile, "", r.first("weibo_nick", "nick"));
                }
                s.state.newToken(a);
                return StubServer.ok(info(s, a, true, a.uid));
            }
            case "vcode/get":
                newCode(s, r.s("mobile"));
                return StubServer.ok(StubServer.status(true));
            case "vcode/getLoginCode":
                newCode(s, r.s("phone"));
                return StubServer.ok(StubServer.status(true));
            case "vcode/verify":
                return codeMatches(s, r.s("mobile"), r.s("vcode")) ? StubServer.ok(StubServer.status(true))
                        : StubServer.error(50311, "wrong code");
            case "user/exists": {
                boolean exists = s.state.byMobile(r.s("mobile")) != null;
                return StubServer.ok(StubServer.obj("success", exists, "flag", exists ? 1 : 0, "status", exists ? 1 : 0));
            }
            case "userv4/nick/exists": {
                boolean taken = false;
                synchronized (s.state) {
                    for (UserState.Account a : s.state.accountsByUid.values()) {
                        taken |= a.nickName.equals(r.s("nick"));
                    }
                }
                return StubServer.ok(StubServer.status(taken));
            }
            case "userv4/get":
                return me == null ? StubServer.error(50327, "please sign in") : StubServer.ok(info(s, me, true, me.uid));
            case "userv4/others/get": {
                UserState.Account a = s.state.byUid(r.s("othersuid"));
                if (a != null) {
                    return StubServer.ok(info(s, a, false, me == null ? null : me.uid));
                }
                JSONObject u = s.cat.anchor(r.s("othersuid"));
                return u == null ? StubServer.error(50322, "no such user")
                        : StubServer.ok(s.cat.anchorItem(u, s.me(r).follows.contains(u.getString("uid"))));
            }
            case "userv4/update":
                if (me == null) {
                    return StubServer.error(50327, "please sign in");
                }
                if (!r.s("nickName").isEmpty()) {
                    me.nickName = r.s("nickName");
                }
                if (!r.s("avatar").isEmpty()) {
                    me.avatar = r.s("avatar");
                }
                if (!r.s("intro").isEmpty()) {
                    me.intro = r.s("intro");
                }
                if (!r.s("birthday").isEmpty()) {
                    me.birthday = r.s("birthday");
                }
                if (!r.s("address").isEmpty()) {
                    me.address = r.s("address");
                }
                me.gender = r.i("gender", me.gender);
                return StubServer.ok(info(s, me, true, me.uid));
            case "userv4/updatepwd":
                if (me == null && s.state.vcodes.containsKey(r.s("username"))) {
                    // the forgotten-password page: the number's SMS code was verified first
                    me = s.state.byMobile(r.s("username"));
                }
                if (me == null) {
                    return StubServer.error(50327, "please sign in");
                }
                me.password = r.first("newpassword", "password");
                return StubServer.ok(StubServer.status(true));
            case "userv4/bind":
            case "userv4/changebind":
                if (me == null) {
                    return StubServer.error(50327, "please sign in");
                }
                if ("5".equals(r.s("type"))) {
                    me.email = r.s("username");
                } else {
                    me.mobile = r.first("mobile", "username");
                    synchronized (s.state) {
                        s.state.accountsByMobile.put(me.mobile, me);
                    }
                }
                // the app takes the answer as the user's whole info
                return StubServer.ok(info(s, me, true, me.uid));
            case "userv4/unbind":
                return StubServer.error(50338, "bind another account first");
            case "userv4/realnameAuthentication":
                // a phone-bound account counts as verified
                return StubServer.ok(StubServer.obj("status", me != null && me.mobile != null && !me.mobile.isEmpty() ? 1 : 0,
                        "message", "not verified"));
            case "userv4/delete/user":
                return StubServer.ok(StubServer.status(me != null));
            case "userv4/allarea": {
                JSONArray areas = new JSONArray();
                for (Object o : s.cat.root.getJSONArray("broadcastTypes").getJSONObject(1).getJSONArray("items")) {
                    JSONObject a = (JSONObject) o;
                    JSONArray cities = new JSONArray();
                    cities.add(StubServer.obj("code", a.getString("id"), "name", a.getString("name")));
                    areas.add(StubServer.obj("code", a.getString("id"), "name", a.getString("name"), "cityList", cities));
                }
                return StubServer.ok(StubServer.obj("dataList", areas));
            }
            case "userv4/followed":
            case "userv4/unfollowed": {
                if (me == null) {
                    return StubServer.error(50327, "please sign in");
                }
                UserState.Data d = s.state.data("u:" + me.uid);
                String other = r.s("followedid");
                boolean follow = p.endsWith("/followed");
                if (follow && d.follows.contains(other)) {
                    return StubServer.error(50321, "followed before");
                }
                if (follow) {
                    d.follows.add(other);
                    UserState.Data theirs = s.state.data("u:" + other);
                    long noticeId = s.state.nextId();
                    synchronized (theirs) {
                        theirs.notices.add(StubServer.obj("id", noticeId, "type", 1, "jumptype", -1, "rvalue", me.uid,
                                "title", "New follower", "content", me.nickName + " follows you", "desc", "", "pic", s.cat.cover(),
                                "ctime", StubServer.today()));
                    }
                } else {
                    d.follows.remove(other);
                }
                return StubServer.ok(StubServer.obj("status", 1, "success", true, "followed", follow, "relation", follow ? 1 : 0));
            }
            case "userv4/batch/list":
                return StubServer.ok(follows(s, r, me));
            case "userv4/getshowred":
                // new fans since the user last looked
                return me == null ? StubServer.error(50327, "please sign in")
                        : StubServer.ok(StubServer.obj("isShowRed", fans(s, me.uid) > s.state.data("u:" + me.uid).fansSeen ? 1 : 0));
            case "userv4/hidered":
                if (me != null) {
                    s.state.data("u:" + me.uid).fansSeen = fans(s, me.uid);
                }
                return StubServer.ok(StubServer.status(true));
            case "userv4/fanscount":
                return me == null ? StubServer.error(50327, "please sign in") : StubServer.ok(StubServer.obj("count", fans(s, me.uid)));
            case "userv4/followedcount":
                return me == null ? StubServer.error(50327, "please sign in")
                        : StubServer.ok(StubServer.obj("count", s.state.data("u:" + me.uid).follows.size()));
            case "chat/getaccount": {
                // a guest chats under its device's account: 32 characters, which rooms list as no member
                String device = java.util.UUID.nameUUIDFromBytes(r.first("udid", "installid").getBytes(java.nio.charset.StandardCharsets.UTF_8))
                        .toString().replace("-", "");
                return me == null ? StubServer.ok(StubServer.obj("accid", device, "token", device))
                        : StubServer.ok(StubServer.obj("accid", me.uid, "token", me.token));
            }
            case "anchor/vip/application/result":
                return StubServer.ok(StubServer.obj("status", 3));
            default:
                return null;
        }
    }

    /** Phone and password, or a social login's id (registered on first sign-in). */
    static Object login(StubServer s, StubServer.Req r) {
        String type = r.s("type");
        String name = r.first("username", "mobile", "thirdparty_username", "weibo_username");
        if (name.isEmpty()) {
            UserState.Account me = s.account(r);
            return me == null ? StubServer.error(50322, "user does not exist") : StubServer.ok(info(s, me, true, me.uid));
        }
        if (type.isEmpty() || TYPE_MOBILE.equals(type)) {
            UserState.Account a = s.state.byMobile(name);
            if (a == null) {
                return StubServer.error(50322, "user does not exist");
            }
            if (!a.password.equals(r.s("password"))) {
                return StubServer.error(50323, "wrong password");
            }
            s.state.newToken(a);
            return StubServer.ok(info(s, a, true, a.uid));
        }
        String key = type + ":" + name;
        UserState.Account a = s.state.byMobile(key);
        if (a == null) {
            a = s.state.register(key, r.s("password"), r.first("thirdparty_nick", "nick", "weibo_nick"));
            a.mobile = "";
            a.thirdParty = type;
            a.avatar = r.first("thirdparty_avatar", "avatar", "weibo_avatar");
        }
        s.state.newToken(a);
        return StubServer.ok(info(s, a, true, a.uid));
    }

    /**
     * The social platforms' own sign-in answers (WeChat sns/oauth2 and sns/userinfo, Weibo
     * users/show): the code or token stands for one made-up person on that platform.
     */
    static Object social(StubServer s, StubServer.Req r, String p) {
        // Any code, access_token, uid or openid is accepted, and no appid or secret is read: only
        // the hash code of the first one found shapes the answer, so the same code gives the same
        // ids on every call. WeChat instead checks the app's appid and secret, lets a code be used
        // once only, and answers an invalid or used code with an errcode rather than a token.
        String who = r.first("code", "access_token", "uid", "openid");
        String id = Integer.toHexString(who.hashCode());
        switch (p) {
            case "sns/oauth2/access_token":
            // A refresh is answered in the same shape as a first exchange, and no refresh_token
            // argument is ever read or checked, unlike WeChat, which rejects an invalid or expired
            // refresh_token with an errcode.
            case "sns/oauth2/refresh_token":
                return StubServer.obj("access_token", "wx" + id, "expires_in", 7200, "refresh_token", "wxr" + id,
                        "openid", "o" + id, "scope", "snsapi_userinfo", "unionid", "u" + id);
            // The openid is echoed back unchecked and no valid access_token is needed, unlike
            // WeChat's sns/userinfo, which answers a missing, invalid or expired access_token with
            // an errcode instead of a profile.
            case "sns/userinfo":
                return StubServer.obj("openid", r.s("openid"), "nickname", "WeChat " + id, "sex", 1,
                        "headimgurl", s.cat.cover(), "unionid", "u" + id);
            // Every call yields a user built from the hash code, unlike Weibo's 2/users/show.json,
            // which needs a valid access_token and answers with an error when it is missing or
            // invalid.
            case "2/users/show.json":
                return StubServer.obj("id", Math.abs(who.hashCode()), "idstr", String.valueOf(Math.abs(who.hashCode())),
                        "screen_name", "Weibo " + id, "name", "Weibo " + id, "gender", "m",
                        "profile_image_url", s.cat.cover(), "avatar_large", s.cat.cover());
            default:
                return StubServer.obj("error_code", 0, "result", true);
        }
    }

    /** FollowsData: whom a user follows (type 1) or who follows them (other types). */
    static JSONObject follows(StubServer s, StubServer.Req r, UserState.Account me) {
        String whose = r.s("othersuid").isEmpty() ? r.s("uid") : r.s("othersuid");
        List<JSONObject> out = new ArrayList<>();
        String viewer = me == null ? null : me.uid;
        if ("1".equals(r.s("type"))) {
            for (String uid : s.state.data("u:" + whose).follows) {
                out.add(person(s, uid, viewer));
            }
        } else {
            synchronized (s.state) {
                for (UserState.Account a : s.state.accountsByUid.values()) {
                    if (s.state.data("u:" + a.uid).follows.contains(whose)) {
                        out.add(info(s, a, false, viewer));
                    }
                }
            }
        }
        return Catalogue.page(out, r.i("pagenum", 1), r.i("pagesize", 20));
    }

    static JSONObject person(StubServer s, String uid, String viewer) {
        UserState.Account a = s.state.byUid(uid);
        if (a != null) {
            return info(s, a, false, viewer);
        }
        JSONObject u = s.cat.anchor(uid);
        boolean followed = viewer != null && s.state.data("u:" + viewer).follows.contains(uid);
        return u == null ? StubServer.obj("uid", uid, "nickName", "Listener " + uid) : s.cat.anchorItem(u, followed);
    }
}
