/*
 * Wraps the list of ListenReportEntry catalogs; the list is null until setCatalogs is called.
 */
package com.pelvolio.net.model;

import java.util.List;

/**
 * 用户听的报告
 */
public class ListenReport {

    private List<ListenReportEntry> catalogs;

    public void setCatalogs(List<ListenReportEntry> catalogs) {
        this.catalogs = catalogs;
    }

    public List<ListenReportEntry> getCatalogs() {
        return catalogs;
    }
}
