/*
 * Checked exception for data errors; it extends Throwable directly, so a catch of Exception does
 * not handle it.
 */
package com.neusoft.ssp.link.koalafmsdk.exception;

public class SspDataException extends Throwable {

    public SspDataException() {
    }

    public SspDataException(String detailMessage) {
        super(detailMessage);
    }

    public SspDataException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public SspDataException(Throwable throwable) {
        super(throwable);
    }
}
