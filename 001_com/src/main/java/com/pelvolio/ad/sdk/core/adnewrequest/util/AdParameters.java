/*
 * Checks request parameters and supplies empty default callbacks. parametersCheck throws
 * IllegalArgumentException with an AdException message when the app ID is not initialised, when an
 * image request has no ImageView, or when that view's layout width or height is wrap_content. The
 * three factories each return a new no-op listener that callers can use in place of their own.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.util;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.listener.GetDataCallback;
import com.pelvolio.ad.sdk.core.listener.RequestCallback;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;

/**
 * 判断参数是否合法类
 */
public class AdParameters {

    /**
     * 检查请求的参数
     */
    public static void parametersCheck(int type, ImageView imageView) {
        // 检查请求的APPID
        KlAdSdkLoader mKlSdkVehicle = KlAdSdkLoader.getInstance();
        // The app ID is checked first, for every type, so audio requests also fail without it.
        if (!mKlSdkVehicle.isInitAppId()) {
            throw new IllegalArgumentException(AdException.EXCEPTION_APP_ID_NULL);
        }

        // 检查请求的ImageView
        if (type == AdRequestHelper.TYPE_IMAGE) {
            if (imageView == null) {
                throw new IllegalArgumentException(AdException.EXCEPTION_VIEW_NULL);
            }
        }

        // 检查请求的View
        if (type == AdRequestHelper.TYPE_IMAGE) {
            // The null check above has already thrown for a null view, so imageView is non-null
            // here.
            ViewGroup.LayoutParams lp = imageView.getLayoutParams();
            // Null layout params pass, for example when the view was never given any.
            if (lp != null) {
                // Either dimension alone fails the check. For example, width 300px with height
                // wrap_content throws, while match_parent or fixed sizes pass.
                if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT || lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    throw new IllegalArgumentException(AdException.EXCEPTION_VIEW_VALUE_NO_LEGAL);
                }
            }
        }
    }

    /**
     * 给默认的AdListener对象
     */
    public static AdListener getAdListener() {
        // Every method is empty, so events sent to this listener are dropped.
        AdListener sAdListener = new AdListener() {
            @Override
            public void onDataLoadingStarted() {
            }

            @Override
            public void onGetAdData(AdRequest request, AdResponse responses) {
            }

            @Override
            public void onDataLoadAdFailed(int failType) {
            }

            @Override
            public void onAdViewShow(int state) {
            }

            @Override
            public void onAdViewClick(String url) {
            }
        };
        return sAdListener;
    }

    /**
     * 给默认的RequestCallback对象
     */
    public static RequestCallback getRequestCallback() {

        RequestCallback requestCallback = new RequestCallback() {

            @Override
            public void onSuccess(AdRequest adRequest, AdResponse adResponse) {

            }
            @Override
            public void onError(int type) {

            }

        };
        return requestCallback;
    }


    /**
     * 给默认的GetDataCallback对象
     *
     */
    public static GetDataCallback getDataCallback() {

        GetDataCallback getDataCallback = new GetDataCallback() {

            @Override
            public void onSuccess(AdRequest adRequest, AdResponse adResponse, int playType) {
            }

            @Override
            public void onError(int type) {
            }
        };
        return getDataCallback;
    }
}
