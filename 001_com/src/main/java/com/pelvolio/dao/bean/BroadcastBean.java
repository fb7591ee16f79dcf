/*
 * Flattens several radio-related models into one display item holding name, picture, now-playing
 * text, id and kind. conversion2BroadcastBean walks a raw list and checks each element's runtime
 * type. It copies the matching fields into a new BroadcastBean and returns the results in input
 * order.
 */
package com.pelvolio.dao.bean;

import com.pelvolio.dao.model.BroadcastRadioDetailBean;
import com.pelvolio.dao.model.CommonRadioAlbum;

import java.util.ArrayList;
import java.util.List;

public class BroadcastBean {
    private String name;
    private String picUrl;
    private String playingName;
    private long id;
    private int kindType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getPlayingName() {
        return playingName;
    }

    public void setPlayingName(String playingName) {
        this.playingName = playingName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getKindType() {
        return kindType;
    }

    public void setKindType(int kindType) {
        this.kindType = kindType;
    }


    /**
     * An instance method that reads none of its own fields, so any BroadcastBean can call it. The
     * output has one entry per input element, and a null list throws NullPointerException at
     * list.size().
     */
    public  List<BroadcastBean> conversion2BroadcastBean(List list) {
        List<BroadcastBean> broadcastBeanList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            Object object = list.get(i);
            BroadcastBean broadcastBean = new BroadcastBean();
            // These defaults apply when an element matches none of the four types: id 0, kind 0
            // and empty strings, so such elements still produce an entry.
            long id = 0L;
            int kindType = 0;
            String playingName = "";
            String picUrl = "";
            String name = "";
            if (object instanceof CommonRadioAlbum) {
                CommonRadioAlbum commonRadioAlbum = (CommonRadioAlbum) object;
                id = commonRadioAlbum.getId();
                name = commonRadioAlbum.getName();
                picUrl = commonRadioAlbum.getPic();
                // -1 marks items that are not categories, and only BroadcastCategoryBean supplies
                // its own type.
                kindType = -1;
            } else if (object instanceof BroadcastCategoryBean) {
                BroadcastCategoryBean broadcastCategoryBean = (BroadcastCategoryBean) object;
                id = broadcastCategoryBean.getId();
                name = broadcastCategoryBean.getName();
                picUrl = broadcastCategoryBean.getPic();
                kindType = broadcastCategoryBean.getType();
            } else if (object instanceof BroadcastHistoryItem) {
                BroadcastHistoryItem broadcastHistoryItem = (BroadcastHistoryItem) object;
                id = Long.valueOf(broadcastHistoryItem.getId());
                name = broadcastHistoryItem.getName();
                // For history items the station name also serves as the playing text.
                playingName = broadcastHistoryItem.getName();
                picUrl = broadcastHistoryItem.getPic();
                kindType = -1;
            } else if (object instanceof BroadcastRadioDetailBean) {
                BroadcastRadioDetailBean broadcastRadioDetailBean = (BroadcastRadioDetailBean) object;
                id = Long.valueOf(broadcastRadioDetailBean.getId());
                name = broadcastRadioDetailBean.getName();
                playingName = broadcastRadioDetailBean.getName();
                picUrl = broadcastRadioDetailBean.getPic();
                // Overwrites the playingName set just above, so radio detail items show the
                // current program title rather than the station name.
                playingName = broadcastRadioDetailBean.getCurrentProgramTitle();
                kindType = -1;
            }
            // Every branch ends here, so each input element yields exactly one BroadcastBean.
            broadcastBean.setName(name);
            broadcastBean.setId(id);
            broadcastBean.setPicUrl(picUrl);
            broadcastBean.setKindType(kindType);
            broadcastBean.setPlayingName(playingName);
            broadcastBeanList.add(broadcastBean);
        }

        return broadcastBeanList;
    }
}
