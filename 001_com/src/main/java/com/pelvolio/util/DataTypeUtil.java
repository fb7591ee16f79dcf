package com.pelvolio.util;

/**
 * Conversions between the server's int flags and booleans, and ids as text.
 */
public class DataTypeUtil {

    /** 1 is true; anything else false. */
    public static boolean intToBoolean(int value) {
        return value == 1;
    }

    public static int booleanToInt(boolean value) {
        return value ? 1 : 0;
    }

    /** The number in the text, or 0 when there is none. */
    public static long StringToLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
