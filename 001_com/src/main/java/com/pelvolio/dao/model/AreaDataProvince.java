/*
 * Holds a province's code and name as public strings.
 */
package com.pelvolio.dao.model;

public class AreaDataProvince {

    public String code;

    public String name;

}
