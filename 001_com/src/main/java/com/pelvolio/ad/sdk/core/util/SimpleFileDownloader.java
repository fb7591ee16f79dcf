/*
 * A Runnable that downloads one ad file for the first creative of the task's response and saves it
 * through AdFileStoreUtil. The task's ad type decides whether it fetches the picture or the audio
 * URL. It makes up to three attempts, ten seconds apart. After each attempt it updates the task
 * bean's status, sets the stored file path and passes the bean to the optional listener. A success
 * also stores the task's request and response for a later display report. A missing response,
 * creative list, URL or ad id ends the loop with no status change and no callback.
 */
package com.pelvolio.ad.sdk.core.util;

import android.os.SystemClock;
import android.text.TextUtils;

import com.pelvolio.ad.engine.api.entity.AdCreative;
import com.pelvolio.ad.engine.api.entity.AdResponse;
import com.pelvolio.ad.sdk.core.bean.AdFileDownloadTaskBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class SimpleFileDownloader implements Runnable {

    /**
     * 重试次数
     */
    private static final int RETRY_TIMES = 3;
    /**
     * 重试间隔:10秒
     */
    private static final int RETRY_TIME_INTERVAL = 10 * 1000;
    /**
     * 重试次数
     */
    private int retryTimes = 0;

    private AdFileDownloadTaskBean fileDownloadTaskBean;

    /**
     * Taken from the store once, when the downloader is created; downLoadFromUrl saves files
     * through it.
     */
    private AdFileStoreUtil adFileStoreUtil = AdFileStoreUtil.getInstance();

    private DownloadStatusListener downloadStatusListener;

    public SimpleFileDownloader(AdFileDownloadTaskBean fileDownloadTaskBean, DownloadStatusListener downloadStatusListener){
        this.downloadStatusListener = downloadStatusListener;
        this.fileDownloadTaskBean = fileDownloadTaskBean;
    }

    @Override
    public void run() {
        retryTimes = 0;
        // The pre-increment numbers attempts 1 to 3, and the loop ends after the third.
        while (++retryTimes <= RETRY_TIMES) {
            try {
                AdResponse adResponse = fileDownloadTaskBean.getAdResponse();
                /**
                 * 广告请求响应对象为空，退出循环。
                 */
                if (adResponse == null) {
                    break;
                }
                List<AdCreative> creativeList = adResponse.getAdCreative();
                if (ListUtils.equalsNull(creativeList)) {
                    break;
                }
                AdCreative creative = creativeList.get(0);
                int adType = fileDownloadTaskBean.getAdType();
                String adId = String.valueOf(fileDownloadTaskBean.getAdId());
                String preLoadAdUrl = "";
                /**
                 * 获取对应的地址
                 */
                switch (adType) {
                    case AdFileStoreUtil.AD_TYPE_PIC:
                        preLoadAdUrl = creative.getImageUrl();
                        break;
                    case AdFileStoreUtil.AD_TYPE_AUDIO:
                        preLoadAdUrl = creative.getAudioUrl();
                        break;
                }
                // An ad type other than picture or audio leaves the URL empty and stops here, as
                // does an empty id.
                if (TextUtils.isEmpty(preLoadAdUrl) || TextUtils.isEmpty(adId)) {
                    break;
                }
                boolean result = downLoadFromUrl(preLoadAdUrl, adId, adType);
                /**
                 * 失败，则根据重试次数，设置对应的状态
                 */
                if (!result) {
                    // A failed attempt maps to a status by its number: 1 gives STARTED, 2 gives
                    // RETRY and 3 gives ERROR.
                    if (retryTimes == 1) {
                        fileDownloadTaskBean.setDonwloadStatus(AdFileDownloadTaskBean.DOWNLOAD_STATUS_STARTED);
                    } else if (retryTimes < RETRY_TIMES) {
                        fileDownloadTaskBean.setDonwloadStatus(AdFileDownloadTaskBean.DOWNLOAD_STATUS_RETRY);
                    } else if (retryTimes >= RETRY_TIMES) {
                        fileDownloadTaskBean.setDonwloadStatus(AdFileDownloadTaskBean.DOWNLOAD_STATUS_ERROR);
                    }
                } else {
                    fileDownloadTaskBean.setDonwloadStatus(AdFileDownloadTaskBean.DOWNLOAD_STATUS_FINISHED);
                    //存储请求&请求对象
                    AdFileStoreUtil.getInstance().storeAdRequestAndResponse(fileDownloadTaskBean);
                }
                // Read back after every attempt, so after a failure this is whatever path the
                // store already holds for this type.
                String adFilePath = AdFileStoreUtil.getInstance().getAdFilePath(adType);
                fileDownloadTaskBean.setAdFilePath(adFilePath);
                if(downloadStatusListener != null) {
                    downloadStatusListener.onDownloadResult(fileDownloadTaskBean);
                }
                if(!result) {
                    // Sleeps only after a failure, including the third, before the loop ends.
                    SystemClock.sleep(RETRY_TIME_INTERVAL);
                }else {
                    break;
                }
            } catch (IOException e) {
                /**
                 * 异常控制循环等待时间
                 */
                e.printStackTrace();
                // On an exception the thread sleeps first and then updates the status and
                // notifies. The listener therefore hears about such an attempt ten seconds late,
                // and the file path is not refreshed.
                SystemClock.sleep(RETRY_TIME_INTERVAL);

                if (retryTimes == 1) {
                    fileDownloadTaskBean.setDonwloadStatus(AdFileDownloadTaskBean.DOWNLOAD_STATUS_STARTED);
                } else if (retryTimes < RETRY_TIMES) {
                    fileDownloadTaskBean.setDonwloadStatus(AdFileDownloadTaskBean.DOWNLOAD_STATUS_RETRY);
                } else if (retryTimes >= RETRY_TIMES) {
                    fileDownloadTaskBean.setDonwloadStatus(AdFileDownloadTaskBean.DOWNLOAD_STATUS_ERROR);
                }
                if(downloadStatusListener != null) {
                    downloadStatusListener.onDownloadResult(fileDownloadTaskBean);
                }
            }
        }
    }

    /**
     * 根据URL下载广告文件
     */
    private boolean downLoadFromUrl(String urlStr, String adId, int fileType) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Only the connect timeout (3000 ms) is set. getInputStream throws IOException when the
        // connection or HTTP request fails, which sends control to run's catch block.
        conn.setConnectTimeout(3000);
        InputStream inputStream = conn.getInputStream();
        if (inputStream == null) {
            return false;
        }
        /**
         * 执行文件存储操作
         */
        boolean isSuccess = adFileStoreUtil.storeAdFile(inputStream, adId, AdFileStoreUtil.AD_DIR_TYPE_COMMON, fileType);
        // The stream and connection are closed after storing, and the store's result is returned
        // as the attempt's outcome.
        IoUtil.closeStream(inputStream);
        if (conn != null) {
            conn.disconnect();
        }
        return isSuccess;
    }

    /**
     * 从输入流中获取字节数组
     */
    private byte[] readInputStream(InputStream inputStream) throws IOException {
        // Copies the stream into a byte array 1 KB at a time, then closes both streams.
        byte[] buffer = new byte[1024];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        while ((len = inputStream.read(buffer)) != -1) {
            bos.write(buffer, 0, len);
        }
        if (inputStream != null) {
            inputStream.close();
        }
        bos.close();
        return bos.toByteArray();
    }


    /**
     * Called on the thread running run(), once after each attempt that reaches a download.
     */
    public interface DownloadStatusListener {
        void onDownloadResult(AdFileDownloadTaskBean fileDownloadTaskBean);
    }

}
