/*
 * Holds the uploader's id, avatar and nickname plus a reward flag for a program, all reached
 * through plain getters and setters with no checks or derived values.
 */
package com.pelvolio.dao.bean;

/**
 * 节目，打赏，返回结果bean类
 */

public class AlbumIsRewardBean {

    /**
     * 用户ID
     */
    private int uploaderId;
    /**
     * 用户头像
     */
    private String uploadUserImg;
    /**
     * 1表示该节目可打赏，0表示不可打赏
     */
    private int isReward;
    /**
     * 用户昵称
     */
    private String uploadUserName;


    public int getUploaderId() {
        return uploaderId;
    }

    public void setUploaderId(int uploaderId) {
        this.uploaderId = uploaderId;
    }

    public String getUploadUserImg() {
        return uploadUserImg;
    }

    public void setUploadUserImg(String uploadUserImg) {
        this.uploadUserImg = uploadUserImg;
    }

    /**
     * Returns the raw int as stored, and nothing here rejects values other than 1 and 0.
     */
    public int getIsReward() {
        return isReward;
    }

    public void setIsReward(int isReward) {
        this.isReward = isReward;
    }

    public String getUploadUserName() {
        return uploadUserName;
    }

    public void setUploadUserName(String uploadUserName) {
        this.uploadUserName = uploadUserName;
    }

}
