/*
 * Declares the tracking calls made along an ad's life: impression, play start, play end, click,
 * activation and error, each given the request and response it belongs to, plus a plain GET
 * sender.
 */
package com.pelvolio.ad.engine.api;

import com.pelvolio.ad.engine.api.entity.AdActive;
import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 广告引擎日志服务: impression, play, click, activation and error tracking.
 */
public interface AdEngineLogService {

    /**
     * The time that starts every tracking record.
     */
    DateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    void pvlog(AdRequest adRequest, AdResponse adResponse, AdCreative adCreative);

    void playStartLog(AdRequest adRequest, AdResponse adResponse, AdCreative adCreative);

    /**
     * Play end takes the response but no creative, and the played time as a boxed Long.
     */
    void playEndLog(AdRequest adRequest, AdResponse adResponse, Long playTime);

    void clicklog(AdRequest adRequest, AdResponse adResponse, AdCreative adCreative);

    void activelog(AdActive adActive);

    void errorlog(AdRequest adRequest, AdResponse adResponse, int status);

    void sendGetRequest(String url);
}
