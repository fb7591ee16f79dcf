/*
 * Extends the user center profile with a role. It converts three other user models into itself:
 * live-online entries, chat room members and chat messages. Each converter copies avatar, nickname
 * and uid into a new object, which is left empty when the input is null, and none of them sets
 * role.
 */
package com.pelvolio.dao.bean;

import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

public class ChatUserInfo extends UserCenterUserInfoData {

    private static final String CHAT_USER_INFO = "chatUserInfo";

    private String role;

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    /**
     * 直播在线用户列表实体类转换为ChatUserInfo
     * @param userInfoData  直播在线用户列表实体类
     * @return
     */
    public ChatUserInfo liveOnlineBean2ChatUserInfo(LiveOnlineBean userInfoData) {
        // Unlike the other two converters this one is not static, so it needs a ChatUserInfo
        // instance to call it, and it leaves that receiver untouched.
        ChatUserInfo chatUserInfo = new ChatUserInfo();
        if (userInfoData != null) {
            chatUserInfo.setAvatar(userInfoData.getAvatar());
            chatUserInfo.setNickName(userInfoData.getNickName());
            chatUserInfo.setUid(userInfoData.getUid());
            //直播用户没有身份信息
        }
        return chatUserInfo;
    }

    /**
     * 网易云信直播间成员实体类转换为ChatUserInfo
     * @param userInfoData 网易云信直播间成员实体类
     * @return
     */
    public static ChatUserInfo chatRoomMember2ChatUserInfo(ChatRoomMember userInfoData) {
        ChatUserInfo chatUserInfo = new ChatUserInfo();
        if (userInfoData != null) {
            chatUserInfo.setAvatar(userInfoData.getAvatar());
            chatUserInfo.setNickName(userInfoData.getNick());
            // The chat room account is used as the uid.
            chatUserInfo.setUid(userInfoData.getAccount());
            //直播用户没有身份信息
        }
        return chatUserInfo;
    }

    /**
     * MessageBean转化为ChatUserInfo
     * @param userInfoData  即时通讯消息体实体类
     * @return
     */
    public static ChatUserInfo messageBean2ChatUserInfo(com.pelvolio.dao.model.MessageBean userInfoData) {
        ChatUserInfo chatUserInfo = new ChatUserInfo();
        if (userInfoData != null) {
            // Reads MessageBean's public fields directly instead of calling getters.
            chatUserInfo.setAvatar(userInfoData.userIconUrl);
            chatUserInfo.setNickName(userInfoData.nickName);
            chatUserInfo.setUid(userInfoData.account);
            //直播用户没有身份信息
        }
        return chatUserInfo;
    }
}
