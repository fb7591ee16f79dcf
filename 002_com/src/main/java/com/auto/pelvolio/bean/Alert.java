/*
 * Enums for an AlertCommand's alert type and its control value.
 */
package com.auto.pelvolio.bean;

public class Alert {

    public enum Control {
        OK, OK_ONE, CANCEL
    }

    public enum Type {
        NG_NET, NO_NET, NO_PREVIOUS, NO_NEXT, UPDATE_OFFLINE, NO_OFFLINE
    }
}
