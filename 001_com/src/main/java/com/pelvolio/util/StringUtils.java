package com.pelvolio.util;

import android.text.Html;
import android.text.TextUtils;

import java.net.URLEncoder;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * Null, empty and whitespace-only text all count as blank.
     */
    public static boolean isBlank(CharSequence str) {
        return str == null || str.toString().trim().length() == 0;
    }

    public static String format(String format, Object... args) {
        if (format == null) {
            return "";
        }
        // a value with no format in it (format(ratio, "X"), format(price, unit)) is followed by the args
        return format.indexOf('%') < 0 ? format + TextUtils.join("", args) : String.format(format, args);
    }

    /**
     * Both null, or equal text.
     */
    public static boolean isEqual(CharSequence a, CharSequence b) {
        return TextUtils.equals(a, b);
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isEquals(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isSame(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isSameString(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isMatch(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    /**
     * Ids that are empty never match, not even each other.
     */
    public static boolean isSameId(String a, String b) {
        return !isEmpty(a) && a.equals(b);
    }

    /**
     * A host matches a pattern of the same name (case ignored), or a "*.domain" pattern when it
     * ends with ".domain".
     */
    public static boolean isMatchingHost(String host, String pattern) {
        if (host == null || pattern == null) {
            return false;
        }
        pattern = pattern.trim();
        if (pattern.startsWith("*.")) {
            return host.toLowerCase().endsWith(pattern.substring(1).toLowerCase());
        }
        return host.equalsIgnoreCase(pattern);
    }

    /**
     * Only plain digits, at least one.
     */
    public static boolean isNumeric(CharSequence str) {
        if (isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNumber(CharSequence str) {
        return isNumeric(str);
    }

    /**
     * Joins the string forms of all parts; a null part adds "null", as String.valueOf does.
     */
    public static String concat(Object... parts) {
        StringBuilder builder = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                builder.append(part);
            }
        }
        return builder.toString();
    }

    public static String join(Object... parts) {
        return concat(parts);
    }

    /**
     * Null becomes "", so a TextView shows nothing rather than "null".
     */
    public static String toDisplayText(String str) {
        return str == null ? "" : str;
    }

    public static String safeText(String str) {
        return toDisplayText(str);
    }

    public static String trimText(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * Removes the search highlight tags (&lt;em&gt;, &lt;/em&gt;) the server puts around matches.
     */
    public static String cleanText(String str) {
        return str == null ? "" : str.replace("<em>", "").replace("</em>", "");
    }

    /**
     * Shows a search result with its highlighted matches.
     */
    public static CharSequence formatSearchResult(String str) {
        return str == null ? "" : Html.fromHtml(str);
    }

    /**
     * Cuts the text to maxLength characters from start, adding "..." when anything is cut.
     */
    public static String truncateText(String str, int maxLength, int start) {
        if (str == null) {
            return "";
        }
        if (start < 0 || start >= str.length()) {
            start = 0;
        }
        if (maxLength <= 0 || str.length() - start <= maxLength) {
            return str.substring(start);
        }
        return str.substring(start, start + maxLength) + "...";
    }

    /**
     * Words of one or two characters get em-space padding so their tag is not too narrow.
     */
    public static boolean needsEmSpacePadding(String word) {
        return word != null && word.length() > 0 && word.length() <= 2;
    }

    /**
     * URL-encodes the text as UTF-8; null gives "".
     */
    public static String encode(String str) {
        if (str == null) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }
}
