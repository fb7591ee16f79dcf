// Stand-in for the Baidu CarLife platform SDK's CLSong, not served: one song of a song list.
package com.baidu.carlife.platform.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CLSong {
    public String id;
    public String name;
    public String albumId;
    public String albumName;
    public String albumArtistName;
    public String coverUrl;
    public String duration;
    public String mediaUrl;

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("name", name).put("albumId", albumId)
                .put("albumName", albumName).put("albumArtistName", albumArtistName)
                .put("coverUrl", coverUrl).put("duration", duration).put("mediaUrl", mediaUrl);
    }
}
