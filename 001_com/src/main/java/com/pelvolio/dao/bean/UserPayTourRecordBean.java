/*
 * Holds one reward record exchanged with another user and formats its float pay amount to two
 * decimals. The type checks compare a string passed in, not a field.
 */
package com.pelvolio.dao.bean;

import android.text.TextUtils;

import java.text.DecimalFormat;

//影响力
public class UserPayTourRecordBean{

    /**
     * "我"打赏出去的标识'2'
     */
    public final static int TYPE_PAY_TOUR_SENT = 2;

    /**
     * "我"接到的打赏的标识'1'
     */
    public final static int TYPE_PAY_TOUR_RECEIVE = 1;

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
     * 赠送或接收 叶币的时间
     */
    public String updateTime;

    /**
     * 赠送或转发的叶币数
     */
    public int leafCount;

    //创建一个DecimalFormat对象并声明我要让小数点后面保留几位数字,
    // 这里保留两位小数,
    // 比如说3.1456就变成了3.15,0.958就变成了0.96,.6就变成了0.60,若要保留1位小数,则改成0.0.
    private DecimalFormat mFormat = new DecimalFormat("0.00");;

    /**
     * 转发千位元计元的数
     */
    public float pay;

    //性别	0-男；1-女
    public String otherGender = "0";

    public boolean isThePayTourISendOut(String payTourType) {
        return TextUtils.equals(String.valueOf(TYPE_PAY_TOUR_SENT), payTourType);
    }

    public boolean isThePayTourIReceived(String payTourType) {
        return TextUtils.equals(String.valueOf(TYPE_PAY_TOUR_RECEIVE), payTourType);
    }

    /**
     * otherGender defaults to "0", so isMale is true until another value is set.
     */
    public boolean isMale(){
        return TextUtils.equals("0", otherGender);
    }

    public boolean isFeMale(){
        return TextUtils.equals("1", otherGender);
    }

    /**
     * The float is widened to double and rounded in DecimalFormat's default half-even mode, so
     * 0.125 gives "0.12" and 1.0 gives "1.00".
     */
    public String getPayByDoubleType(){
        return mFormat.format(pay);
    }
}
