/*
 * Downloads one URL to a local file as an AsyncTask, resuming from the bytes already on disk with
 * an HTTP Range request. doInBackground checks the context, URL, SD card and network, then
 * startDownload picks the audio or image folder and skips the transfer when the local length
 * already equals the server's content length. Otherwise it adjusts for 416, 200, 404 and other
 * responses, checks free space and copies the body in 1 KB chunks through FileAccess. Start, total
 * size, progress, finish and errors go to the DownloadStatusListener from the background thread,
 * not the UI thread. The interrupt flag is polled once per chunk.
 */
package com.pelvolio.download;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelvolio.download.model.DownloadException;
import com.pelvolio.util.FileAccess;
import com.pelvolio.util.FileUtils;
import com.pelvolio.util.LogUtil;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.SDCardUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.conn.ConnectTimeoutException;

public class AsyncFileDownloader extends AsyncTask<Void, Long, Void> {
    public static final int TYPE_UNKNOWN = 0;
    public static final int TYPE_AUDIO = 1;
    public static final int TYPE_IMAGE = 2;
    public static final String TAG = AsyncFileDownloader.class.getSimpleName();
    private static final int CONNECT_TIME_OUT = 30000;
    private static final int READ_TIMEOUT = 30000;
    /**
     * Measured in percentage points of the total file size.
     */
    private static final float PROGRESS_UPDATE_INTERVAL = 0.5f;
    /**
     * 100 KB; progress is reported at least this often regardless of percentage.
     */
    private static final int FILESIZE_UPDATE_INTERVAL = 1024 * 100;
    private String mUrl = "";
    private int mType = TYPE_AUDIO;

    private long mDownloadedSize = 0;
    private long mTotalFileSize = 0;
    private Context mContext;
    
    /**
     * Checked once per chunk in the copy loop; once it is set, the loop ends and reports onFinish,
     * not an error.
     */
    private boolean mIsInterrupted = false;
    private float mCurrentPercent = 0f;
    private float mLastReportedPercent = 0f;
    private long mLastReportedFileSize =  0;
    private DownloadService.DownloadStatusListener mStatusListener;

    public AsyncFileDownloader(Context context, String url,
            DownloadService.DownloadStatusListener listener) {
        mContext = context;
        mUrl = url;
        mStatusListener = listener;
        // The target folders are created up front so the file path built in startDownload has a
        // parent directory.
        DownloadFileUtil.createDownloadFolders();
    }

    public boolean getInterrupt() {
        return mIsInterrupted;
    }

    public void setInterrupt(boolean isInterrupt) {
        mIsInterrupted = isInterrupt;
    }

    public void setStateListener(DownloadService.DownloadStatusListener listener) {
        mStatusListener = listener;
    }
    
    /**
     * Reports progress on the first check, after a gain of more than 0.5 points, or after more
     * than 102400 bytes. For a 10,000,000-byte file, 0.5 points is 50,000 bytes, so the percentage
     * rule fires first; for a 100,000,000-byte file the byte rule fires first, every 100 KB. It
     * needs mTotalFileSize above zero, which startDownload guarantees before the loop.
     */
    private void checkToPublishProgress() {
        mCurrentPercent =  (float) ((mDownloadedSize * 1.0) / mTotalFileSize * 100);
        
        if (mLastReportedPercent == 0f || mCurrentPercent - mLastReportedPercent > PROGRESS_UPDATE_INTERVAL 
                || (mDownloadedSize - mLastReportedFileSize) > FILESIZE_UPDATE_INTERVAL) {
            mLastReportedPercent = mCurrentPercent;
            mLastReportedFileSize = mDownloadedSize;
            // Notify downloading progress
            if (mStatusListener != null) {
                mStatusListener.updateProgress(mUrl, mDownloadedSize);
            }
        }
    }

    public String getUrl() {
        return mUrl;
    }

