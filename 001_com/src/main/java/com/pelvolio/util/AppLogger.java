/*
 * Static logging helpers that pass each message to the orhanobut Logger at one of four levels:
 * info, debug, warn or error. Each level has a plain overload and one taking a Class, which
 * forwards the same message and arguments to the plain one. The remaining methods (log,
 * logMessage, c, d, logFormat, trace, logWarning, logError) are aliases that route to those four
 * levels. Before a message reaches Logger, its {} placeholders are rewritten to %s so the trailing
 * arguments can fill them. LogConfig.initLogger adds the adapters that receive these messages.
 */
package com.pelvolio.util;

public class AppLogger {

    public static void info(Class classObj, String messageForI, Object... obj) {
        getTag(classObj);
        info(messageForI, obj);
    }

    public static void info(String messageForI, Object... obj) {
        // Example: info("user {} id {}", name, 7) reaches Logger as Logger.i("user %s id %s",
        // name, 7).
        com.orhanobut.logger.Logger.i(formatMessage(messageForI), obj);
    }

    public static void debug(Class classObj, String messageForD, Object... obj) {
        getTag(classObj);
        debug(messageForD, obj);
    }

    public static void debug(String messageForD, Object... obj) {
        com.orhanobut.logger.Logger.d(formatMessage(messageForD), obj);
    }

    public static void warn(Class classObj, String messageForW, Object... obj) {
        getTag(classObj);
        warn(messageForW, obj);
    }

    public static void warn(String messageForW, Object... obj) {
        com.orhanobut.logger.Logger.w(formatMessage(messageForW), obj);
    }

    public static void error(Class classObj, String messageForE, Object... obj) {
        getTag(classObj);
        error(messageForE, obj);
    }

    public static void error(String messageForE, Object... obj) {
        com.orhanobut.logger.Logger.e(formatMessage(messageForE), obj);
    }

    /**
     * log, logMessage and c all end at info level, the same as calling info directly.
     */
    public static void log(Class classObj, String message, Object... obj) {
        info(classObj, message, obj);
    }

    public static void log(String message, Object... obj) {
        info(message, obj);
    }

    public static void logMessage(String message, Object... obj) {
        info(message, obj);
    }

    public static void c(Class classObj, String message, Object... obj) {
        info(classObj, message, obj);
    }

    public static void d(Class classObj, String message, Object... obj) {
        debug(classObj, message, obj);
    }

    public static void d(String message, Object... obj) {
        debug(message, obj);
    }

    public static void logFormat(String message, Object... obj) {
        debug(message, obj);
    }

    /**
     * The tag goes in front of the message.
     */
    public static void trace(String tag, String message) {
        // The text is joined before formatMessage runs, so a {} inside either tag or message also
        // becomes %s, yet no arguments are passed to fill it.
        debug(tag + ": " + message);
    }

    public static void logWarning(String message, Object... obj) {
        warn(message, obj);
    }

    public static void logError(Class classObj, String message, Object... obj) {
        error(classObj, message, obj);
    }

    public static void logError(String message, Object... obj) {
        error(message, obj);
    }

    /**
     * Falls back to "TAG" when classObj is null; otherwise it gives the class's simple name, e.g.
     * "PageNavigator".
     */
    private static String getTag(Class classObj) {
        String tag = "TAG";
        if (classObj != null) {
            tag = classObj.getSimpleName();
        }
        return tag;
    }

    /**
     * Turns {} placeholders into %s for the formatter. For example, "a {} b" becomes "a %s b". A
     * null message is logged as "null".
     */
    private static String formatMessage(String message) {
        return String.valueOf(message).replace("{}", "%s");
    }
}
