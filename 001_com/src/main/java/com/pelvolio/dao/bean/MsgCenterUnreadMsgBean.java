/*
 * Holds the unread comment and notice counts as two public ints.
 */
package com.pelvolio.dao.bean;

public class MsgCenterUnreadMsgBean {
    public int commentNum;
    public int noticeNum;
}
