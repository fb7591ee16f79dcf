/*
 * Holds the state of one ad request as it moves through the SDK: its id and tag, ad type and
 * state, Context, callbacks, display option, the AdRequest/AdResponse pair and the target
 * ImageView. Display code such as AdImageShow reads the view, option and listener from it. The
 * retry counters can only go up through their add methods. Two getters fill in missing values: the
 * listener falls back to the SDK-wide one from AdParameters, and the tag falls back to the id.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.bean;

import android.content.Context;
import android.widget.ImageView;

import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdRequestResultCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.option.BaseOption;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdParameters;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.listener.GetDataCallback;
import com.pelvolio.ad.sdk.core.listener.RequestCallback;
import com.pelvolio.ad.sdk.core.util.StringUtil;

import java.lang.ref.WeakReference;

public class AdRequestBean {

    /**
     * 广告请求时的返回回调
     */
    private AdRequestResultCallback adRequestResultCallback ;
    private RequestCallback requestCallback ;

    /**
     * 广告唯一标识
     */
    private long id;
    private String fileName;
    private String tag;

    /**
     * 广告类型
     */
    private int adType ;
    private int state ;

    private long requestCountTime;
    private Context context ;

    /**
     * The three retry counters start at zero and have no setter or reset, so a fresh bean is the
     * only way to start counting again.
     */
    private int retryUrlCount;
    private int retryDownloadAudioCount;
    private int retryDownloadImageCount;

    /**
     * May stay null; callers should read it through getAdListener so the global listener is used
     * in that case.
     */
    private AdListener mListener;

    /**
     * 广告配置，其中的图片广告中有ImageView的配置信息
     */
    private BaseOption adOption ;
    private GetDataCallback getDataCallback;

    /**
     * 请求的广告及对应的response
     */
    private AdResponse adResponse ;
    private AdRequest adRequest ;

    /**
     * Held weakly so a pending request does not keep the view alive; it stays null until
     * setImageView is called, and its referent may be cleared later.
     */
    private WeakReference<ImageView> imageView;



    public GetDataCallback getGetDataCallback() {
        return getDataCallback;
    }

    public void setGetDataCallback(GetDataCallback getDataCallback) {
        this.getDataCallback = getDataCallback;
    }



    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getRetryUrlCount() {
        return retryUrlCount;
    }

    public void addRetryUrlCount() {
        this.retryUrlCount ++ ;
    }

    public int getRetryDownloadImageCount() {
        return retryDownloadImageCount;
    }

    public void addRetryDownloadImageCount() {
        this.retryDownloadImageCount ++ ;
    }
    public AdListener getAdListener() {
        // Falls back to AdParameters.getAdListener() only when no per-request listener was set, so
        // a per-request listener always takes priority.
        return mListener == null ? AdParameters.getAdListener() :mListener;
    }

    public void setAdListener(AdListener adListener) {
        this.mListener = adListener;
    }

    public BaseOption getAdOption() {
        return adOption;
    }

    public void setAdOption(BaseOption adOption) {
        this.adOption = adOption;
    }

    public String getTag() {
        // The tag is derived lazily from the id and stored, e.g. id 42 with no tag gives "42";
        // after that, a later setId does not change the tag.
        if(StringUtil.isEmpty(this.tag)){
            this.tag = String.valueOf(id);
        }
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public AdResponse getAdResponse() {
        return adResponse;
    }

    public void setAdResponse(AdResponse adResponse) {
        this.adResponse = adResponse;
    }

    public AdRequest getAdRequest() {
        return adRequest;
    }

    public void setAdRequest(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * get ad request result callback
     */
    public AdRequestResultCallback getAdRequestResultCallback() {
        return adRequestResultCallback;
    }

    public int getRetryDownloadAudioCount() {
        return retryDownloadAudioCount;
    }

    public void setAdRequestResultCallback(AdRequestResultCallback adRequestResultCallback) {
        this.adRequestResultCallback = adRequestResultCallback;
    }

    public void addRetryDownloadAudioCount() {
        this.retryDownloadAudioCount ++ ;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRequestCallback(RequestCallback requestCallback) {
        this.requestCallback = requestCallback;
    }

    public long getRequestCountTime() {
        return requestCountTime;
    }

    public void setRequestCountTime(long requestCountTime) {
        this.requestCountTime = requestCountTime;
    }

    public RequestCallback getRequestCallback() {
        return requestCallback;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public WeakReference<ImageView> getImageView() {
        return imageView;
    }

    public void setImageView(ImageView imageView) {
        // Each call replaces the reference with a new WeakReference; passing null gives a
        // reference whose get() returns null.
        this.imageView = new WeakReference<>(imageView);
    }
}
