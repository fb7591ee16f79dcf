/*
 * Pairs one check-account record with one finance record so callers can pass both as a single
 * value; the two fields are independent, start as null, and change only through their setters.
 */
package com.pelvolio.home.pay.modle;

import com.pelvolio.dao.model.CheckAccountInfoData;
import com.pelvolio.dao.model.FinanceInfoData;

public class AccountInfo {
    private CheckAccountInfoData checkAccountInfo;
    private FinanceInfoData financeInfo;

    public CheckAccountInfoData getCheckAccountInfo() {
        return checkAccountInfo;
    }

    public void setCheckAccountInfo(CheckAccountInfoData checkAccountInfoData) {
        this.checkAccountInfo = checkAccountInfoData;
    }

    public FinanceInfoData getFinanceInfo() {
        return financeInfo;
    }

    public void setFinanceInfo(FinanceInfoData financeInfoData) {
        this.financeInfo = financeInfoData;
    }
}
