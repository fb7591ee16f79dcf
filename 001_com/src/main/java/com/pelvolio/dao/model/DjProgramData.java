/*
 * A public-field holder for one programme entry: ids, names, image, type, description and host.
 */
package com.pelvolio.dao.model;

public class DjProgramData {

    public String id;
    public String radioName;

    public String img;

    public String updateName;

    public int type;

    public String radioDesc;

    /**
     * 主播名称
     */
    public String host;
}
