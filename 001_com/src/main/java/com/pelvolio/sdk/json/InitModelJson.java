/*
 * Parsed init response whose result carries an openid and a token, both Strings read through
 * getters; result is null until filled.
 */
package com.pelvolio.sdk.json;

/**
 * app/init 的返回
 */
public class InitModelJson {
    public ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        public String openid;
        public String token;

        public String getOpenid() {
            return openid;
        }

        public String getToken() {
            return token;
        }
    }
}
