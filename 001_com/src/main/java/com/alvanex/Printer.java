package com.alvanex;

public interface Printer {

    /**
     * Log a debug message with optional format args.
     */
    void debug( String message,  Object... args);

    /**
     * Log an error message with optional format args.
     */
    void error( Throwable throwable,  String message,  Object... args);

    /**
     * Log a warning message with optional format args.
     */
    void warning( String message,  Object... args);

    /**
     * Log an info message with optional format args.
     */
    void info( String message,  Object... args);

    void addAdapter( LogAdapter adapter);



}
