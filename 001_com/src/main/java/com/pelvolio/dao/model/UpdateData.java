/*
 * Pairs an UpdateNum breakdown with a separate integer total; count is null and countNum is 0
 * until set.
 */
package com.pelvolio.dao.model;

public class UpdateData {
    private UpdateNum count;
    private int countNum;

    public UpdateNum getCount() {
        return count;
    }

    public void setCount(UpdateNum count) {
        this.count = count;
    }

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }

}
