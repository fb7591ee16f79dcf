/*
 * Section row for a sectioned list adapter: a header row carries its title string, an item row a
 * HistoryShowItem, and either may also carry a free-form count string.
 */
package com.pelvolio.home.myradio.modle;

import com.chad.library.adapter.base.entity.SectionEntity;

public class MyHistoryShowEntity extends SectionEntity<HistoryShowItem> {

    private String count;

    public MyHistoryShowEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
