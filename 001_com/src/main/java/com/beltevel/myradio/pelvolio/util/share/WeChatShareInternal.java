/*
 * Builds WeChat messages from share data and sends them through the SDK's IWXAPI, either to a chat
 * session or to the timeline, depending on the target set at construction. Every send path first
 * runs checkApplicationIntegrity, and only a SUCCESS result lets a request be built. shareMusic
 * and shareImage return the failed check result, or they map the boolean from sendReq to SUCCESS
 * or ERR_INCORRECT_DATA. share returns nothing: it shows a toast when WeChat is missing or too
 * old, then picks one media object according to which input is non-empty. buildTransaction tags
 * each request with a type prefix and the current time in milliseconds.
 */
package com.beltevel.myradio.pelvolio.util.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.util.ToastUtil;
import com.beltevel.myradio.pelvolio.util.share.ShareAPI.ShareResult;
import com.beltevel.myradio.pelvolio.util.share.ShareAPI.ShareTarget;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXMusicObject;
import com.tencent.mm.sdk.modelmsg.WXTextObject;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

class WeChatShareInternal implements IShareInterface {

    private Context mContext;
    private IWXAPI mWxApi;
    private ShareTarget mTarget;

    public WeChatShareInternal(Context context, ShareTarget target) {
        mTarget = target;
        mContext = context;
        mWxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
    }

    /**
     * Share media 'music'.
     *
     * @param musicUrl    The address of the audio data. ('musicDataUrl')
     * @param linkTo      The address of the medium which can be a hyperlink opened by others.
     *                    ('musicUrl')
     * @param imageUrl    Not used.
     * @param title       The title of share item in WeChat.
     * @param description The description of share item in WeChat.
     */
    @Override
    public ShareResult shareMusic(String musicUrl, String linkTo, String imageUrl, String title,
                                  String description) {
        // A failed check is returned unchanged, and no request is built.
        ShareResult checkResult = checkApplicationIntegrity();
        if (checkResult == ShareResult.SUCCESS) {
            WXMusicObject music = new WXMusicObject();
            music.musicDataUrl = musicUrl;
            music.musicUrl = linkTo;

            WXMediaMessage msg = new WXMediaMessage(music);
            msg.title = title;
            msg.description = description;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("music");
            req.message = msg;
            // Only the two WeChat targets get past the check, so any value other than
            // WECHAT_SESSION here means the timeline.
            req.scene = mTarget == ShareTarget.WECHAT_SESSION ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;

            boolean ret = mWxApi.sendReq(req);
            // A false return from sendReq is reported as ERR_INCORRECT_DATA.
            checkResult = ret ? ShareResult.SUCCESS : ShareResult.ERR_INCORRECT_DATA;
        }
        return checkResult;
    }

    /**
     * Share media 'image' with specified textual information.
     *
     * @param imagePath The path of the image to share, which can be local absolute path or url
     *                  starting with 'http://'.
     * @param title     The title of share item in WeChat.
     * @param desc      The description of share item in WeChat.
     */
    @Override
    public ShareResult shareImage(String imagePath, String title, String desc) {
        ShareResult checkResult = checkApplicationIntegrity();

        if (checkResult == ShareResult.SUCCESS) {
            WXImageObject image = new WXImageObject();
            if (imagePath.startsWith("http://")) {
                image.imageUrl = imagePath;
            } else {
                image.imagePath = imagePath;
            }

            WXMediaMessage msg = new WXMediaMessage(image);
            msg.title = title;
            msg.description = desc;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("image");
            req.message = msg;
            req.scene = mTarget == ShareTarget.WECHAT_SESSION ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;

            boolean ret = mWxApi.sendReq(req);
            checkResult = ret ? ShareResult.SUCCESS : ShareResult.ERR_INCORRECT_DATA;
        }

        return checkResult;
    }

