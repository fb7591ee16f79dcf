// Stand-in for the open SDK's server (api.example/v1, com.pelvolio.sdk.KaoLa) and the vehicle SDK's
// server (open.*/v2, 002's com.pelvolio.sdk.core.dao), not to be had here. Their app-id activation is
// always refused, so no openid is handed out; a v2 content call that brings an openid all the same is
// served from the catalogue, one without is refused.
package stubserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

final class OpenSdk {

    /** The vehicle SDK's "activate first" error. */
    static final int NOT_ACTIVATED = 40300;

    private OpenSdk() {
    }

    /** v1: {errcode, errmsg, result}; activation answers activationCode "0" (not activated). */
    static Object openSdk(StubServer s, StubServer.Req r, String p) {
        JSONObject o = new JSONObject(true);
        if (p.equals("app/active")) {
            o.put("errcode", 0);
            o.put("errmsg", "app id not activated");
            o.put("result", StubServer.obj("activationCode", "0"));
            return o;
        }
        o.put("errcode", NOT_ACTIVATED);
        o.put("errmsg", "app id not activated");
        o.put("result", p.equals("app/init") ? StubServer.obj("token", "", "openid", "") : null);
        return o;
    }

    /** v2: activation is refused; pgc/category, pgc/list and album/selection answer a call with an openid. */
    static Object vehicleSdk(StubServer s, StubServer.Req r, String p) {
        JSONObject o = new JSONObject(true);
        JSONArray items = new JSONArray();
        boolean served = !p.startsWith("app/") && !r.s("openid").isEmpty();
        if (served && p.equals("pgc/category")) {
            for (JSONObject c : s.cat.list("categories")) {
                items.add(StubServer.obj("cid", c.getIntValue("id"), "name", c.getString("name")));
            }
        } else if (served && (p.equals("pgc/list") || p.equals("album/selection"))) {
            for (JSONObject a : s.cat.list("albums")) {
                if (p.equals("album/selection") || a.getLongValue("categoryId") == r.l("cid")) {
                    items.add(StubServer.obj("id", a.getLongValue("id"), "name", a.getString("name"), "desc", a.getString("desc"),
                            "img", s.cat.cover()));
                }
            }
        } else {
            served = false;
        }
        o.put("errcode", served ? 0 : NOT_ACTIVATED);
        o.put("errmsg", served ? "success" : "app id not activated");
        o.put("result", served ? items : null);
        o.put("serverTime", String.valueOf(System.currentTimeMillis()));
        return o;
    }
}
