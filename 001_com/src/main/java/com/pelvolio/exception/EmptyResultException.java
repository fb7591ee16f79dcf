/*
 * Checked exception for a result that came back empty; it extends BaseException and offers the
 * same two constructors.
 */
package com.pelvolio.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 返回结果为空异常
 */
public class EmptyResultException extends BaseException {
    private static final Logger logger = LoggerFactory.getLogger(EmptyResultException.class);
    public EmptyResultException() {
    }

    public EmptyResultException(Throwable cause) {
        super(cause);
    }
}
