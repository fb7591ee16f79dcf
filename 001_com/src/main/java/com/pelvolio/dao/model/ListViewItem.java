/*
 * Pairs a DataListItem with an int view type in public fields.
 */
package com.pelvolio.dao.model;

public class ListViewItem {
    public DataListItem dataListItem;
    /** 0 normal,1 loadMore */
    public int viewType;
}
