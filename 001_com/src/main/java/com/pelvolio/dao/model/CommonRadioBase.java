/*
 * Describes one item in a radio or album list: its id, name, picture, counters, payment type and
 * hosts, and adClickUrl lets it also stand for an ad slot. The static factory builds an ad item
 * from a creative by copying only the image URL and click URL into a new CommonRadioAlbum, and
 * every other field keeps its default. isAd classifies an item from its ad-type code.
 */
package com.pelvolio.dao.model;

import com.pelvolio.ad.engine.api.entity.AdCreative;

import java.io.Serializable;
import java.util.List;

public class CommonRadioBase implements Serializable {
    private String type;
    private long id;
    private String name;
    private int typeId;
    private String pic;
    /**
     * listenNum is an int while followedNum is a long, so the two counters cover different ranges.
     */
    private int listenNum;
    private long followedNum;
    private int payType;
    private List<Host> host;
    /**
     * Filled by the factory below for ad items and stays null unless set.
     */
    private String adClickUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getListenNum() {
        return listenNum;
    }

    public void setListenNum(int listenNum) {
        this.listenNum = listenNum;
    }

    public long getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(long followedNum) {
        this.followedNum = followedNum;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public List<Host> getHost() {
        return host;
    }

    public void setHost(List<Host> host) {
        this.host = host;
    }

    public String getAdClickUrl() {
        return adClickUrl;
    }

    public void setAdClickUrl(String adClickUrl) {
        this.adClickUrl = adClickUrl;
    }

    /**
     * Items of ad type 1 are ads put into the list, not content.
     */
    public static boolean isAd(int adType) {
        // For example, isAd(1) gives true, while isAd(0) and isAd(2) give false.
        return adType == 1;
    }

    /**
     * A list item showing an ad creative: its picture, opening its click URL.
     */
    public static CommonRadioAlbum createCommonRadioAlbum(AdCreative adCreative) {
        CommonRadioAlbum album = new CommonRadioAlbum();
        // A null creative still yields an album, with pic and adClickUrl left null rather than
        // failing.
        if (adCreative != null) {
            album.setPic(adCreative.getImageUrl());
            album.setAdClickUrl(adCreative.getClickUrl());
        }
        return album;
    }
}
