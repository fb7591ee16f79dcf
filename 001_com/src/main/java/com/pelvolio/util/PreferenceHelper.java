/*
 * Wraps SharedPreferences behind one shared instance. open points that instance at the named file
 * and returns it, and every put and get then goes to whichever file the most recent open selected.
 * prefs is null until the first open, so open must run before any accessor. Writes use apply, so
 * they return before the change reaches disk.
 */
package com.pelvolio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelvolio.KaolaApplication;

public class PreferenceHelper {

    /**
     * Reassigned on every open, so a helper reference kept from an earlier call also follows later
     * opens.
     */
    private SharedPreferences prefs; // preferences

    private PreferenceHelper() {
    }

    public static PreferenceHelper open(Context context, String sharedFileName, int mode) {
        // A null context falls back to the application context.
        if (context == null) {
            context = KaolaApplication.appContext;
        }
        InstanceHolder.instance.prefs = context.getSharedPreferences(sharedFileName, mode);
        return InstanceHolder.instance;
    }

    public void clear() {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.clear();
        mEditor.apply();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putBoolean(key, value);
        mEditor.apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    public void putIntValue(String key, int value) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putInt(key, value);
        mEditor.apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor mEditor = prefs.edit();
        mEditor.putString(key, value);
        mEditor.apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    private static class InstanceHolder {
        private final static PreferenceHelper instance = new PreferenceHelper();
    }
}
