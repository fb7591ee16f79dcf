/*
 * Wraps the list of broadcast areas, and the list field stays null until assigned.
 */
package com.pelvolio.dao.bean;

import java.util.ArrayList;

public class BroadcastAreaData {
    public ArrayList<BroadcastAreaBean> dataList;
}
