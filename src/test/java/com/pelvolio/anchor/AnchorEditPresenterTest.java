package com.pelvolio.anchor;

import android.app.Application;
import android.content.Context;

import com.pelvolio.KaolaApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertArrayEquals;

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
}
