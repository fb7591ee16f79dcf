// Stand-in for the Baidu CarLife platform SDK's CLGetSongDataReq, not served: CarLife asks for a
// song's bytes.
package com.baidu.carlife.platform.request;

import org.json.JSONObject;

public class CLGetSongDataReq extends CLRequest {
    public String songId;

    public static CLGetSongDataReq fromJson(String json) {
        JSONObject jo = parse(json);
        if (jo == null) {
            return null;
        }
        CLGetSongDataReq request = new CLGetSongDataReq();
        request.read(jo);
        request.songId = jo.optString("songId", null);
        return request;
    }
}
