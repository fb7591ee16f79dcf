// Stand-in for the Baidu CarLife platform SDK's CLSongData, not served: one chunk of a song's
// bytes. tag 0 = start, 1 = data, 2 = end.
package com.baidu.carlife.platform.model;

import org.json.JSONException;
import org.json.JSONObject;

public class CLSongData {
    public String songId;
    public long totalSize;
    public long offset;
    public int tag;
    public int len;
    public byte[] data;

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("songId", songId).put("totalSize", totalSize).put("offset", offset)
                .put("tag", tag).put("len", len);
    }
}
