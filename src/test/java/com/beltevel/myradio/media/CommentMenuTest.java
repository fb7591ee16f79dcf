/*
 * Posts a comment as the signed-in user straight through the server API. It then opens the
 * player's comment page, taps that comment and deletes it from the menu it opens, and checks that
 * the list falls back to its empty placeholder.
 */
package com.beltevel.myradio.media;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A tap on one's own comment in the player's comment page offers to delete it. */
@RunWith(ServerRunner.class)
public class CommentMenuTest {

    @Test
    public void ownCommentIsDeletedFromItsMenu() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000051");
        String me = Steps.me();
        // Steps.me() supplies the user's query part; resource 100101 must be the audio the play
        // control starts, or the comment would not show on its page.
        Steps.server("/api/v4/comment/send?" + me + "&resourceid=100101&resourcetype=1&content=Good+morning");
        host.tap("player_controller_audio_play_control");
        host.tap("player_controller_layout");
        host.tap("player_comment_ib");
        host.tap("Good morning");
        assertTrue(host.texts().toString(), host.texts().contains("Delete"));
        host.tap("Delete");
        assertFalse(host.texts().toString(), host.texts().contains("Good morning"));
        assertTrue(host.texts().contains("No comments yet"));
    }
}
