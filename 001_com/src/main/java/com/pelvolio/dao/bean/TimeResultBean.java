/*
 * Holds a single long time value, which is 0 until assigned.
 */
package com.pelvolio.dao.bean;

public class TimeResultBean {
    public long   time;

}
