/*
 * Holds the fields of one entry in MyRadioSubscribeData's list: a long id, display Strings,
 * several int codes and a long updateTime, each behind a plain getter and setter. Nothing is
 * checked or derived, so every value reads back exactly as last set, and is 0 or null before that.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class MyRadioSubscribeItemData implements Serializable {
    /**
     * A primitive long, so an unset id reads as 0 rather than null and can't be told apart from a
     * real 0.
     */
    private long id;
    private String name;
    private String pic;
    private int type;
    private String newTitle;
    /**
     * Kept as a String while updateNum below is an int, so moving a value between the two needs
     * parsing or formatting.
     */
    private String newNum;
    private int payType;
    private long updateTime;
    private int updateNum;
    /**
     * An int rather than a boolean; nothing here maps its values to meanings, and it reads 0 when
     * unset.
     */
    private int isOnline;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getNewTitle() {
        return newTitle;
    }

    public void setNewTitle(String newTitle) {
        this.newTitle = newTitle;
    }

    public String getNewNum() {
        return newNum;
    }

    public void setNewNum(String newNum) {
        this.newNum = newNum;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public int getUpdateNum() {
        return updateNum;
    }

    public void setUpdateNum(int updateNum) {
        this.updateNum = updateNum;
    }

    public int getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(int isOnline) {
        this.isOnline = isOnline;
    }
}
