package com.pelvolio.util;

import java.security.MessageDigest;
import java.util.regex.Pattern;

/**
 * Account input checks and the digests used for signing.
 */
public class AccountUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** 11 digits starting with 1. */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    /** Mainland mobile numbers: 13x to 19x. */
    private static final Pattern MOBILE_STRICT = Pattern.compile("^1[3-9]\\d{9}$");

    /** Chinese characters, letters, digits, "_" and "-", 1 to 20 of them. */
    private static final Pattern NICK_NAME = Pattern.compile("^[\\u4e00-\\u9fa5A-Za-z0-9_-]{1,20}$");

    /**
     * Lower-case hex MD5 of the UTF-8 text; null gives "".
     */
    public static String digest(String text) {
        if (text == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String hash(String text) {
        return digest(text);
    }

    /**
     * The signature of a sign text (see UrlUtil2.generateSign).
     */
    public static String encrypt(String signText) {
        return digest(signText);
    }

    /**
     * A short, stable suffix for a file name made from the given name.
     */
    public static String getNameSuffix(String name) {
        return digest(name).substring(0, 8);
    }

    public static boolean isEmail(String text) {
        return text != null && EMAIL.matcher(text.trim()).matches();
    }

    public static boolean isValidEmail(String text) {
        return isEmail(text);
    }

    public static boolean isMobileNumber(String text, boolean strict) {
        return text != null && (strict ? MOBILE_STRICT : MOBILE).matcher(text.trim()).matches();
    }

    public static boolean isValidPhone(String text) {
        return isMobileNumber(text, true);
    }

    /**
     * An account is a mobile number or an e-mail address.
     */
    public static boolean isValidAccount(String text, boolean strict) {
        return isMobileNumber(text, strict) || isEmail(text);
    }

    public static boolean isValidNickName(String nickName) {
        return nickName != null && NICK_NAME.matcher(nickName).matches();
    }
}
