/*
 * Shares to QQ or QZone through the Tencent SDK, choosing between them by the target given at
 * construction. shareMessage builds a parameter Bundle for that target and stores a fresh
 * IUiListener in the listener field. It then starts the SDK share from the context, which must be
 * an Activity because of the casts. The SDK reports back through the Activity result, so
 * handleActivityResult has to be forwarded for the listener to fire. On completion a success toast
 * shows, and an IntegralReporter task is reported with mediaId and the live flag.
 */
package com.pelvolio.util.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.util.IntegralReporter;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TencentShare implements ShareChannel {
    private final Logger logger = LoggerFactory.getLogger(TencentShare.class);
    private static final String TAG = TencentShare.class.getSimpleName();

    private Context context;
    private ShareAPI.ShareTarget target;

    /**
     * If createInstance throws, tencent stays null. The later share call then fails with a
     * NullPointerException inside shareMessage's try, which shows the failure toast.
     */
    public TencentShare(Context context, ShareAPI.ShareTarget target) {
        this.context = context;
        this.target = target;
        try {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the listener of the latest share is kept, and handleActivityResult delivers to it; it
     * is null until a share has been started.
     */
    private IUiListener listener;
    private Tencent tencent;

    @Override
    public void shareMessage(final String musicUrl, final String webUrl, final String imageUrl, Bitmap thumbImage,
                             final String title, final String description,
                             final String mediaId, final boolean isLiveShare) {
        // With a null context nothing happens and no toast shows.
        if (context != null) {
            try {
                if (target == ShareAPI.ShareTarget.QZONE) {
                    shareToQzone(webUrl, imageUrl, title, description, mediaId, isLiveShare);
                } else {
                    shareToQQ(musicUrl, webUrl, imageUrl, title, description, mediaId, isLiveShare);
                }
            } catch (Exception e) {
                logger.error("share qq or qzone error: {}", e);
                Toast.makeText(context, R.string.share_failure, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public ShareAPI.ShareResult shareWebPage(String musicUrl, String webUrl, String imageUrl, String title,
                                             String description, String mediaId,
                                             boolean isLiveShare) {
        return null;
    }

    private void shareToQzone(final String webUrl, String url, final String title, final String desc,
                              final String mediaId, final boolean isLiveShare) {
        final Bundle params = new Bundle();
        // QZone always uses req_type 1 here.
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", webUrl);
        // The image list is put even when empty; e.g. a null or "" url gives an empty list rather
        // than no key.
        final ArrayList<String> imageUrls = new ArrayList<>();
        if (!TextUtils.isEmpty(url)) {
            imageUrls.add(url);
        }
        params.putStringArrayList("imageUrl", imageUrls);
        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                logger.info("onComplete:{}", o);
                Toast.makeText(context, R.string.share_success, Toast.LENGTH_SHORT).show();
                //空间分享上报
                IntegralReporter reporter = new IntegralReporter(context);
                // Same task code and arguments as the QQ path, so both targets report alike.
                reporter.reportTask(10004, mediaId,isLiveShare,TAG);
            }

            @Override
            public void onError(UiError uiError) {
                logger.info("onError: {}", uiError.errorMessage);
                Toast.makeText(context, R.string.share_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                logger.info("onCancel");
            }
        };
        tencent.shareToQzone((Activity) context, params, listener);
    }

    private void shareToQQ(final String musicUrl, final String webUrl,
                           String url, final String title, final String desc,
                           final String mediaId, final boolean isLiveShare) {
        final Bundle params = new Bundle();
        if (musicUrl != null && musicUrl.startsWith("http://")) {
            params.putInt("req_type", 2);
        } else {
            params.putInt("req_type", 1);
        }

        params.putString("title", title);
        // A null description is sent as an empty summary.
        params.putString("summary", desc == null ? "" : desc);
        params.putString("targetUrl", webUrl);
        if (!TextUtils.isEmpty(url)) {
            params.putString("imageUrl", url);
        }
        // Put even when musicUrl is null.
        params.putString("audio_url", musicUrl);
        // The app name comes from the com.pelvolio.sdk resources, not from this app's R.
        params.putString("appName", context.getString(com.beltevel.myradio.R.string.app_name));

        listener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                logger.info("onComplete {}", o.toString());
                Toast.makeText(context, R.string.share_success, Toast.LENGTH_SHORT).show();
                // QQ分享上报
                IntegralReporter reporter = new IntegralReporter(context);
                reporter.reportTask(10004, mediaId,isLiveShare, TAG);
            }

            @Override
            public void onError(UiError uiError) {
                logger.warn("onError: {}", uiError.errorMessage);
                Toast.makeText(context, R.string.share_failure, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel() {
                logger.info("onCancel");
            }
        };
        tencent.shareToQQ((Activity) context, params, listener);
    }

    @Override
    public ShareAPI.ShareResult shareImageFile(String path, String title, String description) {
        return null;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Routes the SDK's result data to the stored listener.
        Tencent.handleResultData(data, listener);
    }
}
