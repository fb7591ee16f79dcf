/*
 * Holds a forbidden flag compared against the two constants; an unset field is 0, which equals
 * USER_NO_FORBIDDEN.
 */
package com.pelvolio.dao.model;

public class UserForbiddenBean {
    public static final int USER_FORBIDDEN = 1;
    public static final int USER_NO_FORBIDDEN = 0;
    
    private int forbidden;

    public int getForbidden() {
        return forbidden;
    }

    public void setForbidden(int forbidden) {
        this.forbidden = forbidden;
    }
}
