/*
 * Network check callback for a deferred previous request: when the network is usable it runs the
 * receiver's handlePrev, otherwise it stops PlaybackManager's service.
 */
package com.pelvolio.mediaplayer;

import com.pelvolio.home.NetworkChecker;

class PrevNetworkListener implements NetworkChecker.OnNetworkCheckListener {
    final PlayerActionReceiver receiver;
    PrevNetworkListener(final PlayerActionReceiver receiver) {
        this.receiver = receiver;
    }
    @Override
    public void onNetworkStateEnable() {
        receiver.handlePrev();
    }

    @Override
    public void onNetworkStateDisable() {
        PlaybackManager.getInstance(receiver.playbackManager.context).stopService();
    }
}
