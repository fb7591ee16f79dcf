/*
 * Handles Bluetooth ACL link events: on a connect, it asks ProcessorFactory for a processor that
 * matches the device and starts it only while the Ford plugin setting is on. On a disconnect, it
 * first pauses whichever player is playing, then stops the device's processor whatever the setting
 * is. A null processor from the factory means the device is not handled, and then nothing else
 * happens.
 */
package com.auto.pelvolio;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.auto.pelvolio.ford.FordPluginPrefs;
import com.auto.pelvolio.processor.Processor;
import com.auto.pelvolio.processor.ProcessorFactory;
import com.pelvolio.mediaplayer.LivePlayerManager;
import com.pelvolio.mediaplayer.PlayerController;
import com.pelvolio.mediaplayer.PlaybackManager;

/**
 * 同Ford连接的蓝牙
 */
public class BlueToothReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both actions are handled only on Ice Cream Sandwich and later; on older versions every
        // broadcast is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                handleConnected(intent, context);
            } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
                // Playback is paused for any device that disconnects, even one without a
                // processor.
                pauseAllPlayback(context);
                handleDisconnected(intent, context);
            }
        }
    }

    private void handleConnected(Intent intent, Context context) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Processor processor = ProcessorFactory.forBluetoothDevice(device);
        if (processor != null) {
            // Only starting depends on the setting; stopping at disconnect does not, so a
            // processor started before the setting was turned off can still be stopped.
            if ( FordPluginPrefs.isFordPluginEnabled(context)) {
                processor.start(context);
            }
        }
    }

    private void handleDisconnected(Intent intent, Context context) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        Processor processor = ProcessorFactory.forBluetoothDevice(device);
        if (processor != null) {
            processor.stop(context);
        }
    }

    private void pauseAllPlayback(Context context) {
        PlayerController broadcastRadioPlayerManager = PlayerController.getInstance(context);
        LivePlayerManager livePlayerManager = LivePlayerManager.getInstance(context);
        PlaybackManager playerManager = PlaybackManager.getInstance(context);
        // The else-if chain acts on the first playing player only, in order broadcast radio, live,
        // then on-demand; the live player is stopped through stopService instead of being paused.
        if (broadcastRadioPlayerManager != null && broadcastRadioPlayerManager.isPlaying()) {
            broadcastRadioPlayerManager.pausePlayer();
        } else if (livePlayerManager != null && livePlayerManager.isPlaying()) {
            livePlayerManager.stopService();
        } else if (playerManager != null && playerManager.isPlaying()) {
            playerManager.pause();
        }
    }
}
