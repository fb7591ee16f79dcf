/*
 * Detail record for one radio. It adds category, episode count, description, share link and sort
 * type to the inherited CommonRadioBase fields. An extension map carries extra values by string
 * key, so new data can travel without new fields. clone gives a separate instance of the record
 * for callers that need one.
 */
package com.pelvolio.dao.model;


import java.util.HashMap;
import java.util.Map;

public class RadioDetailItemData extends CommonRadioBase implements Cloneable{

    private int categoryId;//电台分类id
    private String categoryName;//电台分类名称
    private long countNum;//专辑电台的具体集数
    private String radioDesc;//电台介绍
    private String shareUrl;
    private int sortType;

    /**支持后续结构变更，传递扩展数据**/
    private Map<String,Object> exDatas = new HashMap<>();
    /**只能获取exDatas定义的Key**/
    public Object getExDatas(String key) {
        // Returns null both for a key that is absent and for a key stored with a null value, so
        // callers cannot tell the two apart.
        return exDatas != null?exDatas.get(key):null;
    }
    /**只能放置一直的Key**/
    public void setExDatas(String key,Object data) {
        // Putting a key that already exists replaces its value. HashMap accepts null keys and null
        // values.
        if(exDatas != null) {
            exDatas.put(key,data);
        }
    }

    /**
     * Returns a shallow copy of this object via {@code super.clone()},
     * or null if cloning fails.
     */
    @Override
    public RadioDetailItemData clone() {
        RadioDetailItemData data = null;
        try {
            // The copy is shallow, so the clone and the original share one exDatas map. A
            // setExDatas call on either object is seen by both.
            data = (RadioDetailItemData) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return data;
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
