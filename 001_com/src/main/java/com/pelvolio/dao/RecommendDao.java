/*
 * Builds GET request URLs for recommendations, rankings, anchor and live-plan management, server
 * time and title data. It hands each URL to BaseDao.addRequest with a fastjson TypeReference that
 * names the CommonResponse payload to parse into. Every method formats a RequestApi template or
 * uses one as is, then returns at once; the parsed result arrives later through the given
 * JsonResultCallback. Methods that take free text run it through Uri.encode first, so spaces or
 * ampersands cannot split the query string. No state is kept here beyond what the BaseDao
 * constructor receives.
 */
package com.pelvolio.dao;

import android.content.Context;
import android.net.Uri;

import com.alibaba.fastjson.TypeReference;
import com.pelvolio.dao.bean.LivePlanLeftCountBean;
import com.pelvolio.dao.bean.TimeResultBean;
import com.pelvolio.dao.model.AlbumData;
import com.pelvolio.dao.model.AnchorStausResultData;
import com.pelvolio.dao.model.AuchorData;
import com.pelvolio.dao.model.LivePlanAddLockItem;
import com.pelvolio.dao.model.RankHotAllData;
import com.pelvolio.dao.model.RankTopAllData;
import com.pelvolio.dao.model.RecommendData;
import com.pelvolio.dao.model.RecommendLiveData;
import com.pelvolio.dao.model.SeniorityTitleData;
import com.pelvolio.dao.model.StatusResultData;

public class RecommendDao extends BaseDao {


    public RecommendDao(Context context, String tag) {
        super(context, tag);
    }

