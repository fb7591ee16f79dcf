/*
 * Public id and name pair for one broadcast area, both kept as strings.
 */
package com.pelvolio.dao.bean;

public class BroadcastAreaBean {
    public String id;
    public String name;
}
