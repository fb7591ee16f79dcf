/*
 * Models a node in a classification tree. Each item carries its own id, type, title and display
 * hints, a link to its parent by id and name, and an optional list of child items of the same
 * type, so trees of any depth can be built. All fields are plain values set through setters, with
 * no checks.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.concurrent.CopyOnWriteArrayList;

public class ClassIficationSmallData implements Serializable {
    private String type;
    private String title;
    private String categoryId;
    /**
     * The parent is linked by id only and the parent object is not referenced, so walking upward
     * means finding the node with that id.
     */
    private String parentId;
    private String parentCategoryName;
    /**
     * Children of this node, null unless set. The list is copy-on-write, so an iteration keeps its
     * snapshot while other threads change the list.
     */
    private CopyOnWriteArrayList<ClassIficationSmallData> dataList;
    private String titleColor;
    private String icon;
    private String label;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getParentCategoryName() {
        return parentCategoryName;
    }

    public void setParentCategoryName(String parentCategoryName) {
        this.parentCategoryName = parentCategoryName;
    }

    public CopyOnWriteArrayList<ClassIficationSmallData> getDataList() {
        return dataList;
    }

    public void setDataList(CopyOnWriteArrayList<ClassIficationSmallData> dataList) {
        this.dataList = dataList;
    }

    public String getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(String titleColor) {
        this.titleColor = titleColor;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
