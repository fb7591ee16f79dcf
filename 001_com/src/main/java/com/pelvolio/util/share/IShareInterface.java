package com.pelvolio.util.share;

import android.graphics.Bitmap;

/**
 * Operations a share backend offers: music and image shares return a ShareAPI.ShareResult, share
 * sends mixed content without a result, and isApplicationAvailable reports readiness.
 */
interface IShareInterface {

	ShareAPI.ShareResult shareMusic(String filepath, String url, String imgurl, String musictitle, String shareUrl);
	
	ShareAPI.ShareResult shareImage(String filepath, String imageTitle, String description);
	
	boolean isApplicationAvailable();

	void share(String musicUrl, String webpageUrl, String imagePath, Bitmap thumb, String title, String desc);
}
