package com.alvanex;

public final class Logger2 {

    private static Printer printer = new LoggerPrinter();

    private Logger2() {
        //no instance
    }

    public static void addAdapter(LogAdapter adapter) {
        printer.addAdapter(LogUtils.checkNotNull(adapter));
    }

    /**
     * Logs a debug message with optional format args.
     *
     * @param message String to be logged
     * @param args    List of arguments passed to the message
     */
    public static void debug(String message, Object... args) {
        printer.debug(message, args);
    }

    public static void error(String message, Object... args) {
        printer.error(null, message, args);
    }

    public static void info(String message, Object... args) {
        printer.info(message, args);
    }

    public static void warning(String message, Object... args) {
        printer.warning(message, args);
    }

}
