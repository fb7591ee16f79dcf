// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), not served: an item that says
// which view type it is drawn with.
package com.chad.library.adapter.base.entity;

public interface MultiItemEntity {
    int getItemType();
}
