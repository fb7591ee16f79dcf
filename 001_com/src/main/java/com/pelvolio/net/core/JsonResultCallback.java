/*
 * Receives a BaseRequestManager reply: the verified payload, or an error code such as -1 or -2.
 */
package com.pelvolio.net.core;

public interface JsonResultCallback {
    void onResult(Object result);

    void onError(int error);
}
