// Stand-in for the Baidu CarLife platform SDK's CLGetAlbumListReq, not served: CarLife asks for the
// album list.
package com.baidu.carlife.platform.request;

import org.json.JSONObject;

public class CLGetAlbumListReq extends CLRequest {
    public static CLGetAlbumListReq fromJson(String json) {
        JSONObject jo = parse(json);
        if (jo == null) {
            return null;
        }
        CLGetAlbumListReq request = new CLGetAlbumListReq();
        request.read(jo);
        return request;
    }
}
