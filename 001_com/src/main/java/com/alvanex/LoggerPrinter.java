/*
 * Turns debug, info, warning and error calls into a priority, an optional per-thread tag and a
 * formatted message, then fans the result out to each registered LogAdapter whose isLoggable
 * accepts it. Every level method goes through logMessage, which takes and clears the thread's tag,
 * applies String.format only when arguments are present, and hands off to printLog. logMessage and
 * printLog are both synchronized on the instance, so one message reaches all adapters before the
 * next message starts.
 */
package com.alvanex;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class LoggerPrinter implements Printer {

    /**
     * Holds a tag for the current thread only; takeTag removes it once read, so a tag applies to a
     * single message.
     */
    private final ThreadLocal<String> localTag = new ThreadLocal<>();
    private final List<LogAdapter> adapters = new ArrayList<>();

    @Override
    public void debug( String message, Object... args) {
        logMessage(Log.DEBUG, null, message, args);
    }

    @Override
    public void error( Throwable throwable, String message, Object... args) {
        logMessage(Log.ERROR, throwable, message, args);
    }

    @Override
    public void warning( String message, Object... args) {
        logMessage(Log.WARN, null, message, args);
    }

    @Override
    public void info( String message, Object... args) {
        logMessage(Log.INFO, null, message, args);
    }

    public synchronized void printLog( int priority, String tag, String message, Throwable throwable) {
        if (throwable != null && message != null) {
            message += " : " + LogUtils.getStackTraceString(throwable);
        }
        if (throwable != null && message == null) {
            message = LogUtils.getStackTraceString(throwable);
        }
        // Runs after the throwable is merged in, so a null message with a throwable gets the stack
        // trace rather than this placeholder.
        if (LogUtils.isEmpty(message)) {
            message = "Empty/NULL log message";
        }
        for (LogAdapter adapter : adapters) {
            if (adapter.isLoggable(priority, tag)) {
                adapter.log(priority, tag, message);
            }
        }
    }

    @Override
    public void addAdapter( LogAdapter adapter) {
        adapters.add(LogUtils.checkNotNull(adapter));
    }

    private synchronized void logMessage( int priority,
                                         Throwable throwable, String msg,  Object... args) {
        LogUtils.checkNotNull(msg);

        String tag = takeTag();
        String message = formatMessage(msg, args);
        printLog(priority, tag, message, throwable);
    }

    private String takeTag() {
        String tag = localTag.get();
        if (tag != null) {
            localTag.remove();
        }
        return tag;
    }

    private String formatMessage(String message,  Object... args) {
        // Without args the text skips String.format, so a literal '%' in it is kept as written.
        return (args == null || args.length == 0) ? message : String.format(message, args);
    }

}
