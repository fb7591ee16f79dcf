/*
 * Routes share requests to one ShareChannel per ShareTarget and builds the ShareData they carry.
 * share() sends QQ and QZONE through SocialActivity and hands every other target to a fresh
 * channel from getChannel via shareMessage. shareForResult calls shareWebPage on the channel and
 * returns its result. shareImage first downloads a remote image, then reports through a
 * ShareResultCallback. The create* factories fill ShareData from AudioInfo, LiveData, PlayItem or
 * loose strings and leave unset fields null.
 */
package com.pelvolio.util.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.beltevel.myradio.R;
import com.pelvolio.dao.ImageFileRequest;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.socialsdk.SocialActivity;
import com.pelvolio.util.LogConfig;

import java.io.File;

public class ShareAPI {
    public enum ShareResult {
        SUCCESS, SUCCESS_ASYNC, ERR_NOT_INSTALLED, ERR_NOT_SUPPORTED, ERR_INCORRECT_DATA, ERR_UNKNOWN
    }

    public interface ShareResultCallback {
        void onShareResult(ShareResult result);
    }

    public enum ShareTarget {
        WEIBO, WECHAT_SESSION, WECHAT_TIMELINE, QQ, QZONE
    }

    public static void share(final Activity ctx, ShareTarget target, ShareData shareData) {
        if (target == ShareTarget.QQ || target == ShareTarget.QZONE) {
            // QQ和QQ空间分享交由SocialActivity处理
            ctx.startActivity(SocialActivity.createShareIntent(ctx, target, shareData, 10));
        } else {
            ShareChannel shareInterface = getChannel(ctx, target);
            if (shareInterface != null) {
                // The channel receives every ShareData field, including thumbImage, which only
                // shareMessage accepts.
                shareInterface.shareMessage(shareData.musicUrl, shareData.webUrl, shareData.imageUrl, shareData.thumbImage,  shareData.title,
                        shareData.description, shareData.mediaId, shareData.isLiveShare);
            }
        }
    }

    /**
     * Shares a piece of music: its stream, its page, its picture (or the bitmap), title and text.
     */
    public static void share(Activity ctx, ShareTarget target, String musicUrl, String webUrl, String imageUrl,
                             Bitmap bitmap, String title, String description) {
        // createShareData sets no musicUrl, so it is filled in afterwards.
        ShareData shareData = createShareData(webUrl, imageUrl, title, description, bitmap);
        shareData.musicUrl = musicUrl;
        share(ctx, target, shareData);
    }

    /**
     * Takes description before title, passes them on in title-then-description order, and gives no
     * bitmap.
     */
    public static void shareMusic(Activity ctx, ShareTarget target, String musicUrl, String webUrl, String imageUrl,
                                  String description, String title) {
        share(ctx, target, musicUrl, webUrl, imageUrl, null, title, description);
    }

    /**
     * 分享网页内容，并返回结果。
     *
     * @param ctx      Activity
     * @param target   目标平台
     * @param shareData 分享内容
     * @return 分享结果
     */
    public static ShareResult shareForResult(Activity ctx, ShareTarget target, ShareData shareData) {
        // Unlike share(), QQ and QZONE targets go to a TencentShare here as well.
        ShareChannel channel = getChannel(ctx, target);
        if (channel != null) {
            return channel.shareWebPage(shareData.musicUrl, shareData.webUrl, shareData.imageUrl,  shareData.title, shareData.description,
                    shareData.mediaId, shareData.isLiveShare);
        } else {
            return ShareResult.ERR_UNKNOWN;
        }
    }

    /**
     * Builds a new channel on every call, so no channel object is reused between shares. Both
     * WeChat targets use one provider class that is told which target it serves, and QQ and QZONE
     * do the same. Every current ShareTarget constant has a case, so null comes back only for a
     * constant added without one.
     */
    public static ShareChannel getChannel(Activity ctx, ShareTarget target) {
        ShareChannel channelInterface;
        switch (target) {
            case WECHAT_SESSION:
            case WECHAT_TIMELINE:
                channelInterface = new WeChatShareProvider(ctx, target);
                break;
            case WEIBO:
                channelInterface = new WeiboShare(ctx);
                break;
            case QQ:
            case QZONE:
                channelInterface = new TencentShare(ctx, target);
                break;
            default:
                channelInterface = null;
                break;
        }
        return channelInterface;
    }

    /**
     * The single image download kept across all shareImage calls; being static, it stays
     * referenced after it finishes until the next call replaces it.
     */
    private static ImageFileRequest imageRequest;

