package com.pelvolio.util.kotlin;

import java.util.Locale;

/**
 * Ids given as text, and amounts shown with two decimals.
 */
public class NumberFormatUtils {

    /** The id in the text, or 0 when it is not a number. */
    public static long formatId(String id) {
        try {
            return Long.parseLong(id.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** An amount such as 12.5 as "12.50". */
    public static String format(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
