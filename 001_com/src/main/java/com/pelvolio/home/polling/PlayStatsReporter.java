/*
 * Sends a play statistics event for the current item every 10 seconds while playback is reported.
 * startReport sends one event at once, and each event schedules the next through a delayed message
 * 1. reset stops the chain by clearing the item and removing the pending message.
 */
package com.pelvolio.home.polling;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;

public class PlayStatsReporter {

    private PlayItem mPlayItem;
    private String mClassifyId;
    private Context mContext;

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * reporter.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            switch (msg.what) {
                case 1:
                    // A tick that arrives after reset finds no item and ends the chain.
                    if (mPlayItem != null) {
                        reportPlayEvent();
                    }
                    break;
            }
        }
    };


    /**
     * 开始播放，检测埋码，每10秒上报一次
     */
    public void startReport(PlayItem playItem, String classifyId, Context context) {
        // Pending reports are removed here, so only one 10 s chain runs at a time.
        mHandler.removeMessages(1);
        this.mPlayItem = playItem;
        this.mClassifyId = classifyId;
        this.mContext = context;

        reportPlayEvent();
    }

    /**
     * 释放
     */
    public void reset() {
        mPlayItem = null;
        mHandler.removeMessages(1);
    }

    /**
     * 上报播放统计信息，并在10秒后再次上报
     */
    private void reportPlayEvent() {
        CommonEvent commonEvent = new CommonEvent(mContext);
        commonEvent.setEventCode("101015");
        // Requires a non-null mPlayItem; the reported play time of 10 matches the 10000 ms delay
        // below.
        commonEvent.setEventId(String.valueOf(mPlayItem.getRadioId()));
        commonEvent.setAudioId(String.valueOf(mPlayItem.getAudioId()));
        commonEvent.setPlayTime("" + 10);
        StatisticsManager2.getInstance(mContext).dispatchEvent(commonEvent);

        Message msg = mHandler.obtainMessage(1);
        mHandler.sendMessageDelayed(msg, 10000);
    }
}
