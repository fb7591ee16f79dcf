/*
 * Section entity for a sectioned list adapter: a header row carries its title string, an item row
 * an AudioInfo, and either may also carry a count string.
 */
package com.pelvolio.home.myradio.modle;

import com.chad.library.adapter.base.entity.SectionEntity;
import com.pelvolio.dao.model.AudioInfo;

public class MyLikeShowEntity extends SectionEntity<AudioInfo> {

    private String count;

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public MyLikeShowEntity(boolean isHeader, String header) {
        super(isHeader, header);
    }

    private int radioId;

}
