/*
 * Keeps the QQ open id, access token and expiry in the default shared preferences, writing them in
 * saveToken and reading them back in loadToken.
 */
package com.pelvolio.socialsdk.tencent;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class QqTokenStore {

    private static final Logger logger = LoggerFactory.getLogger(QqTokenStore.class);

    public static void saveToken(Context ctx, QqAuthToken token) {
        logger.debug("write token = {}", token);
        // A null or expired token is not written, so any earlier saved token stays in place.
        if (token != null && token.isValid()) {
            String uid = token.getOpenId();
            String accessToken = token.getAccessToken();
            long expiresTime = token.getExpiresAt();
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("qq_uid", uid);
            editor.putString("qq_token", accessToken);
            editor.putLong("qq_expires", expiresTime);
            // commit writes synchronously on the calling thread, so the token can be read straight
            // after this returns.
            editor.commit();
        }
    }

    /**
     * With nothing saved, the expiry reads as 0, so the token counts as expired and null is
     * returned; a token is returned only while it is unexpired.
     */
    public static QqAuthToken loadToken(Context ctx) {
        QqAuthToken token = new QqAuthToken();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ctx);
        String uid = pref.getString("qq_uid", "");
        String accessToken = pref.getString("qq_token", "");
        long expires = pref.getLong("qq_expires", 0L);
        token.setExpiresAt(expires);
        token.setAccessToken(accessToken);
        token.setOpenId(uid);

        if (!token.isValid()) {
            token = null;
        }

        return token;
    }
}
