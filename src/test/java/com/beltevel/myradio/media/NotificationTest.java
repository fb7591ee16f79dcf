/*
 * Starts playback, finds the player's notification and reads its title from the inflated content
 * view. It then broadcasts the PlaybackManager play-pause, next, previous and close actions
 * directly and checks the player after each. The check after close is left to
 * SleepTimerTest.stopsForGood.
 */
package com.beltevel.myradio.media;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player notification shows the playing item; its buttons reach the player. */
@RunWith(ServerRunner.class)
public class NotificationTest {

    private ProgramHost host;
    private PlaybackManager player;

    private Application playing() throws Exception {
        host = Steps.playing();
        player = PlaybackManager.getInstance(host.current());
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void notificationShowsThePlayingItemAndItsButtonsWork() throws Exception {
        Application app = playing();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the fixed id the test expects; null here means nothing
        // was posted under that id.
        Notification notification = shadowOf(manager).getNotification(101239999);
        assertNotNull(notification);
        // RemoteViews holds no views itself; apply inflates a real view tree so that the title
        // TextView can be read.
        View shown = notification.contentView.apply(app, null);
        String title = ((TextView) shown.findViewById(R.id.tv_title)).getText().toString();
        assertTrue(title, title.contains("Morning Brief: Monday"));
        host.broadcast(new Intent(PlaybackManager.ACTION_PLAY_OR_PAUSE));
        assertFalse(player.isPlaying());
        host.broadcast(new Intent(PlaybackManager.ACTION_PLAY_OR_PAUSE));
        assertTrue(player.isPlaying());
        host.broadcast(new Intent(PlaybackManager.ACTION_NEXT));
        assertEquals("Morning Brief: Tuesday", player.getCurrentItem().getAudioName());
        // Previous after next returns to the first item, Monday, so the queue is shown to move
        // both ways.
        host.broadcast(new Intent(PlaybackManager.ACTION_PREV));
        assertEquals("Morning Brief: Monday", player.getCurrentItem().getAudioName());
        // The home activity is taken before close, so the stop check gets it even if close changes
        // the current activity.
        Activity home = host.current();
        host.broadcast(new Intent(PlaybackManager.ACTION_CLOSE));
        SleepTimerTest.stopsForGood(host, home, player, 0);
    }
}
