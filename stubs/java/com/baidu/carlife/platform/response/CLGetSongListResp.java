// Stand-in for the Baidu CarLife platform SDK's CLGetSongListResp, not served.
package com.baidu.carlife.platform.response;

import com.baidu.carlife.platform.model.CLSong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CLGetSongListResp extends CLResponse {
    public List<CLSong> songList;
    public String songListId;
    public int pn;
    public int rn;
    public String version;
    public int total;

    @Override
    public int getResponseType() {
        return 2;
    }

    @Override
    void write(JSONObject jo) throws JSONException {
        JSONArray array = new JSONArray();
        if (songList != null) {
            for (CLSong song : songList) {
                array.put(song.toJson());
            }
        }
        jo.put("songList", array).put("songListId", songListId).put("pn", pn).put("rn", rn)
                .put("version", version).put("total", total);
    }
}
