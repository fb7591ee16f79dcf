package com.pelvolio.dao.model;

import com.pelvolio.ad.engine.api.entity.AdCreative;

import java.io.Serializable;
import java.util.List;

public class CommonRadioBase implements Serializable {
    private String type;
    private String id;
    private String name;
    private String typeId;
    private String pic;
    private String listenNum;
    private String followedNum;
    private String payType;
    private List<Host> host;
    private String adClickUrl;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTypeId() {
        return typeId;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getListenNum() {
        return listenNum;
    }

    public void setListenNum(String listenNum) {
        this.listenNum = listenNum;
    }

    public String getFollowedNum() {
        return followedNum;
    }

    public void setFollowedNum(String followedNum) {
        this.followedNum = followedNum;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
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
        return adType == 1;
    }

    /**
     * A list item showing an ad creative: its picture, opening its click URL.
     */
    public static CommonRadioAlbum createCommonRadioAlbum(AdCreative adCreative) {
        CommonRadioAlbum album = new CommonRadioAlbum();
        if (adCreative != null) {
            album.setPic(adCreative.getImageUrl());
            album.setAdClickUrl(adCreative.getClickUrl());
        }
        return album;
    }
}
