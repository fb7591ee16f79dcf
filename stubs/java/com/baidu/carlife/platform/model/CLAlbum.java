// Stand-in for the Baidu CarLife platform SDK's CLAlbum, not served: one album (song list) shown
// in CarLife.
package com.baidu.carlife.platform.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CLAlbum {
    public String albumId;
    public String albumName;
    public String coverUrl;

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("albumId", albumId).put("albumName", albumName).put("coverUrl", coverUrl);
    }
}
