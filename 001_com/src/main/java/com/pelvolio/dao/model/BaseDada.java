/*
 * Abstract generic base for paged results, holding page numbers, counts and flags as public ints
 * plus a list of T.
 */
package com.pelvolio.dao.model;

import java.util.List;

public abstract class BaseDada<T> {

    /* 当前页 */
    public int currentPage;
    /* 总的数量 */
    public int count;
    /* 上一页 */
    public int prePage;
    /* 下一页 */
    public int nextPage;
    /* 总页数 */
    public int sumPage;
    /* 当前页面条数 */
    public int pageSize;
    /* 是否还有下一页数据*/
    public int haveNext;
    /*是否有上一页*/
    public int havePre;
    /*具体的返回的数据*/
    public List<T> dataList;

    /**
     * Only exactly 1 counts, so 0, 2 and -1 all give false.
     */
    public boolean isHaveNext() {
        return haveNext == 1;
    }
}
