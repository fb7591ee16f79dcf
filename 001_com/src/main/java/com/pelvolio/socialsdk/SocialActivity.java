/*
 * Runs a short-lived activity that starts one share through a ShareChannel and closes once control
 * comes back to it. createShareIntent packs the target, data and type into extras that onCreate
 * reads back; only type 10 starts a share, and any other type finishes at once. The share's result
 * may arrive through onActivityResult or onNewIntent, and each hands it to the channel and
 * finishes. onResume finishes on any resume after the first, which covers a return without either
 * call.
 */
package com.pelvolio.socialsdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.util.share.ShareAPI;
import com.pelvolio.util.share.ShareChannel;
import com.pelvolio.util.share.ShareData;

/**
 * 功能: 用于分享的activity
 */

public class SocialActivity extends KaolaBaseFragmentActivity {
    /**
     * 标记是否是初次创建
     */
    private boolean justCreated;

    private ShareAPI.ShareTarget shareTarget;
    private ShareChannel shareChannel;
    private ShareData shareData;
    private int shareType;

    public static Intent createShareIntent(Context ctx, ShareAPI.ShareTarget target, ShareData shareData, int type) {
        Intent intent = new Intent(ctx, SocialActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, because
        // there is no current task to join.
        if (ctx instanceof Application) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // These extra keys must match the ones read in onCreate.
        intent.putExtra("ShareTarget", target);
        intent.putExtra("share_data", shareData);
        intent.putExtra("type", type);
        return intent;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        justCreated = true;

        Intent intent = getIntent();
        if (intent != null) {
            // A missing type reads as 0, which takes the finish branch below.
            shareType = intent.getIntExtra("type", 0);
            shareTarget = (ShareAPI.ShareTarget) intent.getSerializableExtra("ShareTarget");
            shareData = intent.getParcelableExtra("share_data");
        }

        if (shareType == 10) {
            shareChannel = ShareAPI.getChannel(this, shareTarget);
            // justCreated stays true here, so the resume that follows this onCreate keeps the
            // activity open while the share runs.
            shareChannel.shareMessage(shareData.musicUrl, shareData.webUrl, shareData.imageUrl, shareData.thumbImage, shareData.title, shareData.description, shareData.mediaId, shareData.isLiveShare);
        } else {
            if (shareChannel != null) {
                shareChannel.handleActivityResult(0, 0, getIntent());
            }
            finish();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The first resume comes straight after onCreate; a later one means the user came back
        // from the share screen.
        if (justCreated) {
            justCreated = false;
        } else {
            // 非初次显示时结束页面
            finish();
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Results are passed on only for a share that was actually started; the activity closes
        // either way.
        if (shareType == 10 && shareChannel != null) {
            shareChannel.handleActivityResult(0, 0, intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (shareType == 10 && shareChannel != null) {
            shareChannel.handleActivityResult(requestCode, resultCode, data);
        }
        finish();
    }
}
