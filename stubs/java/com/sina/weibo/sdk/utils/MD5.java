// Stand-in for the Sina Weibo SDK's com.sina.weibo.sdk.utils.MD5, not served: the hex MD5 of a
// text, by java.security.MessageDigest.
package com.sina.weibo.sdk.utils;

import java.security.MessageDigest;

public class MD5 {

    private MD5() {
    }

    public static String hexdigest(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
