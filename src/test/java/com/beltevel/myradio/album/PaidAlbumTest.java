/*
 * Reaches the paid album page through discover and search, then checks two things: that the
 * programme tab lists an episode, and that a comment typed into the comments tab's input dialog
 * appears in the list.
 */
package com.beltevel.myradio.album;

import android.view.ViewGroup;
import android.widget.EditText;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertTrue;

/** The paid album page (found by search): its programme tab and its comments tab. */
@RunWith(ServerRunner.class)
public class PaidAlbumTest {

    /**
     * Shared path to the album page, called by both tests right after Steps.home(), so it relies
     * on the home screen showing.
     */
    private static void album(ProgramHost host) throws Exception {
        host.tap("radio_index_discover");
        Steps.search(host, "Laugh");
        host.tap("Laugh Hour");
    }

    @Test
    public void theProgrammeTabListsTheEpisodes() throws Exception {
        ProgramHost host = Steps.home();
        album(host);
        host.tap("节目");
        assertTrue(host.texts().toString(), host.texts().contains("Episode 2 Laugh Hour 2"));
    }

    @Test
    public void aPostedCommentIsListedOnTheCommentsTab() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000411");
        album(host);
        // The tabs are tapped by their on-screen labels, not by view ids.
        host.tap("评论");
        host.tap("pay_album_comment_content");
        // the input dialog's box is its one custom view
        ViewGroup box = ShadowDialog.getLatestDialog().findViewById(android.R.id.custom);
        ((EditText) box.getChildAt(0)).setText("Very funny");
        host.tap("OK");
        assertTrue(host.texts().toString(), host.texts().contains("Very funny"));
    }
}
