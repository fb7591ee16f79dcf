package com.pelvolio.home;

import android.app.Activity;
import android.app.Dialog;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The start jobs, from the launcher: the mini player bar, the home tabs and exit. */
@RunWith(ServerRunner.class)
public class HomeStartTest {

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
        home.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.home_exit_sure_textView).performClick();
        host.settle();
        assertFalse(dialog.isShowing());
        assertTrue(home.isFinishing());
    }
}
