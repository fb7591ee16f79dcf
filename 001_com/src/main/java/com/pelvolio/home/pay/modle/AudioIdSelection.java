/*
 * Groups a list of audio id items with a page index and an all-selected flag. The list reference
 * is stored as passed, so later changes the caller makes to that list show here, and allSelect is
 * kept on its own rather than derived from the items' flags.
 */
package com.pelvolio.home.pay.modle;

import java.util.ArrayList;

public class AudioIdSelection {
    private ArrayList<AudioIdItem> audioIdList;
    private int pageIndex;
    private boolean allSelect;

    public ArrayList<AudioIdItem> getAudioIdList() {
        return audioIdList;
    }

    public void setAudioIdList(ArrayList<AudioIdItem> audioIdBeanArrayList) {
        this.audioIdList = audioIdBeanArrayList;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public boolean isAllSelect() {
        return allSelect;
    }

    public void setAllSelect(boolean allSelect) {
        this.allSelect = allSelect;
    }
}
