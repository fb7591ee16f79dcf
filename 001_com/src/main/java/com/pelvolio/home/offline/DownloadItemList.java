/*
 * Holds an ordered, growable list of DownloadItem objects; add appends, size counts, and getItems
 * returns the backing list itself.
 */
package com.pelvolio.home.offline;

import com.pelvolio.download.model.DownloadItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadItemList extends OfflineBase {
    public void add(DownloadItem item){
        items.add(item);
    }
    private List<DownloadItem> items = new ArrayList<>();

    public int size(){
        return items.size();
    }

    public List<DownloadItem> getItems() {
        return items;
    }
}
