/*
 * Robolectric tests of AnchorTimeActivity's save button. Each test builds the activity with three
 * wheel indexes and a preset string in its intent extras, clicks save, and reads the finish state
 * and result through the activity's shadow. With day index 0, saving finishes with result code
 * 200, returns the day index and puts 0 under KEY_AUCHOR5. With day 1, hour 0, minute 0 the
 * activity stays open and sets no result.
 */
package com.pelvolio.home;

import android.app.Activity;
import android.content.Intent;

import com.beltevel.myradio.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The live-notice time picker: "start now" answers at once, a time already past is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorTimeActivityTest {

    private static AnchorTimeActivity open(int dayIndex, int hourIndex, int minuteIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnchorTimeActivity.class);
        intent.putExtra("KEY_AUCHOR1", dayIndex);
        intent.putExtra("KEY_AUCHOR2", hourIndex);
        intent.putExtra("KEY_AUCHOR3", minuteIndex);
        intent.putExtra("KEY_AUCHOR4", "preset");
        // setup() takes the activity through create, start and resume, so its views exist before
        // findViewById and the click.
        return Robolectric.buildActivity(AnchorTimeActivity.class, intent).setup().get();
    }

    @Test
    public void startNowReturnsTheWheelsAndNoTimestamp() {
        AnchorTimeActivity activity = open(0, 3, 2);

        activity.findViewById(R.id.btn_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(200, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals(0, result.getIntExtra("KEY_AUCHOR1", -1));
        assertEquals(0L, result.getLongExtra("KEY_AUCHOR5", -1L));
    }

    @Test
    public void midnightOfTodayIsInThePastAndKeepsThePickerOpen() {
        AnchorTimeActivity activity = open(1, 0, 0);

        activity.findViewById(R.id.btn_save).performClick();

        assertFalse(activity.isFinishing());
        // RESULT_CANCELED is what the shadow reports when setResult was never called, so the
        // refused time left no result behind.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
