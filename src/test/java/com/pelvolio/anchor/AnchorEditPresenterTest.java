package com.pelvolio.anchor;

import android.app.Application;
import android.content.Context;

import com.pelvolio.KaolaApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Editing a live notice: the stored day hint and time come back as wheel positions and as the
 * display and request strings.
 */
@RunWith(RobolectricTestRunner.class)
public class AnchorEditPresenterTest {

    /**
     * A plain Application, so the app's own start-up (Fresco, push, ...) stays out of the test;
     * the code under test reads only the application context.
     */
    @Before
    public void setUpContext() {
        KaolaApplication.appContext = RuntimeEnvironment.getApplication();
    }

    @Test
    public void editModeTurnsTheStoredTimeIntoWheelPositionsAndStrings() {
        Context context = RuntimeEnvironment.getApplication();
        AnchorEditPresenter presenter = new AnchorEditPresenter(context);
        presenter.loadOptionsAndTime(context);

        assertArrayEquals(new int[]{1, 9, 7}, presenter.toWheelPositions("明天 09:35", "2026-12-16 09:35:00"));
        assertArrayEquals(new String[]{"1216 09:35", "2026-12-16 09:35:00"},
                presenter.toDisplayTimes("明天 09:35", "2026-12-16 09:35:00"));
    }

    @Test
    public void aTimeOffTheMinuteWheelFallsBackToTheFirstMinute() {
        Context context = RuntimeEnvironment.getApplication();
        AnchorEditPresenter presenter = new AnchorEditPresenter(context);
        presenter.loadOptionsAndTime(context);

        assertArrayEquals(new int[]{0, 23, 0}, presenter.toWheelPositions("今天 23:07", "2026-12-15 23:07:00"));
    }

    @Test
    public void aDayPickedOnNewYearsEveFallsInTheNextYear() {
        Context context = RuntimeEnvironment.getApplication();
        AnchorEditPresenter presenter = new AnchorEditPresenter(context);
        presenter.loadOptionsAndTime(context);
        Calendar serverNow = Calendar.getInstance();
        serverNow.set(2026, Calendar.DECEMBER, 31, 23, 55, 0);
        // the server's time, as its reply to fetchServerTime sets it
        ReflectionHelpers.setField(presenter, "serverTime", serverNow.getTimeInMillis());
        final String[] adjusted = new String[1];
        presenter.setWheelTimeListener(new AnchorEditPresenter.WheelTimeAdjustListener() {
            @Override
            public void onWheelTimeAdjusted(int day, int hour, int minute, String supposedTimeToDisplay) {
                adjusted[0] = supposedTimeToDisplay;
            }
        });

        // tomorrow 09:00 is ahead: kept as picked
        presenter.adjustSelectedTime(1, 9, 0);
        assertEquals(null, adjusted[0]);
        assertEquals("2027-01-01 09:00:00", presenter.formatSelectedTime(1, 9, 0)[1]);
        // today 23:50 is past: moved on to midnight, the next year's first day
        presenter.adjustSelectedTime(0, 23, 10);
        assertEquals("2027-01-01 0:0:00", adjusted[0]);
        assertEquals("2027-01-01 00:00:00", presenter.formatSelectedTime(1, 0, 0)[1]);
    }
}
