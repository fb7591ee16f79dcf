/*
 * Holds the user's current city and category choice, with default display names, and records
 * whether each choice changed since its flag was last read. selectArea and selectCategory compare
 * the incoming id with the stored one, set the matching changed flag, and then overwrite the
 * stored values. consumeCityChanged and consumeCategoryChanged return their flag and clear it, so
 * a change is reported once, to the first caller after it was set.
 */
package com.pelvolio.user;

import android.text.TextUtils;

import com.pelvolio.dao.bean.BroadcastAreaBean;

/**
 * 频道选择的详细内容类
 */
public class ChannelSelection {

    public String categoryId;

    public String categoryName = "\u5168\u90e8";

    public String cityCode;

    public String cityName = "\u5317\u4eac";

    // 频道的城市是否改变
    private boolean cityChanged;

    // 频道的分类是否改变
    private boolean categoryChanged;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCityCode() {
        return cityCode;
    }

    /**
     * 地区选定
     */
    public void selectArea(BroadcastAreaBean newUserSelectedAreaBean) {

        // Stays null when no bean is given, which skips the change check below and leaves the
        // stored city as it was.
        String newCityCode = null;
        if (newUserSelectedAreaBean != null) {
            newCityCode = newUserSelectedAreaBean.id;
        }

        // 检测城市是否改变
        {
            // 之前存储的城市
            String oldCityCode = cityCode;
            // A null or empty new id leaves cityChanged untouched, so a pending change is kept. A
            // non-empty id sets the flag fresh each time: with cityCode "a", selecting "b" sets
            // true, but selecting "b" again before a consume sets it back to false.
            if (!TextUtils.isEmpty(newCityCode)) {
                if (newCityCode.equals(oldCityCode)) {
                    cityChanged = false;
                } else {
                    cityChanged = true;
                }
            }
        }

        // The bean's id and name replace the stored pair even when the id is empty, although the
        // flag above was not touched in that case.
        if (newUserSelectedAreaBean != null) {
            cityCode = newUserSelectedAreaBean.id;
            cityName = newUserSelectedAreaBean.name;
        }


    }

    /**
     * 选择分类
     */
    public void selectCategory(String smartCategoryId, String smartCategoryName) {

        // 检测分类是否改变
        {
            // 之前存储的分类
            String oldCategoryId = categoryId;
            String oldCategoryName = categoryName;
            // Same flag rule as selectArea, but unlike there, the id and name below are
            // overwritten unconditionally, including with null.
            if (!TextUtils.isEmpty(smartCategoryId)) {
                if (smartCategoryId.equals(oldCategoryId)) {
                    categoryChanged = false;
                } else {
                    categoryChanged = true;
                }
            }
        }
        categoryId = smartCategoryId;
        categoryName = smartCategoryName;

    }

    /**
     * 城市是否改变，读取后重置
     */
    public boolean consumeCityChanged() {
        // Read-then-reset: a second call without a new selection in between returns false.
        boolean returnValue = cityChanged;
        cityChanged = false;
        return returnValue;
    }

    /**
     * 分类是否改变，读取后重置
     */
    public boolean consumeCategoryChanged() {
        boolean returnValue = categoryChanged;
        categoryChanged = false;
        return returnValue;
    }
}
