package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.LiveData;
import com.pelvolio.util.share.ShareDialogHelper;

/**
 * The live chat room's status text and its share dialog.
 */
public class ChatFragmentUtil {

    /**
     * The text of a live status: living, ready (booked) or finished.
     */
    public static String getLiveStatusText(Context context, int status) {
        switch (status) {
            case LiveData.STATUS_LIVING:
                return context.getString(R.string.live_status_living);
            case LiveData.STATUS_READY:
                return context.getString(R.string.live_status_ready);
            default:
                return context.getString(R.string.live_status_finish);
        }
    }

    /** Shares the live room, with its cover picture when there is one. */
    public void shareLive(Activity activity, LiveData liveData, Bitmap cover) {
        ShareDialogHelper.getInstance(activity).showLiveShareDialog(activity, 1, liveData, cover);
    }

    /** The anchor shares the live room being broadcast. */
    public void shareAnchorLive(Activity activity, LiveData liveData, String albumId, String liveKey, String anchorId) {
        ShareDialogHelper.getInstance(activity).showLiveShareDialog(activity, 1, liveData, null);
    }
}
