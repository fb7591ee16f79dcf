/*
 * Holds one payment option row: a TYPE constant and a checked flag.
 */
package com.pelvolio.dao.bean;

public class PayListBean {

    public static final int TYPE_ALI = 0;
    public static final int TYPE_WX = 1;

    public int type;
    public boolean isCheck;
}
