/*
 * Holds settlement details for one account as plain fields: a record id, the payee, the bank
 * account code, bank fields and the tax settings. No field is validated, and taxType and taxCode
 * are stored whatever taxMode holds.
 */
package com.pelvolio.dao.model;

/**
 * 结算财务信息: payee and bank account; taxMode 1 = withheld, 2 = invoice (with taxType and taxCode).
 */
public class FinanceInfoData {

    private long id;
    private String payee;
    /**
     * Kept as a String, so account numbers longer than a long can hold keep every digit.
     */
    private String bankAccountCode;
    /**
     * bank and bankName are separate fields, and neither is derived from the other.
     */
    private String bank;
    private String bankName;
    private String cityOfBank;
    /**
     * Defaults to 0 until set, and 0 matches neither of the two modes listed above.
     */
    private int taxMode;
    private int taxType;
    /**
     * Kept as text, so no numeric parsing applies to it.
     */
    private String taxCode;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPayee() {
        return payee;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public String getBankAccountCode() {
        return bankAccountCode;
    }

    public void setBankAccountCode(String bankAccountCode) {
        this.bankAccountCode = bankAccountCode;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getCityOfBank() {
        return cityOfBank;
    }

    public void setCityOfBank(String cityOfBank) {
        this.cityOfBank = cityOfBank;
    }

    public int getTaxMode() {
        return taxMode;
    }

    public void setTaxMode(int taxMode) {
        this.taxMode = taxMode;
    }

    public int getTaxType() {
        return taxType;
    }

    public void setTaxType(int taxType) {
        this.taxType = taxType;
    }

    public String getTaxCode() {
        return taxCode;
    }

    public void setTaxCode(String taxCode) {
        this.taxCode = taxCode;
    }
}
