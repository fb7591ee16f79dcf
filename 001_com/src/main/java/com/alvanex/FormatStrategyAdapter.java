/*
 * Forwards every log call unchanged to the FormatStrategy given at construction, which must be
 * non-null; isLoggable returns true for any priority and tag.
 */
package com.alvanex;

/**
 * LogAdapter
 */
public class FormatStrategyAdapter implements LogAdapter {

    private final FormatStrategy formatStrategy;

    public FormatStrategyAdapter(FormatStrategy formatStrategy) {
        this.formatStrategy = LogUtils.checkNotNull(formatStrategy);
    }

    @Override
    public boolean isLoggable(int priority, String tag){
        return true;
    }

    @Override
    public void log(int priority, String tag, String message) {
        formatStrategy.log(priority, tag, message);
    }
}
