package com.pelvolio.ad.sdk.core.adnewrequest.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 广告SDK的线程池: the request producer/consumer loops and the file and database workers.
 */
public class ThreadPoolUtil {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private ThreadPoolUtil() {
    }

    public static void execute(Runnable runnable) {
        EXECUTOR.execute(runnable);
    }
}
