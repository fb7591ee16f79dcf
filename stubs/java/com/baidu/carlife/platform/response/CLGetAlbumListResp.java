// Stand-in for the Baidu CarLife platform SDK's CLGetAlbumListResp, not served.
package com.baidu.carlife.platform.response;

import com.baidu.carlife.platform.model.CLAlbum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class CLGetAlbumListResp extends CLResponse {
    public List<CLAlbum> albumList;

    @Override
    public int getResponseType() {
        return 1;
    }

    @Override
    void write(JSONObject jo) throws JSONException {
        JSONArray array = new JSONArray();
        if (albumList != null) {
            for (CLAlbum album : albumList) {
                array.put(album.toJson());
            }
        }
        jo.put("albumList", array);
    }
}
