/*
 * Holds a single nextStartTime string, with no parsing or checks.
 */
package com.pelvolio.dao.bean;

public class MsgCenterChatBean {


    public String nextStartTime;
}
