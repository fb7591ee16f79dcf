/*
 * Holds one area's code and name together with its list of cities.
 */
package com.pelvolio.dao.model;

import java.util.ArrayList;

public class AreaData {

    public String code;

    public String name;

    public ArrayList<AreaDataCity> cityList;

}
