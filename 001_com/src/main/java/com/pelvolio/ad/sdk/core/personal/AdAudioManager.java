/*
 * Public entry point for audio ads. The playRadio overloads all hand the ad place id, callbacks
 * and an optional AudioOption to AdRequestManager.startLoadingAudioAd. getCacheAudioByAdId finds a
 * cached audio file in two steps: it first gets the ad record through AdDatabaseManager, then gets
 * that record's local path through AdLocalFileManager, and reports through CheckFileCallback. The
 * playback controls each forward to the PlayerManager obtained for the Context they are given, so
 * they act on whatever player state that manager holds. Everything is reached through one lazily
 * created instance.
 */
package com.pelvolio.ad.sdk.core.personal;

import android.content.Context;

import com.pelvolio.ad.sdk.core.adnewrequest.AdRequestManager;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseParametersBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdLocalFileParametersBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdDatabaseCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdLocalFileCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.database.AdDatabaseManager;
import com.pelvolio.ad.sdk.core.adnewrequest.option.AudioOption;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdLocalFileManager;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestHelper;
import com.pelvolio.ad.sdk.core.listener.CheckFileCallback;
import com.pelvolio.ad.sdk.core.listener.GetDataCallback;
import com.pelvolio.ad.sdk.core.listener.RequestCallback;
import com.pelvolio.ad.sdk.core.mediaplayer.IPlayerStateListener;

/**
 * 对外提供的管理类
 */

public class AdAudioManager {

    private static final String ERROR_NOT_INIT_APPID = "APP_ID不能为空";

    /**
     * Holds the shared instance, which getInstance creates on its first call. The field is public
     * and stays null until then.
     */
    public static AdAudioManager mInstance;

    /**
     * Double-checked locking: the outer null test avoids taking the class lock once the instance
     * exists, and the inner test stops two threads that both saw null from each creating an
     * instance.
     */
    public static AdAudioManager getInstance() {
        if (mInstance == null) {
            synchronized (AdAudioManager.class) {
                if (mInstance == null) {
                    mInstance = new AdAudioManager();
                }
            }
        }
        return mInstance;
    }

    private AdAudioManager() {
    }

    /**
     * 音频广告调用的接口
     *
     * @param adPlaceId       广告id
     * @param requestCallback ：播放结果回调
     */
    public void playRadio(long adPlaceId, final RequestCallback requestCallback) {
        // Passes a null AudioOption, and that overload passes a null GetDataCallback in turn, so
        // only the result callback reaches AdRequestManager.
        playRadio(adPlaceId, requestCallback, null);
    }

