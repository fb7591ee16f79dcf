/*
 * Sends shares to a WeChat chat or the timeline through the open SDK, with the target fixed at
 * construction. checkApplicationIntegrity gates every send. shareMusic and shareImage return its
 * result early and otherwise map sendReq's boolean to SUCCESS or ERR_INCORRECT_DATA. share shows a
 * toast when WeChat is missing or too old and sends only on SUCCESS. It picks one media object in
 * priority order: music, then webpage, then image, then plain text. In each request,
 * WECHAT_SESSION selects the chat scene and any other target selects the timeline.
 */
package com.pelvolio.util.share;

import android.content.Context;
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

/**
 * Implementation of WeChat Share.
 */
class WeChatShareInternal implements IShareInterface {

	private static final String TAG = WeChatShareInternal.class.getSimpleName();

	private IWXAPI mWxApi;

	private ShareAPI.ShareTarget mTarget;

	private Context mContext;

	public WeChatShareInternal(Context ctx, ShareAPI.ShareTarget target) {
		mTarget = target;
		mContext = ctx;

		// The final true is the SDK's checkSignature flag.
		mWxApi = WXAPIFactory.createWXAPI(ctx, "YOUR_WECHAT_APP_ID", true);
	}

	@Override
	public ShareAPI.ShareResult shareMusic(String filepath, String url, String imgurl, String musictitle, String shareUrl) {
		ShareAPI.ShareResult result = this.checkApplicationIntegrity();
		if (result != ShareAPI.ShareResult.SUCCESS) {
			return result;
		}

		// init WXMusicObject
		WXMusicObject music = new WXMusicObject();
		// The audio stream comes from filepath, and the page URL from url.
		music.musicDataUrl = filepath;
		music.musicUrl = url;

		// init WXMediaMessage and set values
		WXMediaMessage msg = new WXMediaMessage(music);
		msg.title = musictitle;
		// The description carries shareUrl rather than a separate summary.
		msg.description = shareUrl;

		// init SendMessageToWX.Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = this.buildTransaction("music");
		req.message = msg;
		// Only reached for WeChat targets, since the integrity check rejects every other target
		// first.
		req.scene = this.mTarget == ShareAPI.ShareTarget.WECHAT_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		// send info to wx
		boolean ret = mWxApi.sendReq(req);

		if (ret) {
			result = ShareAPI.ShareResult.SUCCESS;
		} else {
			result = ShareAPI.ShareResult.ERR_INCORRECT_DATA;
		}

		return result;
	}

	@Override
	public ShareAPI.ShareResult shareImage(String filepath, String imageTitle, String description) {
		ShareAPI.ShareResult result = this.checkApplicationIntegrity();
		if (result != ShareAPI.ShareResult.SUCCESS) {
			return result;
		}

		WXImageObject imgObj = new WXImageObject();
		if(filepath.startsWith("http://")){
			imgObj.imagePath = filepath;
		} else{
			imgObj.imagePath = filepath;
		}

		WXMediaMessage msg = new WXMediaMessage(imgObj);
		msg.title = imageTitle;
		msg.description = description;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = this.buildTransaction("image");
		req.message = msg;
		req.scene = mTarget == ShareAPI.ShareTarget.WECHAT_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

		// send info to wx
		boolean ret = mWxApi.sendReq(req);

		if (ret) {
			result = ShareAPI.ShareResult.SUCCESS;
		} else {
			result = ShareAPI.ShareResult.ERR_INCORRECT_DATA;
		}

		return result;
	}

