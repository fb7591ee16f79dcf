/*
 * Checks that the Application Robolectric creates is the app's static instance, and that its
 * foreground flag follows an activity's start and stop.
 */
package com.pelvolio;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The application is in the foreground while one of its activities is started, and is reachable
 * through its static instance.
 */
@RunWith(RobolectricTestRunner.class)
public class KaolaApplicationTest {

    @Test
    public void foregroundFollowsTheStartedActivities() {
        KaolaApplication app = (KaolaApplication) RuntimeEnvironment.getApplication();
        assertSame(app, KaolaApplication.instance);
        // No activity has started yet, so the app begins in the background.
        assertFalse(app.isInForeground());

        // A plain framework Activity, created and then started, is enough to raise the flag.
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).create().start();
        assertTrue(app.isInForeground());

        // Stopping the only started activity lowers the flag again.
        controller.stop();
        assertFalse(app.isInForeground());
    }
}
