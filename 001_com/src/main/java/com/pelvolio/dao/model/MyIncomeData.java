/*
 * Holds four income figures, each as a String: month, yesterday, total and the amount that can be
 * withdrawn.
 */
package com.pelvolio.dao.model;

/**
 * 我的收入 (amounts in yuan).
 */
public class MyIncomeData {

    /**
     * Kept as Strings, so any arithmetic, such as adding yesterdayIncome to monthIncome, needs
     * parsing first, and nothing here parses.
     */
    private String monthIncome;
    private String yesterdayIncome;
    private String totalIncome;
    private String canBeWithdraw;

    public String getMonthIncome() {
        return monthIncome;
    }

    public void setMonthIncome(String monthIncome) {
        this.monthIncome = monthIncome;
    }

    public String getYesterdayIncome() {
        return yesterdayIncome;
    }

    public void setYesterdayIncome(String yesterdayIncome) {
        this.yesterdayIncome = yesterdayIncome;
    }

    public String getTotalIncome() {
        return totalIncome;
    }

    public void setTotalIncome(String totalIncome) {
        this.totalIncome = totalIncome;
    }

    public String getCanBeWithdraw() {
        return canBeWithdraw;
    }

    public void setCanBeWithdraw(String canBeWithdraw) {
        this.canBeWithdraw = canBeWithdraw;
    }
}
