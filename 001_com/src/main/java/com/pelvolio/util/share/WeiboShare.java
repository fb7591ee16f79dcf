/*
 * Shares to Weibo with the Weibo SDK, which the constructor installs with the app key, OAuth
 * redirect URL and permission scopes. Text and web-page shares are not posted here: shareWebPage
 * and shareMessage start ShareWeiboActivity with the title, image URL, media id and live flag as
 * extras. Only shareImageFile posts directly, through a WbShareHandler that registerAndCheck
 * recreates and validates first. getErrorMessage turns known error codes found in a WeiboException
 * message into fixed texts.
 */
package com.pelvolio.util.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.pelvolio.home.ShareWeiboActivity;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShare implements ShareChannel {
    private Activity activity;
    private WbShareHandler shareHandler;

    public WeiboShare(Activity activity){
        this.activity = activity;
        WbSdk.install(activity, new AuthInfo(activity, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
    }

    /**
     * The handler is created before the checks, so shareHandler is set even when a check fails.
     * The order of the checks gives ERR_NOT_INSTALLED priority over ERR_NOT_SUPPORTED.
     */
    private ShareAPI.ShareResult registerAndCheck() {
        shareHandler = new WbShareHandler(activity);
        if (!WbSdk.isWbInstall(activity)) {
            return ShareAPI.ShareResult.ERR_NOT_INSTALLED;
        }
        if(!shareHandler.registerApp()) {
            return ShareAPI.ShareResult.ERR_NOT_SUPPORTED;
        }
        return ShareAPI.ShareResult.SUCCESS;
    }
    @Override
    public ShareAPI.ShareResult shareWebPage(String musicUrl, String webUrl,String imageUrl,
                                             String title, String description,
                                             String mediaId, boolean isLiveShare) {
        Intent intent = new Intent(activity, ShareWeiboActivity.class);
        intent.putExtra("default_text", title);
        // The imageUrl extra is left out when empty, so the receiving activity sees it as absent
        // rather than "".
        if (!TextUtils.isEmpty(imageUrl)) {
            intent.putExtra("imageUrl", imageUrl);
        }
        intent.putExtra("mediaId", mediaId);
        intent.putExtra("liveReport", isLiveShare);
        activity.startActivity(intent);
        // Reports SUCCESS as soon as the activity is started, before anything is posted.
        return ShareAPI.ShareResult.SUCCESS;
    }

    @Override
    public void shareMessage(String musicUrl, String webUrl, String imageUrl, Bitmap thumbImage, String title,
                             String description, String mediaId, boolean isLiveShare) {
        Intent intent = new Intent(activity, ShareWeiboActivity.class);
        intent.putExtra("default_text", title);
        // Unlike shareWebPage, imageUrl is always put, possibly null; musicUrl, webUrl, thumbImage
        // and description are not passed on.
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("mediaId", mediaId);
        intent.putExtra("liveReport", isLiveShare);
        activity.startActivity(intent);
    }

    @Override
    public ShareAPI.ShareResult shareImageFile(String path, String title, String description) {
        ShareAPI.ShareResult result = registerAndCheck();

        if (result == ShareAPI.ShareResult.SUCCESS) {
            WeiboMultiMessage multiMessage = new WeiboMultiMessage();
            ImageObject imageObject = new ImageObject();
            imageObject.imagePath = path;
            imageObject.title = title;
            imageObject.description = description;
            TextObject textObject = new TextObject();
            // The title doubles as the post text.
            textObject.text = title;

            multiMessage.imageObject = imageObject;
            multiMessage.textObject = textObject;

            shareHandler.shareMessage(multiMessage, false);
            result = ShareAPI.ShareResult.SUCCESS;
        }
        return result;
    }

    /**
     * Weibo results are not handled through this method.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public static String getErrorMessage(WeiboException e) {
        String message = e.getMessage();

        // Checks run in the listed order and match any substring, so the first listed code found
        // in the message wins. A message containing none of the codes comes back unchanged.
        if (message.contains(String.valueOf(10023))) {
            message = "用户请求超过上限";
        } else if (message.contains(String.valueOf(10024))) {
            message = "用户请求接口超过上限";
        } else if (message.contains(String.valueOf(10025))) {
            message = "内部接口参数错误";
        } else if (message.contains(String.valueOf(20001))) {
            message = "IDS参数为空";
        } else if (message.contains(String.valueOf(20002))) {
            message = "uid参数为空";
        } else if (message.contains(String.valueOf(20003))) {
            message = "用户不存在";
        } else if (message.contains(String.valueOf(20006))) {
            message = "图片太大";
        } else if (message.contains(String.valueOf(20019))) {
            message = "重复分享";
        }

        return message;
    }
}
