/*
 * Uploads one local image file to a given URL on a background thread and reports the outcome to a
 * Handler. run first reads only the image header to get its MIME type. A GIF is fully decoded and
 * re-saved as a JPEG in a download directory, and when saving succeeds that JPEG is uploaded
 * instead. The upload is a multipart request carrying the file under the field "url", and results
 * arrive as messages with what = 1 and the response text, or what = 0 and an error text.
 */
package com.pelvolio.usercenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.download.DownloadUtils;
import com.pelvolio.util.BitmapUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.MultipartUploader;

import java.io.File;

public class ImageUploadThread extends Thread {
    private static final String TAG = ImageUploadThread.class.getSimpleName();
    private String uri;
    private Handler handler;
    private String filePath;

    public ImageUploadThread(String filePath, String uri, Handler handler) {
        this.uri = uri;
        this.handler = handler;
        this.filePath = filePath;
    }

    @Override
    public void run() {

        // Lowers priority so the decoding and network work run at background priority rather than
        // competing with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // A null or empty path skips all work and sends a path error.
        if (!TextUtils.isEmpty(filePath) && filePath.length() > 0) {

            File file = new File(filePath);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only decoding fills outMimeType without allocating pixels, so the type check
            // stays cheap even for large files.
            options.inJustDecodeBounds = true;

            //获取文件真实路径
            String realPath = file.getAbsolutePath();

            BitmapFactory.decodeFile(realPath, options);
            String imageType = options.outMimeType;
            if (imageType != null && imageType.contains("gif")) {
                Bitmap bitmap;
                // Full decoding can throw OutOfMemoryError for a large GIF; either failure sends
                // what = 0 and ends the thread without uploading.
                try {
                    bitmap = BitmapFactory.decodeFile(realPath);
                } catch (OutOfMemoryError e) {
                    //发送失败的消息
                    sendResult(0, getResString(R.string.toast_upload_pic_too_big_error));
                    LogConfig.logError(ImageUploadThread.class,
                            getResString(R.string.toast_upload_pic_too_big_error));
                    return;
                } catch (Exception e) {
                    //发送失败的消息
                    sendResult(0, getResString(R.string.toast_upload_pic_decode_error));
                    LogConfig.logError(ImageUploadThread.class,
                            getResString(R.string.toast_upload_pic_decode_error));
                    return;
                }

                String defaultDefaultTempName = "login_default_temp_bg.jpg";
                String detailDefaultTempBg =
                        DownloadUtils.getDownloadDir(2) + defaultDefaultTempName;
                // If decoding returns null or saving fails, file still points at the original GIF,
                // and that file is uploaded.
                if (bitmap != null) {
                    boolean saveState = BitmapUtil.saveBitmap(bitmap, detailDefaultTempBg,
                            Bitmap.CompressFormat.JPEG);
                    if (saveState) {
                        file = new File(detailDefaultTempBg);
                        BitmapFactory.Options optionslogin = new BitmapFactory.Options();
                        optionslogin.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(file.getAbsolutePath(), optionslogin);
                        String outMimeType = optionslogin.outMimeType;
                    } else {
                        LogConfig.logError(ImageUploadThread.class,
                                getResString(R.string.toast_upload_pic_save_error));
                    }
                }
            }

            String charset = "UTF-8";
            String response = null;
            try {
                MultipartUploader multipart = new MultipartUploader(uri.toString(), charset);
                multipart.addFilePart("url", file);
                response = multipart.execute();
            } catch (Exception e) {
                e.printStackTrace();
                LogConfig.logError(ImageUploadThread.class, e.toString());
                //发送失败的消息
                sendResult(0, e.toString());
            }
            // A null or empty response, including one left null by an exception, is treated as a
            // failure.
            if (!TextUtils.isEmpty(response)) {//成功
                sendResult(1, response);
            } else {
                sendResult(0, getResString(R.string.toast_upload_pic_response_error));
            }
        } else {//path不正确
            sendResult(0, getResString(R.string.toast_upload_pic_path_error));
        }
    }

    /**
     * Does nothing when no handler was given, and leaves msg.obj null when the text is empty.
     */
    private void sendResult(int what, String msgStr) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            msg.what = what;
            if (!TextUtils.isEmpty(msgStr)) {
                msg.obj = msgStr;
            }
            handler.sendMessage(msg);
        }
    }

    private String getResString(int resId) {
        // Reads strings through the application context, so no activity is needed on this
        // background thread.
        return KaolaApplication.appContext.getString(resId);
    }
}
