package com.auto.pelvolio;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.auto.ford.FordService;
import com.auto.pelvolio.ford.FordPluginPrefs;
import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.mediaplayer.PlayItem;
import com.pelvolio.mediaplayer.PlaybackManager;
import com.pelvolio.mediaplayer.PlayerService;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host player's states (as its engine reports them to AutoService) go through ClientService to
 * the plug-in's PlayerFacade listener: the Ford presenter shows them on the head unit.
 */
@RunWith(ServerRunner.class)
public class StatePushTest {

    private static String shown() {
        StringBuilder sent = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdlProxyALM")) {
            sent.append(item.msg).append('\n');
        }
        return sent.toString();
    }

    @Test
    public void loadingPlayPauseAndSeekReachTheFordPresenter() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FordPluginPrefs.setFordPluginEnabled(app, true);
        BluetoothDevice sync = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(sync).setName("SYNC");
        new BlueToothReceiver().onReceive(app, new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, sync));
        CarLink link = new CarLink().deliver(500);
        FordService ford = link.service(FordService.class);
        Object proxy = ReflectionHelpers.getField(ReflectionHelpers.getField(ford, "presenter"), "proxy");
        IProxyListenerALM headUnit = ReflectionHelpers.getField(proxy, "listener");
        OnHMIStatus full = new OnHMIStatus();
        full.setHmiLevel(HMILevel.HMI_FULL);
        full.setFirstRun(false);
        full.setSystemContext(SystemContext.SYSCTXT_MAIN);
        full.setAudioStreamingState(AudioStreamingState.AUDIBLE);
        headUnit.onOnHMIStatus(full);
        headUnit.onOnHMIStatus(full);

        // the car asks for an album; the host's engine reports its states to AutoService's listener
        PlayerFacade.getInstance(app).playAlbum("1001");
        link.deliver(3000);
        PlayItem item = PlaybackManager.getInstance(app).getCurrentItem();
        PlayerService.PlayerStateListener engine = link.service(AutoService.class).playerListener;
        engine.onPlayStart(item);
        link.deliver(300);
        assertTrue(ford.isPreparing());
        engine.onPlaying(item);
        link.deliver(300);
        assertTrue(ford.isPlaying());
        assertTrue(shown(), shown().contains("show Morning Brief: Monday / Morning Brief"));
        assertTrue(shown(), shown().endsWith("setMediaClockTimer COUNTDOWN\n"));

        engine.onPaused(item);
        link.deliver(300);
        assertFalse(ford.isPlaying());
        assertTrue(shown(), shown().endsWith("setMediaClockTimer CLEAR\n"));

        item.setPosition(12000);
        engine.onProgress(null, 12000, 60000, false);
        link.deliver(300);
        assertEquals(12000, com.auto.ford.PlayerManager.getInstance().getPosition());
    }
}
