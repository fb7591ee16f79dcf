/*
 * An Exception subclass that carries a fixed message string, plus constants for the messages
 * raised by the SDK's request checks. AdParameters passes the same constants to
 * IllegalArgumentException.
 */
package com.pelvolio.ad.sdk.core.adnewrequest.util;

/**
 * Ad错误信息类
 */
public class AdException extends Exception {

    /**
     * ID空报错
     */
    public static final String EXCEPTION_ID_NULL = "ID is NULL !";
    /**
     * Context空报错
     */
    public static final String EXCEPTION_CONTEXT_NULL = "Context is NULL !";
    /**
     * 未初始化报错
     */
    public static final String EXCEPTION_NOT_INIT = "Not init error !";
    /**
     * ID重复报错
     */
    public static final String EXCEPTION_REPETITION = "Request id is repetition !";
    /**
     * AppId为空
     */
    public static final String EXCEPTION_APP_ID_NULL = "App id is NULL!";
    /**
     * ImageView为空
     */
    public static final String EXCEPTION_VIEW_NULL = "ImageView IS NULL !";

    /**
     * ImageView必须为match_parent或指定大小
     */
    public static final String EXCEPTION_VIEW_VALUE_NO_LEGAL = "ImageView 必须为match_parent或指定大小 !";

    /**
     * The message is kept here and not passed to the superclass, so only the getMessage override
     * returns it.
     */
    String message;

    @Override
    public String getMessage() {
        return message;
    }

    //自定义异常类型
    public AdException(String exception) {
        message = exception;
    }
}
