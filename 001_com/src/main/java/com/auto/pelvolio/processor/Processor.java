package com.auto.pelvolio.processor;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Base processor for auto connected devices.
 *
 */

public abstract class Processor {

    /**
     * Shared by all subclasses and held weakly, so it never keeps a processor alive.
     */
    protected static WeakReference<Processor> currentProcessor;

    public Processor() {
    }

    /**
     * True from a processor's start to its stop: the reference stays set while the collector may
     * empty it.
     */
    public static boolean isRunning() {
        return currentProcessor != null;
    }

    public abstract void start(Context context);

    public abstract void stop(Context context);
}
