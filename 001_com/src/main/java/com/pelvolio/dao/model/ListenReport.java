/*
 * Holds a listen report as a list of ListenReportEntry catalogs, null until setCatalogs runs.
 */
package com.pelvolio.dao.model;

import java.util.List;

/**
 * Listen report
 * 
 */
public class ListenReport {

	private List<ListenReportEntry> catalogs;

	public void setCatalogs(List<ListenReportEntry> catalogs) {
		this.catalogs = catalogs;
	}

	public List<ListenReportEntry> getCatalogs() {
		return this.catalogs;
	}

}
