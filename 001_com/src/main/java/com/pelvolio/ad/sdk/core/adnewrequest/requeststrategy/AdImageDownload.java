/*
 * Downloads the image of a request's first creative into a 10 MB disk cache, decodes it from the
 * cached entry and reports the bitmap. Under one lock, startRequest stores the bean, starts a
 * timeout timer for non-preload requests, stores the consumer callback, opens the cache and calls
 * downloadFile. downloadFile settles the result through disposeResult before the lock is released.
 * Unlike the audio path, the entry is read back and decoded, and every failure shows up as a null
 * bitmap.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.requeststrategy;

import android.content.Context;
import android.graphics.Bitmap;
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
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 广告 只是下载算法实现类 无需考虑其他问题
 *
 */
public class AdImageDownload implements AdRequestInterface {

    /**
     * Public; 10 * 1024 * 1024 = 10,485,760 bytes, and DiskLruCache evicts least recently used
     * entries past this size.
     */
    public static final int CACHE_MAX_SIZE = 10 * 1024 * 1024; //缓存最大空间 单位是字节
    private final int STREAM_MAX_SIZE = 8 * 1024; //流的最大size 单位是字节
    private final int HTTP_TIME_OUT = 10000; //访问连接超时 单位是毫秒
    private AdRequestResultForThreadCallback adRequestResultForThreadCallback;
    private AdRequestHelper adRequestHelper = AdRequestHelper.getInstance();
    private AdRequestBean adRequestBean; //请求bean对象
    private DiskLruCache mDiskLruCache; //缓存文件

    //磁盘缓存同步锁
    private final Object mDiskCacheLock = new Object();

    private static class IMAGE_MANAGER_AD_CLASS_INSTANCE {
        private static final AdImageDownload IMAGE_MANAGER_AD = new AdImageDownload();
    }

    public static AdImageDownload getInstance() {
        return IMAGE_MANAGER_AD_CLASS_INSTANCE.IMAGE_MANAGER_AD;
    }

    private AdRequestTimer adRequestTimer; //下载图片的超时管理类

    /**
     * 定时下载图片构造函数
     */
    private AdImageDownload() {

    }

