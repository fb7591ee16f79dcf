/*
 * Sends music, image, webpage or text shares to WeChat through the Tencent open SDK, aimed at a
 * chat session or the timeline according to the target given to the constructor. Each share method
 * first runs checkShareState. It rejects a non-WeChat target, a missing WeChat app, a failed app
 * registration and, for timeline shares, a reported support level below a fixed threshold. On
 * success a SendMessageToWX.Req is built with a timestamped transaction string and the chosen
 * scene, then passed to the IWXAPI made in the constructor. shareWebPage and shareMessage also
 * record their media id and live flag in static fields.
 */
package com.pelvolio.util.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.util.ToastUtil;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShareProvider implements ShareChannel {

    /**
     * Created once per provider and reused by both the state check and every send.
     */
    private IWXAPI wxApi;
    private ShareAPI.ShareTarget shareTarget;

    private Context context;

    /**
     * Static, so shared by all instances; each shareWebPage or shareMessage call overwrites both
     * with its arguments, while shareImageFile leaves them untouched.
     */
    public static String mediaId;
    public static boolean liveShared;

    public WeChatShareProvider(Context context, ShareAPI.ShareTarget shareTarget) {
        this.shareTarget = shareTarget;
        this.context = context;
        // The same id literal is passed to registerApp in checkShareState, so both must change
        // together.
        String appId = "YOUR_WECHAT_APP_ID";
        //注册到微信
        wxApi = WXAPIFactory.createWXAPI(context, appId, true);
    }

    /**
     * 分享音乐到指定平台
     */
    @Override
    public ShareAPI.ShareResult shareWebPage(String musicUrl, String webUrl, String picUrl,
                                             String albumName, String trackName, String mediaId, boolean isLiveShared) {

        // The static fields are written before the state check, so they change even when the share
        // is then rejected.
        WeChatShareProvider.mediaId = mediaId;
        liveShared = isLiveShared;
        ShareAPI.ShareResult result = checkShareState();
        if (result == ShareAPI.ShareResult.SUCCESS) {
            //用WXMusicObject对象初始化一个WXMediaMessage对象
            WXMusicObject music = new WXMusicObject();
            music.musicDataUrl = musicUrl;
            music.musicUrl = webUrl;

            WXMediaMessage msg = new WXMediaMessage(music);
            msg.title = albumName;
            msg.description = trackName;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("music");
            req.message = msg;
            // Any target other than WECHAT_SESSION maps to the timeline scene; checkShareState has
            // already limited the target to the two WeChat values.
            req.scene = shareTarget == ShareAPI.ShareTarget.WECHAT_SESSION ? SendMessageToWX
                    .Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
            boolean success = wxApi.sendReq(req);
            // A false return from sendReq is reported as ERR_INCORRECT_DATA rather than a distinct
            // send failure.
            result = success ? ShareAPI.ShareResult.SUCCESS : ShareAPI.ShareResult.ERR_INCORRECT_DATA;
        }

        return result;
    }

    @Override
    public ShareAPI.ShareResult shareImageFile(String localFilePath, String trackName, String albumName) {
        ShareAPI.ShareResult checkResult = checkShareState();
        if (checkResult == ShareAPI.ShareResult.SUCCESS) {
            WXImageObject imageObj = new WXImageObject();
            imageObj.imagePath = localFilePath;

            WXMediaMessage msg = new WXMediaMessage(imageObj);
            // Here the title gets trackName and the description albumName, the reverse of
            // shareWebPage.
            msg.title = trackName;
            msg.description = albumName;

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = createTransaction("image");
            req.message = msg;
            req.scene = shareTarget == ShareAPI.ShareTarget.WECHAT_SESSION ? SendMessageToWX
                    .Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            boolean success = wxApi.sendReq(req);
            checkResult = success ? ShareAPI.ShareResult.SUCCESS : ShareAPI.ShareResult.ERR_INCORRECT_DATA;
        }

        return checkResult;
    }

    /**
     * Checks run in a fixed order: the target first, so an unsupported target never touches wxApi,
     * then install, registration, and finally the support level, which is compared only for
     * timeline shares; a session share with WeChat installed and registered returns SUCCESS
     * whatever the level.
     */
    private ShareAPI.ShareResult checkShareState() {
        if (shareTarget != ShareAPI.ShareTarget.WECHAT_SESSION && shareTarget !=
                ShareAPI.ShareTarget.WECHAT_TIMELINE) {
            return ShareAPI.ShareResult.ERR_NOT_SUPPORTED;
        }
        if (!wxApi.isWXAppInstalled()) {
            return ShareAPI.ShareResult.ERR_NOT_INSTALLED;
        }

        // Registration is repeated on every check, not only at construction.
        if (!wxApi.registerApp("YOUR_WECHAT_APP_ID")) {
            return ShareAPI.ShareResult.ERR_UNKNOWN;
        }

        // 朋友圈分享所需的最低微信版本
        if (shareTarget == ShareAPI.ShareTarget.WECHAT_TIMELINE && wxApi.getWXAppSupportAPI()
                < 553779201) {
            return ShareAPI.ShareResult.ERR_NOT_SUPPORTED;
        }

        return ShareAPI.ShareResult.SUCCESS;
    }

    /**
     * Appends the current milliseconds to the type, e.g. "music" with 123456 gives "music123456";
     * an empty type yields just the digits, the same as null.
     */
    private String createTransaction(String type) {
        return ((type == null) ? String.valueOf(System.currentTimeMillis()) :
                type + System.currentTimeMillis());
    }

    @Override
    public void shareMessage(String musicUrl, String linkUrl, String picUrl, Bitmap thumbBmp, String title, String description, String mediaId, boolean isLiveShared) {
        WeChatShareProvider.mediaId = mediaId;
        WeChatShareProvider.liveShared = isLiveShared;
        ShareAPI.ShareResult checkResult = checkShareState();
        // Not-installed and not-supported results show a toast, or return silently when context is
        // null; ERR_UNKNOWN shows nothing, and in every failing case nothing is sent and the
        // caller gets no result.
        if (checkResult == ShareAPI.ShareResult.ERR_NOT_INSTALLED) {
            if (context == null)
                return;
            ToastUtil.showToastRes(context, R.string.wechat_not_installed, Toast.LENGTH_SHORT);
        }
        if (checkResult == ShareAPI.ShareResult.ERR_NOT_SUPPORTED) {
            if (context == null) {
                return;
            }
            ToastUtil.showToastRes(context,R.string.wechat_version_is_too_old,Toast.LENGTH_SHORT);
        }
        if (checkResult == ShareAPI.ShareResult.SUCCESS) {

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            WXMediaMessage msg = null;

            // Content type is chosen by priority: music URL, then link, then picture path, then
            // plain text; only the first non-empty one is used.
            if (musicUrl != null && !TextUtils.isEmpty(musicUrl)) {
                WXMusicObject music = new WXMusicObject();
                //这里有的，有musicUrl, 有musicDataUrl
                music.musicUrl = linkUrl;
                music.musicDataUrl = musicUrl;
                msg = new WXMediaMessage();
                msg.mediaObject = music;

                req.transaction = createTransaction("music");
            } else if (linkUrl != null && !TextUtils.isEmpty(linkUrl)) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = linkUrl;
                msg = new WXMediaMessage(webpage);

                req.transaction = createTransaction("");
            } else if (picUrl != null && !TextUtils.isEmpty(picUrl)) {
                WXImageObject imageObj = new WXImageObject();
                imageObj.imagePath = picUrl;
                msg = new WXMediaMessage(imageObj);

                req.transaction = createTransaction("");
            } else {
                // The text object is left empty, so this message carries only the title and
                // description set below.
                msg = new WXMediaMessage(new WXTextObject());

                req.transaction = createTransaction("");
            }

            // Timeline shares join title and description with a newline, e.g. "Song" and "Artist"
            // become "Song\nArtist"; session shares keep the title alone.
            if (shareTarget == ShareAPI.ShareTarget.WECHAT_TIMELINE) {
                msg.title = title + "\n" + description;
            } else {
                msg.title = title;
            }

            msg.description = description;

            //设置预览图
            if (thumbBmp != null) {
                msg.setThumbImage(thumbBmp);
            }
            req.message = msg;
            req.scene = shareTarget == ShareAPI.ShareTarget.WECHAT_SESSION ? SendMessageToWX
                    .Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

            // The return value of sendReq is ignored here, unlike the other share methods.
            wxApi.sendReq(req);
        }

    }

    /**
     * No-op: WeChat results are not handled through this callback.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }
}
