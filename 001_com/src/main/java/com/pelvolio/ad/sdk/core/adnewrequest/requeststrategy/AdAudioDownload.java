/*
 * Downloads the audio file of a request's first creative into a size-limited disk cache and
 * reports the outcome. Under one lock, startRequest stores the bean and the consumer callback,
 * starts a timeout timer for non-preload requests, opens the cache, and downloads unless the URL's
 * key is already cached. It then settles the result. disposeResult reports success or failure,
 * asks for a retry while the helper allows one, and closes the cache, so each request reopens it.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.requeststrategy;

import android.content.Context;
import android.os.SystemClock;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdRequestBean;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdRequestInterface;
import com.pelvolio.ad.sdk.core.adnewrequest.callback.AdRequestResultForThreadCallback;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestHelper;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestTimer;
import com.pelvolio.ad.sdk.core.adnewrequest.util.AdRequestUtil;
import com.jakewharton.disklrucache.DiskLruCache;
import com.pelvolio.ad.sdk.core.util.IoUtil;
import com.pelvolio.ad.sdk.core.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 广告 只是下载算法实现类 无需考虑其他问题
 *
 */
public class AdAudioDownload implements AdRequestInterface {
    private final int HTTP_TIME_OUT = 10000; //访问连接超时 单位是毫秒
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; DiskLruCache evicts least recently used entries past
     * this size.
     */
    private final int CACHE_MAX_SIZE = 10 * 1024 * 1024; //缓存最大空间 单位是字节

    private AdRequestResultForThreadCallback adRequestResultForThreadCallback;
    private AdRequestHelper adRequestHelper = AdRequestHelper.getInstance();
    private AdRequestBean adRequestBean; //请求bean对象
    private DiskLruCache mDiskLruCache; //缓存文件

    //磁盘缓存同步锁
    private final Object mDiskCacheLock = new Object();

    private static class IMAGE_MANAGER_AD_CLASS_INSTANCE {
        private static final AdAudioDownload IMAGE_MANAGER_AD = new AdAudioDownload();
    }

    public static AdAudioDownload getInstance() {
        return IMAGE_MANAGER_AD_CLASS_INSTANCE.IMAGE_MANAGER_AD;
    }

    private AdRequestTimer adRequestTimer; //下载音频的超时管理类

    /**
     * 定时下载音频构造函数
     */
    private AdAudioDownload() {

    }

