/*
 * Holds a search category; hasData is true only when the result count is positive.
 */
package com.pelvolio.dao.bean;

public class SearchCategoryBean {
    public String type;
    public String name;
    public int searchResultItemCount;

    public boolean hasData() {
        return searchResultItemCount > 0;
    }
}