	private ShareAPI.ShareResult checkApplicationIntegrity() {
		// Any target other than the two WeChat ones returns ERR_NOT_SUPPORTED without touching the
		// SDK.
		if (mTarget == ShareAPI.ShareTarget.WECHAT_SESSION || mTarget == ShareAPI.ShareTarget.WECHAT_TIMELINE) {
			if (!mWxApi.isWXAppInstalled()) {
				return ShareAPI.ShareResult.ERR_NOT_INSTALLED;
			} else {
				// A failed registration returns ERR_UNKNOWN, which share neither toasts nor sends.
				if (!mWxApi.registerApp("YOUR_WECHAT_APP_ID")) {
					return ShareAPI.ShareResult.ERR_UNKNOWN;
				}

				// Only timeline shares check the API level; chat shares skip this step.
				if (mTarget == ShareAPI.ShareTarget.WECHAT_TIMELINE) {
					// Timeline sharing needs a WeChat that reports at least
					// TIMELINE_SUPPORTED_SDK_INT.
					if (mWxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.TIMELINE_SUPPORTED_SDK_INT) {
						return ShareAPI.ShareResult.ERR_NOT_SUPPORTED;
					}
				}

				if (!mWxApi.isWXAppInstalled()) {
					return ShareAPI.ShareResult.ERR_NOT_SUPPORTED;
				} else {
					return ShareAPI.ShareResult.SUCCESS;
				}
			}
		} else {
			return ShareAPI.ShareResult.ERR_NOT_SUPPORTED;
		}

	}

	private String buildTransaction(final String type) {
		// Returns the type followed by the current milliseconds, or only the milliseconds for
		// null; share passes "", which also yields only the milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) :
		type + System.currentTimeMillis();
	}

	@Override
	public boolean isApplicationAvailable() {
		return this.checkApplicationIntegrity() == ShareAPI.ShareResult.SUCCESS;
	}

	@Override
	public void share(String musicUrl, String webpageUrl, String imagePath,
			Bitmap thumb, String title, String desc) {
		// 检测微信的可用性
		ShareAPI.ShareResult result = this.checkApplicationIntegrity();
		// A null context returns silently; otherwise the toast is shown and the method continues,
		// but nothing is sent because the result isn't SUCCESS.
		if (result == ShareAPI.ShareResult.ERR_NOT_INSTALLED) {
			if (mContext == null) {
				return;
			} else {
				ToastUtil.showToast(mContext, R.string.wechat_not_installed, Toast.LENGTH_SHORT);
			}
		}

		if (result == ShareAPI.ShareResult.ERR_NOT_SUPPORTED) {
			if (mContext == null) {
				return;
			} else {
				ToastUtil.showToast(mContext, R.string.wechat_version_is_too_old, Toast.LENGTH_SHORT);
			}
		}
		if (result == ShareAPI.ShareResult.SUCCESS) {
			WXMediaMessage.IMediaObject mediaObj;

			// A music URL wins over everything else. The webpage URL then becomes the music page,
			// and musicUrl becomes the stream.
			if(musicUrl != null && !TextUtils.isEmpty(musicUrl)){
				WXMusicObject musicObj = new WXMusicObject();
				musicObj.musicUrl = webpageUrl;
				musicObj.musicDataUrl=musicUrl;
				mediaObj = musicObj;
			}else if (webpageUrl != null && !TextUtils.isEmpty(webpageUrl)) {
				WXWebpageObject webObj = new WXWebpageObject();
				webObj.webpageUrl = webpageUrl;
				mediaObj = webObj;
			} else if(imagePath != null && !TextUtils.isEmpty(imagePath)){
				WXImageObject imageObj = new WXImageObject();
				if(imagePath.startsWith("http:")){
					imageObj.imagePath = imagePath;
				}else{
					imageObj.imagePath = imagePath;
				}
				mediaObj = imageObj;
			}else {
				// With no music, webpage or image, an empty text object is sent.
				mediaObj = new WXTextObject();
			}

			WXMediaMessage msg = new WXMediaMessage(mediaObj);

			// The timeline joins title and description; for example, "Song" and "Artist" become
			// "Song\nArtist". A chat share keeps the title alone.
			if (mTarget == ShareAPI.ShareTarget.WECHAT_TIMELINE) {
				msg.title = title + "\n" + desc;
			} else {
				msg.title = title;
			}

			msg.description = desc;
			// The thumbnail bitmap is passed straight to the SDK for every media type.
			msg.setThumbImage(thumb);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("");
			req.message = msg;
			req.scene = mTarget == ShareAPI.ShareTarget.WECHAT_SESSION ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;

			// share is fire-and-forget: the caller gets no result, and the only feedback comes
			// from the toasts above.
			mWxApi.sendReq(req);

		}
	}

}
