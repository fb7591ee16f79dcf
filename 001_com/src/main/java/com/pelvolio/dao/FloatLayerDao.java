/*
 * Asks the server for the float-layer data of one screen position. The position code is formatted
 * into the request URL, and the reply is parsed as CommonResponse<FloatLayerData> and handed to
 * the caller's callback.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.model.FloatLayerData;

public class FloatLayerDao extends BaseDao {

    //播放器的顶部导航按钮
    public static final String FLOAT_LAYER_POSITION_PLAYER_BUTTON = "1";

    //播放器的分享浮层
    public static final String FLOAT_LAYER_POSITION_PLAYER_SHARE = "2";

    //播放器的顶部导航分享按钮
    public static final String FLOAT_LAYER_POSITION_PLAYER_SHARE_BUTTON = "3";

    //播放器点击心跳提示
    public static final String FLOAT_LAYER_POSITION_PLAYER_LIKE = "4";

    //设置页banner
    public static final String FLOAT_LAYER_POSITION_SETTING_BANNER = "5";

    /**
     * 构造方法
     * @param context
     * @param tag
     */
    public FloatLayerDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     *
     * 获取浮层数据
     *
     * @param location 浮层位置，取值见 FLOAT_LAYER_POSITION_*
     * @param callback
     */
    public void getFloatLayerData(String location, JsonResultCallback callback){
        // location is the only format argument, so passing FLOAT_LAYER_POSITION_SETTING_BANNER
        // puts "5" into the URL where the template expects it.
        String url = String.format(RequestApi.REQUEST_FLOAT_LAYER, location);
        addRequest(url, new TypeReference<CommonResponse<FloatLayerData>>() {
                },
                callback);
    }
}