    /**
     * 初始化缓存路径
     *
     * @param context 上下文
     */
    private void initPath(Context context) {
        synchronized (mDiskCacheLock) {
            try {
                File diskCacheDir = IoUtil.getDiskCacheDir(context, "kao_la_audio_cache");
                if (!diskCacheDir.exists()) {
                    diskCacheDir.mkdirs();
                }

                // Opens with the app version, so a new version starts with an empty cache, and
                // with one value per entry. On IOException the handle keeps its old value, which
                // is null after a close.
                mDiskLruCache = DiskLruCache.open(diskCacheDir, AdRequestUtil.getAppVersion(context), 1, CACHE_MAX_SIZE);
            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    }

    /**
     * 处理请求结果给于回调
     *
     * @param isSuccess 是否请求成功
     */
    private void disposeResult(boolean isSuccess) {
        // If the timer has already fired, the timer callback has already reported failure, so a
        // good file is only flushed before the cache is closed. Otherwise isTimeOut has just
        // cancelled the timer.
        if (isTimeOut()) {
            if (isSuccess) {
                flushCache();
            }
            close();
        } else {
            if (isSuccess) {
                adRequestResultForThreadCallback.requestEndIsNeedRetry(false);
                // Audio success passes null as the payload; the key stored on the bean names the
                // cached file.
                adRequestBean.getAdRequestResultCallback().downloadAudioResult(true, adRequestBean, null);
                flushCache();
            } else {
                //判断本次下载是否还需要重试
                if (!adRequestHelper.isNeedRetry(adRequestBean.getId(), 3)) {
                    adRequestResultForThreadCallback.requestEndIsNeedRetry(false);
                    adRequestBean.getAdRequestResultCallback().downloadAudioResult(false, adRequestBean, -3);
                } else {
                    adRequestHelper.retry(adRequestBean.getId(), 3);
                    adRequestResultForThreadCallback.requestEndIsNeedRetry(true);
                }
            }
            close();
        }
    }

    /**
     * 直接下载文件
     */
    private boolean downloadFile() {
        synchronized (mDiskCacheLock) {
            AdCreative adCreative = adRequestBean.getAdResponse().getAdCreative().get(0);
            String url = adCreative.getAudioUrl();
            DiskLruCache.Snapshot snapshot = null;
            try {
                // The key is a hash of the URL, so the same URL reuses one entry; it is saved on
                // the bean even if the download later fails.
                final String key = AdRequestUtil.hashKeyForDisk(url);
                adRequestBean.setFileName(key);
                if (mDiskLruCache == null) {
                    return false;
                }
                snapshot = mDiskLruCache.get(key);
                if (snapshot != null) { //如果已经缓存，直接返回
                    return true;
                }
                DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                if (editor != null) {
                    OutputStream outputStream = editor.newOutputStream(0);
                    if (IoUtil.downloadUrlToStream(url, outputStream, HTTP_TIME_OUT, 8192)) {
                        editor.commit();
                    } else {
                        editor.abort();
                        return false;
                    }
                } else {
                    return false;
                }

            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                if (snapshot != null) {
                    snapshot.close();
                }
            }
        }

        return true;
    }

    @Override
    public void startRequest(AdRequestBean adRequestBean, AdRequestResultForThreadCallback adRequestResultForThreadCallback) {
        synchronized (mDiskCacheLock) {
            this.adRequestBean = adRequestBean;
            this.adRequestResultForThreadCallback = adRequestResultForThreadCallback;
            initTimeOut(); //设置定时器管理
            initPath(adRequestBean.getContext());
            boolean isDownloadOk = downloadFile();

            disposeResult(isDownloadOk);
        }
    }

    /**
     * 将缓存写入磁盘
     */
    private void flushCache() {
        synchronized (mDiskCacheLock) {
            if (mDiskLruCache != null) {
                try {
                    mDiskLruCache.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 关闭缓存句柄
     */
    public void close() {
        synchronized (mDiskCacheLock) {
            try {
                if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                    mDiskLruCache.close();

                    mDiskLruCache = null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void initTimeOut() {
        if (!adRequestBean.getAdOption().isPreload()) {
            // The remaining budget is the option timeout minus the time spent since the bean's
            // start time: with 3000 ms and 1200 ms already spent, the timer gets 1800 ms. A
            // used-up budget gives zero or less.
            long time = adRequestBean.getAdOption().getTimeOut() - (SystemClock.elapsedRealtime() - adRequestBean.getRequestCountTime());
            LogUtil.i("AUDIO_AD", "AdAudioDownload: time = " + time);
            adRequestTimer = new AdRequestTimer();
            adRequestTimer.startTimeOutCheck(time, onTimerFinish);
        }
    }

    /**
     * Runs when the budget runs out: it reports failure code -3 and stops the consumer without a
     * retry, independently of the download still in progress.
     */
    private AdRequestTimer.OnTimerFinish onTimerFinish = new AdRequestTimer.OnTimerFinish() {
        @Override
        public void timerFinish() {
            LogUtil.i("AUDIO_AD", "AdAudioDownload: download audio time out ! ");
            adRequestResultForThreadCallback.requestEndIsNeedRetry(false);
            adRequestBean.getAdRequestResultCallback().downloadAudioResult(false, adRequestBean, -3);
        }
    };

    /**
     * True only when a non-preload timer has fired; otherwise, as a side effect, it cancels the
     * pending timer. Preload requests have no timer and always get false.
     */
    private boolean isTimeOut() {
        if (!adRequestBean.getAdOption().isPreload()) {
            if (adRequestTimer.isTimeClose()) {
                return true;
            } else {
                adRequestTimer.cancelTimeOutCheck();
            }
        }

        return false;
    }
}
