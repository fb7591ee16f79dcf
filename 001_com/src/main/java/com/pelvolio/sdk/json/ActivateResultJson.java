/*
 * Parsed response holding one result whose only value is the activation code; result stays null
 * until filled.
 */
package com.pelvolio.sdk.json;

/**
 * app/active 的返回
 */
public class ActivateResultJson {
    public ResultEntity result;

    public ResultEntity getResult() {
        return result;
    }

    public static class ResultEntity {
        public String activationCode;

        public String getActivationCode() {
            return activationCode;
        }
    }
}
