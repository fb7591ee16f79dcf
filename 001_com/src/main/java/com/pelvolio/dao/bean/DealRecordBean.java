/*
 * Describes one leaf transaction record, with public fields filled directly. It answers type
 * questions about the record by comparing its operationType and tradeType codes with the class
 * constants.
 */
package com.pelvolio.dao.bean;

/**
 * 绿叶充值记录的bean对象
 */
public class DealRecordBean {

    /**
     * 操作类型 1:充值 2:提现
     */
    public static final int OPERATION_TYPE_ALL = 0;
    /**
     * These codes are matched by isOperationCharge and isOperationWithdraw. Code 0 matches
     * neither, so a record with operationType 0 counts as neither charge nor withdraw.
     */
    public static final int OPERATION_TYPE_CHARGE = 1;
    public static final int OPERATION_TYPE_WITHDRAW = 2;
    /**
     * 交易方式 1:支付宝 2:wexin
     */
    private static final int TRADE_THROUGH_ZHIFUBAO = 1;
    private static final int TRADE_THROUGH_WECHAT = 2;
    /**
     * Trade code 3, tested by isTradeTypeApple. Any other code makes all three trade checks return
     * false.
     */
    private static final int TRADE_THROUGH_APPLE = 3;

    public static final int BUSINESS_TYPE_GREEN_LEAF =1;//绿叶
    public static final int BUSINESS_TYPE_TING_BI =2;//听币

    public int presentLeafCount;
    public String reason;
    public float money;
    public String transactionId;
    public String tradeTime;
    public String outTradeNo;
    public String statusDesc;
    public String productName;
    /**
     * 充值的数量
     */
    public long leafCount;
    public int tradeType;
    public int operationType;

    /**
     * Private, unlike the other fields, so it is read and written through the accessors. Any int
     * is accepted, not only the two BUSINESS_TYPE codes.
     */
    private int businessType;

    /**
     * 作用：获取绿叶的具体数量
     */
    public long getTotalChargeLeafCount() {
        return leafCount;
    }

    public boolean isOperationCharge() {
        if (operationType == OPERATION_TYPE_CHARGE) {
            return true;
        }
        return false;
    }

    public boolean isOperationWithdraw() {
        if (operationType == OPERATION_TYPE_WITHDRAW) {
            return true;
        }
        return false;
    }

    /**
     * 作用：交易方式是否是微信
     */
    public boolean isTradeTypeWeChat() {
        return tradeType == TRADE_THROUGH_WECHAT;
    }

    /**
     * 作用：交易方式是否是苹果
     */
    public boolean isTradeTypeApple() {
        return tradeType == TRADE_THROUGH_APPLE;
    }

    /**
     * 作用：交易方式是否是支付宝交易
     */
    public boolean isTradeTypeZhiFuBao() {
        return tradeType == TRADE_THROUGH_ZHIFUBAO;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }
}
