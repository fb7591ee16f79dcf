/*
 * Wraps the dialog list, and the field stays null until assigned.
 */
package com.pelvolio.dao.bean;

import java.util.ArrayList;

public class MsgCenterChatListData {

    public ArrayList<MsgCenterChatHistoryListBean> letterDialogs;

}