    /**
     * The anonymous TypeReference subclass keeps the full generic type
     * CommonResponse<RecommendData> at runtime, so fastjson can build the nested payload class; a
     * plain Class object would lose the type argument.
     */
    public void getRecommendData(String versioncode, JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_RECOMMEND_LIST, versioncode);
        addRequest(url, new TypeReference<CommonResponse<RecommendData>>(){}, callbackListener);
    }

    /**
     * Sends exactly the same URL and expects the same RecommendData payload as getRecommendData;
     * the two calls produce identical requests.
     */
    public void getRankData1(String versioncode, JsonResultCallback uiThreadCallbackListener) {
        String url = String.format(RequestApi.REQUEST_RECOMMEND_LIST, versioncode);
        addRequest(url, new TypeReference<CommonResponse<RecommendData>>(){}, uiThreadCallbackListener);
    }

    /**
     * Arguments fill the template in the order pageSize, pageNum, versionCode, which is the
     * reverse of getAuchorData where pageNum comes first.
     */
    public void getRankData(int pageSize, int pageNum, String versionCode,
                            JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_RANK_LIST,
                pageSize, pageNum, versionCode);
        addRequest(url, new TypeReference<CommonResponse<AlbumData>>(){}, callbackListener);
    }

    /**
     * columnContentTypeList goes into the URL as given, without Uri.encode, so it must already be
     * valid query text.
     */
    public void getRankCollectData(String columnContentTypeList, String versionCode, JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_RANK_LIST_OTHER,
                columnContentTypeList, versionCode);
        addRequest(url, new TypeReference<CommonResponse<RankHotAllData>>(){}, callbackListener);
    }

    /**
     * The third template argument is always the literal 1; callers choose only the paging values.
     */
    public void getRankTopData(int pageSize, int pageNum, JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_RANK_LIST_TOP,
                pageSize, pageNum, 1);
        addRequest(url, new TypeReference<CommonResponse<RankTopAllData>>(){}, callbackListener);
    }
    public void getRecommendLiveData( JsonResultCallback callbackListener) {
        String url = RequestApi.REQUEST_RECOMMEND_LIVE;
        addRequest(url, new TypeReference<CommonResponse<RecommendLiveData>>(){}, callbackListener);
    }

    /**
     * Order here is pageNum, pageSize, lockstate; swapping the first two ints would still compile
     * but request the wrong page.
     */
    public void getAuchorData(int pageNum, int pageSize, int lockstate, JsonResultCallback callback) {
        String url = String.format(RequestApi.REQUEST_AUCHOR_LIST, pageNum, pageSize, lockstate);
        addRequest(url, new TypeReference<CommonResponse<AuchorData>>(){}, callback);
    }

    public void getAnchorPermission(JsonResultCallback callbackListener) {
        String url = RequestApi.REQUEST_IS_FREEZE;
        addRequest(url, new TypeReference<CommonResponse<StatusResultData>>(){}, callbackListener);
    }

    /**
     * This overload has no lock value and targets REQUEST_SAVE_ANCHOR; the five-argument overload
     * below targets REQUEST_SAVE_LIVE_PLAN instead.
     */
    public void getSaveAnchor(String title, String startTime, String endTime, JsonResultCallback callbackListener) {


        // Encoding happens before formatting. For example, a title of a b&c becomes a%20b%26c, so
        // the ampersand cannot start a new query parameter.
        title = Uri.encode(title);
        startTime = Uri.encode(startTime);
        endTime = Uri.encode(endTime);

        String url = String.format(RequestApi.REQUEST_SAVE_ANCHOR, title, startTime, endTime);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>(){}, callbackListener);
    }

    /**
     * Same steps as the four-argument form, but lock is encoded too and becomes the fourth
     * template argument.
     */
    public void getSaveAnchor(String title, String startTime, String endTime, String lock, JsonResultCallback callbackListener) {

        title = Uri.encode(title);
        startTime = Uri.encode(startTime);
        endTime = Uri.encode(endTime);
        lock = Uri.encode(lock);

        String url = String.format(RequestApi.REQUEST_SAVE_LIVE_PLAN, title, startTime, endTime, lock);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>(){}, callbackListener);
    }

    /**
     * Delete, end and begin share one shape: the program id is the only template argument, and the
     * reply parses as AnchorStausResultData.
     */
    public void getDeleteAnchor(long programId, JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_DELETE_ANCHOR, programId);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>(){}, callbackListener);
    }

    public void getEndAnchor(long programId, JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_END_ANCHOR, programId);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>(){}, callbackListener);
    }

    public void getBegintAnchor(long programId, JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_Begin_ANCHOR, programId);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>(){}, callbackListener);
    }

    /**
     * The two trailing template slots are filled with empty strings; the overload below supplies a
     * title and fee in those slots instead.
     */
    public void getAlipay(int programId, JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_Ali_Sign, programId, "", "");
        addRequest(url, new TypeReference<CommonResponse<AliPayResultData>>(){}, callbackListener);
    }

    public void getAlipay(int programId, String title, int fee, JsonResultCallback callbackListener) {

        String url = String.format(RequestApi.REQUEST_Ali_Sign, programId, title, fee);
        addRequest(url, new TypeReference<CommonResponse<AliPayResultData>>(){}, callbackListener);
    }


    /**
     * The program id comes first in the template, followed by the encoded title, start time and
     * end time.
     */
    public void getUpdateAnchor(long programId, String title, String startTime, String endTime, JsonResultCallback callbackListener) {


        title = Uri.encode(title);
        startTime = Uri.encode(startTime);
        endTime = Uri.encode(endTime);

        String url = String.format(RequestApi.REQUEST_UPDATE_ANCHOR,
                programId, title, startTime, endTime);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>(){}, callbackListener);
    }

    /**
     * Adds an encoded lock value after the times and uses the live-plan update template instead of
     * REQUEST_UPDATE_ANCHOR.
     */
    public void getUpdateAnchor(long programId, String title, String startTime, String endTime, String lock, JsonResultCallback callbackListener) {

        title = Uri.encode(title);
        startTime = Uri.encode(startTime);
        endTime = Uri.encode(endTime);
        lock = Uri.encode(lock);

        String url = String.format(RequestApi.REQUEST_UPDATE_LIVE_PLAN,
                programId, title, startTime, endTime, lock);
        addRequest(url, new TypeReference<CommonResponse<AnchorStausResultData>>(){}, callbackListener);
    }

    public void getCurrentTimeFromServer(JsonResultCallback callbackListener) {
        String url = RequestApi.REQUEST_SERVER_TIME;
        addRequest(url, new TypeReference<CommonResponse<TimeResultBean>>(){}, callbackListener);

    }

    public void getLeftLivePlanCount(JsonResultCallback callbackListener) {
        String url = RequestApi.REQUEST_LIVE_PLAN_COUNT;
        addRequest(url, new TypeReference<CommonResponse<LivePlanLeftCountBean>>(){}, callbackListener);
    }

    /**
     * lockState is formatted right after the program id. getLivePwd below uses a different
     * template but parses the same LivePlanAddLockItem payload.
     */
    public void getLiveAddLock(long programId, int lockState, JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_ADD_LOCK_FOR_LIVE, programId, lockState);
        addRequest(url, new TypeReference<CommonResponse<LivePlanAddLockItem>>(){}, callbackListener);
    }

    public void getLivePwd(long programId, JsonResultCallback callbackListener) {
        String url = String.format(RequestApi.REQUEST_LIVE_PWD, programId);
        addRequest(url, new TypeReference<CommonResponse<LivePlanAddLockItem>>(){}, callbackListener);
    }


    public void getSeniorityTitleInfo(JsonResultCallback callback) {
        String url = RequestApi.REQUEST_SENIORITY_TITLE_INOF;
        addRequest(url, new TypeReference<CommonResponse<SeniorityTitleData>>(){}, callback);
    }
}
