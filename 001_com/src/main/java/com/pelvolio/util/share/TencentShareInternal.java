/*
 * Sends shares through the Tencent SDK to either QZone or QQ, chosen by the target given at
 * construction. Only share does real work: it routes to shareToQZone or shareToQQ, and each one
 * builds a Bundle and passes it to the SDK with a listener that logs and toasts the outcome.
 * isApplicationAvailable returns false, and shareImage and shareMusic return null. Both send paths
 * cast mContext to Activity, so the instance needs an Activity context.
 */
package com.pelvolio.util.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.util.LogUtil;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Implementation of Tencent Share.
 */
public class TencentShareInternal implements IShareInterface {

	private static final String TAG = TencentShareInternal.class.getSimpleName();

	/**
	 * Created with the application context, while sharing uses mContext as the calling Activity.
	 */
	private final Tencent mTencent;

	private Context mContext;

	/**
	 * QZONE goes to shareToQZone; any other value, including null, goes to shareToQQ.
	 */
	private ShareAPI.ShareTarget mTarget;
	
	
	public TencentShareInternal(Context ctx, ShareAPI.ShareTarget target){
		mContext = ctx;
		mTarget = target;
		mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", ctx.getApplicationContext());
	}
	

	@Override
	public boolean isApplicationAvailable() {
		return false;
	}

	@Override
	public ShareAPI.ShareResult shareImage(String filepath, String imageTitle,
			String description) {
		return null;
	}

	@Override
	public ShareAPI.ShareResult shareMusic(String filepath, String url,
			String imgurl, String musictitle, String shareUrl) {
		// 已经在shareToQQ()中实现。
		return null;
	}
	

	private void shareToQZone(String webUrl, String imagePath, String title,final String desc){
		final Bundle bundle = new Bundle();

		// image-and-text share type
		bundle.putInt("req_type", 1);
		bundle.putString("title", title);
		bundle.putString("summary", desc);
		bundle.putString("targetUrl", webUrl);

		// QZone takes a list of image URLs; here it holds one entry, which is null if imagePath is
		// null.
		ArrayList<String> imageList = new ArrayList<String>();
		imageList.add(imagePath);
		bundle.putStringArrayList("imageUrl", imageList);
		
		// The cast throws ClassCastException if mContext is not an Activity.
		mTencent.shareToQzone((Activity)mContext, bundle, new IUiListener() {

			@Override
			public void onCancel() {
				LogUtil.Log(TAG, "onCancel");
			}

			@Override
			public void onComplete(Object result) {
				// The result is logged before the success toast is shown.
				LogUtil.Log(TAG, "onComplete" + result.toString());
				Toast.makeText(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError error) {
				LogUtil.Log(TAG, "onError: " + error.errorMessage);
				Toast.makeText(mContext, R.string.share_failure, Toast.LENGTH_SHORT).show();
			}
		});		
	}


	private void shareToQQ(String musicUrl, String webUrl, String imagePath, String title,final String desc){
		final Bundle bundle = new Bundle();
		// audio share type when a music url is given, default type otherwise
		if(musicUrl !=null && musicUrl.startsWith("http://")){
			bundle.putInt("req_type", 2);
		} else {
			bundle.putInt("req_type", 1);
		}
		bundle.putString("title", title);
		bundle.putString("summary", desc);
		bundle.putString("targetUrl", webUrl);
		bundle.putString("imageUrl", imagePath);
		// Stored even when the type is 1, so the bundle always carries the audio_url key.
		bundle.putString("audio_url", musicUrl);
		bundle.putString("appName", mContext.getApplicationInfo().name + "YOUR_QQ_APP_ID");

		mTencent.shareToQQ((Activity)mContext, bundle, new IUiListener() {

			@Override
			public void onCancel() {
				LogUtil.Log(TAG, "onCancel");
			}

			@Override
			public void onComplete(Object result) {
				LogUtil.Log(TAG, "onComplete" + result.toString());
				Toast.makeText(mContext, R.string.share_success, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onError(UiError error) {
				// On error, the SDK message is logged and the failure toast is shown.
				LogUtil.Log(TAG, "onError: " + error.errorMessage);
				Toast.makeText(mContext, R.string.share_failure, Toast.LENGTH_SHORT).show();
			}
		});
	}


	@Override
	public void share(String musicUrl, String webUrl, String imagePath,
			Bitmap thumb, String title, String desc) {

		if (mTarget == ShareAPI.ShareTarget.QZONE) {
			shareToQZone(webUrl, imagePath, title, desc);
		} else {
			shareToQQ(musicUrl, webUrl, imagePath, title, desc);
		}
	}
}
