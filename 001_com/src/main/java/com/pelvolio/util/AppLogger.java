package com.pelvolio.util;

public class AppLogger {

    public static void info(Class classObj, String messageForI, Object... obj) {
        getTag(classObj);
        info(messageForI, obj);
    }

    /**
     * The varargs fill the %s slots that formatMessage produces.
     */
    public static void info(String messageForI, Object... obj) {
        com.b.a.i.c(formatMessage(messageForI), obj);
    }

    public static void debug(Class classObj, String messageForD, Object... obj) {
        getTag(classObj);
        debug(messageForD, obj);
    }

    public static void debug(String messageForD, Object... obj) {
        com.b.a.i.a(formatMessage(messageForD), obj);
    }

    public static void warn(Class classObj, String messageForW, Object... obj) {
        getTag(classObj);
        warn(messageForW, obj);
    }

    public static void warn(String messageForW, Object... obj) {
        com.b.a.i.d(formatMessage(messageForW), obj);
    }

    public static void error(Class classObj, String messageForE, Object... obj) {
        getTag(classObj);
        error(messageForE, obj);
    }

    public static void error(String messageForE, Object... obj) {
        com.b.a.i.b(formatMessage(messageForE), obj);
    }

    /**
     * Falls back to "TAG" when classObj is null.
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
     * null message throws NullPointerException.
     */
    private static String formatMessage(String message) {
        return message.replace("{}", "%s");
    }
}
