// Stand-in for the Baidu CarLife platform SDK's CLGetSongListReq, not served: CarLife asks for a
// page (pn = start, rn = count) of an album's songs.
package com.baidu.carlife.platform.request;

import org.json.JSONObject;

public class CLGetSongListReq extends CLRequest {
    public String songListId;
    public int pn;
    public int rn;
    public String version;

    public static CLGetSongListReq fromJson(String json) {
        JSONObject jo = parse(json);
        if (jo == null) {
            return null;
        }
        CLGetSongListReq request = new CLGetSongListReq();
        request.read(jo);
        request.songListId = jo.optString("songListId", null);
        request.pn = jo.optInt("pn");
        request.rn = jo.optInt("rn");
        request.version = jo.optString("version", null);
        return request;
    }
}
