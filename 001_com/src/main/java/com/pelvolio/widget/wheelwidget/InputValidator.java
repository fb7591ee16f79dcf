package com.pelvolio.widget.wheelwidget;

import android.content.Context;

import com.pelvolio.util.AccountUtils;
import com.pelvolio.util.DisplayUtils;

import java.util.regex.Pattern;

/**
 * Checks for typed-in account fields (mobile numbers, passwords of ASCII letters and digits) and
 * the dp-to-pixel sizing the picker wheels use.
 */
public class InputValidator {

    private static final Pattern ALPHANUMERIC = Pattern.compile("[a-zA-Z0-9]+");

    private InputValidator() {
    }

    public static int dipToPx(Context context, int dip) {
        return DisplayUtils.dipToPx(context, dip);
    }

    public static int dp2px(Context context, int dip) {
        return dipToPx(context, dip);
    }

    /**
     * spaced: the number may be typed with spaces, as "138 0013 8000".
     */
    public static boolean isMobileNumber(String number, boolean spaced) {
        return AccountUtils.isMobileNumber(spaced && number != null ? number.replace(" ", "") : number, true);
    }

    public static boolean isValidMobile(String number, boolean spaced) {
        return isMobileNumber(number, spaced);
    }

    public static boolean isValidPhoneNumber(String number, boolean spaced) {
        return isMobileNumber(number, spaced);
    }

    public static boolean isAlphanumeric(CharSequence input) {
        return input != null && ALPHANUMERIC.matcher(input).matches();
    }

    public static boolean isValidInput(CharSequence input) {
        return isAlphanumeric(input);
    }

    public static boolean isValidPassword(CharSequence input) {
        return isAlphanumeric(input);
    }
}
