package com.auto.pelvolio;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.auto.pelvolio.command.LockCommand;
import com.beltevel.myradio.R;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;
import com.beltevel.myradio.start.Steps;
import com.pelvolio.mediaplayer.PlaybackManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The plug-in's PlayerFacade commands reach AutoService and play through the host's engine. */
@RunWith(ServerRunner.class)
public class AutoServiceTest {

    private PlaybackManager player;

    private boolean playing(long audioId) {
        return player.isPlaying() && player.getCurrentItem() != null && player.getCurrentItem().getAudioId() == audioId;
    }

    private static boolean listened(Cursor history, String title) {
        while (history.moveToNext()) {
            if (title.equals(history.getString(history.getColumnIndex("audioTitle")))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void pluginCommandsPlayThroughTheEngine() throws Exception {
        // the app runs on the phone (started, past its first-run guide and terms)
        ProgramHost host = new ProgramHost();
        host.start();
        host.tap("guideEnterImg");
        host.tap("first_protocol_agree");
        Application app = RuntimeEnvironment.getApplication();
        CarLink link = new CarLink();
        PlayerFacade facade = PlayerFacade.getInstance(app);
        player = PlaybackManager.getInstance(app);

        facade.playAlbum("1001");
        assertTrue(link.until(() -> playing(100101), 15000));
        facade.pause();
        assertTrue(link.until(() -> !player.isPlaying(), 5000));
        facade.play();
        assertTrue(link.until(() -> playing(100101), 5000));
        facade.next();
        assertTrue(link.until(() -> playing(100102), 10000));
        facade.previous();
        assertTrue(link.until(() -> playing(100101), 10000));
        facade.playPgc("1002");
        assertTrue(link.until(() -> playing(100201), 15000));

        // what was listened to comes back to the plug-ins as history rows
        assertTrue(link.until(() -> listened(facade.getHistoryList(), "City Weekly 1"), 5000));
    }

    @Test
    public void aLockScreenWithoutItsImageNeedsNoUnlock() throws Exception {
        ProgramHost host = Steps.home();
        Application app = RuntimeEnvironment.getApplication();
        // the Neusoft plug-in's own screen, opened by its component as the plug-in opens it
        host.deliver(new Intent().setClassName(app, "com.beltevel.myradio.neu.MainActivity"));
        PlayerFacade facade = PlayerFacade.getInstance(app);

        // the plug-in locks with an image the app does not have: the lock screen closes at once
        facade.lock("car.png");
        host.idle();
        // so the unlock finds no lock screen to close and opens none
        facade.unLock();
        new CarLink().deliver(500);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A plug-in's lock command as its Command.send hands it to AutoService, from the plug-in's package. */
    private static void lock(ProgramHost host, String plugin, int image) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent().setClassName(app, "com.auto.pelvolio.AutoService")
                .putExtra("packageName", plugin).putExtra("command", LockCommand.ofResource(image)));
        host.idle();
    }

    @Test
    public void aLockFromTheFirstPlugInAgainShowsItsImageAgain() throws Exception {
        ProgramHost host = Steps.home();
        lock(host, "com.beltevel.myradio.neu", R.drawable.man);
        lock(host, "com.beltevel.myradio.ford", R.drawable.woman);
        lock(host, "com.beltevel.myradio.neu", R.drawable.man);
        // the lock screen shows the first plug-in's image again, not the second's
        assertEquals(PluginLockActivity.class, host.current().getClass());
        ViewGroup content = (ViewGroup) host.current().findViewById(android.R.id.content);
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) content.getChildAt(0)).getDrawable();
        assertTrue("the second plug-in's image stays", shown.getBitmap().sameAs(BitmapFactory.decodeResource(host.current().getResources(), R.drawable.man)));
    }
}
