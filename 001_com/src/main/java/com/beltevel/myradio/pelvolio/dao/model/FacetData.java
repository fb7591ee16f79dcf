/*
 * Holds one facet: a field name and a map from each value of that field to its count, such as
 * {"a"=3, "b"=1}. The map starts empty, and setFacetCountMap replaces it whole, null included.
 */
package com.beltevel.myradio.pelvolio.dao.model;

import java.util.HashMap;
import java.util.Map;

public class FacetData {

    /**
     * A field-name constant that callers can compare with facetFiled.
     */
    public static final String FACET_FILED_TYPE = "type";
    private String facetFiled;
    private Map<String, Integer> facetCountMap = new HashMap<String, Integer>();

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
        return "FacetData [facetFiled=" + facetFiled + ", facetCountMap=" + facetCountMap + "]";
    }

}
