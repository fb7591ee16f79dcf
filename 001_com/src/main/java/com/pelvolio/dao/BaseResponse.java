package com.pelvolio.dao;

/**
 * The reply's head: {code, message}. fastjson fills it through the setters.
 */
public class BaseResponse<T> {

    private int code;

    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
