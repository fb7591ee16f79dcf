/*
 * Traffic steering dialog callback for a deferred next request: any selection, whatever its type,
 * runs handleNext, and cancelling stops PlaybackManager's service instead.
 */
package com.pelvolio.mediaplayer;

import com.pelvolio.util.TrafficSteeringHelper;

class NextTrafficListener implements TrafficSteeringHelper.TrafficSelectListener {
    final PlayerActionReceiver receiver;
    NextTrafficListener(final PlayerActionReceiver receiver) {
        this.receiver = receiver;
    }
    @Override
    public void onSelect(int type) {
        receiver.handleNext();
    }

    @Override
    public void onCancel() {
        PlaybackManager.getInstance(receiver.playbackManager.context).stopService();
    }
}