    /**
     * The checks run in this order: target, then install, then registration, then version. An
     * unsupported target therefore returns ERR_NOT_SUPPORTED before the installed app is queried.
     */
    private ShareResult checkApplicationIntegrity() {

        if (mTarget != ShareTarget.WECHAT_SESSION && mTarget != ShareTarget.WECHAT_TIMELINE) {
            return ShareResult.ERR_NOT_SUPPORTED;
        }

        if (!mWxApi.isWXAppInstalled()) {
            return ShareResult.ERR_NOT_INSTALLED;
        }

        // registerApp runs on every check, so each share call and each isApplicationAvailable call
        // registers again.
        if (!mWxApi.registerApp("YOUR_WECHAT_APP_ID")) {
            return ShareResult.ERR_UNKNOWN;
        }

        // The timeline needs a reported support level of at least 0x21020001, and a lower value
        // gives ERR_NOT_SUPPORTED. Sessions skip this threshold and face only the general
        // isWXAppSupportAPI test below.
        if (mTarget == ShareTarget.WECHAT_TIMELINE) {
            if (mWxApi.getWXAppSupportAPI() < 0x21020001)
                return ShareResult.ERR_NOT_SUPPORTED;
        }

        if (!mWxApi.isWXAppSupportAPI()) {
            return ShareResult.ERR_NOT_SUPPORTED;
        }
        return ShareResult.SUCCESS;
    }

    private String buildTransaction(final String type) {
        // Appends the current milliseconds to type. For example, "music" becomes "music" followed
        // by the digits. Both "" (as passed by share) and null give the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type
                + System.currentTimeMillis();
    }

    @Override
    public boolean isApplicationAvailable() {
        // Runs the full check, including registration, so it has the same side effects as a share
        // attempt.
        return checkApplicationIntegrity() == ShareResult.SUCCESS;
    }

    @Override
    public void share(String musicUrl, String linkTo, String imageUrl, Bitmap thumbImage,
                      String title, String desc) {

        WXMediaMessage.IMediaObject mediaObject = null;
        ShareResult checkResult = checkApplicationIntegrity();
        // A missing context makes these branches return silently. ERR_UNKNOWN falls through every
        // branch with no toast and no send.
        if (checkResult == ShareResult.ERR_NOT_INSTALLED) {
            if (mContext == null) {
                return;
            }
            ToastUtil.showToast(mContext, R.string.wechat_not_installed, Toast.LENGTH_SHORT);
        }
        if (checkResult == ShareResult.ERR_NOT_SUPPORTED) {
            if (mContext == null) {
                return;
            }
            ToastUtil.showToast(mContext, R.string.wechat_version_is_too_old, Toast.LENGTH_SHORT);
        }
        if (checkResult == ShareResult.SUCCESS) {
            // The media object is chosen in priority order: music, then webpage, then image, then
            // plain text. For example, a non-empty musicUrl together with linkTo gives a music
            // object that links to linkTo, and imageUrl is then ignored except as a candidate
            // thumbnail source elsewhere.
            if (musicUrl != null && !TextUtils.isEmpty(musicUrl)) {
                WXMusicObject music = new WXMusicObject();
                music.musicUrl = linkTo;
                music.musicDataUrl = musicUrl;
                mediaObject = music;
            } else if (linkTo != null && !TextUtils.isEmpty(linkTo)) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = linkTo;
                mediaObject = webpage;
            } else if (imageUrl != null && !TextUtils.isEmpty(imageUrl)) {
                WXImageObject image = new WXImageObject();
                if (imageUrl.startsWith("http:")) {
                    image.imageUrl = imageUrl;
                } else {
                    image.imagePath = imageUrl;
                }
                mediaObject = image;
            } else {
                mediaObject = new WXTextObject();
            }

            WXMediaMessage msg = new WXMediaMessage(mediaObject);
            // On the timeline, title and description are joined into the title. For example,
            // "Song" and "Live" become "Song\nLive", and desc is also kept as the description.
            if (mTarget == ShareTarget.WECHAT_TIMELINE) {
                msg.title = title + "\n" + desc;
            } else {
                msg.title = title;
            }
            msg.description = desc;
            msg.setThumbImage(thumbImage);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // With an empty prefix, the transaction is the millisecond digits only.
            req.transaction = buildTransaction("");
            req.message = msg;
            req.scene = mTarget == ShareTarget.WECHAT_SESSION ? SendMessageToWX.Req.WXSceneSession
                    : SendMessageToWX.Req.WXSceneTimeline;

            mWxApi.sendReq(req);

        }
    }
}
