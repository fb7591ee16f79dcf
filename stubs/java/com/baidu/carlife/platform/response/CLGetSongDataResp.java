// Stand-in for the Baidu CarLife platform SDK's CLGetSongDataResp, not served: the start/end
// marks of a song travel as JSON, its bytes as binary packages.
package com.baidu.carlife.platform.response;

import com.baidu.carlife.platform.model.CLSongData;

import org.json.JSONException;
import org.json.JSONObject;

public class CLGetSongDataResp extends CLResponse {
    public CLSongData songData;

    @Override
    public int getResponseType() {
        return 3;
    }

    @Override
    void write(JSONObject jo) throws JSONException {
        if (songData != null) {
            jo.put("songData", songData.toJson());
        }
    }
}
