/*
 * Decides whether an ad should be shown from two default shared-preference values: a stored status
 * string and a call counter. Any non-empty status makes shouldShowAd return true at once and
 * leaves the counter alone. Otherwise the first ten calls each return false and raise the counter,
 * and later calls return true.
 */
package com.pelvolio.util;

import android.content.Context;
import android.preference.PreferenceManager;

public class ClickAdManager {
    public static void setAdClickStatus(Context context, String num){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("is_click_ad_num", num).apply();
    }

    private static String getAdClickStatus(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getString("is_click_ad_num", "");
    }

    private static void setClickAdNum(Context context, int num){
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("click_ad_num", num).apply();
    }

    private static int getClickAdNum(Context context){
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("click_ad_num", 0);
    }

    public static boolean shouldShowAd(Context context){
        String isClick = getAdClickStatus(context);
        boolean shouldShow = true;
        if (!StringUtils.isEmpty(isClick)){

        }else {
            int mClickedTitleCount = ClickAdManager.getClickAdNum(context);
            LogConfig.info(ClickAdManager.class, "几次",mClickedTitleCount);
            // Example: a stored count of 3 is raised to 4 and the call returns false. Once the
            // count reaches 10 it stops growing, and every later call returns true.
            if (mClickedTitleCount >= 10) {
                shouldShow = true;
            }else {
                mClickedTitleCount++;
                ClickAdManager.setClickAdNum(context, mClickedTitleCount);
                shouldShow = false;
            }
        }
        return shouldShow;
    }
}
