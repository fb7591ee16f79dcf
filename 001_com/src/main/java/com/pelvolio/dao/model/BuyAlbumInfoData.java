/*
 * Holds only an album's int buy status, which is 0 until set.
 */
package com.pelvolio.dao.model;

public class BuyAlbumInfoData {

    private int buyStatus;

    public int getBuyStatus() {
        return buyStatus;
    }

    public void setBuyStatus(int buyStatus) {
        this.buyStatus = buyStatus;
    }
}
