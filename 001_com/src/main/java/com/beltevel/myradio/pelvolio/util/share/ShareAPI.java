package com.beltevel.myradio.pelvolio.util.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.dao.ImageFileRequest;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facility class for sharing functions (Wechat/Weibo/QQ etc.).
 * 
 */
public class ShareAPI {

    private static final Logger logger;

    private static ImageFileRequest imageRequest;

    static {
        logger = LoggerFactory.getLogger(ShareAPI.class);
    }

    /**
     * The destination of the share request.
     */
    public static enum ShareTarget {

        WEIBO, WECHAT_SESSION, WECHAT_TIMELINE, QQ, QZONE
    }

    public static enum ShareResult {

        SUCCESS, SUCCESS_ASYNC, ERR_NOT_INSTALLED, ERR_NOT_SUPPORTED, ERR_INCORRECT_DATA, ERR_UNKNOWN
    }

    public static interface ShareResultCallback {

        void onResult(ShareResult result);
    }

    private static String convertToMp3Url(String musicUrl) {
        String result = null;
        if (musicUrl != null) {
            if (musicUrl.endsWith("mp3")) {
                result = musicUrl;
            }
            else {
                result = musicUrl.replace(".opus", ".mp3");
                String startStr = "http://";
                if (result.startsWith(startStr)) {
                    // Replace the path segment after the host with "outmp3"
                    StringBuilder sb = new StringBuilder();
                    int hostEnd = result.indexOf("/", startStr.length());
                    int index1 = hostEnd < 0 ? -1 : result.indexOf("/", hostEnd + 1);
                    int index2 = index1 < 0 ? -1 : result.indexOf("/", index1 + 1);
                    if (index2 >= 0) {
                        sb.append(result.subSequence(0, index1 + 1));
                        sb.append("outmp3");
                        sb.append(result.subSequence(index2, result.length()));
                        result = sb.toString();
                    }
                }
            }
        }

        return result;
    }

    /**
     * The generic share method.
     * 
     * @param activity - The source activity.
     * @param target - The destination.
     * @param musicUrl - The HTTP URL of the music.
     * @param webPageUrl - The HTTP url of the web page.
     * @param imgUrlOrPath - The url or path of the local drawable resource.
     * @param title - The title of the shared album/program.
     * @param desc - The description of the shared album/program.
     */
    public static void share(Activity activity, ShareTarget target, String musicUrl, String webPageUrl,
            String imgUrlOrPath, Bitmap thumb, String title, String desc) {
        musicUrl = convertToMp3Url(musicUrl);

        ShareChannel ch = getShareChannel(activity, target);
        if (ch != null) {
            ch.share(musicUrl, webPageUrl, imgUrlOrPath, thumb, title, desc);
        }
    }

    /**
     * The generic share method.
     * 
     * @param activity - The source activity.
     * @param target - The destination.
     * @param musicUrl - The HTTP URL of the music.
     * @param webPageUrl - The HTTP url of the web page.
     * @param imgUrlOrPath - The url or path of the local drawable resource.
     * @param title - The title of the shared album/program.
     * @param desc - The description of the shared album/program.
     */
    public static ShareResult shareWithResult(Activity activity, ShareTarget target, String musicUrl,
            String webPageUrl, String imgUrlOrPath, String title, String desc) {
        ShareResult res = ShareResult.ERR_UNKNOWN;
        musicUrl = convertToMp3Url(musicUrl);

        ShareChannel ch = getShareChannel(activity, target);
        if (ch != null) {
            res = ch.shareWithResult(musicUrl, webPageUrl, imgUrlOrPath, title, desc);
        }

        return res;
    }

    /**
     * Get the ShareChannel object corresponding to the ShareTarget.
     * 
     * @param activity
     * @param target
     * @return - The ShareChannel object corresponding to the ShareTarget.
     */
    private static ShareChannel getShareChannel(Activity activity, ShareTarget target) {
        ShareChannel ch = null;
        switch (target) {
            case WECHAT_SESSION:
            case WECHAT_TIMELINE: {
                ch = new WechatShareChannel(activity, target);
                break;
            }

            case QQ:
            case QZONE: {
                ch = new QQShareChannel(activity, target);
                break;
            }

            case WEIBO: {
                ch = new WeiboShareChannel(activity);
                break;
            }
        }

        return ch;
    }

    public static void shareImage(final Activity activity, final ShareTarget target, String figureUrlOrPath,
            final String title, final String description, final ShareResultCallback callback) {
        logger.info(
                "Share image={} ,title={} , description={}", figureUrlOrPath, title, description);

        if (callback == null) {
            logger.warn("shareImage callback input must not be null");
        }
        else {

            if (ShareAPI.imageRequest != null) {
                ShareAPI.imageRequest.cancel();
                ShareAPI.imageRequest = null;
            }

            if (figureUrlOrPath.startsWith("http://") || figureUrlOrPath.startsWith("https://")) {

                Toast.makeText(activity, R.string.tip_fetching_image, Toast.LENGTH_LONG).show();

                ShareAPI.imageRequest = new ImageFileRequest(activity, figureUrlOrPath, new Response.Listener<File>() {

                    @Override
                    public void onResponse(File response) {
                        onImageFetched(response);
                    }

                    public void onImageFetched(File fetchedFile) {
                        ShareChannel ch = ShareAPI.getShareChannel(activity, target);
                        if (ch != null) {
                            callback.onResult(ch.shareWithResult(
                                    fetchedFile.getAbsolutePath(), title, description));
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(activity, R.string.tip_fetching_image_error, Toast.LENGTH_LONG).show();
                        callback.onResult(ShareResult.ERR_UNKNOWN);
                    }
                });
                ShareAPI.imageRequest.execute();
            }
            else {
                /* call api to share the image */
                ShareChannel ch = ShareAPI.getShareChannel(activity, target);
                if (ch != null) {
                    callback.onResult(ch.shareWithResult(figureUrlOrPath, title, description));
                }
                else {
                    callback.onResult(ShareResult.ERR_UNKNOWN);
                }
            }
        }
    }
}
