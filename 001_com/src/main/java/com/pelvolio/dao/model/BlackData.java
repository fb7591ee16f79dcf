/*
 * Holds one blocked-user entry: uid, uig and nickName, all kept as strings that are null until
 * set.
 */
package com.pelvolio.dao.model;

public class BlackData {

    private String uid;
    private String uig;
    private String nickName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUig() {
        return uig;
    }

    public void setUig(String uig) {
        this.uig = uig;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
