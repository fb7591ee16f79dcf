/*
 * Robolectric test of a whole head-unit session. It enables the plug-in, sends BlueToothReceiver a
 * Bluetooth connection, and lets CarLink run the queued work so that FordService starts. It then
 * reaches the presenter's proxy by reflection and feeds two HMI status notifications into the
 * proxy's listener. Finally it checks the proxy's logged requests and the player lock.
 */
package com.auto.ford;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.auto.pelvolio.BlueToothReceiver;
import com.auto.pelvolio.CarLink;
import com.auto.pelvolio.ford.FordPluginPrefs;
import com.beltevel.myradio.start.ServerRunner;
import com.smartdevicelink.proxy.interfaces.IProxyListenerALM;
import com.smartdevicelink.proxy.rpc.OnHMIStatus;
import com.smartdevicelink.proxy.rpc.enums.AudioStreamingState;
import com.smartdevicelink.proxy.rpc.enums.HMILevel;
import com.smartdevicelink.proxy.rpc.enums.SystemContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** SYNC connects over Bluetooth; the head unit's HMI status drives what the presenter shows. */
@RunWith(ServerRunner.class)
public class FordSyncTest {

    /**
     * Builds a notification with the given HMI level and first-run flag; the main system context
     * and audible streaming are fixed, so only level and first run change between calls.
     */
    private static OnHMIStatus status(HMILevel level, boolean firstRun) {
        OnHMIStatus status = new OnHMIStatus();
        status.setHmiLevel(level);
        status.setFirstRun(firstRun);
        status.setSystemContext(SystemContext.SYSCTXT_MAIN);
        status.setAudioStreamingState(AudioStreamingState.AUDIBLE);
        return status;
    }

    /**
     * Collects the messages logged under the SdlProxyALM tag, which the assertions treat as the
     * requests sent to the head unit.
     */
    private static List<String> sent() {
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdlProxyALM")) {
            sent.add(item.msg);
        }
        return sent;
    }

    @Test
    public void firstFullHmiStatusSetsUpTheHeadUnitScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FordPluginPrefs.setFordPluginEnabled(app, true);
        BluetoothDevice sync = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(sync).setName("SYNC");
        new BlueToothReceiver().onReceive(app, new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, sync));
        CarLink link = new CarLink().deliver(500);

        // the head unit's notifications, as the proxy hands them to its listener
        Object proxy = ReflectionHelpers.getField(ReflectionHelpers.getField(link.service(FordService.class), "presenter"), "proxy");
        IProxyListenerALM headUnit = ReflectionHelpers.getField(proxy, "listener");
        headUnit.onOnHMIStatus(status(HMILevel.HMI_NONE, false));
        headUnit.onOnHMIStatus(status(HMILevel.HMI_FULL, true));
        link.deliver(3000);

        // Joining the log into one string lets each assertion search it for a request and print
        // the whole log when it fails.
        String shown = sent().toString();
        // title, hardware buttons, soft buttons; the token is refused, so a "no network" alert and
        // the offline entry as the only radio; the car's logo locks the phone
        assertTrue(shown, shown.contains("show Radio / Radio in your car"));
        assertTrue(shown, shown.contains("subscribeButton OK"));
        assertTrue(shown, shown.contains("alert No network"));
        assertTrue(shown, shown.contains("createInteractionChoiceSet 130000"));
        // Reads the lock state directly, because it does not appear in the proxy log.
        assertTrue(com.auto.pelvolio.PlaybackManager.getInstance().isLocked());
    }
}
