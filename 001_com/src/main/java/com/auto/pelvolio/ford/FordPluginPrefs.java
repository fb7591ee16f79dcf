package com.auto.pelvolio.ford;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the Ford plugin switch in the private "pelvolio" preferences file. It defaults to off.
 */
public class FordPluginPrefs {
    public static void setFordPluginEnabled(Context ctx, boolean onOrOff) {
        SharedPreferences prefs = ctx.getSharedPreferences("pelvolio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("ford_plugin_state", onOrOff);
        // commit() writes synchronously, so the value is stored before the caller continues.
        editor.commit();
    }

    public static boolean isFordPluginEnabled(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences("pelvolio", Context.MODE_PRIVATE);
        return prefs.getBoolean("ford_plugin_state", false);
    }
}
