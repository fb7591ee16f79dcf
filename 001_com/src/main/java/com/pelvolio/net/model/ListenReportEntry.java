/*
 * One catalog of a listening report: a name, a listening proportion kept as a String rather than a
 * number, and a list of ListenReportSubEntry labels. All three fields start null and are reached
 * only through plain getters and setters.
 */
package com.pelvolio.net.model;

import java.util.List;

public class ListenReportEntry {
    private String name;
    private String listenProportion;
    private List<ListenReportSubEntry> labels;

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

    public List<ListenReportSubEntry> getLabels() {
        return labels;
    }

    public void setLabels(List<ListenReportSubEntry> labels) {
        this.labels = labels;
    }
}
