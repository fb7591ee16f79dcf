/*
 * Root checked exception for the app's own errors; it can be built either empty or wrapping a
 * cause.
 */
package com.pelvolio.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  异常的基类
 */
public class BaseException extends Exception {
    private static final Logger logger = LoggerFactory.getLogger(BaseException.class);
    public BaseException() {
    }

    public BaseException(Throwable cause) {
        super(cause);
    }
}