    private void startDownload() {
        if (mStatusListener != null) {
            mStatusListener.onStart(mUrl);
        }

        // Init download
        LogUtil.LogV(TAG, "url is: " + mUrl);
        String downloadFileName = DownloadFileUtil
                .getDownloadFileNameByUrl(mUrl);
        // mType stays TYPE_AUDIO unless the URL is recognized as an image, which selects a
        // different download folder.
        if (DownloadFileUtil.isImageUrl(mUrl)) {
            mType = TYPE_IMAGE;
        }
        String downloadFilePath = DownloadFileUtil.getDownloadPath(mType)
                + downloadFileName;
        LogUtil.LogV(TAG, "file path: " + downloadFilePath);

        File targetFile = new File(downloadFilePath);
        // A missing file has length 0, so a fresh download starts at byte 0.
        mDownloadedSize = targetFile.length();
        LogUtil.LogV(TAG, "file original size: " + mDownloadedSize);

        // If file exists and has finish to download, return
        if (isFileDownloaded(mDownloadedSize)) {
            LogUtil.LogV(TAG, "file has downloaded, return!!! ");
            if (mStatusListener != null) {
                mStatusListener.onFinish(mUrl);
            }
        } else {
            InputStream input = null;
            FileAccess fileAccess = null;
            HttpURLConnection conn = null;

            try {
                conn = createConnection(mUrl);

                // Resume from the already downloaded size
                String sProperty = "bytes=" + mDownloadedSize + "-";
                conn.setRequestProperty("RANGE", sProperty);

                int responseCode = conn.getResponseCode();
                LogUtil.LogV(TAG, "http response code: " + responseCode);

                // 416 The requested range cannot be satisfied
                if (responseCode == 416) {
                    // Delete the old file
                    FileUtils.deleteFile(targetFile);
                    conn.disconnect();
                    // Reset download position
                    mDownloadedSize = 0;

                    // Initialize the connection
                    conn = createConnection(mUrl);
                } else if (responseCode == 200 && mDownloadedSize > 0) {
                    // The server sent the whole file, so start over from byte 0
                    FileUtils.deleteFile(targetFile);
                    mDownloadedSize = 0;
                } else if (responseCode == 404) {
                    onError(DownloadException.RESOURCE_NOT_FOUND);
                    return;
                } else if (responseCode != 200 && responseCode != 206) {
                    // 256 is the catch-all error code for this class, also used for a missing
                    // length and for unexpected exceptions.
                    onError(256);
                    return;
                }

                // If content length <= 0, report error, return
                long contentLength = conn.getContentLength();
                LogUtil.LogV(TAG, "http contentLength: " + contentLength);
                if (contentLength <= 0) {
                    onError(256);
                    return;
                }

                // If file size is over free size, report error, return
                mTotalFileSize = mDownloadedSize + contentLength;
                LogUtil.LogV(TAG, "file total size: " + mTotalFileSize);
                long freesize = SDCardUtil.getAvailableBytesForSDCard();
                LogUtil.LogV(TAG, "sdcard free space: " + freesize);
                // Fails unless at least 10,485,760 bytes are free and the whole file size,
                // including the part already on disk, fits in the free space.
                if (freesize < (10 * 1024 * 1024)
                        || mTotalFileSize > freesize) {
                    onError(DownloadException.NO_ENOUGH_SPACE);
                    return;
                }

                if (mStatusListener != null) {
                    mStatusListener.updateTotalSize(mUrl, mTotalFileSize);
                }
                
                input = conn.getInputStream();
                // FileAccess is given the current downloaded size, which is 0 after either restart
                // case above.
                fileAccess = new FileAccess(downloadFilePath, mDownloadedSize);

                byte[] buffer = new byte[1024];
                int offset = 0;
                // Write to SDCARD file
                while (true) {
                    offset = input.read(buffer, 0, 1024);
                    // End of stream, reaching the total, and interruption all end the loop the
                    // same way, with onFinish.
                    if (offset <= 0 || mDownloadedSize >= mTotalFileSize
                            || getInterrupt()) {
                        if (mStatusListener != null) {
                            mStatusListener.onFinish(mUrl);
                        }
                        LogUtil.Log(TAG, "download finish , size: "
                                + mDownloadedSize);
                        break;
                    }
                    // If the file was removed mid-download, the whole task reruns from the
                    // precondition checks; after that nested run returns, the finally block still
                    // closes this stream and connection.
                    if (!FileUtils.isFileExist(downloadFilePath)) {
                        LogUtil.LogE(TAG,
                                "The downloading file is deleted, try to download again: "
                                        + mTotalFileSize);
                        // Restart the download from scratch
                        doInBackground();
                        return;
                    }

                    // The counter advances by the bytes FileAccess reports written, not by the
                    // bytes read.
                    int writeLength = fileAccess.write(buffer, 0, offset);
                    mDownloadedSize += writeLength;
                    checkToPublishProgress();
               }
            }  catch (ConnectTimeoutException e) {
                onError(DownloadException.CONNECTION_ERROR);
                e.printStackTrace();
            } catch (SocketTimeoutException e) {
                onError(DownloadException.READ_ERROR);
                e.printStackTrace();
            } catch (Exception e) {
                if (NetworkUtils.isNetworkAvailable(mContext)) {
                    onError(256);
                } else {
                    onError(DownloadException.NETWORK_UNAVAILABLE);
                }

                e.printStackTrace();
            } finally {
                // Close connection
                try {
                    if (input != null) {
                        input.close();
                    }
                    if (fileAccess != null) {
                        fileAccess.stop();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Both timeouts are 30 seconds; Accept-Encoding identity asks for an uncompressed body, so
     * Content-Length counts the same bytes that are written to disk.
     */
    private HttpURLConnection createConnection(String url) throws IOException {
        URL requestUrl = new URL(url);

        HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();

        conn.setConnectTimeout(CONNECT_TIME_OUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setRequestProperty("User-Agent", "NetFox");
        conn.setRequestProperty("Accept-Encoding", "identity");

        return conn;
    }

    /**
     * Returns false without a request when nothing is on disk. Otherwise it compares the local
     * size with the content length of a request sent without Range. An unknown length (-1) or an
     * IOException also gives false, so the normal download path runs.
     */
    private boolean isFileDownloaded(long downloadSize) {
        boolean downloaded = false;

        if (downloadSize > 0) {
            HttpURLConnection conn = null;
            try {
                conn = createConnection(mUrl);
                long contentLength = conn.getContentLength();
                LogUtil.LogV(TAG, "http total contentLength: " + contentLength);

                if (downloadSize == contentLength) {
                    downloaded = true;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        return downloaded;
    }

    /**
     * The first failing precondition is reported and nothing is downloaded; the result is always
     * null.
     */
    @Override
    protected Void doInBackground(Void... params) {
        // Check preconditions before downloading
        if (mContext == null) {
            onError(DownloadException.CONTEXT_NULL);
        } else if (TextUtils.isEmpty(mUrl)) {
            onError(DownloadException.URL_NULL);
        } else if (!SDCardUtil.isSDcardWritable()) {
            onError(DownloadException.SD_UNAVAILABLE);
        } else if (!NetworkUtils.isNetworkAvailable(mContext)) {
            onError(DownloadException.NETWORK_UNAVAILABLE);
        } else {
            startDownload();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        LogUtil.Log(TAG, "onPostExecute");
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        LogUtil.Log(TAG, "onCancelled");
        super.onCancelled();
    }

    /**
     * With no listener set, the error is neither delivered nor logged.
     */
    private void onError(int error) {
        if (mStatusListener != null) {
            DownloadException e = new DownloadException(error);
            mStatusListener.onError(mUrl, e);
            LogUtil.LogE(TAG, "onError: " + e.toString());
        }
    }

    public void interrupt() {
        setInterrupt(true);
    }
}
