/*
 * Result page of a search: paging markers, the albums found, and facet data that counts results
 * per category. Accessors store and return values without checks, and both lists start empty
 * rather than null. getSearchCount reads the facet list to report how many results exist for one
 * resource type.
 */
package com.pelvolio.dao.model;

import com.pelvolio.util.ListUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SearchData {

    private int haveNext;
    private int nextPage;
    private int havePre;
    private int prePage;
    private List<CommonRadioAlbum> dataList = new ArrayList<CommonRadioAlbum>();
    private List<FacetData> facet = new ArrayList<FacetData>();

    public int getHaveNext() {
		return haveNext;
	}

	public void setHaveNext(int haveNext) {
		this.haveNext = haveNext;
	}

	public int getNextPage() {
		return nextPage;
	}

	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}

	public int getHavePre() {
		return havePre;
	}

	public void setHavePre(int havePre) {
		this.havePre = havePre;
	}

	public int getPrePage() {
		return prePage;
	}

	public void setPrePage(int prePage) {
		this.prePage = prePage;
	}

	public List<CommonRadioAlbum> getDataList() {
		return dataList;
	}

	public void setDataList(List<CommonRadioAlbum> dataList) {
		this.dataList = dataList;
	}

	public List<FacetData> getFacet() {
		return facet;
	}

	public void setFacet(List<FacetData> facet) {
		this.facet = facet;
	}



	@Override
	public String toString() {
		return "SearchData [haveNext=" + haveNext + ", nextPage=" + nextPage
				+ ", havePre=" + havePre + ", prePage=" + prePage
				+ ", dataList=" + dataList + ", facet=" + facet + "]";
	}

	/**
     * 根据类型获取数量
     * @param resourceType
     * @return
     */
    public int getSearchCount(final String resourceType) {
        int count = 0;
        // When ListUtil reports the facet list as empty, the count stays 0.
        if (!ListUtil.isEmpty(facet)) {
            for (FacetData facetData : facet) {
                // Only the first facet whose field is "type" is used. The break ends the scan even
                // when that facet's map is null, so any later "type" facet is never consulted.
                if ("type".equals(facetData.getFacetFiled())) {
                    Map<String, Integer> facetCountMap  = facetData.getFacetCountMap();
                    if(facetCountMap != null){
                    	Integer value = facetCountMap.get(resourceType);
                    	// A type missing from the map yields 0 instead of unboxing null. Example:
                    	// with the map {"1"=12, "2"=3}, resourceType "2" gives 3 and resourceType
                    	// "5" gives 0.
                    	count = value == null ? 0 : value;
                    }
                    break;
                }
            }
        }
        return count;
    }
}
