// Stand-in for the NetEase NIM SDK (com.netease.nimlib), not served (basesdk 8.5.5 and 9.10.0 refused):
// an in-process chat room service with the members the app calls.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.NotificationType;

import java.util.ArrayList;
import java.util.Map;

public class ChatRoomNotificationAttachment implements MsgAttachment {
    private final NotificationType type;
    private final ArrayList<String> targets;
    private final Map<String, Object> extension;

    public ChatRoomNotificationAttachment(NotificationType type, ArrayList<String> targets, Map<String, Object> extension) {
        this.type = type;
        this.targets = targets;
        this.extension = extension;
    }

    public NotificationType getType() { return type; }
    public ArrayList<String> getTargets() { return targets; }
    public Map<String, Object> getExtension() { return extension; }

    @Override
    public String toJson(boolean send) {
        return "{\"type\":\"" + type + "\",\"targets\":\"" + targets + "\"}";
    }
}
