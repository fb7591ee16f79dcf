/*
 * Wraps the list of areas, each of which holds its own cities.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

public class AreaDataList {
    public ArrayList<AreaData> dataList;

}
