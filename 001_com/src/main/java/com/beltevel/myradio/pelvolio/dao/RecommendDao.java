/*
 * Groups the home-page discovery requests with the anchor (host) live-plan requests: recommended
 * resources, rankings, recommended live, the live-plan list, the anchor permission check, and
 * saving, updating, cancelling, beginning and finishing a live plan. Each method builds a URL and
 * picks the CommonResponse payload type through a fastjson TypeReference. It passes both, with the
 * callback, to the inherited addRequest. The free-text fields of the save and update calls are
 * URL-encoded first; ids and numbers go in as formatted.
 */
package com.beltevel.myradio.pelvolio.dao;

import android.content.Context;

import com.alibaba.fastjson.TypeReference;
import com.beltevel.myradio.pelvolio.dao.model.AlbumData;
import com.beltevel.myradio.pelvolio.dao.model.AnchorStausResultData;
import com.beltevel.myradio.pelvolio.dao.model.AuchorData;
import com.beltevel.myradio.pelvolio.dao.model.RecommendData;
import com.beltevel.myradio.pelvolio.dao.model.RecommendLiveData;
import com.beltevel.myradio.pelvolio.dao.model.StatusResultData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RecommendDao extends BaseDao {
    public RecommendDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * 获取首页推薦數據
     *
     * @param callback
     */
    public void getRecommendData(String id, JsonResultCallback callback) {
        String url = String.format("http://api.radioapp.example/api/v4/resource/list?ids=%s", id);
        addRequest(url, new TypeReference<CommonResponse<RecommendData>>() {
        }, callback);
    }

    /**
     * 获取首页发现-排行榜数据1
     *
     * @param callback
     */
    public void getRankData1(String id, JsonResultCallback callback) {
        // Builds the same resource/list URL and RecommendData type as getRecommendData, so both
        // return the same payload shape for the same id string.
        String url = String.format("http://api.radioapp.example/api/v4/resource/list?ids=%s", id);
        addRequest(url, new TypeReference<CommonResponse<RecommendData>>() {
        }, callback);
    }

    /**
     * 获取首页发现-排行榜数据(排行榜页面)
     *
     * @param callback
     */
    public void getRankData(int pagesize, int pagenum, String type, JsonResultCallback callback) {
        // type is a String formatted with %s, while pagesize and pagenum are numbers; (20, 1, "2")
        // gives pagesize=20&pagenum=1&type=2.
        String url = String.format("http://api.radioapp.example/api/v4/rank/list?pagesize=%d&pagenum=%d&type=%s", pagesize, pagenum, type);
        addRequest(url, new TypeReference<CommonResponse<AlbumData>>() {
        }, callback);
    }

    /**
     * 获取首页推荐直播数据
     *
     * @param callback
     */
    public void getRecommendLiveData(JsonResultCallback callback) {

        String url = "http://api.radioapp.example/api/v4/live/recommendplay";
        addRequest(url, new TypeReference<CommonResponse<RecommendLiveData>>() {
        }, callback);
    }

    /**
     * 直播计划列表
     */
    public void getAuchorData(int pagenum, int pagesize, int type, JsonResultCallback callback) {

        // The argument order here is pagenum before pagesize, the reverse of getRankData, and the
        // reply parses as AuchorData.
        String url = String.format("http://api.radioapp.example/api/v4/liveplan/get?pagenum=%d&pagesize=%d&type=%d", pagenum, pagesize, type);
        addRequest(url, new TypeReference<CommonResponse<AuchorData>>() {
        }, callback);
    }

    /**
     * 主播权限鉴权接口
     *
     * @param userId
     * @param callback
     */
    public void getAnchorPermission(String userId, JsonResultCallback callback) {
        // This is the only request in the class sent to the passport host instead of the api host.
        String url = String.format("http://passport.radioapp.example/v4/user/isfreeze?uid=%s", userId);
        addRequest(url, new TypeReference<CommonResponse<StatusResultData>>() {
        }, callback);
    }

    /**
     * 提交主播申请信息
     *
     * @param title
     * @param starttime
     * @param img
     * @param callback
     */
    public void getSaveAnchor(String title, String starttime, String img, JsonResultCallback callback) {
        try {
            // Encoding keeps spaces and reserved characters in the title, start time or image
            // value from breaking the query string; for example, "a b" becomes "a+b".
            title = URLEncoder.encode(title, "utf-8");
            starttime = URLEncoder.encode(starttime, "utf-8");
            img = URLEncoder.encode(img, "utf-8");
        } catch (UnsupportedEncodingException e) {
            // If the exception is thrown, the request is still sent with whichever fields were
            // already encoded.
            e.printStackTrace();
        }
        String url = String.format("http://api.radioapp.example/api/v4/liveplan/save?title=%s&starttime=%s&img=%s", title, starttime, img);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>() {
        }, callback);
    }

    /**
     * 申请主播--删除申请接口
     *
     * @param prgramid
     * @param callback
     */
    public void getDeleteAnchor(long prgramid, JsonResultCallback callback) {

        // Cancel, finish and begin all send the id under the same prgramid key and parse into
        // AnchorStausResultData.
        String url = String.format("http://api.radioapp.example/api/v4/liveplan/cancel?prgramid=%d", prgramid);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>() {
        }, callback);
    }

    /**
     * 结束主播接口
     */
    public void getEndAnchor(long prgramid, JsonResultCallback callback) {

        // Uses the same liveplan/finish URL as LiveDao.getStopLiveRequest, but parses the reply as
        // AnchorStausResultData rather than LiveData.
        String url = String.format("http://api.radioapp.example/api/v4/liveplan/finish?prgramid=%d", prgramid);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>() {
        }, callback);
    }

    /**
     * 开始主播接口
     */
    public void getBegintAnchor(long prgramid, JsonResultCallback callback) {

        // Uses the same liveplan/begin URL as LiveDao.getStartLiveRequest, parsed as
        // AnchorStausResultData.
        String url = String.format("http://api.radioapp.example/api/v4/liveplan/begin?prgramid=%d", prgramid);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>() {
        }, callback);
    }

    /**
     * 更新直播申请信息
     *
     * @param prgramid
     * @param title
     * @param starttime
     * @param img
     * @param callback
     */
    public void getUpdateAnchor(long prgramid, String title, String starttime, String img, JsonResultCallback callback) {
        try {
            // Same encoding as getSaveAnchor; prgramid is a long formatted with %d, so it yields
            // only digits and a possible minus sign and needs no encoding.
            title = URLEncoder.encode(title, "utf-8");
            starttime = URLEncoder.encode(starttime, "utf-8");
            img = URLEncoder.encode(img, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = String.format("http://api.radioapp.example/api/v4/liveplan/update?prgramid=%d&title=%s&starttime=%s&img=%s", prgramid, title, starttime, img);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>() {
        }, callback);
    }
}
