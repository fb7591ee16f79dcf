/*
 * Holds one gift record and offers checks that compare a type string passed in against the sent
 * and received constants.
 */
package com.pelvolio.dao.bean;

import android.text.TextUtils;

public class UserGiftRecordBean{

    /**
     * 送出的礼物标识'2'
     */
    public final static int TYPE_GIFT_SENT = 2;

    /**
     * 一直接收的礼物标识'1'
     */
    public final static int TYPE_GIFT_RECEIVE = 1;

    /**
     * 礼物名字
     */
    public String giftName;

    /**
     * 对方用户头像地址
     */
    public String otherAvatar;

    /**
     * 对方用户昵称
     */
    public String otherNickName;

    /**
     * 对方uid
     */
    public long otherUid;

    /**
     * 赠送或接收礼物的时间
     */
    public String updateTime;

    /**
     * 礼物数量
     */
    public int giftCount;

    /**
     * 礼物图片
     */
    public String giftImg;

    /**
     * Compares against String.valueOf(2), so only "2" matches. "02", " 2" and null return false,
     * and no field of this record is read.
     */
    public boolean isTheGiftISendOut(String GiftType) {
        return TextUtils.equals(String.valueOf(TYPE_GIFT_SENT), GiftType);
    }

    public boolean isTheGiftIReceived(String GiftType) {
        return TextUtils.equals(String.valueOf(TYPE_GIFT_RECEIVE), GiftType);
    }

}
