/*
 * Represents one gift event shown in a live room, with gift id, name, image, count and sender
 * details. One static factory builds it from a gift list entry plus the logged-in user taken from
 * UserManager. The other builds it from a chat room reward attachment, and both return null for
 * null input.
 */
package com.pelvolio.dao.bean;

import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.nim.module.RewardCustomerAttachment;
import com.pelvolio.user.UserManager;

public class GiftBean implements Comparable<GiftBean> {

    /**
     * id : 礼物接口返回的礼物Id
     * giftName
     * giftUrl
     * userName
     * uid
     * GiftCount
     * userIconUrl
     */
    private long giftId;
    private String giftName;
    private String giftUrl;
    /**
     * The count is kept as a String: propBean2GiftBean stores "1", and the reward path copies the
     * attachment's count unchanged.
     */
    private String gitCount;
    private String userName;
    private long programId;
    private String uid;
    private String userIconUrl;

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public void setGiftUrl(String giftUrl) {
        this.giftUrl = giftUrl;
    }

    public String getGitCount() {
        return gitCount;
    }

    public void setGitCount(String gitCount) {
        this.gitCount = gitCount;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public long getProgramId() {
        return programId;
    }

    public void setProgramId(long programId) {
        this.programId = programId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    /**
     * 礼物对象PropListBean转化为GiftBean
     * @param presentBean
     * @return
     */
    public static  GiftBean propBean2GiftBean(PropListBean.DataListEntity presentBean) {
        GiftBean giftBean = null;
        if (presentBean != null) {
            giftBean = new GiftBean();
            // The sender is the current user, so a logged-in state is needed; a null user info
            // here throws NullPointerException on the next line.
            UserCenterUserInfoData userInfoData = UserManager.getInstance().getUserInfo();
            giftBean.setUserName(userInfoData.getNickName());
            giftBean.setGiftId(presentBean.getId());
            // String.valueOf(1) gives "1", so entries from the gift list always count as a single
            // gift.
            giftBean.setGitCount(String.valueOf(1));//礼物数量默认为1
            giftBean.setGiftName(presentBean.getName());
            giftBean.setGiftUrl(presentBean.getGiftImg());
            giftBean.setUid(userInfoData.getUid());
            giftBean.setUserIconUrl(userInfoData.getAvatar());
        }
        return giftBean;
    }

    /**
     * 网易云信礼物实体类转化为GiftBean
     * @param presentBean
     * @return
     */
    public static  GiftBean rewardCustomerAttachment2GiftBean(RewardCustomerAttachment presentBean) {
        GiftBean giftBean = null;
        if (presentBean != null) {
            giftBean = new GiftBean();
            //对礼物赋值 Uid为赠送礼物用户的Uid，这里不做区分
            giftBean.setUserName(presentBean.getNickName());
            // Long.parseLong throws NumberFormatException for a null or non-numeric gift id, so a
            // malformed attachment aborts the conversion instead of returning null.
            giftBean.setGiftId(Long.parseLong(presentBean.getRewardGiftid()));
            giftBean.setGitCount(presentBean.getRewardCount());
            giftBean.setGiftName(presentBean.getRewardName());
            giftBean.setGiftUrl(presentBean.getRewardPic());
            // Unlike propBean2GiftBean, the name, avatar and uid here all come from the
            // attachment, not from the logged-in user.
            giftBean.setUid(presentBean.getRewardUid());
            giftBean.setUserIconUrl(presentBean.getAvatar());
        }



        return giftBean;
    }

    /**
     * Always returns 0, so every pair of gifts compares equal and a stable sort keeps their
     * original order.
     */
    @Override
    public int compareTo(GiftBean another) {

        return 0;
    }
}
