package com.pelvolio.usercenter.login;

/**
 * 登录方式
 */
enum LoginMethod {
    /**
     * 账号
     */
    Account,
    /**
     * 手机验证码
     */
    Phone,

    /**
     * 微信
     */
    Wechat,
    /**
     * QQ
     */
    QQ,
    /**
     * 微博
     */
    Weibo,
}
