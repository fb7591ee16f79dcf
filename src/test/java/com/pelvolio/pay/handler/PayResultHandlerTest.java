/*
 * Runs PayResultHandler.pay twice with a presenter that only counts its callbacks: once before any
 * Alipay result is forced, and once after forcing a 9000 status. The result comes back
 * asynchronously, so each run polls until one counter moves. The @After reset stops the forced
 * result from carrying into other tests.
 */
package com.pelvolio.pay.handler;

import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.pelvolio.home.prepaid.PayTourPresenter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * An Alipay payment counts as paid only for status 9000; anything else (here the stand-in's
 * "cancelled") takes the failure path, which cancels the order.
 */
@RunWith(RobolectricTestRunner.class)
public class PayResultHandlerTest {

    /**
     * Counts callbacks instead of acting on them: refresh marks the paid path and handlePayFailure
     * marks the failure path.
     */
    static class RecordingPresenter extends PayTourPresenter {
        int paid;
        int failed;

        @Override
        public void refresh() {
            paid++;
        }

        @Override
        public void handlePayFailure() {
            failed++;
        }
    }

    @After
    public void restoreStandIn() {
        // Clears the forced result so the 9000 string set inside the test does not reach any later
        // test.
        PayTask.setResultForTest(null);
    }

    @Test
    public void onlyStatus9000IsPaid() throws InterruptedException {
        RecordingPresenter cancelled = new RecordingPresenter();
        PayResultHandler first = new PayResultHandler();
        // This first run happens before any result is forced, so it gets PayTask's unforced
        // answer.
        first.pay(null, "order", cancelled);
        awaitResult(cancelled);
        assertNotNull(first);
        assertEquals(0, cancelled.paid);
        assertEquals(1, cancelled.failed);

        // The status string has to be forced before the second pay call, or that call would see
        // the unforced answer again.
        PayTask.setResultForTest("resultStatus={9000};memo={};result={ok}");
        RecordingPresenter paid = new RecordingPresenter();
        PayResultHandler second = new PayResultHandler();
        second.pay(null, "order", paid);
        awaitResult(paid);
        assertNotNull(second);
        assertEquals(1, paid.paid);
        assertEquals(0, paid.failed);
    }

    /**
     * Polls up to 250 times, 20 ms apart (about 5 seconds in all), and stops as soon as either
     * counter moves. Idling the main looper on each round lets a result posted to the main thread
     * reach the presenter. If nothing arrives, the loop just returns and the count asserts fail.
     */
    private static void awaitResult(RecordingPresenter presenter) throws InterruptedException {
        for (int i = 0; i < 250 && presenter.paid + presenter.failed == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
