/*
 * Holds one facet of a categorized query: the field that was faceted and a map from each value of
 * that field to its count. The map starts empty, and getFacetCountMap hands out the stored map
 * itself, so edits through it change this object.
 */
package com.pelvolio.dao.model;

import java.util.HashMap;
import java.util.Map;

/**
 * 分类查询中的分类数据
 */
public class FacetData {

    /** 分类查询中的分类字段 */
    private String facetFiled;

    /** 分类查询中的分类统计数据 */
    private Map<String,Integer> facetCountMap = new HashMap<String,Integer>();

    public static final String FACET_FILED_TYPE = "type";

    public String getFacetFiled() {
        return facetFiled;
    }

    public void setFacetFiled(String facetFiled) {
        this.facetFiled = facetFiled;
    }

    public Map<String, Integer> getFacetCountMap() {
        return facetCountMap;
    }

    public void setFacetCountMap(Map<String, Integer> facetCountMap) {
        this.facetCountMap = facetCountMap;
    }

    @Override
    public String toString() {
        return "FacetData [facetFiled=" + facetFiled + ", facetCountMap=" + facetCountMap
                + "]";
    }



}
