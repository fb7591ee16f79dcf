package com.beltevel.myradio.media;

import android.widget.ImageView;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.home.PlaylistManager;
import com.pelvolio.mediaplayer.VlcMediaPlayer;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The album player card's panel: its speed and speed list read "1X", "1.5X", its play mode button switches the mode, and a speed picked after a new episode reaches the card and the engine. */
@RunWith(ServerRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayModeTest {

    @Test
    public void theCardsPlayModeButtonSwitchesTheMode() throws Exception {
        ProgramHost host = Steps.home();
        PlaylistManager list = PlaylistManager.getInstance(host.current());
        int mode = list.getPlayMode();
        host.tap("player_controller_layout");
        // the paused card shows its play button, and its speed reads "1X"
        assertNotNull(((ImageView) host.current().findViewById(R.id.player_card_play_iv)).getDrawable());
        assertTrue(host.texts().toString(), host.texts().contains("X"));
        // the card's speed button opens the panel and a tap on its play mode label goes to the next mode
        // (the panel hides itself 5 s after it opens, on Rx's real clock: that clock stands still meanwhile)
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        try {
            host.tap("player_card_ratio_value_layout");
            // the panel's speed reads "1X"; a tap on it lists the speeds, each with its "X", and Cancel closes them
            host.tap("1X");
            assertTrue(host.texts().toString(), host.texts().containsAll(Arrays.asList("1X", "1.5X")));
            host.tap("Cancel");
            host.tap("player_card_cycle_tv");
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        assertEquals((mode + 1) % 3, list.getPlayMode());
    }

    @Test
    public void aSpeedPickedAfterANewEpisodeShowsOnTheCardAndReachesTheEngine() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("player_controller_layout");
        RxJavaPlugins.setComputationSchedulerHandler(s -> new TestScheduler());
        try {
            host.tap("player_card_ratio_value_layout");
            host.tap("1X");
            host.tap("1.5X");
            // the next episode is a new item; the card that shows it still hears the speed list
            host.tap("player_card_next_iv");
            host.tap("player_card_ratio_value_layout");
            host.tap("1.5X");
            host.tap("2X");
        } finally {
            RxJavaPlugins.setComputationSchedulerHandler(null);
        }
        assertEquals("2", ((TextView) host.current().findViewById(R.id.player_card_ratio_value_text_view)).getText().toString());
        assertEquals(2f, ReflectionHelpers.<Float>getField(VlcMediaPlayer.getInstance(), "ratio"), 0f);
    }
}
