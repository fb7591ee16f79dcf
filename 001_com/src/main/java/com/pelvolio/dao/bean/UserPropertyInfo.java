/*
 * Holds a user's asset counts and profile strings together with three permission flags, all set
 * and read through accessors with no checks or derived values. The counts use mixed types: count
 * and goldLeafCount are int, greenLeafCount is long, and tibiCount and balance are strings, so any
 * arithmetic on those two needs parsing first. Unlike most beans in these packages, it does not
 * implement Serializable.
 */
package com.pelvolio.dao.bean;

/**
 * 用户资产: coins (tibiCount), diamonds (count), green and gold leaves, reward balance, and what the
 * user may do with them (V anchor: withdraw gold leaves; canReward: withdraw rewards; payUser: sells
 * paid content).
 */
public class UserPropertyInfo {

    private int count;
    private String tibiCount;
    /**
     * Stored as a long, so it can hold values above the int range that limits goldLeafCount.
     */
    private long greenLeafCount;
    private int goldLeafCount;
    private String balance;
    private String nickName;
    private String avatar;
    private String gender;
    /**
     * Written by setIsVanchor and read by both getIsVanchor and isUserVAnchor, which return this
     * same value.
     */
    private boolean isVanchor;
    /**
     * There is no isCanReward getter; this flag is read only through isUserCanReward.
     */
    private boolean canReward;
    private boolean payUser;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getTibiCount() {
        return tibiCount;
    }

    public void setTibiCount(String tibiCount) {
        this.tibiCount = tibiCount;
    }

    public long getGreenLeafCount() {
        return greenLeafCount;
    }

    public void setGreenLeafCount(long greenLeafCount) {
        this.greenLeafCount = greenLeafCount;
    }

    public int getGoldLeafCount() {
        return goldLeafCount;
    }

    public void setGoldLeafCount(int goldLeafCount) {
        this.goldLeafCount = goldLeafCount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setIsVanchor(boolean isVanchor) {
        this.isVanchor = isVanchor;
    }

    public void setCanReward(boolean canReward) {
        this.canReward = canReward;
    }

    public boolean isPayUser() {
        return payUser;
    }

    public void setPayUser(boolean payUser) {
        this.payUser = payUser;
    }

    public boolean getIsVanchor() {
        return isVanchor;
    }

    public boolean isUserVAnchor() {
        return isVanchor;
    }

    public boolean isUserCanReward() {
        return canReward;
    }
}
