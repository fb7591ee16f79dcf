/*
 * Serializable holder with getters and setters only. Every field is a String or a primitive, so
 * instances serialize with no extra work.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;

public class AlreadyPaymentBean implements Serializable {
    private String pic;
    /**
     * A String here, while ListenHistoryBean keeps its orderNum as a long, so the two can't be
     * compared without converting one of them.
     */
    private String orderNum;
    private String newTitle;
    private long updateTime;
    private String name;
    private int updateNum;
    private long id;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }

    public String getNewTitle() {
        return newTitle;
    }

    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
