/*
 * Holds withdraw limits, a balance, a times count and a float ratio.
 */
package com.pelvolio.dao.bean;

public class PayTourWithdrawInfo {
    public int minWithdraw;
    public int maxWithdraw;
    public int balance;
    public int times;
    public float ratio;
}
