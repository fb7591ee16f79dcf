/*
 * Paging state: haveNext equals HAVE_NEXT (1) when another page exists, and PAGE_SIZE is fixed at
 * 15.
 */
package com.pelvolio.dao.model;

public class PageInfo {
    public int nextPage;
    public int haveNext;
    public static final int HAVE_NEXT = 1;
    public static final int NOT_HAVE_NEXT = 0;
    public static final int PAGE_SIZE = 15;
}
