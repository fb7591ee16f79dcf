package com.alvanex;

/**
 * Where formatted lines end up.
 */
public interface LogSink {

    void log(int priority, String tag, String message);
}
