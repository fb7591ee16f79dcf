// Stand-in for the open SDK's server (api.example/v1, com.pelvolio.sdk.KaoLa) and the vehicle SDK's
// server (open.*/v2, 002's com.pelvolio.sdk.core.dao), not to be had here. Their app-id activation is
// always refused, so no openid is handed out and the content calls that need one are refused too.
package stubserver;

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

    /** v2: every call, activation included, is refused. */
    static Object vehicleSdk(StubServer s, StubServer.Req r, String p) {
        JSONObject o = new JSONObject(true);
        o.put("errcode", NOT_ACTIVATED);
        o.put("errmsg", "app id not activated");
        o.put("result", null);
        return o;
    }
}
