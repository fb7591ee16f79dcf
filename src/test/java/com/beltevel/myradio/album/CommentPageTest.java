/*
 * Drives the player's comment page end to end through ProgramHost and Steps: it signs in, opens
 * the playing audio's comments, checks that a blank comment leaves no send button, posts a comment
 * and praises it, and checks the toast, the list, the server call count and the shown praise
 * count.
 */
package com.beltevel.myradio.album;

import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** From the player's comment button: an empty comment is refused, one is posted and listed, and praised. */
@RunWith(ServerRunner.class)
public class CommentPageTest {

    @Test
    public void postAndPraiseAComment() throws Exception {
        ProgramHost host = Steps.home();
        Steps.signIn(host, "13800000001");
        host.tap("player_controller_audio_play_control");
        host.tap("player_controller_layout");
        host.tap("player_comment_ib");
        // The placeholder proves that the list starts empty, so the later text check can only
        // match the new post.
        assertTrue(host.texts().toString(), host.texts().contains("No comments yet"));

        // blanks only: no send button to tap
        host.type("comment_message", "   ");
        assertFalse(host.current().findViewById(R.id.btn_send).isShown());

        host.type("comment_message", "Nice show");
        host.tap("btn_send");
        assertEquals("Comment posted", Steps.toast());
        assertTrue(host.texts().toString(), host.texts().contains("Nice show"));

        host.tap("favour_layout");
        // Counting requests to comment/praise checks that the tap reached the server, not only the
        // view.
        assertEquals(1, Steps.asked("comment/praise"));
        assertEquals("1", ((TextView) host.current().findViewById(R.id.favour_count)).getText().toString());
    }
}
