/*
 * Fetches start-up data. Each method uses a fixed RequestApi URL, or formats one, and passes it to
 * addRequest with the type to parse: InitData for both getInitData forms, PushAddress for the push
 * server address and ConfigSwitchsData for the configuration switches. Results and failures reach
 * the caller only through the given callback.
 */
package com.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.bean.ConfigSwitchsData;
import com.pelvolio.dao.model.InitData;
import com.pelvolio.dao.model.PushAddress;
import com.pelvolio.util.StringUtils;

/**
 * 
 * 开机初始化
 * 
 */
public class InitDataDao extends BaseDao {

    /**
     * 构造方法
     * @param context
     * @param tag
     */
    public InitDataDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取开机初始化信息
     * @param callback
     */
    public void getInitData(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_INIT_DATA;
        addRequest(url, new TypeReference<CommonResponse<InitData>>() {
                },
                callback);
    }

    /**
     * 根据传入的switchs获取初始化信息
     * @param switchs 开关
     * @param callback
     */
    public void getInitData(String switchs, JsonResultCallback callback) {

        // switchs is formatted into REQUEST_SWITCH_GET with StringUtils.format, and the reply is
        // parsed as InitData, like the no-argument form.
        String url = StringUtils.format(RequestApi.REQUEST_SWITCH_GET, switchs);
        addRequest(url, new TypeReference<CommonResponse<InitData>>() {
                },
                callback);
    }

    /**
     * 获取推送服务地址
     *
     * @param callback
     */
    public void getKaolaPushBoker(JsonResultCallback callback){
        String url = RequestApi.REQUEST_INITPUSH;
        addRequest(url, new TypeReference<CommonResponse<PushAddress>>() {
                },
                callback);
    }

    /**
     * 获取配置信息
     *
     * @param cb
     */
    public void getConfigSwitchs(JsonResultCallback cb) {
        String url = RequestApi.REQUEST_CONFIG_SWITCH;
        addRequest(url, new TypeReference<CommonResponse<ConfigSwitchsData>>() {
        },
                cb);
    }
}
