/*
 * Builds tracking beacon URLs for ad events and hands each one to StatisticsManager as an Event.
 * Each log method calls a matching gen method, which appends fields in a fixed order through
 * UrlUtil.appendValue. The log method then puts the beacon endpoint in front of the result and
 * passes it to sendHttpRequest. Every layout starts with a timestamp from the interface's FMT
 * formatter, taken when the URL is built, and ends with a field appended through the overload that
 * takes false. genActiveUrl is public so that AdActiveLogService can build activation parameters
 * without sending them.
 */
package com.pelvolio.ad.sdk.core.log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvolio.ad.engine.api.AdEngineLogService;
import com.pelvolio.ad.engine.api.entity.AdActive;
import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.statistics.Event;
import com.pelvolio.ad.sdk.core.statistics.StatisticsManager;
import com.pelvolio.ad.sdk.core.util.LogUtil;
import com.pelvolio.ad.sdk.core.util.UrlUtil;

import java.util.Date;

/**
 * 广告引擎日志上报.
 */
public class AdEngineLogServiceImpl implements AdEngineLogService {
    /**
     * Set only by the two-argument constructor, which AdEngineServiceImpl calls with its own queue
     * and tag.
     */
    private RequestQueue mQueue;
    private String mTag;


    /**
     * Used by AdActiveLogService, which only needs genActiveUrl. It leaves mQueue and mTag null.
     */
    public AdEngineLogServiceImpl() {

    }

    /**
     * 构造函数.
     *
     * @param queue   本地请求队列
     * @param tagName 日志名称
     */
    public AdEngineLogServiceImpl(RequestQueue queue, String tagName) {
        mQueue = queue;
        mTag = tagName;
    }

    @Override
    public void pvlog(AdRequest adRequest, AdResponse adResponse, AdCreative adCreative) {
        // Builds the 22-field impression layout and logs it before sending it to the s.gif
        // endpoint.
        String param = genPvUrl(adRequest, adResponse, adCreative);
        LogUtil.e("IMAGE_AD", "begin report pvlog, param =" + param);
        String url = "http://track.example/s.gif?p=";
        url += param;
        sendHttpRequest(url);
    }

    @Override
    public void playStartLog(AdRequest adRequest, AdResponse adResponse, AdCreative adCreative) {
        // Play start and play end share the p.gif endpoint. They are told apart by the "1" or "2"
        // marker placed after the user id.
        String param = genPlayStartUrl(adRequest, adResponse, adCreative);
        String url = "http://track.example/p.gif?p=";
        url += param;
        sendHttpRequest(url);
    }

    @Override
    public void playEndLog(AdRequest adRequest, AdResponse adResponse, Long aLong) {
        // aLong is the play time, which becomes the seventh field of the short play-end layout.
        String param = genPlayEndUrl(adRequest, adResponse, aLong);
        String url = "http://track.example/p.gif?p=";
        url += param;
        sendHttpRequest(url);
    }

    @Override
    public void clicklog(AdRequest adRequest, AdResponse adResponse, AdCreative adCreative) {
        // Click uses the same 22-field layout as pv but goes to the c.gif endpoint.
        String param = genClickUrl(adRequest, adResponse, adCreative);
        String url = "http://track.example/c.gif?p=";
        url += param;
        sendHttpRequest(url);
    }

    @Override
    public void activelog(AdActive adActive) {

    }

    @Override
    public void errorlog(AdRequest adRequest, AdResponse adResponse, int i) {
        // i is the status code of the ad result. AdEngineServiceImpl passes it when the engine
        // answers without success.
        String param = genErrorUrl(adRequest, adResponse, i);
        String url = "http://track.example/e.gif?p=";
        url += param;
        sendHttpRequest(url);
    }

    /**
     * Sends a caller-supplied URL through the same Event path as the built beacons.
     */
    @Override
    public void sendGetRequest(String url) {
        sendHttpRequest(url);
    }

    /**
     * The Event carries only the URL, with no type set. How and when it reaches the server is up
     * to StatisticsManager.reportEventToServer.
     */
    private void sendHttpRequest(String url) {
        Event event = new Event();
        event.setUrl(url);
        StatisticsManager.getInstance().reportEventToServer(event);
    }


