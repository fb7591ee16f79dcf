/*
 * Has no fields; it only defines a purchase-result constant.
 */
package com.pelvolio.dao.model;

public class BuyResultData {
    //购买购买成功状态码
    public static final int BUY_SUCCESS = 1;
}
