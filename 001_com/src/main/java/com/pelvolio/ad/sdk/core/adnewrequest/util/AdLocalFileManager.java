/*
 * Reads and deletes cached ad files off the caller's thread. Each public method wraps the
 * parameter bean in a FileWorkerThread with an operation code and hands it to ThreadPoolUtil, so
 * it returns at once. The worker does the disk work and then reports through the bean's callback,
 * if one is set, on the pool thread. An image read decodes a Bitmap from the image cache
 * directory, an audio read returns the file path if the file exists, and a delete goes through
 * DiskLruCache on the directory chosen by ad type.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.util;

import android.graphics.Bitmap;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdLocalFileParametersBean;
import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;
import com.pelvolio.ad.sdk.core.util.IoUtil;
import com.pelvolio.ad.sdk.core.util.LogUtil;
import com.pelvolio.ad.sdk.core.util.StringUtil;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 此类对广告的文件进行操作
 */
public class AdLocalFileManager {

    /**
     * 请求获取图片
     */
    private static final int WORKER_GET_BITMAP = 1;
    /**
     * 请求获取音频
     */
    private static final int WORKER_GET_AUDIO_PATH = 2;
    /**
     * 删除文件
     */
    private static final int WORKER_DELETE_FILE = 3;

    private AdLocalFileManager() {

    }

    /**
     * The holder class is loaded on the first call, so the single instance is created lazily, and
     * the class loader makes that thread-safe.
     */
    public static AdLocalFileManager getInstance() {
        return AD_LOCAL_FILE_CLASS_INSTANCE.FILE_AD;
    }

    private static class AD_LOCAL_FILE_CLASS_INSTANCE {
        private static final AdLocalFileManager FILE_AD = new AdLocalFileManager();
    }

    /**
     * 获取缓存中的图片文件，结果通过回调返回
     */
    public void getBitmap(AdLocalFileParametersBean bean) {
        // The result comes later through readImageAdResult, not as a return value.
        FileWorkerThread fileWorkerThread = new FileWorkerThread(WORKER_GET_BITMAP, bean);
        ThreadPoolUtil.execute(fileWorkerThread);
    }

    /**
     * 获取音频文件的路径，结果通过回调返回
     */
    public void getAudioPath(AdLocalFileParametersBean bean) {
        FileWorkerThread fileWorkerThread = new FileWorkerThread(WORKER_GET_AUDIO_PATH, bean);
        ThreadPoolUtil.execute(fileWorkerThread);
    }

    /**
     * 删除某个文件
     */
    public void removeFile(AdLocalFileParametersBean bean) {
        FileWorkerThread fileWorkerThread = new FileWorkerThread(WORKER_DELETE_FILE, bean);
        ThreadPoolUtil.execute(fileWorkerThread);
    }


    /**
     * One instance handles one operation, chosen by type, for one bean.
     */
    private class FileWorkerThread implements Runnable {
        int type;
        AdLocalFileParametersBean bean;

        FileWorkerThread(int type, AdLocalFileParametersBean bean) {
            this.type = type;
            this.bean = bean;
        }

        @Override
        public void run() {
            if (type == WORKER_DELETE_FILE) {
                LogUtil.i("IMAGE_AD", "FileWorkerThread WORKER_DELETE_FILE");
                // The delete callback is named for audio, yet it is called for every delete type,
                // including unknown types that removeWorker skips.
                removeWorker(bean.getFileName(), bean.getAdType());
                if (bean.getAdLocalFileCallback() != null) {
                    bean.getAdLocalFileCallback().deleteAudioAdResult(bean.getAdRequestBean());
                }
            } else if (type == WORKER_GET_BITMAP) {
                LogUtil.i("IMAGE_AD", "FileWorkerThread WORKER_GET_BITMAP");
                // The object passed to the callback is either a Bitmap or null when the read
                // failed.
                Object object = getBitmapWorker(bean.getFileName());
                if (bean.getAdLocalFileCallback() != null) {
                    LogUtil.i("IMAGE_AD", "FileWorkerThread WORKER_GET_BITMAP end");
                    bean.getAdLocalFileCallback().readImageAdResult(bean.getAdDatabaseBean(), bean.getAdRequestBean(), object);
                }
            } else if (type == WORKER_GET_AUDIO_PATH) {
                LogUtil.i("IMAGE_AD", "FileWorkerThread WORKER_GET_AUDIO_PATH");
                // The object passed to the callback is either the path String or null when the
                // file is missing.
                Object object = getAudioPathWorker(bean.getFileName());
                if (bean.getAdLocalFileCallback() != null) {
                    LogUtil.i("IMAGE_AD", "FileWorkerThread WORKER_GET_AUDIO_PATH end");
                    bean.getAdLocalFileCallback().readAudioAdResult(bean.getAdDatabaseBean(), bean.getAdRequestBean(), object);
                }
            }
        }
    }


    /**
     * 从缓存中获取音频文件的路径
     */
    private Object getAudioPathWorker(String imageName) {
        String cacheDir = IoUtil.getDiskCacheDirPath(KlAdSdkLoader.getInstance().getContext(), AdRequestHelper.CACHE_AUDIO_DIR);
        String path = StringUtil.join(cacheDir, File.separator, imageName);

        try {
            File f = new File(path);
            // This only checks that the file exists and never opens it. A missing file or any
            // exception gives null.
            if (f.exists()) {
                return path;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * 从缓存中获取图片文件
     */
    private Object getBitmapWorker(String imageName) {
        Bitmap shellBitmap = null;
        String cacheDir = IoUtil.getDiskCacheDirPath(KlAdSdkLoader.getInstance().getContext(), AdRequestHelper.CACHE_IMAGE_DIR);
        String path = StringUtil.join(cacheDir, File.separator, imageName);
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so the caller
            // receives null.
            FileInputStream fileInputStream = new FileInputStream(path);
            shellBitmap = IoUtil.stream2Bitmap(fileInputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shellBitmap;
    }

    /**
     * 删除
     */
    private void removeWorker(String imageName, int type) {
        DiskLruCache snapShot = null;
        File cacheDir = null;
        if (type == AdRequestHelper.TYPE_AUDIO) {
            cacheDir = IoUtil.getDiskCacheDir(KlAdSdkLoader.getInstance().getContext(), AdRequestHelper.CACHE_AUDIO_DIR);
        } else if (type == AdRequestHelper.TYPE_IMAGE) {
            cacheDir = IoUtil.getDiskCacheDir(KlAdSdkLoader.getInstance().getContext(), AdRequestHelper.CACHE_IMAGE_DIR);
        } else {
            // Types other than audio and image return without deleting anything.
            return;
        }
        // If the cache directory does not exist, there is nothing to remove.
        if (cacheDir.exists()) {
            try {
                // The cache opens with the app version, one value per entry and a 10 MiB (10 ×
                // 1024 × 1024 bytes) size limit. It is opened only for this one removal.
                snapShot = DiskLruCache.open(cacheDir, AdRequestUtil.getAppVersion(KlAdSdkLoader.getInstance().getContext()), 1, 10485760L);
                snapShot.remove(imageName);
                LogUtil.i("DEVLOG", "reportPlayEnd removeWorker");

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The cache is closed in finally, so it is released even when open or remove
                // throws.
                close(snapShot);
            }
        }
    }

    /**
     * 关闭DiskLruCache:手动调用
     */
    public void close(DiskLruCache mDiskLruCache) {
        try {
            // 如果没有关闭手动关闭
            if (mDiskLruCache != null && !mDiskLruCache.isClosed()) {
                mDiskLruCache.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
