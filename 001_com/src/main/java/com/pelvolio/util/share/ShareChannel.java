/*
 * Contract that each share target implements: shareMessage starts a share without reporting back,
 * shareWebPage and shareImageFile return a ShareResult, and handleActivityResult receives Activity
 * results for the channel.
 */
package com.pelvolio.util.share;

import android.content.Intent;
import android.graphics.Bitmap;

public interface ShareChannel {
    void shareMessage(String musicUrl, String webUrl, String imageUrl,Bitmap thumbImage, String title, String description, String mediaId,
                      boolean isLiveShare);

    ShareAPI.ShareResult shareWebPage(String musicUrl, String webUrl,String imageUrl, String title, String description, String mediaId,
                                      boolean isLiveShare);

    ShareAPI.ShareResult shareImageFile(String path, String title, String description);

    void handleActivityResult(int requestCode, int resultCode, Intent data);
}
