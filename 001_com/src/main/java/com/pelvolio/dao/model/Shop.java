/*
 * Carries the points-mall and general-mall links; both stay null until set, and the getters return
 * them as stored.
 */
package com.pelvolio.dao.model;

public class Shop {
    /**
     * 积分商城链接
     */
    private String integralUrl;
    /**
     * 商城链接
     */
    private String shoppingUrl;

    public String getIntegralUrl() {
        return integralUrl;
    }

    public void setIntegralUrl(String integralUrl) {
        this.integralUrl = integralUrl;
    }

    public String getShoppingUrl() {
        return shoppingUrl;
    }

    public void setShoppingUrl(String shoppingUrl) {
        this.shoppingUrl = shoppingUrl;
    }
}
