package com.android.volley;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

/**
 * Each retry raises the timeout by the backoff multiplier, and the retry after the last allowed
 * one hands the error back.
 */
public class DefaultRetryPolicyTest {

    @Test
    public void retriesGrowTheTimeoutThenGiveUp() throws VolleyError {
        DefaultRetryPolicy policy = new DefaultRetryPolicy(1000, 1, 0.5f);
        VolleyError error = new VolleyError("timeout");

        policy.retry(error);
        assertEquals(1500, policy.getCurrentTimeout());
        assertEquals(1, policy.getCurrentRetryCount());

        try {
            policy.retry(error);
            fail("the second retry must give up");
        } catch (VolleyError thrown) {
            assertSame(error, thrown);
        }
    }
}
