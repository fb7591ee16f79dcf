package com.pelvolio.usercenter.login;

import android.text.TextUtils;

/**
 * 手机号: tells a phone number from an account name, and takes the display spaces out.
 */
public class PhoneNumberHelper {

    private PhoneNumberHelper() {
    }

    /**
     * True for a non-empty text of digits only (an account name has letters or signs).
     */
    public static boolean isPhoneNumber(String text) {
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }

    /**
     * "138 0013 8000" becomes "13800138000".
     */
    public static String toPlainNumber(String text) {
        return text == null ? null : text.replace(" ", "");
    }
}
