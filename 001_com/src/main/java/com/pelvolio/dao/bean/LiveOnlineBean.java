package com.pelvolio.dao.bean;

import java.io.Serializable;

/**
 * Serializable user entry with plain getters and setters. Nothing is validated, so empty ids or a
 * zero birthTime pass through as set.
 */
public class LiveOnlineBean implements Serializable {
    private String avatar;
    private String nickName;
    private String uid;
    private long birthTime;
    private boolean robotUser;
    private String uig;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getBirthTime() {
        return birthTime;
    }

    public void setBirthTime(long birthTime) {
        this.birthTime = birthTime;
    }

    /**
     * Following the bean convention, this boolean getter starts with is, so bean tools see the
     * property as robotUser.
     */
    public boolean isRobotUser() {
        return robotUser;
    }

    public void setRobotUser(boolean robotUser) {
        this.robotUser = robotUser;
    }

    /**
     * A String kept apart from uid; this class doesn't relate the two.
     */
    public String getUig() {
        return uig;
    }

    public void setUig(String uig) {
        this.uig = uig;
    }
}
