/*
 * A checked Throwable subclass that can carry an optional message.
 */
package com.pelvolio.home.myradio;

public class XThrowable extends Throwable{
    public XThrowable() {
    }

    public XThrowable(String message) {
        super(message);
    }
}
