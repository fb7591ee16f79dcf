/*
 * Singleton that binds an Android MediaService and drives ad audio playback through its binder. It
 * handles three kinds of ad: a line ad from a path, a locally cached ad, and a default audio
 * resource. Each play method stores the request state and a report strategy, then playAudio starts
 * the binder and fires the data callback. The service sends player events back to the inner
 * listener, which passes start, end and error reports to the chosen ReportListener. getInstance
 * with a non-null context must come first, because it binds the service; destroy unbinds the
 * service and clears the context so a later getInstance binds again.
 */
package com.pelvolio.ad.sdk.core.personal;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.SystemClock;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdRequest;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdDatabaseBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdReportBean;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestTimer;
import com.pelvolio.ad.sdk.core.http.VolleyManager;
import com.pelvolio.ad.sdk.core.listener.ReportListener;
import com.pelvolio.ad.sdk.core.log.AdEngineLogServiceImpl;
import com.pelvolio.ad.sdk.core.mediaplayer.CacheAudioReport;
import com.pelvolio.ad.sdk.core.mediaplayer.DefaultAudioReport;
import com.pelvolio.ad.sdk.core.mediaplayer.IPlayerOptions;
import com.pelvolio.ad.sdk.core.mediaplayer.IPlayerStateListener;
import com.pelvolio.ad.sdk.core.mediaplayer.LineAudioReport;
import com.pelvolio.ad.sdk.core.mediaplayer.MediaService;
import com.pelvolio.ad.sdk.core.statistics.StatisticsManager;
import com.pelvolio.ad.sdk.core.util.DataUtil;
import com.pelvolio.ad.sdk.core.util.ListUtils;
import com.pelvolio.ad.sdk.core.util.LogUtil;
import com.pelvolio.ad.sdk.core.util.PreLoadAudioUtil;
import com.pelvolio.ad.sdk.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放广告的管理类
 */
public class PlayerManager implements IPlayerOptions <String> {
    /**
     * Holds listeners added while no binder is connected; duplicates are skipped, and the list is
     * moved onto the binder and emptied in onServiceConnected.
     */
    private ArrayList<IPlayerStateListener> mUnAddedPlayerStateListeners = new ArrayList<IPlayerStateListener>();
    private Context mContext;
    /**
     * Stays null until onServiceConnected, and is nulled again on disconnect or unbind; every
     * method treats null as "service not bound".
     */
    private MediaService.MediaBinder mPlayerBinder;//播放器服务端对象
    private AdRequestBean adRequestBean;
    private AdDatabaseBean adDataBaseBean;
    /**
     * Passed to the binder's start and used by playAudio to choose where the AdResponse comes
     * from.
     */
    private int mPlayType = PreLoadAudioUtil.PLAY_LINE_AUDIO;//广告类型（硬广和本地缓存，刊例广告）
    /**
     * reset sets this to true, so the next onPlayerEnd is logged as a skip and sends no end
     * report; a playing event or that end event sets it back to false.
     */
    private boolean isJumpAd = false;
    /*当前正在播放先音频*/
    private boolean isAdPlaying;
    //状态上报监听接口
    private ReportListener reportListener;
    /**
     * Created once in init and handed to every report and error-log call.
     */
    private AdEngineLogServiceImpl adEngineLogService;
    /**
     * Duration from the latest onProgress; sent with the end report and then set back to 0.
     */
    private long mDuration;
    /**
     * True after an end or a non-9 error, false again as soon as progress arrives.
     */
    private boolean isPlayEnd;
    /**
     * Only created for line ads whose option is not preload; null in all other cases and after it
     * fires or destroy runs.
     */
    private AdRequestTimer adRequestTimer;

    /**
     * Runs when the line-ad time budget is used up. isAdPlaying only turns true in onProgress, so
     * a silent player here means no audio ever started.
     */
    private AdRequestTimer.OnTimerFinish onTimerFinish = new AdRequestTimer.OnTimerFinish() {
        @Override
        public void timerFinish() {
            //如果没有广告调用播放器抛出错误信息
            if (!isAdPlaying) {
                if (isPlayerServiceBind()) {
                    // Reports error 8 through the binder so the registered listeners hear about
                    // the timeout.
                    mPlayerBinder.playError(8);
                }
                reset();//重置未播放成功的广告对象
            }
            adRequestTimer.cancelTimeOutCheck();
            // The timer fires once; dropping it lets onProgress and destroy skip it afterwards.
            adRequestTimer = null;
        }
    };

