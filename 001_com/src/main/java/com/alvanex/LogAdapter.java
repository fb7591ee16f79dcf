package com.alvanex;

/**
 * Receives every message Logger2 prints, and may filter by priority and tag.
 */
public interface LogAdapter {

    boolean isLoggable(int priority, String tag);

    void log(int priority, String tag, String message);
}
