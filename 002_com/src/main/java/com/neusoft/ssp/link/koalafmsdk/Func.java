/*
 * Request functions and the type letters used to decode their arguments.
 */
package com.neusoft.ssp.link.koalafmsdk;

//定义func不会遭到混淆
public enum Func {

    // 函数      参数
    kaolawakeup(null),                  // 无
    /**
     * "sii" must match the slot casts in DataKoalaRequest.play, and each constant name must equal
     * the incoming function id exactly, because lookup uses Func.valueOf. A null type string means
     * no arguments are decoded.
     */
    play("sii"),
    playwithwwan("i"),                  // i
    playorpause("i"),                   // i
    next(null),                         // 无
    pre(null),                          // 无
    getimage("sis"),                    //sis
    radiolist(null),                    //无
    selectlist(null),                   //无
    downalbumlist("ii"),                //ii
    downprogramlist("sii"),             //sii
    historylist(null),                  //无
    kaolaexit("i"),                     //i
    playdownload("ss"),                 //ss
    connectFail(null);                  //无

    private String params;

    Func(String params) {
        this.params = params;
    }

    public String getParams() {
        return params;
    }

    @Override
    public String toString() {
        return "Func{ name= " + name() + " params='" + params + "'}";
    }
}
