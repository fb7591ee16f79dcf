/*
 * Keeps one flag in a private preference file: shouldShowProtocol is true until markProtocolShown
 * has stored the flag, and false on every call after that.
 */
package com.pelvolio.util;

import android.content.Context;

public class ProtocolUtil {

    private static final String sp_name = "tingban_protocol.sp";

    public static boolean shouldShowProtocol(Context context) {
        PreferenceHelper helper = PreferenceHelper.open(context, sp_name, Context.MODE_PRIVATE);
        return !helper.getBoolean("show_protocol", false);
    }

    public static void markProtocolShown(Context context) {
        PreferenceHelper helper = PreferenceHelper.open(context, sp_name, Context.MODE_PRIVATE);
        helper.putBoolean("show_protocol", true);
    }
}
