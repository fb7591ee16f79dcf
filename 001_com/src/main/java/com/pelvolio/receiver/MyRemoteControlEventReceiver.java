/*
 * Receives media-button broadcasts and forwards the key code of every event except key-up to a
 * MediaKeyHandler, so a press is handled on its down event and not again on release.
 */
package com.pelvolio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.pelvolio.util.MediaKeyHandler;

public class MyRemoteControlEventReceiver extends BroadcastReceiver {
    private MediaKeyHandler handler = new MediaKeyHandler();
    @Override
    public void onReceive(Context context, Intent intent) {
        KeyEvent key = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        if (key.getAction() != KeyEvent.ACTION_UP) {
            int keyCode = key.getKeyCode();
            handler.handleMediaKey(context, keyCode);
        }
    }
}
