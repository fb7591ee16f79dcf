/*
 * Holds one user entry as three strings, uid, avatar and nickName, each null until its setter
 * runs; it is serializable, and ShieldListBean carries these in its dataList.
 */
package com.pelvolio.dao.bean;

import java.io.Serializable;

public class ShieldBean implements Serializable {
    private String uid;
    private String avatar;
    private String nickName;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
