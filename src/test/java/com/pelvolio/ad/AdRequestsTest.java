package com.pelvolio.ad;

import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;

import static com.beltevel.myradio.start.Steps.asked;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The ad requests go out from their screens; with no ad served, each screen carries on. */
@RunWith(ServerRunner.class)
public class AdRequestsTest {

    @Test
    public void aLaunchAfterTheFirstAsksForTheSplashAdAndGoesOnHome() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        int first = asked("ad_engine?adzoneId=14");
        host.close();
        host.start();
        host.idle();
        assertTrue(asked("ad_engine?adzoneId=14") > first);
        assertEquals("HomeActivity", host.current().getClass().getSimpleName());
    }

    @Test
    public void aCategoryPageAsksForItsListAdAndListsItsAlbums() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        host.tap("News");
        // the first tab is the hand-picked feed, which loads no ad; a category tab does
        host.tap("Music");
        assertTrue(asked("ad_engine?adzoneId=13") > 0);
        assertTrue(host.texts().toString(), host.texts().contains("Songs from the old days"));
    }

    @Test
    public void theDiscoverFeedAsksForItsBannerAd() throws Exception {
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        host.tap("For you");
        assertTrue(asked("ad_engine?adzoneId=16") > 0);
    }

    private static ProgramHost home() throws Exception {
        // each audio lasts a minute, so the settling after a tap doesn't reach its end
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        return host;
    }

    @Test
    public void thePlayerCardAsksForItsPauseAndAudioAdsAndPlaysOn() throws Exception {
        ProgramHost host = home();
        PlaybackManager player = PlaybackManager.getInstance(host.current());
        host.tap("player_controller_audio_play_control");
        host.tap("player_controller_layout");
        int pause = asked("ad_engine?adzoneId=25");
        int audio = asked("ad_engine?adzoneId=24");
        host.tap("player_card_play_iv");
        assertTrue(asked("ad_engine?adzoneId=25") > pause);
        host.tap("player_card_play_iv");
        assertTrue(asked("ad_engine?adzoneId=24") > audio);
        assertTrue(player.isPlaying());
    }

    @Test
    public void anUnboughtAudioAsksForItsPreRollAndGoesOnUnplayed() throws Exception {
        ProgramHost host = home();
        int preRoll = asked("ad_engine?adzoneId=0");
        host.open("pelvolio://open?type=1&id=100501");
        host.settle();
        // adsetting.txt maps no category to a zone, so the pre-roll asks zone 0
        assertTrue(asked("ad_engine?adzoneId=0") > preRoll);
        // with no ad the audio is taken up; unbought, it has no stream to play
        PlaybackManager player = PlaybackManager.getInstance(host.current());
        assertEquals("Laugh Hour 1", player.getCurrentItem().getAudioName());
        assertTrue(host.texts().toString(), host.texts().contains("Episode 1:  Laugh Hour 1"));
        assertFalse(player.isPlaying());
    }
}