    /**
     * 根据广告id获取广告文件的路径的方法
     */
    public void getCacheAudioByAdId(long adId, final CheckFileCallback checkFileCallback) {
        // The early onError happens only when a callback is given and no app id has been
        // configured.
        if (!KlAdSdkLoader.getInstance().isInitAppId() && checkFileCallback != null) {
            checkFileCallback.onError();
            return;
        }
        // The request bean carries the ad id and the audio type through both lookup steps. The
        // database callback receives it back, and the local-file step is given it again.
        final AdRequestBean adRequestBean = new AdRequestBean();
        adRequestBean.setId(adId);
        adRequestBean.setAdType(AdRequestHelper.TYPE_AUDIO);
        AdDatabaseParametersBean adDatabaseParametersBean = new AdDatabaseParametersBean();
        adDatabaseParametersBean.setAdId(adId);
        adDatabaseParametersBean.setAdType(AdRequestHelper.TYPE_AUDIO);
        adDatabaseParametersBean.setAdRequestBean(adRequestBean);
        adDatabaseParametersBean.setDisposeDatabaseCallback(new AdDatabaseCallback() {
            @Override
            public void disposeGetResult(AdRequestBean adRequestBean, Object result) {
                // Only audio results continue. For any other type no callback fires.
                if (adRequestBean.getAdType() == AdRequestHelper.TYPE_AUDIO) {
                    // The result is cast to AdDatabaseBean. Null means no stored record for this
                    // id and ends in onError.
                    AdDatabaseBean adDatabaseBean = (AdDatabaseBean) result;
                    if (adDatabaseBean != null) {
                        AdLocalFileParametersBean adLocalFileParametersBean = new AdLocalFileParametersBean();
                        adLocalFileParametersBean.setAdDatabaseBean(adDatabaseBean);
                        adLocalFileParametersBean.setAdRequestBean(adRequestBean);
                        adLocalFileParametersBean.setAdType(AdRequestHelper.TYPE_AUDIO);
                        // Only readAudioAdResult reports to the caller. The image and delete
                        // callbacks do nothing here.
                        adLocalFileParametersBean.setAdLocalFileCallback(new AdLocalFileCallback() {
                            @Override
                            public void readImageAdResult(AdDatabaseBean adDatabaseBean, AdRequestBean adRequestBean, Object audioPath) {

                            }

                            @Override
                            public void readAudioAdResult(AdDatabaseBean adDatabaseBean, AdRequestBean adRequestBean, Object result) {
                                // A null path is reported as an error. Any non-null string goes to
                                // onSuccess as the cached file path.
                                String audioPath = (String) result;
                                if (audioPath != null) {
                                    checkFileCallback.onSuccess(audioPath);
                                } else {
                                    checkFileCallback.onError();
                                }
                            }

                            @Override
                            public void deleteAudioAdResult(AdRequestBean adRequestBean) {

                            }
                        });
                        // The file name stored in the database record is what AdLocalFileManager
                        // resolves to a path.
                        adLocalFileParametersBean.setFileName(adDatabaseBean.getFileName());
                        AdLocalFileManager.getInstance().getAudioPath(adLocalFileParametersBean);
                    } else {
                        checkFileCallback.onError();
                    }
                }
            }

            @Override
            public void disposeDeleteResult(long adId, int adType, Object result, Object adRequest) {
            }
        });
        // Starts the first step. The method returns nothing, and the outcome is delivered only
        // through the callbacks above.
        AdDatabaseManager.getInstance().getData(adDatabaseParametersBean);
    }


    /**
     * 重置播放器
     */
    public void reset(Context context) {
        PlayerManager.getInstance(context).reset();
    }

    /**
     * 音频广告调用的接口
     *
     * @param adPlaceId:      广告位id
     * @param requestCallback :播放结果回调
     */
    public void playRadio(long adPlaceId, final RequestCallback requestCallback, AudioOption adOption) {
        // Same entry as the four-argument overload, called with no GetDataCallback.
        AdRequestManager.getInstance().startLoadingAudioAd(adPlaceId, requestCallback, null, adOption);
    }

    /**
     * 音频广告调用的接口
     *
     * @param adPlaceId:          广告位id
     * @param requestCallback:    播放结果回调
     * @param checkFileCallback   :数据获取回调
     * @param adOneKeyImageOption :广告配置对象
     */
    public void playRadio(long adPlaceId, final RequestCallback requestCallback, final GetDataCallback checkFileCallback, AudioOption adOneKeyImageOption) {
        // The adOneKeyImageOption argument is the AudioOption, passed through unchanged.
        AdRequestManager.getInstance().startLoadingAudioAd(adPlaceId, requestCallback, checkFileCallback, adOneKeyImageOption);
    }

    /**
     * 广告跳转时重置播放器并标记为跳转状态
     *
     * @param context
     */

    public void jumpAd(Context context) {
        // The player is reset first and only then marked as jumping. PlayerManager.getInstance is
        // looked up separately for each call with the same context.
        PlayerManager.getInstance(context).reset();
        PlayerManager.getInstance(context).setJumpAd(true);
    }

    /**
     * 暂停播放
     */
    public void pause(Context context) {
        PlayerManager.getInstance(context).pause();
    }

    /**
     * 播放
     */
    public void play(Context context) {
        PlayerManager.getInstance(context).play();
    }

    /**
     * 是否正在播放
     *
     * @return
     */
    public boolean isPlaying(Context context) {
        return PlayerManager.getInstance(context).isPlaying();
    }

    /**
     * 释放播放器
     */
    public void release(Context context) {
        PlayerManager.getInstance(context).release();
    }

    /**
     * 移除监听操作
     */
    public void removePlayerListener(Context context, IPlayerStateListener playerStateListener) {
        PlayerManager instance = PlayerManager.getInstance(context);
        instance.removePlayerStateListener(playerStateListener);
    }

}
