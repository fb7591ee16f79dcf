package com.beltevel.myradio.media;

import android.app.Activity;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;

import org.junit.Test;
import org.junit.runner.RunWith;

import static org.junit.Assert.assertTrue;

/** The player's comment button opens the comment page of the playing audio. */
@RunWith(ServerRunner.class)
public class CommentsTest {

    @Test
    public void commentButtonOpensTheCommentPage() throws Exception {
        ProgramHost host = Steps.home();
        Activity home = host.current();
        host.tap("player_controller_audio_play_control");
        host.tap("player_controller_layout");
        host.tap("player_comment_ib");
        // the comment page's title, where the player showed none
        assertTrue(ProgramHost.texts(home).toString(), ProgramHost.texts(home).contains("Comments"));
        // the list takes the page, the sign-in cover only the input line
        assertTrue(home.findViewById(com.beltevel.myradio.R.id.comment_list).getHeight() > home.findViewById(com.beltevel.myradio.R.id.comment_sender).getHeight());
    }
}
