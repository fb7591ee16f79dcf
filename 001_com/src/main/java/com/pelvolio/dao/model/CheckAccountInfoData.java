/*
 * Plain data holder with a start time, a money amount kept as text, and an int status meant to
 * match one of the four APPLY_STATUS constants.
 */
package com.pelvolio.dao.model;

public class CheckAccountInfoData {

    /**
     * 上次结算的时间
     */
    private Long accountStartTime;

    /**
     * 本次提现金额
     */
    private String totalMoney;

    /**
     * An unset value stays 0, which matches none of the constants 1 to 4.
     */
    private int applyStatus;

    public static final int APPLY_STATUS_NOT_ALLOW = 1; // 还不能提现
    public static final int APPLY_STATUS_ALLOW = 2; // 可以提现
    public static final int APPLY_STATUS_ALREADY_ALLOW = 3; // 已经申请
    public static final int APPLY_STATUS_NO_INCOME = 4; // 累积收入为0

    public Long getAccountStartTime() {
        return accountStartTime;
    }

    public void setAccountStartTime(Long accountStartTime) {
        this.accountStartTime = accountStartTime;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public int getApplyStatus() {
        return applyStatus;
    }

    public void setApplyStatus(int applyStatus) {
        this.applyStatus = applyStatus;
    }
}
