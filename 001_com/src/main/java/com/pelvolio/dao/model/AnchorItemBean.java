/*
 * Holds one user's profile entry as plain fields with accessors and no logic. Gender appears
 * twice, as the booleans userMale and userFemale and as the int gender. Nothing here keeps these
 * in agreement, so code that changes one should set the others as well. Counts such as fansCount
 * and likedNum are strings, while relation, isVanchor, liveStatus and userType are int codes.
 */
package com.pelvolio.dao.model;

import java.io.Serializable;

public class AnchorItemBean implements Serializable {
    private String uid;
    private int relation;
    private String nickName;
    /**
     * Both booleans start false, so an unset entry reports neither gender.
     */
    private boolean userMale;
    private boolean userFemale;
    /**
     * Held as a String, like likedNum, so comparing counts numerically needs parsing first.
     */
    private String fansCount;
    private String desc;
    private String avatar;
    /**
     * An int here, whereas UserPropertyInfo stores the same-named value as a boolean, so
     * converting between them needs an explicit rule.
     */
    private int isVanchor;
    private int liveStatus;
    private int gender;
    private String recommendReson;
    /**
     * A single String, with no parsing done here.
     */
    private String extraAttributes;
    private String likedNum;
    /**
     * An int code that stays 0 until set.
     */
    private int userType;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isUserMale() {
        return userMale;
    }

    public void setUserMale(boolean userMale) {
        this.userMale = userMale;
    }

    public boolean isUserFemale() {
        return userFemale;
    }

    public void setUserFemale(boolean userFemale) {
        this.userFemale = userFemale;
    }

    public String getFansCount() {
        return fansCount;
    }

    public void setFansCount(String fansCount) {
        this.fansCount = fansCount;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIsVanchor() {
        return isVanchor;
    }

    public void setIsVanchor(int isVanchor) {
        this.isVanchor = isVanchor;
    }

    public int getLiveStatus() {
        return liveStatus;
    }

    public void setLiveStatus(int liveStatus) {
        this.liveStatus = liveStatus;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getRecommendReson() {
        return recommendReson;
    }

    public void setRecommendReson(String recommendReson) {
        this.recommendReson = recommendReson;
    }

    public String getExtraAttributes() {
        return extraAttributes;
    }

    public void setExtraAttributes(String extraAttributes) {
        this.extraAttributes = extraAttributes;
    }

    public String getLikedNum() {
        return likedNum;
    }

    public void setLikedNum(String likedNum) {
        this.likedNum = likedNum;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }
}
