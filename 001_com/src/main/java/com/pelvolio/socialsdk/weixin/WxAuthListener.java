package com.pelvolio.socialsdk.weixin;

/**
 * Receives the outcome of a Weixin authorization request.
 */
public interface WxAuthListener {

    /**
     * 授权失败回调
     *
     * @param error   错误码
     * @param message 错误或异常信息, 可为空
     */
    void onAuthError(final AuthErrorCode error, final String message);

    /**
     * 授权成功回调
     */
    void onAuthResult(final String result);

    /**
     * WxLoginActivity gives ERR_NOT_INSTALLED and ERR_NOT_SUPPORTED their own messages; every
     * other code shares one generic failure message.
     */
    public static enum AuthErrorCode {
        /**
         * 微信不可用
         */
        ERR_NOT_INSTALLED,
        /**
         * 此版本不支持，需提示用户更新微信
         */
        ERR_NOT_SUPPORTED,
        /**
         * 网络错误
         */
        ERR_NETWORK_FAIL,
        /**
         * 授权失败
         */
        ERR_AUTH_FAIL,
        /**
         * 未知错误
         */
        ERR_UNKNOWN;
    }
}