    /**
     * 配置错误事件.
     *
     * @param adRequest
     * @param adResponse
     * @param i
     * @return
     */
    private String genErrorUrl(AdRequest adRequest, AdResponse adResponse, int i) {
        // Follows the pv layout, but leaves the creative fields empty and inserts the status code
        // before the channel id, for 23 fields in all.
        StringBuilder sb = new StringBuilder();
        UrlUtil.appendValue(sb, FMT.format(new Date()));
        // The session id, the member ids and the cost come from the AdResponse of the failed
        // result, not from a creative.
        UrlUtil.appendValue(sb, adResponse.getSessionId()); //会话ID
        UrlUtil.appendValue(sb, adRequest.getDevice().getAppId());//用于标记APP
        UrlUtil.appendValue(sb, adRequest.getDevice().getDeviceId());//用于标记设备唯一标识
        UrlUtil.appendValue(sb, adRequest.getUser().getUserId());//用于标记用户类型
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getDeviceType().getDeviceType()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getOsType().getOsType()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getMemberId())); //媒体方ID
        UrlUtil.appendValue(sb, adResponse.getSecondaryMemberId()); //二次分成媒体方
        // No AdCreative exists for an error. The empty placeholders here and below keep the later
        // fields at the same positions as in the pv layout.
        UrlUtil.appendValue(sb, ""); //资源ID 编目
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getAdZone().getAdZoneId())); //广告位ID
        UrlUtil.appendValue(sb, ""); //广告活动ID
        UrlUtil.appendValue(sb, ""); //广告计划ID
        UrlUtil.appendValue(sb, ""); //素材ID
        UrlUtil.appendValue(sb, "");
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getTransType())); //计费方式
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getCost())); //价格
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getOsVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getAppVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getSdkVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getMd5Code()));

        // The status code goes after the md5 code, which is the one change from the pv order
        // besides the blank creative fields.
        UrlUtil.appendValue(sb, String.valueOf(i));
        // The channel id closes every layout and is the only field appended through the overload
        // that takes false.
        UrlUtil.appendValue(sb, adRequest.getChannel().getChannelId(), false);

        return sb.toString();
    }

    /**
     * PV上报.
     *
     * @param adRequest
     * @param adResponse
     * @param adCreative
     * @return
     */
    private String genPvUrl(AdRequest adRequest, AdResponse adResponse, AdCreative adCreative) {
        StringBuilder sb = new StringBuilder();
        // The timestamp is the time the URL is built, not the time the impression happened.
        UrlUtil.appendValue(sb, FMT.format(new Date()));
        UrlUtil.appendValue(sb, adResponse.getSessionId()); //会话ID
        UrlUtil.appendValue(sb, adRequest.getDevice().getAppId());//用于标记APP
        UrlUtil.appendValue(sb, adRequest.getDevice().getDeviceId());//用于标记设备唯一标识
        UrlUtil.appendValue(sb, adRequest.getUser().getUserId());//用于标记用户类型
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getDeviceType().getDeviceType()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getOsType().getOsType()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getMemberId())); //媒体方ID
        UrlUtil.appendValue(sb, adResponse.getSecondaryMemberId()); //二次分成媒体方
        // The creative fields are media, campaign, ad group, creative and customer ids, in that
        // order, and match the blanks in genErrorUrl.
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getMediaId())); //资源ID 编目
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getAdZone().getAdZoneId())); //广告位ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getCampainId())); //广告活动ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getAdgroupId())); //广告计划ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getCreativeId())); //素材ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getCustomerId()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getTransType())); //计费方式
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getCost())); //价格
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getOsVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getAppVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getSdkVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getMd5Code()));

        UrlUtil.appendValue(sb, adRequest.getChannel().getChannelId(), false);

        return sb.toString();
    }

    /**
     * 播放开始.
     *
     * @param adRequest
     * @param adResponse
     * @param adCreative
     * @return
     */
    private String genPlayStartUrl(AdRequest adRequest, AdResponse adResponse, AdCreative adCreative) {
        StringBuilder sb = new StringBuilder();
        UrlUtil.appendValue(sb, FMT.format(new Date()));
        UrlUtil.appendValue(sb, adResponse.getSessionId()); //会话ID
        UrlUtil.appendValue(sb, adRequest.getDevice().getAppId());//用于标记APP
        UrlUtil.appendValue(sb, adRequest.getDevice().getDeviceId());//用于标记设备唯一标识
        UrlUtil.appendValue(sb, adRequest.getUser().getUserId());//用于标记用户类型
        // The "1" marker moves every later field one place right compared with pv, giving 23
        // fields.
        UrlUtil.appendValue(sb, "1");
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getDeviceType().getDeviceType()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getOsType().getOsType()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getMemberId())); //媒体方ID
        // Here and in genClickUrl the secondary member id goes through String.valueOf, whereas pv
        // and error append it as returned.
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getSecondaryMemberId())); //二次分成媒体方
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getMediaId())); //资源ID 编目
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getAdZone().getAdZoneId())); //广告位ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getCampainId())); //广告活动ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getAdgroupId())); //广告计划ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getCreativeId())); //素材ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getCustomerId()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getTransType())); //计费方式
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getCost())); //价格
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getOsVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getAppVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getSdkVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getMd5Code()));

        UrlUtil.appendValue(sb, adRequest.getChannel().getChannelId(), false);


        return sb.toString();
    }

    /**
     * 播放结束.
     *
     * @param adRequest
     * @param adResponse
     * @param playTime
     * @return
     */
    private String genPlayEndUrl(AdRequest adRequest, AdResponse adResponse, Long playTime) {
        StringBuilder sb = new StringBuilder();
        UrlUtil.appendValue(sb, FMT.format(new Date()));
        UrlUtil.appendValue(sb, adResponse.getSessionId()); //会话ID
        UrlUtil.appendValue(sb, adRequest.getDevice().getAppId());//用于标记APP
        UrlUtil.appendValue(sb, adRequest.getDevice().getDeviceId());//用于标记设备唯一标识
        UrlUtil.appendValue(sb, adRequest.getUser().getUserId());//用于标记用户类型
        // The "2" marker marks play end. After it come only the play time and the channel, so
        // there are no creative or billing fields.
        UrlUtil.appendValue(sb, "2");
        // A null playTime is written as the text "null", because String.valueOf(Object) is used.
        UrlUtil.appendValue(sb, String.valueOf(playTime));

        UrlUtil.appendValue(sb, adRequest.getChannel().getChannelId(), false);


        return sb.toString();
    }

    /**
     * 配置点击事件.
     *
     * @param adRequest
     * @param adResponse
     * @param adCreative
     * @return
     */
    private String genClickUrl(AdRequest adRequest, AdResponse adResponse, AdCreative adCreative) {
        StringBuilder sb = new StringBuilder();
        UrlUtil.appendValue(sb, FMT.format(new Date()));
        UrlUtil.appendValue(sb, adResponse.getSessionId()); //会话ID
        UrlUtil.appendValue(sb, adRequest.getDevice().getAppId());//用于标记APP
        UrlUtil.appendValue(sb, adRequest.getDevice().getDeviceId());//用于标记设备唯一标识
        UrlUtil.appendValue(sb, adRequest.getUser().getUserId());//用于标记用户类型
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getDeviceType().getDeviceType()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getOsType().getOsType()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getMemberId())); //媒体方ID
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getSecondaryMemberId())); //二次分成媒体方
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getMediaId())); //资源ID 编目
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getAdZone().getAdZoneId())); //广告位ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getCampainId())); //广告活动ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getAdgroupId())); //广告计划ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getCreativeId())); //素材ID
        UrlUtil.appendValue(sb, String.valueOf(adCreative.getCustomerId()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getTransType())); //计费方式
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getCost())); //价格
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getOsVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getAppVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adRequest.getDevice().getSdkVersion()));
        UrlUtil.appendValue(sb, String.valueOf(adResponse.getMd5Code()));

        UrlUtil.appendValue(sb, adRequest.getChannel().getChannelId(), false);
        return sb.toString();
    }

    /**
     * 生成激活上报参数.
     *
     * @param adActive 激活数据
     * @return
     */
    public String genActiveUrl(AdActive adActive) {

        // Produces a 12-field string that starts with the timestamp and ends with the IP.
        // AdActiveLogService stores the result, so this timestamp stays the same across its
        // retries.
        StringBuilder sb = new StringBuilder();
        UrlUtil.appendValue(sb, FMT.format(new Date()));
        UrlUtil.appendValue(sb, adActive.getAppid()); //用于标记APP
        UrlUtil.appendValue(sb, adActive.getUdid());//用于标记设备唯一标识
        UrlUtil.appendValue(sb, adActive.getUid());//用户ID
        // The channel id sits fifth here, unlike the event layouts, where it is last.
        UrlUtil.appendValue(sb, adActive.getChannel().getChannelId()); //频道号
        UrlUtil.appendValue(sb, String.valueOf(adActive.getOsType().getOsType())); //操作系统类型
        UrlUtil.appendValue(sb, adActive.getDeviceType());    //设备机型
        UrlUtil.appendValue(sb, adActive.getDeviceVersion());  //操作系统版本号
        UrlUtil.appendValue(sb, adActive.getDeviceManufacturer());  //设备制造商
        UrlUtil.appendValue(sb, adActive.getResolution());  //分辨率
        UrlUtil.appendValue(sb, adActive.getSdkVersion());    //客户端sdk版本号
        // The IP is the last field, so it takes the false overload, like the channel id elsewhere.
        UrlUtil.appendValue(sb, adActive.getIp(), false);  //ip地址
        return sb.toString();
    }


    /**
     * An error listener whose callback takes no action.
     */
    private class LogErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    }

}
