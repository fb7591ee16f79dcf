/*
 * Holds a hot-category block: its ClassIficationSmallData content, a title and an expanded flag.
 */
package com.pelvolio.dao.model;

public class CategoryAllHotData {

    private ClassIficationSmallData classIficationSmallData;
    private String title;
    /**
     * Starts as true, so a new block stays expanded until setExpansion(false) is called.
     */
    private boolean isExpansion = true;//是否展开 默认为展开


    public ClassIficationSmallData getClassIficationSmallData() {
        return classIficationSmallData;
    }

    public void setClassIficationSmallData(ClassIficationSmallData classIficationSmallData) {
        this.classIficationSmallData = classIficationSmallData;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isExpansion() {
        return isExpansion;
    }

    public void setExpansion(boolean expansion) {
        isExpansion = expansion;
    }

}
