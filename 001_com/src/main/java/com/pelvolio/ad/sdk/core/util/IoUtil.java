/*
 * Stream and file helpers for the ad SDK: quiet closing of Closeables, Java serialization of
 * AdReportBean to and from byte arrays, an HTTP download copied into a caller's stream under one
 * time limit, Bitmap decoding from an open file, and choosing a cache directory path. The
 * serialization, download and decoding methods catch their exceptions and signal failure with null
 * or false instead of throwing. Each of them cleans up through closeStream in a finally block.
 */
package com.pelvolio.ad.sdk.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;

import com.pelvolio.ad.sdk.core.adnewrequest.bean.AdReportBean;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Io 工具类
 */
public class IoUtil {

    private static final String TAG = "IoUtil";

    public static final int STREAM_MAX_SIZE = 1024 * 8;

    /**
     * 关闭输入流
     *
     * @param stream the stream
     */
    public static void closeStream(Closeable stream) {
        // Null is ignored and a close failure is only printed, so finally blocks can pass streams
        // that were never opened.
        if (stream != null) {
            try {
                stream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 字节数组转对象
     *
     * @param array the array
     * @return object
     */
    public static AdReportBean byteArrayToAdRequest(byte[] array) {
        // Returns null when the bytes can't be deserialized, when the array is null, or when the
        // object read is not an AdReportBean, because the ClassCastException is caught with the
        // rest.
        AdReportBean adRequestBean = null;
        ByteArrayInputStream byteArrayInputStream = null;
        ObjectInputStream oi = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(array);
            oi = new ObjectInputStream(byteArrayInputStream);
            adRequestBean = (AdReportBean) oi.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The object stream is closed first, which also closes the byte stream under it; the
            // second close has no effect on a ByteArrayInputStream.
            closeStream(oi);
            closeStream(byteArrayInputStream);
        }
        return adRequestBean;
    }

    /**
     * 将对象转化为字节数组
     */
    public static byte[] adRequestToByteArray(AdReportBean obj) {
        // Stays null when writing fails, for example when the bean graph holds an object that is
        // not serializable.
        byte[] array = null;
        ByteArrayOutputStream baos = null;
        ObjectOutputStream oos = null;
        try {
            // 序列化
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            // ObjectOutputStream buffers block data, so without this flush the byte array taken
            // next could miss its tail.
            oos.flush();
            array = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(oos);
            closeStream(baos);
        }
        return array;
    }


    /**
     * outTime is used in milliseconds three ways: as the connect timeout, as the read timeout, and
     * as a cap on the whole call measured with elapsedRealtime from before connecting. Returns
     * true only for an HTTP 200 body read to its end within the cap. Any other status, exception
     * or timeout returns false, and bytes already copied stay in outputStream.
     */
    public static boolean downloadUrlToStream(String urlStr, OutputStream outputStream, int outTime, int bufferSize) {
        boolean timeout = false;
        long beginTime = SystemClock.elapsedRealtime();
        HttpURLConnection urlConnection = null;
        BufferedOutputStream out = null;
        BufferedInputStream in = null;
        try {
            URL url = new URL(urlStr);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(outTime);
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setReadTimeout(outTime);
            LogUtil.i(TAG, "begin http connection");
            int responseCode = urlConnection.getResponseCode();
            LogUtil.i(TAG, "getResponseCode = " + responseCode);
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // Returning from inside try still runs the finally block, so the connection is
                // disconnected here too.
                return false;
            }
            in = new BufferedInputStream(urlConnection.getInputStream(), bufferSize);
            // Closing this wrapper in the finally block flushes it and also closes the caller's
            // outputStream.
            out = new BufferedOutputStream(outputStream, bufferSize);

            int b;
            while (!timeout && (b = in.read()) != -1) {
                // The time is checked after each byte is read, so the byte that crosses the cap is
                // still written. With outTime 5000, a byte read 5001 ms after beginTime sets
                // timeout, is written, and the loop then stops.
                timeout = outTime < (SystemClock.elapsedRealtime() - beginTime);
                out.write(b);
            }
            if (timeout) {
                LogUtil.i(TAG, "下载 timer out");
                return false;
            }
            return true;
        } catch (Exception e) {
            LogUtil.i(TAG, "http connect Exception = " + e.getMessage());
            e.printStackTrace();
        } finally {
            LogUtil.i(TAG, "http finally");
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            closeStream(out);
            closeStream(in);
        }
        return false;
    }

    /**
     * 从流中获取bitmap
     */
    public static Bitmap stream2Bitmap(FileInputStream fileInputStream) {
        // Decodes through the stream's file descriptor and always closes the stream in finally, so
        // callers must not reuse it. An OutOfMemoryError, an exception or a null stream all give
        // null.
        Bitmap bitmap = null;
        try {
            FileDescriptor fileDescriptor = fileInputStream.getFD();
            if (fileDescriptor != null) {
                bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor);
            }
        } catch (OutOfMemoryError e) {
            bitmap = null;
            LogUtil.i(TAG, "decodeFile error !");
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeStream(fileInputStream);
        }
        return bitmap;
    }

    /**
     * Only builds a File object for the path; no directory is created for uniqueName here.
     */
    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath = getDiskCacheDirPath(context, uniqueName);
        return new File(cachePath);
    }

    public static String getDiskCacheDirPath(Context context, String uniqueName) {
        String cachePath;
        // Uses the app's external cache when external storage is mounted or not removable, and the
        // internal cache otherwise; uniqueName is then appended as a child path.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath + File.separator + uniqueName;
    }
}
