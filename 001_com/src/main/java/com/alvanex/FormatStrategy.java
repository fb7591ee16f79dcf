package com.alvanex;

/**
 * Formats a message and hands it to its sink.
 */
public interface FormatStrategy {

    void log(int priority, String tag, String message);
}
