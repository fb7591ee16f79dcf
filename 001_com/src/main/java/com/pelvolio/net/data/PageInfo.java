/*
 * Holds the next page number and a haveNext flag whose two named values are HAVE_NEXT and
 * NOT_HAVE_NEXT.
 */
package com.pelvolio.net.data;

/*分页的数据实体类*/
public class PageInfo {

    public static final int PAGE_SIZE = 15;

    public static final int HAVE_NEXT = 1;
    public static final int NOT_HAVE_NEXT = 0;

    public int nextPage;
    public int haveNext;
}
