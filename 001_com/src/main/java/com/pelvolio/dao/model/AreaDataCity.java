/*
 * Holds a city's code and name as public strings.
 */
package com.pelvolio.dao.model;

public class AreaDataCity {

    public String code;

    public String name;

}
