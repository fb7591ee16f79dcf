/*
 * Holds an ArrayList of AudioInfo items. It starts as an empty list, so getDataList returns a list
 * unless setDataList was given null.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

public class PGCPlaylistData {

    private ArrayList<AudioInfo> dataList=new ArrayList<AudioInfo>();


    public ArrayList<AudioInfo> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<AudioInfo> dataList) {
        this.dataList = dataList;
    }
}
