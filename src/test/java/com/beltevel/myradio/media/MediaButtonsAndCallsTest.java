/*
 * Sends the broadcasts the system would send for headset keys and phone calls, and checks the
 * player's state after each. The hook key toggles pause and play, the next key moves one item on,
 * a ringing call pauses, and a return to idle resumes.
 */
package com.beltevel.myradio.media;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Headset keys and phone calls, as the phone broadcasts them, pause and resume the player. */
@RunWith(ServerRunner.class)
public class MediaButtonsAndCallsTest {

    /**
     * Set by playing(); JUnit makes a new instance for each test, so these fields start unset each
     * time.
     */
    private ProgramHost host;
    private PlaybackManager player;

    /**
     * Starts playback through Steps, keeps the host and player in the fields, and returns the
     * application for system service lookups.
     */
    private Application playing() throws Exception {
        host = Steps.playing();
        player = PlaybackManager.getInstance(host.current());
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void mediaButtonsAndPhoneCallsPauseAndResume() throws Exception {
        Application app = playing();
        Intent key = new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        // Only a key-down event is sent, so the player must act on it without a matching key-up.
        host.broadcast(key);
        assertFalse(player.isPlaying());
        host.broadcast(key);
        assertTrue(player.isPlaying());
        host.broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON).putExtra(Intent.EXTRA_KEY_EVENT,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_NEXT)));
        assertEquals("Morning Brief: Tuesday", player.getCurrentItem().getAudioName());

        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The broadcast carries no state extra, so the receiver must read the call state from
        // TelephonyManager, which the shadow sets first.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        host.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertFalse(player.isPlaying());
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        host.broadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        assertTrue(player.isPlaying());
    }
}
