/*
 * Fetches splash screen data from a fixed endpoint, parsed as CommonResponse<FlashScreenData> and
 * not cached.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.FlashScreenData;

public class FlashDao extends BaseDao {

    public FlashDao(Context context, String tag) {
    super(context,tag);
}

    @SuppressWarnings("unused")
public void getFlashScreenData(JsonResultCallback callback) {
    // No format arguments, so String.format returns the literal unchanged.
    String url = String.format(
            "http://api.radio.example/api/v4/splashscreen/list");
    addRequest(url, new TypeReference<CommonResponse<FlashScreenData>>() {
    }, callback);
    }

}
