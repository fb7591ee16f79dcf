// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask, not served. Alipay payments are
// Alipay's service and are not rebuilt: every payment answers "cancelled by the user" (status
// 6001), so nothing is ever paid. Only a test may set another answer, by its own call to
// setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String CANCELLED = "resultStatus={6001};memo={cancelled};result={}";
    private static String sResult = CANCELLED;

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the real task (callers run it off the main thread) and answers the result text.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return sResult;
    }

    /**
     * For tests only: the answer of the next payments (null restores "cancelled").
     */
    public static void setResultForTest(String rawResult) {
        sResult = rawResult == null ? CANCELLED : rawResult;
    }
}
