/*
 * Attachment for action_type 2, a reward message. parseBody copies the reward fields from the JSON
 * body as strings, and the getters expose them. nickName and avatar are not read from the body and
 * are filled only through their setters.
 */
package com.pelvolio.nim.module;

import com.alibaba.fastjson.JSONObject;

public class RewardCustomerAttachment extends CustomerAttachment {

    //打赏消息
    private String reward_uid;
    private String reward_pic;
    private String reward_name;
    private String reward_count;
    private String reward_giftid;
    private String anchor_account;
    // The anchor's leaf total after this reward.
    private String leaf_count;
    private String nickName;
    private String avatar;

    public RewardCustomerAttachment(int type) {
        super(type);
    }

    @Override
    protected void parseBody(JSONObject jSONObject) {
        reward_uid = jSONObject.getString("reward_uid");
        reward_pic = jSONObject.getString("reward_pic");
        reward_name = jSONObject.getString("reward_name");
        reward_count = jSONObject.getString("reward_count");
        reward_giftid = jSONObject.getString("reward_giftid");
        anchor_account = jSONObject.getString("anchor_account");
        leaf_count = jSONObject.getString("leaf_count");
    }

    @Override
    protected JSONObject buildBody() {
        return null;
    }

    public String getRewardUid() {
        return reward_uid;
    }

    public String getRewardGiftid() {
        return reward_giftid;
    }

    public String getRewardCount() {
        return reward_count;
    }

    public String getRewardPic() {
        return reward_pic;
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

    public String getAnchorAccount() {
        return anchor_account;
    }

    public String getRewardName() {
        return reward_name;
    }

    public String getLeafCount() {
        return leaf_count;
    }
}
