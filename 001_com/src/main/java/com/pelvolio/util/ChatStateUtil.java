/*
 * Returns ChatActivityNIM's static isPodcast flag directly; nothing is stored here.
 */
package com.pelvolio.util;

import com.pelvolio.home.ChatActivityNIM;

/**
 * 标识聊天页面是否在显示
 */
public class ChatStateUtil {

    public static boolean isChatShowing() {
        return ChatActivityNIM.isPodcast;
    }
}