    /**
     * 初始化缓存路径
     *
     * @param context 上下文
     */
    private void initPath(Context context) {
        synchronized (mDiskCacheLock) {
            try {
                File diskCacheDir = IoUtil.getDiskCacheDir(context, "kao_la_image_cache");
                if (!diskCacheDir.exists()) {
                    diskCacheDir.mkdirs();
                }

                // A different app version opens an empty cache. A failed open leaves the handle
                // unchanged, which is null after a close, and downloadFile then fails.
                mDiskLruCache = DiskLruCache.open(diskCacheDir, AdRequestUtil.getAppVersion(context), 1, CACHE_MAX_SIZE);
            } catch (IOException e) {
                e.printStackTrace();

            }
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
     * 处理请求结果给于回调
     *
     * @param bitmap 下载到的图片，失败时为null
     */
    private void disposeResult(Bitmap bitmap) {
        // A fired timer has already reported failure, so the bitmap is not passed on, and a
        // decoded image only causes a flush before the cache is closed. Otherwise isTimeOut has
        // just cancelled the timer.
        if (isTimeOut()) {
            if (bitmap != null) {
                flushCache();
            }
            close();
        } else {
            if (bitmap != null) {
                adRequestResultForThreadCallback.requestEndIsNeedRetry(false);
                adRequestBean.getAdRequestResultCallback().downloadImageResult(true, adRequestBean, bitmap);
                flushCache();
            } else {
                //判断本次下载是否还需要重试
                if (!adRequestHelper.isNeedRetry(adRequestBean.getId(), 2)) {
                    adRequestResultForThreadCallback.requestEndIsNeedRetry(false);
                    adRequestBean.getAdRequestResultCallback().downloadImageResult(false, adRequestBean, -3);
                } else {
                    adRequestHelper.retry(adRequestBean.getId(), 2);
                    adRequestResultForThreadCallback.requestEndIsNeedRetry(true);
                }

            }
            close();
        }
    }

    /**
     * 直接下载文件
     */
    private void downloadFile() {
        synchronized (mDiskCacheLock) {
            AdCreative adCreative = adRequestBean.getAdResponse().getAdCreative().get(0);
            String url = adCreative.getImageUrl();
            Bitmap bitmap = null;
            DiskLruCache.Snapshot snapshot = null;
            try {
                // The key is a hash of the URL and is stored on the bean before any check, so it
                // is set even when the request fails.
                final String key = AdRequestUtil.hashKeyForDisk(url);
                adRequestBean.setFileName(key);
                if (mDiskLruCache == null) {
                    // Routed to the catch block so that a missing cache ends as a null bitmap, the
                    // same result as a failed download.
                    throw new IOException("disk cache not opened");
                }
                snapshot = mDiskLruCache.get(key);
                if (snapshot == null) { //如果没有查询到缓存 执行下载
                    // edit returns null while the key is being edited elsewhere; then nothing is
                    // written, and the second get below finds nothing.
                    DiskLruCache.Editor editor = mDiskLruCache.edit(key);
                    if (editor != null) {
                        OutputStream outputStream = editor.newOutputStream(0);
                        if (IoUtil.downloadUrlToStream(url, outputStream, HTTP_TIME_OUT, STREAM_MAX_SIZE)) {
                            editor.commit();
                        } else {
                            // abort drops the partial file, so the get that follows returns null
                            // and the result is failure.
                            editor.abort();
                        }
                    }
                    // Read again after the write, so a fresh download is decoded from the cached
                    // file in the same way as a cache hit.
                    snapshot = mDiskLruCache.get(key);
                }

                if (snapshot != null) { //如果已经缓存，取出流
                    FileInputStream fileInputStream = (FileInputStream) snapshot.getInputStream(0);
                    bitmap = IoUtil.stream2Bitmap(fileInputStream);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (snapshot != null) {
                    snapshot.close();
                }
            }

            // Called while the lock is still held, so the result is reported before another
            // startRequest can replace the bean.
            disposeResult(bitmap);
        }
    }

    @Override
    public void startRequest(AdRequestBean adRequestBean, AdRequestResultForThreadCallback adRequestResultForThreadCallback) {
        synchronized (mDiskCacheLock) {
            this.adRequestBean = adRequestBean;
            initTimeOut(); //设置定时器管理
            this.adRequestResultForThreadCallback = adRequestResultForThreadCallback;
            initPath(adRequestBean.getContext());
            downloadFile();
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
            // start time: 5000 ms with 3200 ms spent leaves 1800 ms. A used-up budget gives zero
            // or less.
            long time = adRequestBean.getAdOption().getTimeOut() - (SystemClock.elapsedRealtime() - adRequestBean.getRequestCountTime());
            LogUtil.i("IMAGE_AD", "AdImageDownload: time = " + time);
            adRequestTimer = new AdRequestTimer();
            adRequestTimer.startTimeOutCheck(time, onTimerFinish);
        }
    }

    /**
     * When the budget runs out, it reports failure with code -3 and no bitmap and stops the
     * consumer, independently of the download in progress.
     */
    private AdRequestTimer.OnTimerFinish onTimerFinish = new AdRequestTimer.OnTimerFinish() {
        @Override
        public void timerFinish() {
            LogUtil.i("IMAGE_AD", "AdImageDownload: download image timer out !");
            adRequestResultForThreadCallback.requestEndIsNeedRetry(false);
            adRequestBean.getAdRequestResultCallback().downloadImageResult(false, adRequestBean, -3);
        }
    };


    /**
     * True only for a non-preload request whose timer has fired; otherwise it cancels the pending
     * timer. Preload requests have no timer and always get false.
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