    public static void shareImage(final Activity ctx, final ShareTarget target,
                                  final ShareData shareData, final ShareResultCallback callback) {
        // Without a callback there is nowhere to report the result, so nothing is shared.
        if (callback == null) {
            LogConfig.warn(ShareAPI.class, "shareImage callback parameter should not be null!");
            return;
        }

        // Cancels the earlier download before starting a new one, so the field only ever holds the
        // latest request.
        if (imageRequest != null) {
            imageRequest.cancel();
            imageRequest = null;
        }

        if (shareData.imageUrl.startsWith("http://") || shareData.imageUrl.startsWith("https://")) {
            Toast.makeText(ctx, R.string.tip_fetching_image, Toast.LENGTH_LONG).show();
            imageRequest = new ImageFileRequest(ctx, shareData.imageUrl,
                    new Response.Listener<File>() {
                        @Override
                        public void onResponse(File response) {
                            // The channel is created only once the file exists, and it gets the
                            // downloaded file's absolute path instead of the URL.
                            ShareChannel channel = getChannel(ctx, target);
                            if (channel != null) {
                                ShareResult result = channel.shareImageFile(response.getAbsolutePath(),
                                        shareData.title, shareData.description);
                                callback.onShareResult(result);
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Toast.makeText(ctx, R.string.tip_fetching_image_error, Toast.LENGTH_LONG).show();
                    // Every download failure is reported as ERR_UNKNOWN, after the error toast.
                    callback.onShareResult(ShareResult.ERR_UNKNOWN);
                }
            });
            imageRequest.execute();
        } else {
            ShareChannel channel = getChannel(ctx, target);
            if (channel != null) {
                ShareResult result = channel.shareImageFile(shareData.imageUrl,
                        shareData.title, shareData.description);
                callback.onShareResult(result);
            } else {
                callback.onShareResult(ShareResult.ERR_UNKNOWN);
            }
        }
    }

    /**
     * link becomes webUrl and mediaId is taken as given; title, description and thumbnail stay
     * null for the channel to deal with.
     */
    public static ShareData createAudioShareData(String link, AudioInfo shareMessage, String mediaId) {
        ShareData message = new ShareData();
        message.musicUrl = shareMessage.getMp3PlayUrl();
        message.webUrl = link;
        message.imageUrl = shareMessage.getAlbumPic();
        message.thumbImage = null;
        message.title = null;
        message.description = null;
        message.mediaId = mediaId;
        message.isLiveShare = false;
        return message;
    }
    
    /**
     * Like createAudioShareData, but webUrl comes from the AudioInfo's share URL and mediaId from
     * its audio id.
     */
    public static ShareData createAudioShareDataFromInfo(AudioInfo shareMessage) {
        ShareData message = new ShareData();
        message.musicUrl = shareMessage.getMp3PlayUrl();
        message.webUrl = shareMessage.getShareUrl();
        message.imageUrl = shareMessage.getAlbumPic();
        message.thumbImage = null;
        message.title = null;
        message.description = null;
        message.mediaId = String.valueOf(shareMessage.getAudioId());
        message.isLiveShare = false;
        return message;
    }

    /**
     * No musicUrl is set, so it stays null, and TencentShare then sends a QQ share with req_type
     * 1. isLiveShare is true, and that value travels on to the task report and to Weibo's
     * liveReport extra.
     */
    public static ShareData createLiveShareData(String shareUrl, LiveData liveData) {
        ShareData data = new ShareData();
        
        data.webUrl = shareUrl;
        data.imageUrl = liveData.getLivePic();
        data.thumbImage = null;
        data.title = null;
        data.description = null;
        data.mediaId = String.valueOf(liveData.getProgramId());
        data.isLiveShare = true;

        return data;
    }

    /**
     * album picks the album picture over the audio picture; title, description and thumbnail are
     * left null.
     */
    public static ShareData createPlayItemShareData(PlayItem item, boolean album) {
        ShareData shareData = new ShareData();
        shareData.musicUrl = item.getPlayUrl();
        shareData.webUrl = item.getShareUrl();
        shareData.imageUrl = album ? item.getAlbumPic() : item.getAudioPic();
        shareData.mediaId = String.valueOf(item.getAudioId());
        shareData.isLiveShare = false;

        return shareData;
    }

    /**
     * Sets neither musicUrl nor mediaId; callers that need them assign the fields afterwards, as
     * the share overload does with musicUrl.
     */
    public static ShareData createShareData(String webUrl, String imageUrl, String title, String description, Bitmap bitmap) {
        ShareData message = new ShareData();
        message.thumbImage = bitmap;
        message.webUrl = webUrl;
        message.title = title;
        message.imageUrl = imageUrl;
        message.description = description;
        message.isLiveShare = false;
        return message;
    }
}
