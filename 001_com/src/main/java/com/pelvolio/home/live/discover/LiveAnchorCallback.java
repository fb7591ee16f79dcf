/*
 * Declares a single callback for reporting a banner click from an activity.
 */
package com.pelvolio.home.live.discover;

import android.app.Activity;

import com.pelvolio.util.OperateIntentUtil;

public interface LiveAnchorCallback {

    void reportBanner(Activity activity, OperateIntentUtil.BannerReportData reportData);
}
