/*
 * Passes every log call straight to a FormatStrategy. That strategy is either the one supplied or
 * one built from LoggerSettings' default builder. isLoggable accepts any priority and tag, so
 * nothing is filtered here.
 */
package com.alvanex;

public class DefaultFormatAdapter implements LogAdapter {

    private final FormatStrategy formatStrategy;

    public DefaultFormatAdapter() {
        formatStrategy = LoggerSettings.builder().build();
    }

    public DefaultFormatAdapter(FormatStrategy formatStrategy) {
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
