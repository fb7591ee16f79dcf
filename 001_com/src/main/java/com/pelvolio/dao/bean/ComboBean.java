/*
 * One recharge package, with fee and leaf amounts kept as strings.
 */
package com.pelvolio.dao.bean;

/**
 * 绿叶充值套餐的bean类
 */
public class ComboBean {

    public String desc;
    public int id;
    public String fee;
    public String leaf;

}
