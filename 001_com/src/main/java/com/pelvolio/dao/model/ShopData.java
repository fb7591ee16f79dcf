/*
 * Wraps a single Shop object, null until set, behind a plain getter and setter.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class ShopData implements Serializable {
    private Shop shop;

    public Shop getShop() {
        return shop;
    }

    public void setShop(Shop shop) {
        this.shop = shop;
    }
}
