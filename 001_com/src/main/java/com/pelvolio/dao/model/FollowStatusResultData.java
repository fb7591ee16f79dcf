/*
 * Reports the result of a follow-status query: whether the call succeeded, whether following
 * holds, and an int relation code.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class FollowStatusResultData implements Serializable {
    private boolean success;
    private boolean followed;
    /**
     * Passed through as an int and independent of followed, so neither value is derived from the
     * other.
     */
    private int relation;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isFollowed() {
        return followed;
    }

    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
