package com.beltevel.myradio.album;

import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.home.base.KaolaBaseFragmentActivity;
import com.pelvolio.home.player.BroadcastRadioListManager;
import com.pelvolio.mediaplayer.PlayerController;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** A station from Discover's broadcasts plays; the broadcast player shows it and its schedule by date. */
@RunWith(ServerRunner.class)
// the station's first play first: the broadcast player lives on from the first test's Application
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class BroadcastPlayerTest {

    @Test
    public void stationPlaysAndItsScheduleShowsByDate() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("News radio");
        host.tap("broadcast_item_name");
        assertTrue(PlayerController.getInstance(host.current()).isPlaying());

        host.tap("player_controller_layout");
        assertEquals("BroadcastRadioPlayerFragment",
                ((KaolaBaseFragmentActivity) host.current()).getNavigator().getTopFragment().getClass().getSimpleName());
        assertTrue(host.texts().toString(), host.texts().contains("Capital News FM 100.6"));
        // the live programme has a previous one but no next: the two buttons look different
        assertNotEquals(color(host, R.id.player_card_prev_iv), color(host, R.id.player_card_next_iv));

        host.tap("player_playlist_ib");
        Calendar day = Calendar.getInstance();
        List<String> schedule = host.texts();
        assertTrue(schedule.toString(), schedule.contains("Today\n" + new SimpleDateFormat("MM-dd", Locale.US).format(day.getTime())));
        assertTrue(schedule.toString(), schedule.contains("Night Desk"));
        // an earlier date's tab asks that day's programmes
        day.add(Calendar.DAY_OF_MONTH, -6);
        host.tap(new SimpleDateFormat("EEE", Locale.US).format(day.getTime()).substring(0, 2) + "\n"
                + new SimpleDateFormat("MM-dd", Locale.US).format(day.getTime()));
        assertEquals(1, Steps.asked("date=" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(day.getTime())));
        // that day's programmes are over: their rows carry the replay badge
        assertTrue(host.texts().toString(), host.texts().contains("Replay"));
        // that day's showing of the programme on air now is played back, not live
        host.tap(Steps.json("/api.audioapp.example/api/v4/broadcast/currentprogram?broadcastid=3001").getJSONObject("result").getString("title"));
        assertFalse(PlayerController.getInstance(host.current()).getCurrentItem().isLiving());
    }

    @Test
    public void theClosedScheduleIsNoLongerToldOfThePlayingProgramme() throws Exception {
        ProgramHost host = Steps.home();
        host.tap("News radio");
        host.tap("broadcast_item_name");
        host.tap("player_controller_layout");
        List<?> listeners = ReflectionHelpers.getField(BroadcastRadioListManager.getInstance(host.current()), "playItemListeners");
        int before = listeners.size();
        host.tap("player_playlist_ib");
        assertTrue(host.texts().toString(), host.texts().contains("Night Desk"));
        host.tap("playerlist_close_textView");
        // the schedule's date pages are gone, and none of them stays among the station's listeners
        assertEquals(listeners.toString(), before, listeners.size());
    }

    private static int color(ProgramHost host, int id) {
        return ((GradientDrawable) ((ImageView) host.current().findViewById(id)).getDrawable()).getColor().getDefaultColor();
    }
}
