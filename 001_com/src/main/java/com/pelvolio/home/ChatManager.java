/*
 * Singleton that joins one chat room, fans its incoming messages out to registered listeners,
 * sends text and pictures, and resends the failed ones. A caller names the room through login or
 * loginAnonymous, which cut the name at '@' and then call joinRoom. On entry the room listener is
 * attached again, and the connect listener learns whether this is a repeat connection. Failed
 * sends are queued by sendListener and drained by resendMessages, while isRepeatMessage lets
 * receivers skip messages already seen. The released flag, set by release or setReleased, stops
 * both dispatch and joining.
 */
package com.pelvolio.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.pelvolio.dao.model.MessageBean;
import com.pelvolio.nim.module.NimChatRoomManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The chat connection of ChatActivity's live room. The room is named "<live id>@conference...";
 * the user joins it signed in or as a guest, incoming messages go to the message listeners,
 * text and pictures are sent, and messages whose sending failed are sent again on request. It
 * runs on the app's chat service, NimChatRoomManager.
 */
public class ChatManager {

    public interface OnMessageListener {
        void onMessage(MessageBean messageData);
    }

    public interface OnConnectListener {
        void onConnected(boolean isRetry);

        void onConnectFailed(int code);

        void onDisconnected();
    }

    /** How many recent messages the repeat check remembers. */
    private static final int SEEN_LIMIT = 200;

    private static ChatManager instance;

    private final Context context;
    /**
     * Copy-on-write so a listener may add or remove listeners while roomListener is iterating,
     * without breaking the loop.
     */
    private final List<OnMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    /**
     * Insertion-ordered, so the first element is always the oldest key when the cap trims it;
     * guarded by its own lock.
     */
    private final LinkedHashSet<String> seenMessages = new LinkedHashSet<>();
    private final List<MessageBean> failedMessages = new ArrayList<>();
    private OnConnectListener connectListener;
    private String roomId;
    private boolean joined;
    private boolean connectedBefore;
    /**
     * When true, incoming messages are dropped and joinRoom does nothing; release sets it and
     * setReleased can clear it.
     */
    private boolean released;

    private final NimChatRoomManager.ChatMessageListener roomListener = new NimChatRoomManager.ChatMessageListener() {
        @Override
        public void onChatMessagesReceived(ArrayList<MessageBean> messages) {
            // A null batch or a released manager delivers nothing; otherwise each message reaches
            // every listener before the next message is handled.
            if (released || messages == null) {
                return;
            }
            for (MessageBean message : messages) {
                for (OnMessageListener listener : messageListeners) {
                    listener.onMessage(message);
                }
            }
        }
    };

    private final NimChatRoomManager.SendMsgListener sendListener = new NimChatRoomManager.SendMsgListener() {
        @Override
        public void onSendSuccess(MessageBean messageBean) {
        }

        @Override
        public void onSendFailed(MessageBean messageBean) {
            if (messageBean != null) {
                synchronized (failedMessages) {
                    failedMessages.add(messageBean);
                }
            }
        }
    };

