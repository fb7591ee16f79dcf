/*
 * Shares content through the Weibo SDK. The constructor creates the SDK API object, and
 * checkApplicationIntegrity gates shareImage and isApplicationAvailable. shareImage sends an image
 * plus title text directly through the SDK. shareMusic and share skip the check and instead open
 * ShareWeiboActivity, passing a title and an image URL as extras.
 */
package com.pelvolio.util.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.pelvolio.widget.ShareWeiboActivity;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

class SinaShareInternal implements IShareInterface{

    private Context mContext;
    /**
     * Created once per instance with the app key and reused for every check and send.
     */
    private IWeiboShareAPI mShareAPI = null;

    public SinaShareInternal(Context context) {
        this.mContext = context;

        //通过WeiboShareSDK将微博应用注册到第三方应用程序中
        mShareAPI = WeiboShareSDK.createWeiboAPI(context, "YOUR_SINA_APP_KEY");
    }

    /**
     * 检查该应用是否安装了微博
     * @return
     */
    private ShareAPI.ShareResult checkApplicationIntegrity() {
        // Installation is checked before registration, so a missing app reports ERR_NOT_INSTALLED,
        // and a failed registerApp reports ERR_NOT_SUPPORTED.
        if(!mShareAPI.isWeiboAppInstalled()){
            return ShareAPI.ShareResult.ERR_NOT_INSTALLED;
        } else if(!mShareAPI.registerApp()) {
            return ShareAPI.ShareResult.ERR_NOT_SUPPORTED;
        } else {
            return ShareAPI.ShareResult.SUCCESS;
        }
    }

    @Override
    public ShareAPI.ShareResult shareImage(String filepath, String title, String description) {
        ShareAPI.ShareResult result = checkApplicationIntegrity();
        if(result != ShareAPI.ShareResult.SUCCESS){
            return result;
        }

        ImageObject imageObj = new ImageObject();
        imageObj.imagePath = filepath;
        imageObj.title = title;
        imageObj.description = description;

        TextObject textObj = new TextObject();
        // The title is also sent as the post text, so a Weibo post shows it even though the
        // description sits only on the image object.
        textObj.text = title;

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        weiboMessage.imageObject = imageObj;
        weiboMessage.textObject = textObj;

        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        request.multiMessage = weiboMessage;
        // The current time in milliseconds tags the request, so separate sends get separate
        // transactions.
        request.transaction = String.valueOf(System.currentTimeMillis());
        // If sendRequest returns true the result is SUCCESS; otherwise it is ERR_INCORRECT_DATA.
        boolean ret = mShareAPI.sendRequest(request);
        if(ret) {
            result = ShareAPI.ShareResult.SUCCESS;
        } else {
            result = ShareAPI.ShareResult.ERR_INCORRECT_DATA;
        }

        return result;
    }

    @Override
    public boolean isApplicationAvailable() {
        // Runs the full check, which calls registerApp again each time.
        return checkApplicationIntegrity() == ShareAPI.ShareResult.SUCCESS;
    }

    @Override
    public ShareAPI.ShareResult shareMusic(String filepath, String url, String imgurl, String musictitle, String shareUrl) {
        // Only musictitle and imgurl reach the activity, and SUCCESS is returned as soon as it is
        // started.
        Intent intent=new Intent(mContext,ShareWeiboActivity.class);
        intent.putExtra("default_text", musictitle);
        intent.putExtra("imageUrl",imgurl);
        mContext.startActivity(intent);
        return ShareAPI.ShareResult.SUCCESS;
    }

    @Override
    public void share(String musicUrl, String webpageUrl, String imagePath, Bitmap thumb, String title, String desc) {
        // Same extras as shareMusic: the title becomes default_text and imagePath becomes
        // imageUrl.
        Intent intent=new Intent(mContext,ShareWeiboActivity.class);
        intent.putExtra("default_text", title);
        intent.putExtra("imageUrl",imagePath);
        mContext.startActivity(intent);
    }
}
