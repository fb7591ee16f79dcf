// Stand-in for the NetEase NIM SDK (com.netease.nimlib), not served (basesdk 8.5.5 and 9.10.0 refused):
// an in-process chat room service with the members the app calls.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;

public class NIMClient {

    private static final LocalChatServer SERVER = new LocalChatServer();

    public static void init(Context context, LoginInfo loginInfo, Object options) {
        if (loginInfo != null) {
            SERVER.login(loginInfo);
        }
    }

    public static StatusCode getStatus() {
        return SERVER.status;
    }

    @SuppressWarnings("unchecked")
    public static <T> T getService(Class<T> serviceClass) {
        return (T) (serviceClass == ChatRoomServiceObserver.class ? SERVER.roomObserver : SERVER);
    }
}
