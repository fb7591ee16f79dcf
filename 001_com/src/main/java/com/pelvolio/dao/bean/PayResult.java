/*
 * Parses the raw payment text once, in the constructor, into resultStatus and result. The getters
 * then return those values, or null when the text was empty or lacked the key.
 */
package com.pelvolio.dao.bean;

import android.text.TextUtils;

/**
 * 支付宝支付结果: parses the text PayTask.pay returns,
 * "resultStatus={9000};memo={...};result={...}".
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            // This test must come before the check for result, because "resultStatus=..." also
            // starts with "result" and would otherwise fill the wrong field.
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            }
        }
    }

    private String getValue(String content, String key) {
        String prefix = key + "={";
        // For "resultStatus={9000}", the 14-character prefix sits at index 0, so start is 14, end
        // is 18 and the value is "9000". A missing prefix gives start 13, below 14, so an empty
        // string is returned.
        int start = content.indexOf(prefix) + prefix.length();
        int end = content.lastIndexOf("}");
        return start >= prefix.length() && end >= start ? content.substring(start, end) : "";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
