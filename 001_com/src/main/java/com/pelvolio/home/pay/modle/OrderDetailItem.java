/*
 * Holds one row of an order detail list in one of three shapes: image rows use the picture url,
 * title and its ps line; text rows use a title and value; title rows use a single value. The view
 * holders each read only the fields of their own shape, so the fields of the other shapes are left
 * unset.
 */
package com.pelvolio.home.pay.modle;

public class OrderDetailItem {
    /**
     * Stored for the caller to pick a row layout; no values for it are defined here, so the code
     * that writes it and the code that reads it must agree on them.
     */
    private int showType;
    private String imageTypePicUrl;
    private String imageTypeTitle;
    private String imageTypeTitlePs;

    private String textTypeTitle;
    private String textTypeValue;

    private String titleTypeValue;

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public String getImageTypePicUrl() {
        return imageTypePicUrl;
    }

    public void setImageTypePicUrl(String imageTypePicUrl) {
        this.imageTypePicUrl = imageTypePicUrl;
    }

    public String getImageTypeTitle() {
        return imageTypeTitle;
    }

    public void setImageTypeTitle(String imageTypeTitle) {
        this.imageTypeTitle = imageTypeTitle;
    }

    public String getImageTypeTitlePs() {
        return imageTypeTitlePs;
    }

    public void setImageTypeTitlePs(String imageTypeTitlePs) {
        this.imageTypeTitlePs = imageTypeTitlePs;
    }

    public String getTextTypeTitle() {
        return textTypeTitle;
    }

    public void setTextTypeTitle(String textTypeTitle) {
        this.textTypeTitle = textTypeTitle;
    }

    public String getTextTypeValue() {
        return textTypeValue;
    }

    public void setTextTypeValue(String textTypeValue) {
        this.textTypeValue = textTypeValue;
    }

    public String getTitleTypeValue() {
        return titleTypeValue;
    }

    public void setTitleTypeValue(String titleTypeValue) {
        this.titleTypeValue = titleTypeValue;
    }
}
