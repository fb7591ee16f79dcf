/*
 * Traffic steering dialog callback for a deferred previous request: any selection, whatever its
 * type, runs handlePrev, and cancelling stops PlaybackManager's service instead.
 */
package com.pelvolio.mediaplayer;

import com.pelvolio.util.TrafficSteeringHelper;

class PrevTrafficListener implements TrafficSteeringHelper.TrafficSelectListener {
    final PlayerActionReceiver receiver;
    PrevTrafficListener(final PlayerActionReceiver receiver) {
        this.receiver = receiver;
    }
    @Override
    public void onSelect(int type) {
        receiver.handlePrev();
    }

    @Override
    public void onCancel() {
        PlaybackManager.getInstance(receiver.playbackManager.context).stopService();
    }
}