    private ChatManager(Context context) {
        // Only the application context is kept, so this long-lived singleton does not hold on to
        // the caller's activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized ChatManager getInstance(Context context) {
        if (instance == null) {
            instance = new ChatManager(context);
        }
        return instance;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    public void init() {
        listenToRoom();
    }

    // Leaving a room drops the room's message listeners, so this runs again on every entry.
    private void listenToRoom() {
        NimChatRoomManager nimManager = NimChatRoomManager.getInstance();
        // Removed first so that running this again leaves roomListener registered only once.
        nimManager.removeChatMessageListener(roomListener);
        nimManager.addChatMessageListener(roomListener);
    }

    public void addMessageListener(OnMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(OnMessageListener listener) {
        messageListeners.remove(listener);
    }

    public void setConnectListener(OnConnectListener listener) {
        connectListener = listener;
    }

    /** Joins the room as the signed-in user; the chat service takes the identity from the account. */
    public void login(String uid, String avatar, String nickName, String conferenceName) {
        setRoom(conferenceName);
        joinRoom();
    }

    /** Joins the room as a guest. */
    public void loginAnonymous(String conferenceName) {
        setRoom(conferenceName);
        joinRoom();
    }

    private void setRoom(String conferenceName) {
        if (TextUtils.isEmpty(conferenceName)) {
            roomId = null;
            return;
        }
        int at = conferenceName.indexOf('@');
        roomId = at < 0 ? conferenceName : conferenceName.substring(0, at);
    }

    /** Enters the room last named by login, unless released or no room is known. */
    public void joinRoom() {
        if (released || TextUtils.isEmpty(roomId)) {
            return;
        }
        // Every login and enter failure goes to connectFailed; a login exception has no code and
        // reports -1.
        NimChatRoomManager.getInstance().enterChatRoom(context, roomId, new NimChatRoomManager.EnterChatRoomListener() {
            @Override
            public void onLoginSuccess(String account) {
            }

            @Override
            public void onLoginFailed(int code) {
                connectFailed(code);
            }

            @Override
            public void onLoginException(Throwable throwable) {
                connectFailed(-1);
            }

            @Override
            public void onRegisterFailed(int code) {
                connectFailed(code);
            }

            @Override
            public void onEnterSuccess(EnterChatRoomResultData result) {
                joined = true;
                listenToRoom();
                // isRetry is read before connectedBefore is set, so the first entry reports false
                // and later ones report true until release resets it.
                boolean isRetry = connectedBefore;
                connectedBefore = true;
                if (connectListener != null) {
                    connectListener.onConnected(isRetry);
                }
            }

            @Override
            public void onEnterFailed(int code) {
                connectFailed(code);
            }
        });
    }

    private void connectFailed(int code) {
        joined = false;
        if (connectListener != null) {
            connectListener.onConnectFailed(code);
        }
    }

    public void leaveRoom() {
        // Exits only when joined and a room is known, but always clears joined, so a later
        // disconnect reports nothing.
        if (joined && !TextUtils.isEmpty(roomId)) {
            NimChatRoomManager.getInstance().exitChatRoom(roomId);
        }
        joined = false;
    }

    public void logout() {
        leaveRoom();
        NimChatRoomManager.getInstance().logoutNim();
    }

    /** Drops the room; listeners hear of it only when the room was joined. */
    public void disconnect() {
        // joined is read before leaveRoom clears it; without that, onDisconnected would never
        // fire.
        boolean wasJoined = joined;
        leaveRoom();
        if (wasJoined && connectListener != null) {
            connectListener.onDisconnected();
        }
    }

    /**
     * Stops dispatch and joining, detaches roomListener and empties both queues; message listeners
     * and the joined state are left as they are.
     */
    public void release() {
        released = true;
        NimChatRoomManager.getInstance().removeChatMessageListener(roomListener);
        connectListener = null;
        connectedBefore = false;
        synchronized (failedMessages) {
            failedMessages.clear();
        }
        synchronized (seenMessages) {
            seenMessages.clear();
        }
    }

    /** True when a message from the same sender with the same time and content came before. */
    public boolean isRepeatMessage(MessageBean message) {
        // A null message is treated as a repeat, so callers skip it.
        if (message == null) {
            return true;
        }
        // The key joins sender, time and content with '|'; two messages that differ in any of
        // these count as different.
        String key = message.account + '|' + message.chatTime + '|' + message.contentString;
        synchronized (seenMessages) {
            if (!seenMessages.add(key)) {
                return true;
            }
            // Past the cap the oldest key is dropped: the 201st new key evicts the first. A repeat
            // does not move its key forward.
            if (seenMessages.size() > SEEN_LIMIT) {
                Iterator<String> oldest = seenMessages.iterator();
                oldest.next();
                oldest.remove();
            }
        }
        return false;
    }

    public MessageBean sendTextMessage(String text) {
        NimChatRoomManager.SendChatMsgData data = new NimChatRoomManager.SendChatMsgData();
        data.text = text;
        data.roomId = roomId;
        return NimChatRoomManager.getInstance().sendChatMessage(data, sendListener);
    }

    /** Sends the picture at path (its bitmap is already shown by the caller). */
    public MessageBean createImageMessage(String path, Bitmap bitmap) {
        NimChatRoomManager.SendChatMsgData data = new NimChatRoomManager.SendChatMsgData();
        data.roomId = roomId;
        data.file = new File(path);
        data.sessionType = SessionTypeEnum.ChatRoom;
        return NimChatRoomManager.getInstance().sendImageMessage(data, sendListener);
    }

    /** Sends again every message whose sending failed; ones that fail again stay queued. */
    public void resendMessages() {
        List<MessageBean> pending;
        synchronized (failedMessages) {
            // The queue is copied and cleared under the lock, so sends that fail during this pass
            // queue afresh for the next call.
            pending = new ArrayList<>(failedMessages);
            failedMessages.clear();
        }
        NimChatRoomManager nimManager = NimChatRoomManager.getInstance();
        for (final MessageBean message : pending) {
            // Type 2 messages go back through the service's resend with the shared listener;
            // others are sent again from their stored send data, and a message with neither leaves
            // the queue for good.
            if (message.type == 2) {
                nimManager.resendMessage(message, sendListener);
            } else if (message.sendChatMsgData != null) {
                // Marked as sending (1) first; both callbacks copy the result's status back onto
                // the original message.
                message.sendStatus = 1;
                nimManager.sendChatMessage(message.sendChatMsgData, new NimChatRoomManager.SendMsgListener() {
                    @Override
                    public void onSendSuccess(MessageBean sent) {
                        message.sendStatus = sent.sendStatus;
                    }

                    @Override
                    public void onSendFailed(MessageBean sent) {
                        message.sendStatus = sent.sendStatus;
                        // The original message, not the new result, is queued again, so the same
                        // object is retried on the next call.
                        sendListener.onSendFailed(message);
                    }
                });
            }
        }
    }
}
