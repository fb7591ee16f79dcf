/*
 * Wraps the "my radio" endpoints: paged lists of played radios, updated items, subscriptions and
 * likes, plus recommendations, update and like counters, a smart-radio detail and a call that
 * clears update reminders. Each method builds a URL and picks the CommonResponse payload type
 * through a fastjson TypeReference. It passes both, with the callback, to the inherited
 * addRequest. The paging methods take pageSize before pageNum, and the query string puts pagesize
 * first.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.MyRadioData;
import com.beltevel.myradio.pelvolio.dao.model.MyRadioSubscribeData;
import com.beltevel.myradio.pelvolio.dao.model.MyRadioSubscribeUpdateData;
import com.beltevel.myradio.pelvolio.dao.model.RecommendRadioData;
import com.beltevel.myradio.pelvolio.dao.model.SmartRadio;
import com.beltevel.myradio.pelvolio.dao.model.UpdateData;

/*
 *描述: 我的电台请求接口
 */
public class MyRadioListDao extends BaseDao {

    public MyRadioListDao(Context context, String tag) {
        super(context, tag);
    }

    public void getMyRadioData(int pageSize, int pageNum, JsonResultCallback callback) {
        // Example: getMyRadioData(10, 2, cb) requests myradio?pagesize=10&pagenum=2; the argument
        // order is size then page, the reverse of LiveDao.getLiveData.
        String url = String.format("http://api.radioapp.example/api/v4/play/myradio?pagesize=%d&pagenum=%d", pageSize, pageNum);
        addRequest(url, new TypeReference<CommonResponse<MyRadioData>>() {
        }, callback);
    }

    /**
     * 电台订阅/专辑收藏更新列表
     *
     * @param pageSize 页容量
     * @param pageNum  当前页码
     * @param callback
     */
    public void getMyRadioUpdateData(int pageSize, int pageNum, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/updatedplayinfo/list?pagesize=%d&pagenum=%d", pageSize, pageNum);
        addRequest(url, new TypeReference<CommonResponse<MyRadioSubscribeUpdateData>>() {
        }, callback);
    }

    /**
     * 请求推荐电台数据
     *
     * @param callback
     */
    public void getRecommendRadio(JsonResultCallback callback) {
        // The pattern holds no format specifiers, so String.format returns the text unchanged.
        String url = String.format("http://api.radioapp.example/api/v4/play/recommendradio");
        addRequest(url, new TypeReference<CommonResponse<RecommendRadioData>>() {
        }, callback);
    }

    /**
     * 请求推荐音频数据
     *
     * @param callback
     */
    public void getRecommendAudio(JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/play/recommendaudio");
        // Recommended audio is parsed into RecommendRadioData, the same payload type used for
        // recommended radios.
        addRequest(url, new TypeReference<CommonResponse<RecommendRadioData>>() {
        }, callback);
    }

    /**
     * 消除更新提醒接口
     *
     * @param id       对象ID：电台或专辑ID
     * @param type     对象类型
     * @param come     来源
     * @param callback
     */
    public void updateStateReport(long id, int type, int come, JsonResultCallback callback) {
        // All three numbers are sent as decimal query values, so id 5, type 1 and come 2 give
        // id=5&type=1&come=2; the payload is read as a plain String.
        String url = String.format("http://api.radioapp.example/api/v4/updatenum/consume?id=%d&type=%d&come=%d", id, type, come);
        addRequest(url, new TypeReference<CommonResponse<String>>() {
        }, callback);
    }

    public void getUpdateNum(JsonResultCallback callback) {
        // The update counter and the like counter take no parameters and share the UpdateData
        // payload type.
        String url = "http://api.radioapp.example/api/v4/updatenum/get";
        addRequest(url, new TypeReference<CommonResponse<UpdateData>>() {
        }, callback);
    }

    public void getLikeNum(JsonResultCallback callback) {
        String url = "http://api.radioapp.example/api/v4/likednum/get";
        addRequest(url, new TypeReference<CommonResponse<UpdateData>>() {
        }, callback);
    }

    /**
     * 订阅列表
     *
     * @param pageSize 页容量
     * @param pageNum  当前页码
     * @param callback
     */
    public void getSubscribeList(int pageSize, int pageNum, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/subscribe/list?pagesize=%d&pagenum=%d", pageSize, pageNum);
        addRequest(url, new TypeReference<CommonResponse<MyRadioSubscribeData>>() {
        }, callback);
    }

    /**
     * 收藏列表
     *
     * @param pageSize 页容量
     * @param pageNum  当前页码
     * @param callback
     */
    public void getLikeList(int pageSize, int pageNum, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/like/list?pagesize=%d&pagenum=%d", pageSize, pageNum);
        // The like list parses into MyRadioSubscribeUpdateData, the same type as the update list,
        // while the subscription list uses MyRadioSubscribeData.
        addRequest(url, new TypeReference<CommonResponse<MyRadioSubscribeUpdateData>>() {
        }, callback);
    }

    /**
     * 智能电台
     */
    public void getSmartRadio(JsonResultCallback callback) {
        String url = "http://api.radioapp.example/api/v4/smartradiodetail/get";
        addRequest(url, new TypeReference<CommonResponse<SmartRadio>>() {
        }, callback);
    }

}
