/*
 * Null-tolerant string helpers: emptiness tests, equality and concatenation.
 */
package com.pelvolio.ad.sdk.core.util;

/**
 * 字符串工具.
 */
public class StringUtil {

    private StringUtil() {
    }

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    public static boolean equals(String a, String b) {
        // Two nulls are equal; a null compared with any string is not.
        return a == null ? b == null : a.equals(b);
    }

    public static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            // Parts are joined with no separator, and append writes a null part as "null".
            sb.append(part);
        }
        return sb.toString();
    }
}
