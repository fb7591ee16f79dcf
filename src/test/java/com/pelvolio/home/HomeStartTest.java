/*
 * Launcher-to-home tests run under ServerRunner, with a ProgramHost driving the program. The home
 * helper starts the program and taps past the guide and the protocol screens before each check.
 * The tests then read the texts on screen, switch tabs, open and confirm the exit dialog, and
 * relaunch in the same process to check playback. They also swap the shadow ConnectivityManager's
 * active network and broadcast CONNECTIVITY_ACTION, then count the toasts each change raises.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.pelvolio.mediaplayer.PlaybackManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start jobs, from the launcher: the mini player bar, the home tabs and exit. */
@RunWith(ServerRunner.class)
public class HomeStartTest {

    /**
     * The guide tap comes before the agree tap, and the activity is read only after both, so
     * callers get the screen that is current once both are passed.
     */
    private static Activity home(ProgramHost host) throws Exception {
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        return host.current();
    }

    @Test
    public void launchAutoPlaysTheTopRankedAlbumInTheMiniPlayer() throws Exception {
        Activity home = home(new ProgramHost());
        List<String> texts = ProgramHost.texts(home);
        // the day ranking's first album of stubs/data/catalogue.json, its first audio
        assertTrue(texts.toString(), texts.toString().contains("Morning Brief: Monday"));
        assertFalse(texts.toString(), texts.contains(home.getString(R.string.no_network_play_control_is_null_str)));
    }

    @Test
    public void switchingTabsInAnyOrderKeepsTheTabBar() throws Exception {
        ProgramHost host = new ProgramHost();
        Activity home = home(host);
        // The sequence goes back to My Radio and Download a second time, so each tab is entered
        // from more than one other tab, not only from the start state.
        for (String tab : new String[]{"radio_index_my_radio", "radio_index_download", "radio_index_my_radio",
                "radio_index_discover", "radio_index_download", "radio_index_discover"}) {
            host.tap(tab);
            assertTrue(tab, home.findViewById(R.id.main_tab_title_view).isShown());
        }
    }

    @Test
    public void backOnHomeOpensTheExitDialogAndExitLeaves() throws Exception {
        ProgramHost host = new ProgramHost();
        Activity home = home(host);
        host.back();
        // getLatestDialog gives the dialog most recently shown, which here is the one that back on
        // home just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // the server's config turns the phone-cleaning entry on
        assertTrue(host.texts().contains(home.getString(R.string.home_exit_clean)));
        host.tap("home_exit_sure_textView");
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aLaunchAfterExitPlays() throws Exception {
        ProgramHost host = new ProgramHost();
        home(host);
        // the episode played before Exit is the next start's, loaded but not played: play on start is off
        host.tap("player_controller_audio_play_control");
        host.back();
        host.tap("home_exit_sure_textView");
        // the phone keeps the process: the next launch meets the same singletons
        host.start();
        host.idle();
        host.tap("player_controller_audio_play_control");
        assertTrue(PlaybackManager.getInstance(host.current()).isPlaying());
        // with My > Settings' play on start on, the launch after Exit plays by itself
        host.tap("radio_index_my_radio");
        host.tap("setting");
        host.tap("auto_play_check_box");
        host.back();
        host.tap("radio_index_discover");
        host.back();
        host.tap("home_exit_sure_textView");
        host.start();
        host.idle();
        assertTrue(PlaybackManager.getInstance(host.current()).isPlaying());
    }

    /**
     * A negative type means no active network, that is, offline. Any other value installs a
     * connected NetworkInfo of that ConnectivityManager type. The explicit broadcast is how the
     * program's receivers hear of the change.
     */
    private static void network(ProgramHost host, Activity home, int type) throws Exception {
        ConnectivityManager manager = home.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        host.broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Test
    public void eachNetworkChangeIsToldOnce() throws Exception {
        ProgramHost host = new ProgramHost();
        Activity home = home(host);
        // Toasts shown during launch are dropped, so the counts below start from zero.
        ShadowToast.reset();
        network(host, home, -1);
        // The second offline change adds no toast, so the count stays at 1: a repeated state is
        // not announced again.
        network(host, home, -1);
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.no_net_error_str), ShadowToast.getTextOfLatestToast());
        // Each new state adds exactly one toast: offline makes 1, mobile makes 2, and the two wifi
        // changes together make 3.
        network(host, home, ConnectivityManager.TYPE_MOBILE);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.connect_to_mobile_network), ShadowToast.getTextOfLatestToast());
        network(host, home, ConnectivityManager.TYPE_WIFI);
        network(host, home, ConnectivityManager.TYPE_WIFI);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(home.getString(R.string.connect_to_wifi_network), ShadowToast.getTextOfLatestToast());
    }
}