    /**
     * The binder arrives asynchronously after bindService, so plays issued before this point find
     * no binder and report error 7.
     */
    private ServiceConnection mPlayerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            if (service instanceof MediaService.MediaBinder) {
                mPlayerBinder = (MediaService.MediaBinder) service;
                mPlayerBinder.setManager(PlayerManager.this);//作为Service和Bind通信的桥梁
                // The internal reporting listener is registered before any of the queued outside
                // listeners.
                mPlayerBinder.addPlayerStateListener(iPlayerStateListener);
                final int size = mUnAddedPlayerStateListeners.size();
                for (int i = 0; i < size; i++) {
                    IPlayerStateListener playerStateListener = mUnAddedPlayerStateListeners.get(i);
                    if (playerStateListener != null) {
                        mPlayerBinder.addPlayerStateListener(playerStateListener);
                    }
                }
                // Cleared so a later reconnect does not register the same listeners a second time.
                mUnAddedPlayerStateListeners.clear();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // On an unexpected service loss, detach the listeners where possible and mark the
            // service as unbound; any failure from the dead binder is only printed.
            if (isPlayerServiceBind()) {
                try {
                    mPlayerBinder.removeAllPlayerStateListener();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                mPlayerBinder = null;
            }
        }
    };

    /**
     * Holder-class idiom: the instance is built lazily, and the JVM's class initialisation makes
     * that thread-safe.
     */
    private static class PLAYER_MANAGER_INSTANCE {
        private static final PlayerManager PLAYER_MANAGER = new PlayerManager();
    }

    private PlayerManager() {
    }

    /**
     * 单例
     */
    public static PlayerManager getInstance(Context context) {
        // Only the first call with a non-null context initialises, and later contexts are ignored
        // until destroy nulls mContext. An Activity is swapped for its application context so the
        // singleton does not hold the Activity.
        if (PLAYER_MANAGER_INSTANCE.PLAYER_MANAGER.mContext == null && context != null) {
            //建议使用全局Application的Context来访问
            PLAYER_MANAGER_INSTANCE.PLAYER_MANAGER
                    .init(context instanceof Activity ? context.getApplicationContext() : context);
        }
        return PLAYER_MANAGER_INSTANCE.PLAYER_MANAGER;
    }

    /**
     * 初始化Service
     */
    private void init(Context context) {
        mContext = context;
        bindService();
        adEngineLogService = new AdEngineLogServiceImpl(VolleyManager.getInstance(mContext).getRequestQueue(),"");
    }

