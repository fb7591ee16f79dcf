/*
 * Receives a request's outcome: subclasses must handle result and error, and the other hooks do
 * nothing.
 */
package com.pelvolio.dao;

public abstract class JsonResultCallback {

    public abstract void onResult(Object obj);

    public abstract void onError(int errorno, String errormsg);

    public void unknownHostException(){}
    public void onTokenInvalid(){}
    public void onUserUnLogin(){}
}
