/*
 * Keeps the app's open id in a process-wide singleton, cached in memory. For every channel except
 * one fixed channel name, the id is also persisted in a private SharedPreferences file. saveOpenId
 * writes the cache and, where allowed, the file; getOpenId returns the cache and reloads it from
 * the file when it is empty. For the excluded channel the id lives only in memory, so getOpenId
 * returns null until saveOpenId runs in the current process.
 */
package com.pelvolio.sdk.core.dao;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.pelvolio.sdk.vehicle.KlSdkVehicle;

public class InitManager {

    private static final String OPENID_XML_NAME = "o_id_xml";
    private static final String OPENID_VALUE = "o_id";

    /**
     * In-memory copy; null until it is saved or loaded from preferences.
     */
    private String mOpenId;

    private InitManager() {

    }

    public static InitManager getInstance() {
        return INIT_MANAGER_CLASS.INIT_MANAGER_INSTANCE;
    }

    /**
     * Holder class: the instance is created by JVM class initialization the first time getInstance
     * touches the holder.
     */
    static class INIT_MANAGER_CLASS {
        private static InitManager INIT_MANAGER_INSTANCE = new InitManager();

        private INIT_MANAGER_CLASS() {
        }
    }

    void saveOpenId(String openId) {
        if (!"daxunweiye".equals(KlSdkVehicle.getInstance().getChannel())) {
            Context context = KlSdkVehicle.getInstance().getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences(OPENID_XML_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(OPENID_VALUE, openId);
            // apply, available from API 9, writes asynchronously; older versions fall back to the
            // blocking commit.
            if (Build.VERSION.SDK_INT >= 9) {
                editor.apply();
            } else {
                editor.commit();
            }
        }
        mOpenId = openId;
    }

    public String getOpenId() {
        if (!"daxunweiye".equals(KlSdkVehicle.getInstance().getChannel())) {
            if (mOpenId != null && mOpenId.length() != 0) {
                return mOpenId;
            }

            Context context = KlSdkVehicle.getInstance().getContext();
            SharedPreferences sharedPreferences = context.getSharedPreferences(OPENID_XML_NAME, Context.MODE_PRIVATE);
            // Yields null when nothing has been stored yet; the result is cached for later calls.
            mOpenId = sharedPreferences.getString(OPENID_VALUE, null);
        }
        return mOpenId;
    }

}
