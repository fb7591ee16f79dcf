package com.pelvolio.util;

/**
 * The string checks of StringUtils, plus those for ids, types and update times of audios.
 */
public class AudioIdUtil extends StringUtils {

    public static boolean matches(CharSequence a, CharSequence b) {
        return isEqual(a, b);
    }

    public static boolean isSameRadio(String radioId, String otherRadioId) {
        return isSameId(radioId, otherRadioId);
    }

    /**
     * An update time given as the "today" text.
     */
    public static boolean isToday(String updateTime, String todayText) {
        return isNotEmpty(updateTime) && updateTime.equals(todayText);
    }

    /**
     * A radio type the detail page can't handle: none given.
     */
    public static boolean isSpecialType(String radioType) {
        return isEmpty(radioType);
    }

    /**
     * A URL that can't name a file: empty, or with no name after the last "/".
     */
    public static boolean isInvalid(String url) {
        return isEmpty(url) || url.endsWith("/");
    }

    public static String concatText(String first, String second) {
        return concat(first, second);
    }
}
