// Stand-in for the NetEase NIM SDK (com.netease.nimlib), not served (basesdk 8.5.5 and 9.10.0 refused):
// an in-process chat room service with the members the app calls.
package com.netease.nimlib.sdk.chatroom.model;

public class MemberOption {
    private final String roomId;
    private final String account;

    public MemberOption(String roomId, String account) {
        this.roomId = roomId;
        this.account = account;
    }

    public String getRoomId() { return roomId; }
    public String getAccount() { return account; }
}
