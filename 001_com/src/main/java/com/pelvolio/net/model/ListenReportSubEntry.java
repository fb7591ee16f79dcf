/*
 * Serializable pair of a name and a listenProportion, both kept as strings, so any arithmetic on
 * the proportion needs parsing by the caller.
 */
package com.pelvolio.net.model;

import java.io.Serializable;

public class ListenReportSubEntry implements Serializable {
    private String name;
    private String listenProportion;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getListenProportion() {
        return listenProportion;
    }

    public void setListenProportion(String listenProportion) {
        this.listenProportion = listenProportion;
    }
}
