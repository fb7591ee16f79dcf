package com.pelvolio.dao;

/**
 * 支付宝下单结果: the signed order string handed to Alipay, and the order number.
 */
public class AliPayResultData {

    private String url;
    private String outTradeNo;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getOutTradeNo() {
        return outTradeNo;
    }

    public void setOutTradeNo(String outTradeNo) {
        this.outTradeNo = outTradeNo;
    }
}