    private void bindService() {
        Intent playServiceIntent = new Intent(mContext, MediaService.class);
        // BIND_AUTO_CREATE starts the service if it is not already running.
        mContext.bindService(playServiceIntent, mPlayerServiceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unBindService() {
        // Cleared first, because Android does not call onServiceDisconnected for an explicit
        // unbind.
        mPlayerBinder = null;
        try {
            // unbindService throws if this connection is not registered; that error is caught and
            // printed.
            mContext.unbindService(mPlayerServiceConnection);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加播放状态监听，服务未绑定时先暂存
     */
    public void addPlayerStateListener(IPlayerStateListener iPlayerStateListener) {
        if (isPlayerServiceBind()) {
            mPlayerBinder.addPlayerStateListener(iPlayerStateListener);
        } else {
            if (!mUnAddedPlayerStateListeners.contains(iPlayerStateListener)) {
                mUnAddedPlayerStateListeners.add(iPlayerStateListener);
            }
        }
    }

    /**
     * 移除播放状态监听
     */
    public void removePlayerStateListener(IPlayerStateListener iPlayerStateListener) {
        if (isPlayerServiceBind()) {
            mPlayerBinder.removePlayerStateListener(iPlayerStateListener);
        }
    }

    /**
     * 硬广告播放
     */
    public void playLineAudio(String adPath, AdRequestBean adRequestBean) {
        // Must be set before initTimeOut, which reads the time-out option from this bean.
        this.adRequestBean = adRequestBean;
        mPlayType = PreLoadAudioUtil.PLAY_LINE_AUDIO;
        reportListener = new LineAudioReport();
        initTimeOut();
        playAudio(adPath, adRequestBean);
    }

    //初始化超时检测
    private void initTimeOut() {
        // Preloaded requests get no timer. Otherwise the timer gets the time left from the
        // request's budget.
        if (!adRequestBean.getAdOption().isPreload()) {
            long timeOut = adRequestBean.getAdOption().getTimeOut();
            long elapsedRealtime = SystemClock.elapsedRealtime();
            long time = elapsedRealtime - adRequestBean.getRequestCountTime();
            // Example: a time-out of 5000 with 1200 already elapsed since getRequestCountTime
            // gives a timer of 3800.
            long result = timeOut - time;
            adRequestTimer = new AdRequestTimer();
            adRequestTimer.startTimeOutCheck(result, onTimerFinish);
        }
    }

    /**
     * 本地缓存广告播放
     */
    public void playCacheAudio(String cacheAdPath, AdRequestBean adRequestBean, AdDatabaseBean adDataBaseBean) {
        this.adDataBaseBean = adDataBaseBean;
        this.adRequestBean = adRequestBean;
        mPlayType = PreLoadAudioUtil.PLAY_PREPARE_AUDIO;
        // Cache ads start no timeout timer, unlike line ads.
        reportListener = new CacheAudioReport();
        playAudio(cacheAdPath, adRequestBean);
    }

    /**
     * 刊例广告播放
     */
    public void playDefaultAudio(int defaultAudioResId, AdRequestBean adRequestBean) {
        // With adDataBaseBean set to null, playAudio returns after starting playback without
        // calling the data callback.
        this.adDataBaseBean = null;
        this.adRequestBean = adRequestBean;
        mPlayType = PreLoadAudioUtil.PLAY_DEFAULT_AUDIO;
        reportListener = new DefaultAudioReport();
        // The resource id travels as a string path; mPlayType tells the binder that it is a
        // default resource.
        playAudio(String.valueOf(defaultAudioResId), adRequestBean);
    }

    private void playAudio(String adPath, AdRequestBean adRequestBean) {
        // Flags are reset for each playback, so the timer and end handling only see events from
        // this ad.
        isJumpAd = false;
        isAdPlaying = false;
        // An empty path gives error 1 and an unbound service gives error 7. The code still goes on
        // to the response lookup below in both cases.
        if (!StringUtil.isEmpty(adPath)) {
            if (isPlayerServiceBind()) {
                mPlayerBinder.start(adPath, mPlayType);
            } else {
                adRequestBean.getRequestCallback().onError(7);
            }
        } else {
            adRequestBean.getRequestCallback().onError(1);
        }
        AdResponse adResponse;
        // Line ads read the response from the request bean. Cache and default ads read it from the
        // stored report bean, and a null anywhere in that chain returns without a data callback or
        // error log.
        if (mPlayType == PreLoadAudioUtil.PLAY_LINE_AUDIO) {
            adResponse = adRequestBean.getAdResponse();
        } else {
            if (adDataBaseBean == null) {
                return;
            }
            AdReportBean adReportBean = adDataBaseBean.getAdReportBean();
            if (adReportBean == null) {
                return;
            }
            adResponse = adReportBean.getAdResponse();
            if (adResponse == null) {
                return;
            }
        }
        adRequestBean.getGetDataCallback().onSuccess(adRequestBean.getAdRequest(), adResponse, mPlayType);
        reportJumpAdError(adRequestBean.getAdRequest(), adResponse);
    }

    /**
     * 曝光时间为空异常日志上报
     */
    private void reportJumpAdError(AdRequest adRequest, AdResponse adResponse) {
        // Only the first creative is checked, and only when its ad type is 2. A missing or
        // negative jump time is logged as error 102. For example, null or -1 is logged, while 0 or
        // 5 is not.
        if (adResponse != null) {
            List<AdCreative> adCreatives = adResponse.getAdCreative();
            if (!ListUtils.equalsNull(adCreatives)) {
                AdCreative adCreative = adCreatives.get(0);
                if (adCreative.getAdType().shortValue() == 2) {
                    if (adCreative.getJumpSeconds() == null) {
                        adEngineLogService.errorlog(adRequest, adResponse, 102);
                    } else {
                        int jumSeconds = adCreative.getJumpSeconds();
                        if (jumSeconds < 0) {
                            adEngineLogService.errorlog(adRequest, adResponse, 102);
                        }
                    }
                }
            }
        }
    }

    /**
     * 提供给外部方法来控制播放器抛出的错误
     */
    public void onPlayError(int errorCode) {
        if (isPlayerServiceBind()) {
            mPlayerBinder.playError(errorCode);
        }
    }

    private boolean isPlayerServiceBind() {
        return mPlayerBinder != null;
    }

    @Override
    public void play() {
        // The guards keep play and pause from being sent in the wrong state, such as a play while
        // already playing.
        if (isPlayerServiceBind() && !isPlaying()) {
            mPlayerBinder.play();
        }
    }

    @Override
    public void pause() {
        if (isPlayerServiceBind() && isPlaying()) {
            mPlayerBinder.pause();
        }
    }

    /**
     * Left empty; it does nothing.
     */
    @Override
    public void stop() {

    }

    @Override
    public void reset() {
        if (isPlayerServiceBind()) {
            // Marked as a skip before the binder resets, so an onPlayerEnd that follows takes the
            // skip branch and sends no end report.
            setJumpAd(true);
            mPlayerBinder.reset();
        }
    }

    @Override
    public void release() {
        if (isPlayerServiceBind()) {
            // The player is reset before it is released.
            mPlayerBinder.reset();
            mPlayerBinder.release();
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlayerServiceBind() && mPlayerBinder.isPlaying();
    }

    /**
     * Left empty; seeking is ignored.
     */
    @Override
    public void seek(int seek) {

    }

    @Override
    public void destroy() {
        if (isPlayerServiceBind()) {
            // Listeners are removed while the binder is still reachable, and only then is the
            // service unbound.
            mPlayerBinder.removeAllPlayerStateListener();
            unBindService();
        }
        StatisticsManager.getInstance().stopDataAnalysisManager();
        if (adRequestTimer != null) {
            adRequestTimer.cancelTimeOutCheck();
            adRequestTimer = null;
        }
        // Clearing the context lets the next getInstance call run init again and rebind.
        mContext = null;
    }

    /**
     * 播放状态接口
     */
    private IPlayerStateListener iPlayerStateListener = new IPlayerStateListener() {
        @Override
        public void onPlayerPreparing() {
            LogUtil.i("com.pelvolio.ad.sdk", "\u5185\u90e8---->onPlayerPreparing");
        }

        @Override
        public void onPlayerPlaying() {
            LogUtil.i("com.pelvolio.ad.sdk", "\u5185\u90e8---->onPlayerPlaying");
            if (reportListener != null) {
                // For cache ads, request success is reported only once playback really starts. It
                // uses the request and response held in the stored report bean.
                if (reportListener instanceof CacheAudioReport && adRequestBean != null && adDataBaseBean != null && adDataBaseBean.getAdReportBean() != null) {
                    adRequestBean.getRequestCallback().onSuccess(adDataBaseBean.getAdReportBean().getAdRequest(), adDataBaseBean.getAdReportBean().getAdResponse());
                }
                // A real start clears any skip flag left over from an earlier reset.
                setJumpAd(false);
                reportListener.reportPlayStart(adEngineLogService, adDataBaseBean, adRequestBean);
            }
        }

        @Override
        public void onPlayerEnd() {
            // Set in both branches, whether the ad played to the end or was skipped.
            isPlayEnd = true;
            LogUtil.i("com.pelvolio.ad.sdk", "\u5185\u90e8---->reportPlayEnd");
            if (isJumpAd()) {
                setJumpAd(false);
                LogUtil.i("com.pelvolio.ad.sdk", "\u5185\u90e8---->reportPlayEnd\u8df3\u8fc7\u5e7f\u544a");
            } else {
                LogUtil.i("com.pelvolio.ad.sdk", "\u5185\u90e8---->reportPlayEnd\u6b63\u5e38\u64ad\u653e\u7ed3\u675f\uff0c\u51c6\u5907\u5220\u9664\u672c\u5730\u97f3\u9891\u6587\u4ef6");
                if (reportListener != null) {
                    reportListener.reportPlayEnd(adEngineLogService, adRequestBean, adDataBaseBean, mDuration);
                    // Zeroed so that an end with no progress reports a duration of 0, not the
                    // duration of the previous ad.
                    mDuration = 0;
                }
            }
        }

        @Override
        public void onPlayerError(int errCode) {
            LogUtil.i("com.pelvolio.ad.sdk", "\u5185\u90e8---->onPlayerError" + errCode);
            // Error 9 is only logged. The state is left as is and nothing is reported.
            if (9 == errCode) {
                LogUtil.i("com.pelvolio.ad.sdk", "\u5185\u90e8---->onPlayerError \u6ca1\u6709\u97f3\u9891\u8d44\u6e90");
            } else {
                isAdPlaying = false;
                isPlayEnd = true;
                if (reportListener != null) {
                    reportListener.reportPlayError(adEngineLogService, adRequestBean, adDataBaseBean, errCode);
                }
            }
        }

        @Override
        public void onProgress(String path, int currentPosition, int duration) {
            LogUtil.i("com.pelvolio.ad.sdk", "\u5185\u90e8---->onProgressposition" + DataUtil.getStrTime(currentPosition) + "duration" + DataUtil.getStrTime(duration));
            // The first progress tick marks the ad as playing and cancels the pending timeout, so
            // error 8 is not raised.
            isAdPlaying = true;
            isPlayEnd = false;
            mDuration = duration;
            if (adRequestTimer != null) {
                adRequestTimer.cancelTimeOutCheck();
            }
        }

        @Override
        public void onPlayerPause() {
            LogUtil.i("com.pelvolio.ad.sdk", "\u5185\u90e8---->onPlayerPause");
        }

        @Override
        public void onPlayerPlay() {
            LogUtil.i("com.pelvolio.ad.sdk", "\u5185\u90e8---->onPlayerPlay");
        }
    };

    public boolean isJumpAd() {
        return isJumpAd;
    }

    public void setJumpAd(boolean jumpAd) {
        isJumpAd = jumpAd;
    }

    public boolean isPlayEnd() {
        return isPlayEnd;
    }
}
