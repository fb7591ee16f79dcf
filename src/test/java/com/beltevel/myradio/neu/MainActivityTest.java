/*
 * Builds an explicit intent for MainActivity by package and class name and checks that the package
 * manager resolves it. It then starts the activity from that intent and looks for a Next text.
 * Clicking the Next button must start com.auto.pelvolio.AutoService with a PlayerCommand extra in
 * state NEXT.
 */
package com.beltevel.myradio.neu;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.auto.pelvolio.command.PlayerCommand;
import com.auto.pelvolio.bean.Player;
import com.beltevel.myradio.start.ProgramHost;
import com.beltevel.myradio.start.ServerRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Neusoft plug-in's own screen opens by its component, as the plug-in opens it, and drives the host player. */
@RunWith(ServerRunner.class)
public class MainActivityTest {

    @Test
    public void opensByItsComponentAndSendsNextToTheHost() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app.getPackageName(), "com.beltevel.myradio.neu.MainActivity");
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        Activity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().visible().get();
        assertTrue(ProgramHost.texts(screen).contains("Next"));

        // Emptying the started-service queue first makes the next read return only what the Next
        // click starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // what the screen's start began is not looked at here
        }
        // Each touchable Button whose text is Next is clicked; if none is, no service is queued
        // and the read below gives null.
        for (android.view.View v : screen.getWindow().getDecorView().getTouchables()) {
            if (v instanceof android.widget.Button && "Next".equals(((android.widget.Button) v).getText().toString())) {
                v.performClick();
            }
        }
        Intent sent = shadowOf(app).getNextStartedService();
        assertEquals("com.auto.pelvolio.AutoService", sent.getComponent().getClassName());
        PlayerCommand command = sent.getParcelableExtra("command");
        assertEquals(Player.State.NEXT, command.getState());
    }
}
