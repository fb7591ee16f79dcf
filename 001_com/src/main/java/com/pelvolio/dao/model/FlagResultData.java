/*
 * Wraps a single int flag and exposes it only through a boolean test.
 */
package com.pelvolio.dao.model;

/**
 * 是否结果: flag 1 = yes.
 */
public class FlagResultData {

    private int flag;

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public boolean isSuccess() {
        return flag == 1;
    }
}
