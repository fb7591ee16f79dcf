/*
 * Pairs an ArrayList of RadioProgrammeDateData with a String, selected. Nothing ties selected to
 * an index or entry of the list, so a caller that needs the matching entry must search for it
 * itself.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class RadioProgrammeDateList implements Serializable {
    private ArrayList<RadioProgrammeDateData> dataList;
    private String selected;

    public ArrayList<RadioProgrammeDateData> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<RadioProgrammeDateData> dataList) {
        this.dataList = dataList;
    }

    public String getSelected() {
        return selected;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }
}
