/*
 * Bundles shop data and two FansNum counters that MyCoordinatorTabLayout.setViewLogin reads to
 * fill the profile header; any field may be null, and that method skips a null counter or shop.
 */
package com.pelvolio.home.myradio.modle;

import com.pelvolio.dao.model.FansNum;
import com.pelvolio.dao.model.ShopData;

public class MyInfoItem {
    private ShopData shopData;

    private FansNum fansNum;

    /**
     * Same type as fansNum but holds the follow count; setViewLogin writes it into the follower
     * number field.
     */
    private FansNum followersNum;

    public ShopData getShopData() {
        return shopData;
    }

    public void setShopData(ShopData shopData) {
        this.shopData = shopData;
    }

    public FansNum getFansNum() {
        return fansNum;
    }

    public void setFansNum(FansNum fansNum) {
        this.fansNum = fansNum;
    }

    public FansNum getFollowersNum() {
        return followersNum;
    }

    public void setFollowersNum(FansNum followersNum) {
        this.followersNum = followersNum;
    }
}
