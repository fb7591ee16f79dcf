/*
 * Exception for a failed network request that carries the underlying throwable and an integer
 * error type.
 */
package com.pelvolio.littleframework.library.util;

/**
 * 网络请求的错误
 */
public class NetError extends Exception {

    /**
     * 默认
     */
    private int type = 1;
    private Throwable exception;

    public NetError(Throwable exception, int type) {
        this.exception = exception;
        this.type = type;
    }

    @Override
    public String getMessage() {
        // The message comes from the wrapped throwable and is null when none was given.
        if (exception != null) {
            return exception.getMessage();
        }
        return null;
    }

}
