/*
 * Feeds JSON strings to the instance from PlayList.getInstance() and checks that updateInfo
 * returns true only when the id differs from the one last kept. The current audio is then the
 * latest new track, so the calls' order matters.
 */
package com.beltevel.myradio.neu;

import com.pelvolio.sdk.core.modle.AudioInfo;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The car is sent new play info only when the host reports another track.
 */
public class PlayListTest {

    @Test
    public void updateInfoReportsOnlyATrackChange() {
        PlayList playList = PlayList.getInstance();
        assertTrue(playList.updateInfo("{\"id\":11,\"title\":\"A\",\"albumId\":5,\"radioId\":3,\"radioTitle\":\"R\"}"));
        // The same id 11 with only a position reports no change, and text that isn't JSON also
        // gives false.
        assertFalse(playList.updateInfo("{\"id\":11,\"title\":\"A\",\"position\":2000}"));
        assertFalse(playList.updateInfo("not json"));
        assertTrue(playList.updateInfo("{\"id\":12,\"title\":\"B\"}"));

        AudioInfo audio = playList.getCurrentAudio();
        assertEquals(12, audio.getAudioId());
        assertEquals("B", audio.getAudioName());
    }
}
