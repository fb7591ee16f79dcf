/*
 * Stores, per guide page, whether the user has already seen that guide, as a boolean in the app's
 * default SharedPreferences.
 */
package com.beltevel.myradio.pelvolio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserGuideSetting {

    private static final String PREFIX = "user_guide_status_";

    /**
     * A null page type is ignored. The key is the prefix plus the enum name, such as
     * "user_guide_status_TYPE_PLAYER".
     */
    public static void setGuideStatus(Context context, GuidePageType pageType, boolean isGuided){
        if(pageType == null){
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(PREFIX + pageType.toString(), isGuided);
        // apply() writes to disk asynchronously, but the new value can be read at once.
        editor.apply();
    }

    public static boolean getGuideStatus(Context context, GuidePageType pageType){
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns false when the key has never been set.
        return sp.getBoolean(PREFIX + pageType, false);
    }
    public enum GuidePageType{
        TYPE_RECOMMENDATION, TYPE_PLAYER
    }
}
