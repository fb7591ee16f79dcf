/*
 * Loads image and audio ads and controls how they are shown or played. The public entry points
 * check SDK state and the ad slot, build an AdRequestBean, and then either request at once or, in
 * preload mode, first look up a cached entry in the database. Network work goes through
 * startRequest, which feeds a shared blocking queue from the thread pool; stage results return
 * through adRequestResultCallback, which shows the image, plays or caches audio, or reports error
 * codes. Database results arrive in adDatabaseCallback, which hands cached rows to the local-file
 * manager, and adLocalFileCallback then shows the cached bitmap or plays the cached path on the
 * main thread before a fresh request refreshes the cache. Every bean is registered with
 * AdRequestHelper by ad id and removed on its finishing and error paths, and a new request for an
 * id is refused with code 10 when isValidRequest returns false.
 */
package com.pelvolio.ad.sdk.core.adnewrequest;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.widget.ImageView;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseParametersBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdLocalFileParametersBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdReportBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdDatabaseCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdLocalFileCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdRequestResultCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.database.AdDatabaseManager;
import com.pelvolio.ad.sdk.core.adnewrequest.display.AdImageShow;
import com.pelvolio.ad.sdk.core.adnewrequest.option.AudioOption;
import com.pelvolio.ad.sdk.core.adnewrequest.option.BaseOption;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;
import com.pelvolio.ad.sdk.core.adnewrequest.queuemanager.AdRequestConsumer;
import com.pelvolio.ad.sdk.core.adnewrequest.queuemanager.AdRequestProducer;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdLocalFileManager;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdParameters;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestHelper;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestUtil;
import com.pelvolio.ad.sdk.core.adnewrequest.util.ThreadPoolUtil;
import com.pelvolio.ad.sdk.core.listener.AdListener;
import com.pelvolio.ad.sdk.core.listener.GetDataCallback;
import com.pelvolio.ad.sdk.core.listener.RequestCallback;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.ad.sdk.core.personal.PlayerManager;
import com.pelvolio.ad.sdk.core.util.LogUtil;
import com.pelvolio.ad.sdk.core.util.PreLoadAudioUtil;
import com.pelvolio.ad.sdk.core.util.StringUtil;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 控制广告队列的类
 *
 * <p>
 * 1.初始化广告请求队列的消费者
 * <p>
 * 2.控制广告请求及请求结果的处理
 * <p>
 * 3.广告展示的流程控制
 */
public class AdRequestManager {


    /**
     * 阻塞等待队列
     */
    private BlockingQueue<AdRequestBean> requestQueue = new LinkedBlockingQueue<>();

