/*
 * Turns a channel string into the channel value to use. The FANGYITONG channel is replaced by a
 * numeric customer id, which is read from the first column of the first row that a content
 * provider query returns. Any other channel is returned unchanged.
 */
package com.pelvolio.ad.sdk.core.util;

import android.database.Cursor;
import android.net.Uri;

import com.pelvolio.ad.sdk.core.personal.KlAdSdkLoader;

public final class InitUtil {

    public static final String FANGYITONG = "fangyitong";

    private InitUtil() {

    }

    public static int getCustomerId() {
        Cursor cur = KlAdSdkLoader.getInstance().getContext().getContentResolver().query(Uri.parse("content://com.syu.ms.provider"), null, Integer.toString(12), null, null);
        int customerId = 0;
        try {
            // A null cursor, an empty result or an exception while reading is caught and leaves
            // customerId at 0. The cursor is closed afterwards when it is not null.
            if (cur.moveToFirst()) {
                customerId = cur.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cur != null) {
            cur.close();
        }
        return customerId;
    }

    public static String getChannel(String channel) {
        if (FANGYITONG.equals(channel)) {
            return String.valueOf(getCustomerId());
        }
        return channel;
    }
}
