package com.pelvolio.dao.model;

import java.util.List;

/**
 * (天/周/月)听过的标签分析, 第三级标签
 * 
 */
public class ListenReportEntry {

	/**
	 * 标签名称
	 */
	private String name;

	/**
	 * 听过的比例，百分比，如 5.52%
	 */
	private String listenProportion;

	/**
	 * 分析结果, 第四级标签
	 */
	private List<ListenReportSubEntry> labels;

	/**
	 * 标签名称
	 */
	public String getName() {
		return name;
	}

	/**
	 * 标签名称
	 * 
	 * @param name 标签名称
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * 听过的比例，百分比，如 5.52%
	 */
	public String getListenProportion() {
		// This is text such as "5.52%", so the "%" must be stripped before parsing it as a number.
		return listenProportion;
	}
	
	/**
	 * 听过的比例，百分比，如 5.52%
	 * 
	 * @param listenProportion 比例
	 */
	public void setListenProportion(String listenProportion) {
		this.listenProportion = listenProportion;
	}

	/**
	 * Fourth-level tags; null until setLabels runs.
	 */
	public List<ListenReportSubEntry> getLabels() {
		return labels;
	}

	/**
	 * 分析结果, 第四级标签
	 * 
	 * @param labels 分析后的第四级标签
	 */
	public void setLabels(List<ListenReportSubEntry> labels) {
		this.labels = labels;
	}

}
