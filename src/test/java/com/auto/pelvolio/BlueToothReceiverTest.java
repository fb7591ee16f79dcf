/*
 * Feeds BlueToothReceiver an ACL-connected broadcast for a device with a chosen name and checks
 * which service starts the app context recorded. The enabled flag is written through
 * FordPluginPrefs before each onReceive call. The first test looks for a recorded start with an
 * action and no component; the second requires that no recorded start carries any action at all.
 */
package com.auto.pelvolio;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.auto.pelvolio.ford.FordPluginPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Connecting to a head unit named "SYNC" starts the Ford plug-in, only while its switch is on.
 */
@RunWith(RobolectricTestRunner.class)
public class BlueToothReceiverTest {

    /**
     * Builds the broadcast the platform sends on an ACL connection; only the name set on the
     * shadow device differs between cases.
     */
    private static Intent connected(String deviceName) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName(deviceName);
        return new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    @Test
    public void syncConnectionStartsTheFordService() {
        Application app = RuntimeEnvironment.getApplication();
        FordPluginPrefs.setFordPluginEnabled(app, true);

        new BlueToothReceiver().onReceive(app, connected("SYNC"));

        Intent started;
        // Skips every recorded start that names a component; the loop stops at the first intent
        // without one, or at null once the queue runs out.
        do {
            // the app's own services (statistics, the ad SDK's) start too
            started = shadowOf(app).getNextStartedService();
        } while (started != null && started.getComponent() != null);
        assertEquals("com.beltevel.myradio.ford.action", started.getAction());
    }

    @Test
    public void nothingStartsWhenTheSwitchIsOffOrTheDeviceIsNoSync() {
        Application app = RuntimeEnvironment.getApplication();
        FordPluginPrefs.setFordPluginEnabled(app, false);
        new BlueToothReceiver().onReceive(app, connected("SYNC"));

        // The second call differs only in the name: "My Sync 3" is not the exact "SYNC", so
        // nothing may start even with the switch on.
        FordPluginPrefs.setFordPluginEnabled(app, true);
        new BlueToothReceiver().onReceive(app, connected("My Sync 3"));

        Intent started;
        // Drains the whole queue: an intent with an action from either call fails the test, while
        // the app's own component-only starts pass.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertNull(started.getAction());
        }
    }
}
