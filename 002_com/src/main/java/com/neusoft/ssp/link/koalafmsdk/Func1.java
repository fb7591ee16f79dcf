/*
 * Reply functions; name() is sent as the function id. params is the type string of the whole
 * reply, and params1 is the type string of each list item.
 */
package com.neusoft.ssp.link.koalafmsdk;

//定义func不会遭到混淆
public enum Func1 {

    //函数      参数
    kaolawakeup(null, null),   //无
    playinfo("ssiissi", null),  //ssiissi
    playimage("issi", null),    //issi
    playwithwwan(null, null),   //无
    playorpause("i", null),     //i
    firstorlast("i", null),     //i
    getimage("isis", null),     // isis

    /**
     * Only these five list functions have params1. parseResponseData(Data) wraps each item with it
     * and the whole reply with params.
     */
    radiolist("iiv", "sssi"),
    selectlist("iiv", "ssssi"),
    downalbumlist("iiiv", "sssii"),
    downprogramlist("iiiv", "ssi"),
    historylist("iiv", "sssssi"),

    heartbeat(null, null),      //无
    error("i", null),           //i
    kaolaexit(null, null);      //无

    private String params;

    private String params1;

    Func1(String params, String params1) {
        this.params = params;
        this.params1 = params1;
    }

    public String getParams() {
        return params;
    }

    public String getParams1() {
        return params1;
    }

    @Override
    public String toString() {
        return "Func1{ name = " + name() + " params='" + params + "', params1='" + params1 + "'}";
    }
}
