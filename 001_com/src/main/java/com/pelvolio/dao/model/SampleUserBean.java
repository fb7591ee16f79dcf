/*
 * Holds the Strings uid, avatar, intro and nickName plus the ints relation and gender, each behind
 * a plain getter and setter with no checks.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class SampleUserBean implements Serializable {
    /**
     * An int code; nothing here maps its values, and it reads 0 when unset, which a caller can't
     * tell from an explicit 0.
     */
    private int relation;
    private String uid;
    private String avatar;
    private String intro;
    private String nickName;
    /**
     * Also a bare int that defaults to 0; no constants are defined for it here.
     */
    private int gender;

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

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

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}
