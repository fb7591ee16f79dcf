/*
 * Brings the app past first run, turns the Ford plug-in flag on and fires the SYNC connection
 * broadcast so FordService starts. It then calls the proxy listener that service holds, as the
 * head unit would. PlayerFacade's current listener is wrapped by one that records each state name
 * and forwards every call unchanged. Playing album 1001 through the facade and then pausing the
 * engine directly must leave LOADING, PLAY, SEEK and PAUSE in the record, and must leave the
 * matching lines in the log that shown collects.
 */
package com.auto.pelvolio;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.auto.ford.FordService;
import com.auto.pelvolio.bean.Alert;
import com.auto.pelvolio.bean.Player;
import com.auto.pelvolio.ford.FordPluginPrefs;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.mediaplayer.PlaybackManager;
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
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host player's states (loading, play, seek, pause) go through ClientService to the plug-in's
 * PlayerFacade listener: the Ford presenter shows them on the head unit.
 */
@RunWith(ServerRunner.class)
public class StatePushTest {

    /**
     * Joins every message logged under the proxy's tag, one per line, so the assertions can check
     * both what was sent and which line came last.
     */
    private static String shown() {
        StringBuilder sent = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SdlProxyALM")) {
            sent.append(item.msg).append('\n');
        }
        return sent.toString();
    }

    @Test
    public void loadingPlayPauseAndSeekReachTheFordPresenter() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        Application app = RuntimeEnvironment.getApplication();
        FordPluginPrefs.setFordPluginEnabled(app, true);
        BluetoothDevice sync = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(sync).setName("SYNC");
        new BlueToothReceiver().onReceive(app, new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, sync));
        // Half a second of device time lets the receiver's start reach FordService before it is
        // looked up; service returns null if no such service runs.
        CarLink link = new CarLink().deliver(500);
        FordService ford = link.service(FordService.class);
        // Reaches the listener through the fields named presenter, proxy and listener; renaming
        // any of them breaks this reflection at run time.
        Object proxy = ReflectionHelpers.getField(ReflectionHelpers.getField(ford, "presenter"), "proxy");
        IProxyListenerALM headUnit = ReflectionHelpers.getField(proxy, "listener");
        OnHMIStatus full = new OnHMIStatus();
        full.setHmiLevel(HMILevel.HMI_FULL);
        full.setFirstRun(false);
        full.setSystemContext(SystemContext.SYSCTXT_MAIN);
        full.setAudioStreamingState(AudioStreamingState.AUDIBLE);
        // Delivered before playAlbum, so the presenter has full level, the main context and
        // audible streaming before any state arrives; the same status is sent twice.
        headUnit.onOnHMIStatus(full);
        headUnit.onOnHMIStatus(full);

        // what reaches the plug-in's listener is noted on its way to the Ford service's own
        final Player.OnPlayerListener fordListener = PlayerFacade.getInstance(app).getPlayerListener();
        final List<String> states = new ArrayList<>();
        // fordListener is captured before it is replaced, and every override forwards to it, so
        // the presenter still gets each call and the log checks below stay meaningful.
        PlayerFacade.getInstance(app).setPlayerListener(new Player.OnPlayerListener() {
            @Override
            public void onStateChanged(Player.State state, String info) {
                // Records the enum name, so the expected list can be written as the strings
                // LOADING, PLAY and PAUSE.
                states.add(state.name());
                fordListener.onStateChanged(state, info);
            }

            @Override
            public void onSeek(int curPos, String info) {
                // A seek carries no state, so a fixed SEEK entry marks it.
                states.add("SEEK");
                fordListener.onSeek(curPos, info);
            }

            @Override
            public void onError(int errCode, String errMessage) {
                fordListener.onError(errCode, errMessage);
            }

            @Override
            public void onAlert(Alert.Type type) {
                fordListener.onAlert(type);
            }

            @Override
            public void onLockChanged(boolean lock) {
                fordListener.onLockChanged(lock);
            }
        });

        // the car asks for an album; the host's engine plays it and its states reach the head unit
        PlaybackManager player = PlaybackManager.getInstance(app);
        PlayerFacade.getInstance(app).playAlbum("1001");
        // Waits up to 10 s on FordService's own playing flag rather than the engine's, so the wait
        // covers the push to the plug-in.
        assertTrue(link.until(ford::isPlaying, 10000));
        assertTrue(shown(), shown().contains("show Morning Brief: Monday / Morning Brief"));
        // Right after play, the last line sent must be the countdown timer, and the one checked
        // before it must name the episode and album.
        assertTrue(shown(), shown().endsWith("setMediaClockTimer COUNTDOWN\n"));
        // A positive position from com.auto.ford.PlayerManager shows that progress arrives as well
        // as the start.
        assertTrue(link.until(() -> com.auto.ford.PlayerManager.getInstance().getPosition() > 0, 5000));

        // Pauses the engine directly, not through the facade, so the push has to come from a
        // change made on the host side.
        player.pause();
        assertTrue(link.until(() -> !ford.isPlaying(), 5000));
        assertTrue(shown(), shown().endsWith("setMediaClockTimer CLEAR\n"));
        // containsAll ignores order and repeats; on failure the message prints the recorded list.
        assertTrue(states.toString(), states.containsAll(Arrays.asList("LOADING", "PLAY", "SEEK", "PAUSE")));
    }
}