    /**
     * One callback object is given to every request bean through setAdRequestResultCallback, so
     * every stage of every ad reports here: the URL request, the image download and the audio
     * download, each under the same bean.
     */
    private AdRequestResultCallback adRequestResultCallback = new AdRequestResultCallback() {

        @Override
        public void requestUrlResult(boolean isSuccess, AdRequestBean adRequestBean, final Object result) {
            final AdRequestHelper adRequestHelper = AdRequestHelper.getInstance();
            int type = adRequestBean.getAdType();
            LogUtil.i("IMAGE_AD", "AdRequestResultCallback: type = "+type);
            // A stage counts as successful only when it reports success and its id has not timed
            // out. A late success takes the else branch like a real failure, so the caller gets -3
            // and the id is removed from the helper.
            if (isSuccess && !adRequestHelper.isTimeOut(adRequestBean.getId())){
                adRequestHelper.addRequestUrlResult(adRequestBean);
                switch (type) {
                    case AdRequestHelper.TYPE_IMAGE:
                        LogUtil.i("IMAGE_AD", "AdRequestResultCallback: request url image success !");
                        if (adRequestBean != null){
                            // In preload mode the listener is not told about ad data at this
                            // point; the data is only used to download and cache the image for a
                            // later call.
                            if (!adRequestBean.getAdOption().isPreload()){
                                LogUtil.i("IMAGE_AD", "AdRequestResultCallback: request url image success ! call back !");
                                adRequestBean.getAdListener().onGetAdData(adRequestBean.getAdRequest(), adRequestBean.getAdResponse());
                            }
                        }
                        // Re-queues the same bean for its next stage. The bean is still registered
                        // with the helper, so no new slot check happens.
                        startRequest(adRequestBean);
                        break;
                    case AdRequestHelper.TYPE_AUDIO:
                        LogUtil.i("IMAGE_AD", "AdRequestResultCallback: request url audio success !");
                        if (adRequestBean != null){
                            if (!adRequestBean.getAdOption().isPreload()){
                                LogUtil.i("IMAGE_AD", "AdRequestResultCallback: request url audio success ! call back !");
                                adRequestBean.getRequestCallback().onSuccess(adRequestBean.getAdRequest(), adRequestBean.getAdResponse());
                            }
                        }
                        // Audio is not re-queued directly here; requestUrlAudioResult chooses
                        // between downloading the file for the cache and playing the URL online.
                        requestUrlAudioResult(adRequestBean, adRequestHelper);
                        break;
                    default:
                        break;
                }
            }else {
                // On failure or timeout, the callback that matches the ad type gets -3, with image
                // as the fallback for unknown types, and then the id is removed from the helper.
                switch (type){
                    case AdRequestHelper.TYPE_AUDIO:
                        if (adRequestBean.getRequestCallback() != null){
                            LogUtil.i("IMAGE_AD", "AdRequestResultCallback: request audio url error ! call back");
                            adRequestBean.getRequestCallback().onError(-3);
                        }
                        break;
                    case AdRequestHelper.TYPE_IMAGE:
                    default:
                        if (adRequestBean.getAdListener() != null) {
                            LogUtil.i("IMAGE_AD", "AdRequestResultCallback: request image url error ! call back");
                            adRequestBean.getAdListener().onDataLoadAdFailed(-3);
                        }
                        break;
                }
                adRequestHelper.removeRequest(adRequestBean.getId());
            }
        }

        @Override
        public void downloadImageResult(boolean isSuccess, AdRequestBean adRequestBean, final Object result) {
            LogUtil.i("IMAGE_AD", "AdRequestResultCallback: downloadImageResult isSuccess = "+isSuccess);
            if (isSuccess) {
                if (!AdRequestHelper.getInstance().isTimeOut(adRequestBean.getId())){
                    LogUtil.i("IMAGE_AD", "AdRequestResultCallback: downloadImageResult success ");
                    if (!adRequestBean.getAdOption().isPreload()) {
                        LogUtil.i("IMAGE_AD", "AdRequestResultCallback: downloadImageResult success is not preload");
                        final android.widget.ImageView imageView = adRequestBean.getImageView().get();
                        if (imageView != null){
                            LogUtil.i("IMAGE_AD", "AdRequestResultCallback: downloadImageResult success image is not null ");
                            // View.post runs the display on the UI thread because this callback is
                            // not promised to arrive there. Nothing is shown if the view reference
                            // already returns null.
                            imageView.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (result != null) {
                                        LogUtil.i("IMAGE_AD", "AdRequestResultCallback: downloadImageResult success show");
                                        showImage((Bitmap) result, adRequestBean);
                                    }
                                }
                            });
                        }

                    } else {
                        //预加载保存数据
                        LogUtil.i("IMAGE_AD", "AdRequestResultCallback: downloadImageResult success preload save data !");
                        // Only the request, the response and the file name reach the database
                        // through saveReportData; the bitmap object itself is not stored by this
                        // class.
                        saveReportData(adRequestBean);
                    }
                }else {
                    if (!adRequestBean.getAdOption().isPreload()){
                        if (adRequestBean.getAdListener() != null){
                            adRequestBean.getAdListener().onDataLoadAdFailed(-3);
                        }
                    }
                }
            } else {
                LogUtil.i("IMAGE_AD", "AdRequestResultCallback: downloadImageResult error call back");
                // On failure, result carries the error code, which is why it is cast to Integer
                // here.
                adRequestBean.getAdListener().onDataLoadAdFailed((Integer) result);
            }
            AdRequestHelper.getInstance().removeRequest(adRequestBean.getId());

        }

        @Override
        public void downloadAudioResult(boolean isSuccess, AdRequestBean adRequestBean, Object ob) {
            if (isSuccess) {
                if (!AdRequestHelper.getInstance().isTimeOut(adRequestBean.getId())) {
                    LogUtil.i("AUDIO_AD", "下载音频成功---" + adRequestBean.getId());
                    //预加载保存数据
                    saveReportData(adRequestBean);
                } else {
                    if (!adRequestBean.getAdOption().isPreload()) {
                        if (adRequestBean.getRequestCallback() != null) {
                            adRequestBean.getRequestCallback().onError(-3);
                        }
                        LogUtil.i("AUDIO_AD", "下载音频失败---超时");
                    }
                }
            } else {
                // On failure, ob carries the error code as an Integer.
                adRequestBean.getRequestCallback().onError((Integer) ob);
                LogUtil.i("AUDIO_AD", "下载音频失败---");
            }
            AdRequestHelper.getInstance().removeRequest(adRequestBean.getId());
        }
    };


    /*******本地文件接口*********/
    private AdLocalFileCallback adLocalFileCallback = new AdLocalFileCallback() {

        // Receives the bitmap read from the cached file. On the main thread it shows the cached
        // ad, deletes that ad's database row, tells the listener that loading started, and
        // requests a new ad to refill the cache. The bean is still registered from
        // startLoadingImageAd, so startRequest can reuse it.
        @Override
        public void readImageAdResult(final AdDatabaseBean adDatabaseBean, final AdRequestBean adRequestBean, final Object bitmap) {
            Log.d("IMAGE_AD", "readImageAdResult");
            if (adRequestBean != null && adRequestBean.getAdOption() != null) {
                if (adRequestBean.getAdListener() != null){
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("IMAGE_AD", "readImageAdResult show");
                            AdImageShow adImageShow = new AdImageShow();
                            // When the row holds no report data, the image is shown with null
                            // request and response.
                            if (adDatabaseBean != null && adDatabaseBean.getAdReportBean() != null){
                                AdReportBean adReportBean = adDatabaseBean.getAdReportBean();
                                adImageShow.showImage(adRequestBean,
                                        adReportBean.getAdRequest(), adReportBean.getAdResponse(), (Bitmap) bitmap);
                            }else {
                                adImageShow.showImage(adRequestBean, null, null, (Bitmap) bitmap);
                            }

                            AdDatabaseParametersBean bean = new AdDatabaseParametersBean();
                            bean.setAdId(adRequestBean.getId());
                            bean.setAdType(AdRequestHelper.TYPE_IMAGE);
                            bean.setDisposeDatabaseCallback(adDatabaseCallback);
                            // The delete reports to adDatabaseCallback, whose delete handler acts
                            // only when the reported type is audio.
                            AdDatabaseManager.getInstance().deleteData(bean);

                            adRequestBean.getAdListener().onDataLoadingStarted();
                            // The fresh request comes after the display, so the cached ad is
                            // visible first and the network result refreshes the cache for a later
                            // preload.
                            startRequest(adRequestBean);
                        }
                    });
                }
            }

        }

        @Override
        public void readAudioAdResult(final AdDatabaseBean adDatabaseBean, final AdRequestBean adRequestBean, final Object object) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
           @Override
            public void run() {
           String path = (String) object;
           if (path != null) {
               //本地音频文件存在
               File file = new File(path);
               // File.length() returns 0 for a missing file as well as an empty one, so a removed
               // cache file also takes the else branch, where delete clears any leftover.
               if (file.length() > 0){
               //播放文件
                   PlayerManager.getInstance(adRequestBean.getContext())
                           .playCacheAudio(path, adRequestBean, adDatabaseBean);
           }else {
                       Log.d("AUDIO_AD", "本地音频文件不存在，被手动删除了");
                       file.delete();
                       playDefaultAudio(adRequestBean);
               }
           }else {
               playDefaultAudio(adRequestBean);
           }
       }
         });
        }

        @Override
        public void deleteAudioAdResult(final AdRequestBean adRequestBean) {
new Handler(Looper.getMainLooper()).post(new Runnable() {
           @Override
            public void run() {
                if (adRequestBean != null && adRequestBean.getAdOption().isPreload()){
                    playEndToStartLoadingAudioAd(adRequestBean);
                }
           }
          });
        }
    };


    /**
     * Receives database get and delete results. A get result of null means that nothing is cached
     * for the id.
     */
    private AdDatabaseCallback adDatabaseCallback = new AdDatabaseCallback() {

        @Override
        public void disposeGetResult(AdRequestBean adRequestBean, Object object) {
            LogUtil.i("IMAGE_AD", "AdDatabaseCallback type = "+adRequestBean.getAdType());
            if (adRequestBean.getAdType() == AdRequestHelper.TYPE_IMAGE){
                //显示预加载的单图
                AdDatabaseBean adDatabaseBean = (AdDatabaseBean) object;
                showPreloadImage(adRequestBean, adDatabaseBean);
            }else if (adRequestBean.getAdType() == AdRequestHelper.TYPE_AUDIO){
                //预加载音频
                AdDatabaseBean adDatabaseBean = (AdDatabaseBean) object;
                playPreloadAudio(adRequestBean, adDatabaseBean);
            }
        }

        @Override
        public void disposeDeleteResult(long row, int adType, Object object, Object adRequest) {
            // Only an audio delete that returns the deleted row goes on to remove its file. object
            // is that row and adRequest is the bean passed to deleteData. removeFile answers
            // through deleteAudioAdResult.
            if (adType == AdRequestHelper.TYPE_AUDIO && object != null){
                LogUtil.i("AUDIO_AD", "reportPlayEnd disposeDeleteResult");
                AdDatabaseBean adDatabaseBean = (AdDatabaseBean) object;
                AdLocalFileParametersBean bean = new AdLocalFileParametersBean();
                bean.setFileName(adDatabaseBean.getFileName());
                bean.setAdRequestBean((AdRequestBean) adRequest);
                bean.setAdType(AdRequestHelper.TYPE_AUDIO);
                bean.setAdLocalFileCallback(adLocalFileCallback);
                AdLocalFileManager.getInstance().removeFile(bean);
            }
        }
    };

    private AdRequestManager() {
    }

    /**
     * Holder-class idiom: the JVM initialises this nested class on the first getInstance call,
     * which creates the single instance lazily without explicit locking.
     */
    private static class IMAGE_MANAGER_AD_CLASS_INSTANCE {
        private static final AdRequestManager IMAGE_MANAGER_AD = new AdRequestManager();
    }

    public static AdRequestManager getInstance() {
        return IMAGE_MANAGER_AD_CLASS_INSTANCE.IMAGE_MANAGER_AD;
    }

    /**
     * 初始化
     */
    public void init() {
        //初始化数据库
        AdDatabaseManager.getInstance().initDatabase();
    }

    /**
     * The shorter overloads pass null for the missing listener or option, and the four-argument
     * method replaces each null with a default.
     */
    public void startLoadingImageAd(ImageView imageView, long adId) {
        startLoadingImageAd(imageView, adId, null, null);
    }

    public void startLoadingImageAd(ImageView imageView, long adId, ImageOption adOption) {
        startLoadingImageAd(imageView, adId, null, adOption);
    }

    public void startLoadingImageAd(ImageView imageView, long adId, AdListener adListener) {
        startLoadingImageAd(imageView, adId, adListener, null);
    }

    /**
     * Order matters here. The app-id check reports code 1 and the empty-picture state, then
     * parameters and defaults are filled in, then the slot check rejects with code 10. The flow
     * splits only after addRequest: a direct load or a data-only preload requests at once, while a
     * normal preload first reads the cache and continues in adDatabaseCallback.
     */
    public void startLoadingImageAd(ImageView imageView, long adId, AdListener adListener, ImageOption adOption) {


        if (!KlAdSdkLoader.getInstance().isInitAppId()) {
            if (adListener != null) {
                adListener.onDataLoadAdFailed(1);
                adListener.onAdViewShow(ImageOption.SHOW_NULL_PIC_NO_DATA);
            }
            return;
        }

        //参数判断
        AdParameters.parametersCheck(1, imageView);
        // Options and the listener are replaced by configuration and AdParameters defaults, so the
        // later calls to adListener have no null checks.
        if (adOption == null) {
            adOption = KlAdSdkLoader.getInstance().klAdConfiguration.getAdImageOption();
        }
        if (adListener == null) {
            adListener = AdParameters.getAdListener();
        }

        //校验当前广告位是否正在请求
        AdRequestHelper adRequestHelper = AdRequestHelper.getInstance();

        if (!adRequestHelper.isValidRequest(adId)) {
            adListener.onDataLoadAdFailed(10);
            LogUtil.i("IMAGE_AD", "当前的广告位ID正在进行下载流程");
            adListener.onAdViewShow(ImageOption.SHOW_NULL_PIC_NO_DATA);
            return;
        }

        AdRequestBean adRequestBean = new AdRequestBean();
        adRequestBean.setId(adId);
        adRequestBean.setImageView(imageView);
        adRequestBean.setAdListener(adListener);
        adRequestBean.setAdType(AdRequestHelper.TYPE_IMAGE);
        adRequestBean.setAdOption(adOption);
        adRequestBean.setContext(KlAdSdkLoader.getInstance().getContext());
        // The start time uses elapsedRealtime, which wall-clock changes do not affect;
        // startPreloadRequest resets it when a request starts later.
        adRequestBean.setRequestCountTime(SystemClock.elapsedRealtime());
        adRequestBean.setState(AdRequestHelper.STATE_REQUEST_URL);
        adRequestBean.setAdRequest(AdRequestUtil.getImageAdRequest(adOption, adId));
        adRequestBean.setAdRequestResultCallback(adRequestResultCallback);

        // The bean is registered before the preload lookup, so the slot counts as busy while the
        // database and file reads run.
        adRequestHelper.addRequest(adRequestBean);
        if (adOption.isPreload()) {
            // isOnlyLoadData skips the cache lookup and goes straight to the network, even in
            // preload mode.
            if (adOption.isOnlyLoadData()){
                LogUtil.i("IMAGE_AD", "begin add request, preload ! isOnlyLoadData");
                adRequestBean.getAdListener().onDataLoadingStarted();
                startRequest(adRequestBean);
            }else {
                LogUtil.i("IMAGE_AD", "begin add request, preload !");
                AdDatabaseParametersBean bean = new AdDatabaseParametersBean();
                bean.setAdId(adRequestBean.getId());
                bean.setDisposeDatabaseCallback(adDatabaseCallback);
                bean.setAdRequestBean(adRequestBean);
                AdDatabaseManager.getInstance().getData(bean);
            }
        } else {
            LogUtil.i("IMAGE_AD", "begin add request, no preload !");
            adListener.onDataLoadingStarted();
            startRequest(adRequestBean);
        }
    }

    /**************************************音频广告***************************************************/
    public void startLoadingAudioAd(long adId, AudioOption adOption) {
        startLoadingAudioAd(adId, null, null, adOption);
    }

    public void startLoadingAudioAd(long adId, RequestCallback requestCallback) {
        startLoadingAudioAd(adId, requestCallback, null, null);
    }

    /**
     * Unlike the image path, an uninitialised SDK reports code 1 to both callbacks, and a rejected
     * slot reports 10 only to requestCallback.
     */
    public void startLoadingAudioAd(long adId, RequestCallback requestCallback, GetDataCallback getDataCallback, AudioOption adOption) {
        if (!KlAdSdkLoader.getInstance().isInitAppId()) {
            if (getDataCallback != null) {
                getDataCallback.onError(1);
            }
            if (requestCallback != null) {
                requestCallback.onError(1);
            }
            return;
        }

        AdParameters.parametersCheck(2, null);
        if (requestCallback == null) {
            requestCallback = AdParameters.getRequestCallback();
        }
        if (getDataCallback == null) {
            getDataCallback = AdParameters.getDataCallback();
        }
        if (adOption == null) {
            adOption = KlAdSdkLoader.getInstance().klAdConfiguration.getAdAudioOption();
        }

        //校验当前广告位是否正在请求
        AdRequestHelper adRequestHelper = AdRequestHelper.getInstance();

        if (!adRequestHelper.isValidRequest(adId)) {
            requestCallback.onError(10);
            LogUtil.i("com.pelvolio.ad.sdk", "当前的广告位ID正在进行下载流程");
            return;
        }

        AdRequestBean adRequestBean = new AdRequestBean();
        adRequestBean.setId(adId);
        adRequestBean.setContext(KlAdSdkLoader.getInstance().getContext());
        adRequestBean.setRequestCallback(requestCallback);
        adRequestBean.setGetDataCallback(getDataCallback);
        adRequestBean.setAdOption(adOption);
        adRequestBean.setAdType(AdRequestHelper.TYPE_AUDIO);
        adRequestBean.setState(AdRequestHelper.STATE_REQUEST_URL);
        adRequestBean.setRequestCountTime(SystemClock.elapsedRealtime());
        adRequestBean.setAdRequest(AdRequestUtil.getAudioAdRequest(adOption, adId));
        adRequestBean.setAdRequestResultCallback(adRequestResultCallback);
        // A preload does not register the bean before the database lookup. It is added later, in
        // startPreloadRequest, when cached or default playback leads to an online fetch.
        if (adOption.isPreload()) {
            AdDatabaseParametersBean bean = new AdDatabaseParametersBean();
            bean.setAdId(adRequestBean.getId());
            bean.setAdType(AdRequestHelper.TYPE_AUDIO);
            bean.setDisposeDatabaseCallback(adDatabaseCallback);
            bean.setAdRequestBean(adRequestBean);
            AdDatabaseManager.getInstance().getData(bean);
        } else {
            AdRequestHelper.getInstance().addRequest(adRequestBean);
            startRequest(adRequestBean);
        }

    }


    /**
     * Resets the start time so a timeout is measured from now rather than from bean creation, then
     * registers the bean and queues it.
     */
    private void startPreloadRequest(AdRequestBean adRequestBean) {
        //开始请求url
        adRequestBean.setRequestCountTime(SystemClock.elapsedRealtime());
        AdRequestHelper.getInstance().addRequest(adRequestBean);
        startRequest(adRequestBean);
    }

    /**
     * Public entry that starts the online fetch for a bean after playback; a null bean is ignored.
     */
    public void playEndToStartLoadingAudioAd(AdRequestBean adRequest) {
        if (adRequest != null) {
            startPreloadRequest(adRequest);
        }
    }

    /**
     * 开始请求
     */
    private void startRequest(AdRequestBean adRequestBean) {
        AdRequestProducer adRequestProducer = new AdRequestProducer(requestQueue, adRequestBean);
        ThreadPoolUtil.execute(adRequestProducer);

        AdRequestConsumer consumer = new AdRequestConsumer(requestQueue);
        ThreadPoolUtil.execute(consumer);
    }

    /**
     * 显示图片
     */
    private void showImage(Bitmap bitmap, AdRequestBean adRequestBean) {
        // Shows the bitmap with the bean's own request and response, as they stand after the URL
        // stage.
        AdImageShow adImageShow = new AdImageShow();
        adImageShow.showImage(
                adRequestBean, adRequestBean.getAdRequest(), adRequestBean.getAdResponse(), bitmap);
    }

    /**
     * 显示预加载的单图
     */
    private void showPreloadImage(final AdRequestBean adRequestBean, final AdDatabaseBean adDatabaseBean) {
        LogUtil.i("IMAGE_AD", "showPreloadImage");
        if (adDatabaseBean != null) {
            LogUtil.i("IMAGE_AD", "showPreloadImage is not null");
            //显示本地图片
            AdLocalFileParametersBean bean = new AdLocalFileParametersBean();
            bean.setAdDatabaseBean(adDatabaseBean);
            bean.setAdRequestBean(adRequestBean);
            bean.setAdType(AdRequestHelper.TYPE_IMAGE);
            bean.setAdLocalFileCallback(adLocalFileCallback);
            bean.setFileName(adDatabaseBean.getFileName());
            AdLocalFileManager.getInstance().getBitmap(bean);
        } else {
            LogUtil.i("IMAGE_AD", "showPreloadImage is null");
            //没有本地图片
            ImageOption option = (ImageOption) adRequestBean.getAdOption();
            // When the app shows its own splash, the request is removed and the listener is told
            // there is no picture, so no network request is made.
            if (option.isIsLoadingFlashImage()) {
                LogUtil.i("IMAGE_AD", "showPreloadImage is null 加载flashimage");
                //使用应用闪屏
                AdRequestHelper.getInstance().removeRequest(adRequestBean.getId());
                adRequestBean.getAdListener().onAdViewShow(ImageOption.SHOW_NULL_PIC_NO_DATA);

            } else {
                LogUtil.i("IMAGE_AD", "showPreloadImage is null 主线程开始绘图");
                //主线程执行
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        AdImageShow adImageShow = new AdImageShow();
                        adImageShow.showImage(adRequestBean, null, null, null);
                        adRequestBean.getAdListener().onDataLoadingStarted();
                        startRequest(adRequestBean);
                    }
                });

            }

        }
    }

    /**
     * 播放默认的本地音频，同时启动线上音频广告加载流程
     * @param adRequestBean
     */
    public void playDefaultAudio(AdRequestBean adRequestBean) {
        BaseOption baseOption = adRequestBean.getAdOption();
        if (baseOption instanceof AudioOption) {
            AudioOption audioOption = (AudioOption) baseOption;
            int id = audioOption.getDefaultAudioResId();
            // A resource id of 0 means no default audio is set. In that case PlayerManager gets
            // error 9 and the online request starts at once. With a resource, this method only
            // plays it.
            if (id != 0) {
                //播放默认本地音频文件
                PlayerManager.getInstance(adRequestBean.getContext()).playDefaultAudio(id, adRequestBean);
            }else {
                //通知播放结束
                PlayerManager.getInstance(adRequestBean.getContext()).onPlayError(9);
                //通知开始加载线上音频广告
                startPreloadRequest(adRequestBean);
            }
        }
    }

    /**
     * 播放预加载的音频广告
     *
     */
    private void playPreloadAudio(AdRequestBean adRequestBean, AdDatabaseBean adDatabaseBean) {
        if (adDatabaseBean != null) {
            //播放本地文件
            AdLocalFileParametersBean bean = new AdLocalFileParametersBean();
            bean.setAdDatabaseBean(adDatabaseBean);
            bean.setAdRequestBean(adRequestBean);
            bean.setAdType(AdRequestHelper.TYPE_AUDIO);
            bean.setAdLocalFileCallback(adLocalFileCallback);
            bean.setFileName(adDatabaseBean.getFileName());
            AdLocalFileManager.getInstance().getAudioPath(bean);
        } else {
            //播放默认的本地音频，同时启动线上音频广告加载流程
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    playDefaultAudio(adRequestBean);
                }
            });

        }
    }

    /**
     * Starts the delete chain: the database delete reports to disposeDeleteResult, which removes
     * the file, and the file callback deleteAudioAdResult then starts the next preload request.
     */
    public void deletePreloadAudioData(long adId, AdRequestBean adRequestBean) {
        AdDatabaseParametersBean bean = new AdDatabaseParametersBean();
        bean.setAdId(adId);
        bean.setAdRequestBean(adRequestBean);
        bean.setAdType(AdRequestHelper.TYPE_AUDIO);
        bean.setDisposeDatabaseCallback(adDatabaseCallback);
        AdDatabaseManager.getInstance().deleteData(bean);
    }

    public void closeRequestAd(){
    }

    /**
     * 保存预加载的广告数据
     */
    private void saveReportData(AdRequestBean adRequestBean) {

        AdReportBean adReportBean = new AdReportBean();
        adReportBean.setAdRequest(adRequestBean.getAdRequest());
        adReportBean.setAdResponse(adRequestBean.getAdResponse());

        AdDatabaseBean adDatabaseBean = new AdDatabaseBean();
        adDatabaseBean.setId(adRequestBean.getId());
        adDatabaseBean.setFileName(adRequestBean.getFileName());
        adDatabaseBean.setAdReportBean(adReportBean);

        AdDatabaseParametersBean bean = new AdDatabaseParametersBean();
        bean.setAdId(adRequestBean.getId());
        bean.setAdType(adRequestBean.getAdType());
        bean.setAdDatabaseBean(adDatabaseBean);
        bean.setAdRequestBean(adRequestBean);
        AdDatabaseManager.getInstance().insertData(bean);
    }


    /**
     * PreLoadAudioUtil.isPrepareLoad chooses between queuing the bean again to download the file
     * for the cache and playing the URL online. Both online branches remove the id here, because
     * no further stage follows for this bean.
     */
    private void requestUrlAudioResult(AdRequestBean adRequestBean, AdRequestHelper adRequestHelper) {
        if (PreLoadAudioUtil.isPrepareLoad(adRequestBean)) {
            LogUtil.i("com.pelvolio.ad.sdk", "预加载模式请求成功即将进入下载音频Url流程");
            startRequest(adRequestBean);
        } else {
            String url = PreLoadAudioUtil.getAudioUrl(adRequestBean);
            // An empty audio URL cannot be played, so the caller gets error 1 instead.
            if (StringUtil.isEmpty(url)) {
                adRequestBean.getRequestCallback().onError(1);
                adRequestHelper.removeRequest(adRequestBean.getId());
            } else {
                //在线播放
                PlayerManager.getInstance(adRequestBean.getContext()).playLineAudio(url, adRequestBean);
                adRequestHelper.removeRequest(adRequestBean.getId());
            }
        }
    }
}
