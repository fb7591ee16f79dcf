/*
 * Wraps a list of PayBalanceBean records behind a getter and setter; the list stays null until it
 * is set.
 */
package com.pelvolio.dao.model;

import com.pelvolio.dao.bean.PayBalanceBean;

import java.util.List;

/**
 * 数据表
 */

public class PayBalanceData {

    private List<PayBalanceBean> list;

    public List<PayBalanceBean> getList() {
        return list;
    }

    public void setList(List<PayBalanceBean> list) {
        this.list = list;
    }
}
