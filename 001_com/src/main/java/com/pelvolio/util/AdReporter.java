/*
 * Forwards ad picture display and click reports for an AdHolder to AdRequestReport, through one
 * lazily created shared AdReporter. Each report first pulls the context, creative, request and
 * response from the holder, and sends nothing unless all four are non-null; the creative is
 * checked but not passed on.
 */
package com.pelvolio.util;

import android.content.Context;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestReport;

public class AdReporter {

    private AdReporter() {
    }

    public static AdReporter getInstance() {
        // The holder-class idiom means the JVM initializes ReporterHolder, and so creates the
        // instance, on the first call here, and class initialization makes that happen once even
        // across threads.
        return ReporterHolder.instance;
    }

    /**
     * 广告图片展示上报
     *
     * @param adReportBean 广告信息包装类
     */
    public void reportPicDisplay(AdHolder adReportBean) {
        if (adReportBean != null) {
            Context context = adReportBean.getContext();
            AdCreative adCreative = adReportBean.getAdCreative();
            AdRequest adRequest = adReportBean.getAdRequest();
            AdResponse adResponse = adReportBean.getAdResponse();

            // A null holder or any missing field drops the report silently, and a fresh
            // AdRequestReport is built for each report sent.
            if (context != null && adCreative != null && adRequest != null && adResponse != null) {
                AdRequestReport adRequestReport = new AdRequestReport();
                adRequestReport.reportAdPicDisplay(context, adRequest, adResponse);
            }
        }
    }

    /**
     * 广告图片点击上报
     *
     * @param adReportBean 广告信息包装类
     */
    public void reportPicClick(AdHolder adReportBean) {
        if (adReportBean != null) {
            Context context = adReportBean.getContext();
            AdCreative adCreative = adReportBean.getAdCreative();
            AdRequest adRequest = adReportBean.getAdRequest();
            AdResponse adResponse = adReportBean.getAdResponse();

            if (context != null && adCreative != null && adRequest != null && adResponse != null) {
                AdRequestReport adRequestReport = new AdRequestReport();
                adRequestReport.reportAdPicClick(context, adRequest, adResponse);
            }
        }
    }

    private static class ReporterHolder {

        private static final AdReporter instance = new AdReporter();
    }
}
