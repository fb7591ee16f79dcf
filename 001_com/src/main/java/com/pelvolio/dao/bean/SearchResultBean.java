/*
 * Holds one search hit and derives its live, planned, playback, anchor and gender flags from the
 * raw fields.
 */
package com.pelvolio.dao.bean;

import android.text.TextUtils;

import com.pelvolio.dao.model.Host;

public class SearchResultBean extends BasePayBean {
    public String id;
    public String pic;//图片
    public String albumName;
    public String likedNum;
    public String followedNum;//主播粉丝数
    public String listenNum;
    public String name;
    public String type;
    public String comeFrom;// 来源名称 时光，造界...
    public String comeFromId;//来源id '1'-时光，'2'-造界，或来自于其他 merged 主播id或专辑id
    public Host[] host;
    public String isVanchor = "0";
    public String desc;//描述
    public int status;// 0 回顾 1 直播 2 预约 3 点播 4 电台
    public String showStartTime;// 事件时间
    // 普通用户-0，认证用户-1
    public int userType;
    /**
     * Defaults to "-1", so both gender checks return false until a value is set.
     */
    public String gender = "-1";//性别0-男；1-女
    // 兴趣
    public String userFeature;
    public String mHost;
    public String anchorName;
    //访问权限：0-VIP_FREE；1-PUBLIC_PAY；2-SELF_PAY；3-VIP_PAY；4-VIP_PAY_BUY
    public int lockType;

    public boolean isLIve() {
        return 1 == status;
    }

    /**
     * Any status other than 1 or 0 counts as planned, so 2, 3, 4 and unknown codes such as 7 all
     * return true.
     */
    public boolean isPlan() {
        return status != 1 && status != 0;
    }

    public boolean isPlayBack() {
        return status == 0;
    }

    /**
     * TextUtils.equals accepts null, so with the default "0" or with null this returns false.
     */
    public boolean isVAnchor() {
        return TextUtils.equals(isVanchor, "1");
    }

    public boolean isGenderMale() {
        return TextUtils.equals(gender, "0");
    }

    public boolean isGenderFemale() {
        return TextUtils.equals(gender, "1");
    }

}
