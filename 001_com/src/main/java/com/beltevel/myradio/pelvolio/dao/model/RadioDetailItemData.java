/*
 * Station detail data that adds a category, count, description, share link, sort type and a
 * free-form key-value map to CommonRadioBase, and can be copied with clone.
 */
package com.beltevel.myradio.pelvolio.dao.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 电台详情界面数据实体类
 *
 */
public class RadioDetailItemData extends CommonRadioBase implements Cloneable {

    @Override
    public RadioDetailItemData clone() {
        // Returns null when super.clone throws CloneNotSupportedException, after printing the
        // stack trace, so callers should check the result.
        RadioDetailItemData item = null;
        try {
            item = (RadioDetailItemData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }

    private int categoryId;
    private String categoryName;
    private long countNum;
    private String radioDesc;
    private String shareUrl;
    private int sortType;
    /**
     * Values are kept as Object, so readers of getExDatas must cast to the type the writer stored;
     * clone adds no copy of this map of its own.
     */
    private Map<String, Object> exDatas = new HashMap<String, Object>();

    public Object getExDatas(String key) {
        // Returns null both for a missing key and for a key stored with a null value.
        return (exDatas != null ? exDatas.get(key) : null);
    }

    public void setExDatas(String key, Object obj) {
        if (exDatas != null) {
            // put replaces any earlier value under the same key.
            exDatas.put(key, obj);
        }
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public long getCountNum() {
        return countNum;
    }

    public void setCountNum(long countNum) {
        this.countNum = countNum;
    }

    public String getRadioDesc() {
        return radioDesc;
    }

    public void setRadioDesc(String radioDesc) {
        this.radioDesc = radioDesc;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

}
