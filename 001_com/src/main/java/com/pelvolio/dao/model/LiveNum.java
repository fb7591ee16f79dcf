/*
 * Holds one integer count, countNum, which starts at 0, with a getter and setter.
 */
package com.pelvolio.dao.model;

public class LiveNum {

    private int countNum;

    public int getCountNum() {
        return countNum;
    }

    public void setCountNum(int countNum) {
        this.countNum = countNum;
    }
}
