/*
 * Represents one private-letter dialog in the message center and implements Parcelable for passing
 * between components. The Parcel constructor and writeToParcel must keep the same order: four
 * ints, then four strings and a long. The flag helpers compare the int codes with the class
 * constants.
 */
package com.pelvolio.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelvolio.util.TimeFormatter;

public class MsgCenterChatHistoryListBean implements Parcelable {

    public static final int ORDINARY_USER = 0;


    public static final int USER_V_ANCHOR = 1;

    public static final int SHIELD_NO = 0;
    public static final int SHIELD_YES = 1;


    public static final int OFFICIAL_USER_YES = 1;

    public static final String KEY_MSG_CENTER_HISTORY_CHAT_BEAN = "MsgCenterChatHistoryListBean";

    public static final Parcelable.Creator<MsgCenterChatHistoryListBean> CREATOR = new Parcelable.Creator<MsgCenterChatHistoryListBean>() {

        @Override
        public MsgCenterChatHistoryListBean createFromParcel(Parcel source) {
            return new MsgCenterChatHistoryListBean(source);
        }

        @Override
        public MsgCenterChatHistoryListBean[] newArray(int size) {
            return new MsgCenterChatHistoryListBean[size];
        }
    };
    //1:用户已经为v主播;
    public int isVanchor;
    /**
     * -1 matches no constant, so an unfilled bean reports false from isOfficialUser; only 1 makes
     * it true.
     */
    public int isOfficialUser = -1;
    public int isShield;
    public int notReadCount;
    public String uid;
    public String nick;
    public String avatar;
    public String lastMsg;
    public long createTime;

    public MsgCenterChatHistoryListBean() {
    }

    /**
     * Must read in exactly the order writeToParcel writes: isOfficialUser, isShield, isVanchor,
     * notReadCount, then uid, nick, avatar, lastMsg and createTime. A mismatch shifts every later
     * value.
     */
    public MsgCenterChatHistoryListBean(Parcel p) {
        isOfficialUser = p.readInt();
        isShield = p.readInt();
        isVanchor = p.readInt();
        notReadCount = p.readInt();

        uid = p.readString();
        nick = p.readString();
        avatar = p.readString();
        lastMsg = p.readString();
        createTime = p.readLong();
    }

    /**
     * 作用：用户是否是v主播
     */
    public boolean isUserVanchor() {
        return isVanchor == USER_V_ANCHOR;
    }

    /**
     * 作用：获取用于显示的时间
     */
    public String getDisplayTime() {
        // Formats createTime with a pattern that keeps two spaces between the date and the time.
        String displayTime = TimeFormatter.format("yyyy-MM-dd  HH:mm:ss", createTime);
        // substring(2) drops the first two year digits, turning yyyy-MM-dd into yy-MM-dd. It
        // assumes the formatted string has at least two characters.
        displayTime = displayTime.substring(2, displayTime.length());
        return displayTime;
    }

    /**
     * 作用：用户是否屏蔽
     */
    public boolean isUserShielt() {
        return isShield == SHIELD_YES;
    }

    /**
     * 作用：是否是官方用户
     */
    public boolean isOfficialUser() {
        return isOfficialUser == OFFICIAL_USER_YES;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isOfficialUser);
        dest.writeInt(isShield);
        dest.writeInt(isVanchor);
        dest.writeInt(notReadCount);

        dest.writeString(uid);
        dest.writeString(nick);
        dest.writeString(avatar);
        dest.writeString(lastMsg);
        dest.writeLong(createTime);
    }
}
