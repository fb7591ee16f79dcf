/*
 * Receives player broadcast actions and routes each one to the player in charge. Play/pause goes
 * to LivePlayerManager while the live page is joined, else to PlayerController when it is active,
 * else to PlaybackManager. Previous and next are ignored while joined; otherwise they pass a
 * traffic steering check and then a mobile-network check. When either check applies, the move
 * waits for one of the four listener classes, which later calls handlePrev or handleNext, or stops
 * PlaybackManager. Close releases PlaybackManager.
 */
package com.pelvolio.mediaplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelvolio.home.NetworkChecker;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.util.ListenSettings;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.TrafficSteeringHelper;

class PlayerActionReceiver extends BroadcastReceiver {

    final PlaybackManager playbackManager;

    PlayerActionReceiver(final PlaybackManager mgr) {
        playbackManager = mgr;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.pelvolio.PlayerManager.action.PLAY_OR_PAUSE".equals(action)) {
            final LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(playbackManager.context);
            // A joined live page takes precedence over the other two players.
            if (livePlayerManager.isJoined()) {
                livePlayerManager.togglePlayPause();
            } else {
                final PlayerController playerRadioListManager = PlayerController.getInstance(playbackManager.context);
                if (playerRadioListManager.isActive()) {
                    playerRadioListManager.togglePlayPause();
                } else {
                    playbackManager.togglePlay();
                }
            }
        } else if ("com.pelvolio.PlayerManager.action.PREV".equals(action)) {
            final LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(playbackManager.context);
            // Does nothing while the live page is joined.
            if (!livePlayerManager.isJoined()) {
                // When steering applies, the dialog's listener decides: a selection moves back, a
                // cancel stops PlaybackManager.
                if (TrafficSteeringHelper.getInstance().checkTrafficSteering()) {
                    TrafficSteeringHelper.getInstance().showTrafficSteeringDialog(new PrevTrafficListener(this));
                    return;
                }
                // On mobile data without 4G listening allowed, the move waits for NetworkChecker;
                // if getInstance returns null nothing happens at all.
                if (NetworkUtils.isMobile(playbackManager.context) && !ListenSettings.isMobile4gListenAllowed(playbackManager.context)) {
                    NetworkChecker.create(playbackManager.context);
                    NetworkChecker networkChecker = NetworkChecker.getInstance();
                    if (networkChecker != null) {
                        NetworkChecker.OnNetworkCheckListener listener = new PrevNetworkListener(this);
                        networkChecker.checkNetwork(listener);
                    }
                    return;
                }

                handlePrev();
            }
        } else if ("com.pelvolio.PlayerManager.action.NEXT".equals(action)) {
            final LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(playbackManager.context);
            if (!livePlayerManager.isJoined()) {
                TrafficSteeringHelper t = TrafficSteeringHelper.getInstance();
                // Same order as for previous: steering dialog first, then the mobile-network
                // check, then the move itself.
                if(t!=null && t.checkTrafficSteering()) {
                    t.showTrafficSteeringDialog(new NextTrafficListener(this));
                    return;
                }
                if(NetworkUtils.isMobile(playbackManager.context) && !ListenSettings.isMobile4gListenAllowed(playbackManager.context)){
                    NetworkChecker.create(playbackManager.context);
                    NetworkChecker networkChecker = NetworkChecker.getInstance();
                    if (networkChecker != null) {
                        NetworkChecker.OnNetworkCheckListener listener = new NextNetworkListener(this);
                        networkChecker.checkNetwork(listener);
                    }
                    return;
                }

                handleNext();
            }
        } else if ("com.pelvolio.PlayerManager.action.CLOSE".equals(action)) {
            // Close reaches PlaybackManager even while the live page is joined.
            playbackManager.release();
        }
    }

    /**
     * Called directly or from the listener classes once the checks pass.
     */
    final void handlePrev() {
        final PlayerController playerRadioListManager = PlayerController.getInstance(playbackManager.context);
        if (playerRadioListManager.isActive()) {
            playerRadioListManager.playPreviousProgram();
        } else {
            playbackManager.playPrevious();
        }
    }

    final void handleNext() {
        final PlayerController playerRadioListManager = PlayerController.getInstance(playbackManager.context);
        if (playerRadioListManager.isActive()) {
            final BroadcastRadioListManager manager = BroadcastRadioListManager.getInstance(playbackManager.context);
            final PlayItem playItem = manager.getCurrentPlayItem();
            // Radio moves forward only when a current item exists and is not the last program;
            // otherwise the request is dropped.
            if (playItem != null && !playItem.isLastProgram()) {
                playerRadioListManager.playNextProgram();
            }
        } else {
            playbackManager.playNextTrack(false);
        }
    }
}
