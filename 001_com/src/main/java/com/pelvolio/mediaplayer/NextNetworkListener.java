/*
 * Network check callback for a deferred next request: when the network is usable it runs the
 * receiver's handleNext, otherwise it stops PlaybackManager's service.
 */
package com.pelvolio.mediaplayer;

import com.pelvolio.home.NetworkChecker;

class NextNetworkListener implements NetworkChecker.OnNetworkCheckListener {
    final PlayerActionReceiver receiver;
    NextNetworkListener(final PlayerActionReceiver receiver) {
        this.receiver = receiver;
    }
    @Override
    public void onNetworkStateEnable() {
        receiver.handleNext();
    }

    @Override
    public void onNetworkStateDisable() {
        PlaybackManager.getInstance(receiver.playbackManager.context).stopService();
    }
}
