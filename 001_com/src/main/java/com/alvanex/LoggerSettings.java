package com.alvanex;

/**
 * The default format: each message goes to the sink under the tag given, or under the settings'
 * tag when none is given.
 */
public class LoggerSettings implements FormatStrategy {

    private final String tag;
    private final LogSink logSink;

    private LoggerSettings(Builder builder) {
        tag = builder.tag;
        logSink = builder.logSink;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void log(int priority, String onceOnlyTag, String message) {
        logSink.log(priority, onceOnlyTag == null ? tag : onceOnlyTag, message);
    }

    public static class Builder {
        String tag = "PRETTY_LOGGER";
        LogSink logSink = new LogcatAdapter();

        private Builder() {
        }

        public LoggerSettings build() {
            return new LoggerSettings(this);
        }
    }
}
