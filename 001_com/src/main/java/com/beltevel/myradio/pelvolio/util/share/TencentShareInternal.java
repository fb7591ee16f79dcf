/*
 * Sends a share request to QZone or QQ through the Tencent SDK, with the destination fixed by the
 * target given at construction. share is the entry point: it picks one of the two private
 * builders, and each builder packs the title, summary, link and image into a Bundle. That Bundle
 * goes to the SDK with a listener that logs the outcome and shows a success or failure toast.
 * mContext is cast to Activity for both SDK calls, so it must be an Activity. Any exception thrown
 * while building or sending is caught in share and reported as a failure toast.
 */
package com.beltevel.myradio.pelvolio.util.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.beltevel.myradio.pelvolio.util.share.ShareAPI.ShareResult;
import com.beltevel.myradio.pelvolio.util.share.ShareAPI.ShareTarget;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TencentShareInternal implements IShareInterface {
	private static final Logger logger = LoggerFactory.getLogger(TencentShareInternal.class);

	/**
	 * Used both as the Activity handed to the SDK and as the Context for strings and toasts.
	 */
	private Context mContext;
	private final Tencent mTencent;
	private ShareTarget mTarget;

	public TencentShareInternal(Context context, ShareTarget target) {
		mContext = context;
		mTarget = target;
		// The SDK instance is built from the application context, while each share call passes
		// mContext as the Activity.
		mTencent = Tencent.createInstance("YOUR_TENCENT_APP_ID", context.getApplicationContext());
	}

	@Override
	public boolean isApplicationAvailable() {
		return false;
	}

	@Override
	public ShareResult shareMusic(String musicUrl, String webUrl, String imageUrl, String title,
								  String description) {
		return null;
	}

	@Override
	public ShareResult shareImage(String imagePath, String title,
								  String description) {
		return null;
	}

	/**
	 * Builds the QZone request: a link share whose image list is always put into the Bundle, and
	 * is empty when imageUrl is null or empty.
	 */
	private void shareToQZone(String url, String imageUrl, String title, String desc) {
		Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", desc);
		params.putString("targetUrl", url);
		ArrayList<String> imageList = new ArrayList<String>();
		if (!TextUtils.isEmpty(imageUrl)) {
			imageList.add(imageUrl);
		}
		params.putStringArrayList("imageUrl", imageList);
		// If mContext is not an Activity, this cast throws, and share turns that into a failure
		// toast.
		mTencent.shareToQzone((Activity) mContext, params, new IUiListener() {

			@Override
			public void onCancel() {
				logger.info("onCancel");
			}

			@Override
			public void onComplete(Object o) {
				logger.info("onComplete:{}", o);
				Toast.makeText(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError e) {

				logger.info("onError: {}", e.errorMessage);
				Toast.makeText(mContext, R.string.share_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void shareToQQ(String audioUrl, String url, String imageUrl, String title, String desc) {
		Bundle params = new Bundle();
		// audio share for http sources, default image/text share otherwise
		if (audioUrl != null && audioUrl.startsWith("http://")) {
			params.putInt("req_type", 2);
		} else {
			params.putInt("req_type", 1);
		}
		params.putString("title", title);
		// A null description becomes an empty summary; the title is passed as given.
		params.putString("summary", desc == null ? "" : desc);
		params.putString("targetUrl", url);
		if (!TextUtils.isEmpty(imageUrl)) {
			params.putString("imageUrl", imageUrl);
		}
		// audio_url is put in every case, so a null or non-http value still goes into the Bundle
		// under the type-1 request.
		params.putString("audio_url", audioUrl);
		params.putString("appName", mContext.getString(R.string.app_name));
		mTencent.shareToQQ((Activity) mContext, params, new IUiListener() {

			@Override
			public void onCancel() {
				logger.info("onCancel");
			}

			@Override
			public void onComplete(Object o) {
				logger.info("onComplete {}", o.toString());
				Toast.makeText(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError error) {
				logger.warn("onError: {}", error.errorMessage);
				Toast.makeText(mContext, R.string.share_failure, Toast.LENGTH_SHORT).show();
			}

		});
	}

	@Override
	public void share(String musicUrl, String webUrl, String imagePath, Bitmap thumbImage,
					  String title, String desc) {
		// With a null context nothing is sent and nothing is shown, since every toast needs it.
		if (mContext != null) {
			try {
				// Every target other than QZONE goes to QQ, and only QQ receives musicUrl.
				if (mTarget == ShareAPI.ShareTarget.QZONE) {
					shareToQZone(webUrl, imagePath, title, desc);
				} else {
					shareToQQ(musicUrl, webUrl, imagePath, title, desc);
				}
			} catch (Exception e) {
				logger.error("share qq or qzone error: {}", e);
				Toast.makeText(mContext, R.string.share_failure, Toast.LENGTH_SHORT).show();
			}
		}

	}

}
