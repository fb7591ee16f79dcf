/*
 * Stores and reads one boolean flag under a fixed key in the private "firstGuideShow" preferences
 * file, recording whether the discover-page guide has been shown.
 */
package com.pelvolio.util;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * 发现页首次显示提示view
 */

@SuppressLint("NewApi")
public class DiscoverGuidePrefs {

    /**
     * 保存值
     */
    public void setDiscoverGuideShown(Context context,boolean value){
        PreferenceHelper.open(context, "firstGuideShow", Context.MODE_PRIVATE)
                .putBoolean("discoverGuideShowValue", value);
    }

    /**
     * 获取值
     */
    public boolean isDiscoverGuideShown(Context context){
        // Returns true while nothing has been saved, so a fresh install reads as true.
        return PreferenceHelper.open(context, "firstGuideShow", Context.MODE_PRIVATE)
                .getBoolean("discoverGuideShowValue", true);
    }
	
}
