package com.pelvolio.sdk.core.util;

import java.util.Locale;

public class StringUtil {
    /**
     * String.format in a fixed locale, so numbers in URLs never use local digits.
     */
    public static String format(String format, Object... args) {
        return String.format(Locale.US, format, args);
    }

    /**
     * Joins the parts' text; a null part adds nothing.
     */
    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                if (part != null) {
                    sb.append(part);
                }
            }
        }
        return sb.toString();
    }
}
