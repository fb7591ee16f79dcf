// Stand-in for the NetEase NIM SDK (com.netease.nimlib), not served (basesdk 8.5.5 and 9.10.0 refused):
// an in-process chat room service with the members the app calls. Listeners on other phones enter a room
// through the server stand-in's test route /stub/chatroom (at the setting myradio.server).
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomKickOutEvent;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.chatroom.model.MemberOption;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Chat rooms kept in this process: members, message history and observers. Results and events are
 * delivered on the main thread, as the SDK does.
 */
class LocalChatServer implements AuthService, AuthServiceObserver, ChatRoomService, MsgService, UserService,
        UserServiceObserve {

    private static final String AVATAR = "avatar";
    private static final String NICK_NAME = "nickName";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Map<String, ChatRoomMember>> rooms = new LinkedHashMap<>();
    private final Map<String, List<ChatRoomMessage>> history = new LinkedHashMap<>();
    private final List<Observer<StatusCode>> authObservers = new ArrayList<>();
    private final List<Observer<List<ChatRoomMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<ChatRoomStatusChangeData>> roomStatusObservers = new ArrayList<>();
    volatile StatusCode status = StatusCode.UNLOGIN;
    private String account;

    private <T> InvocationFuture<T> done(final T result, final int code) {
        return new InvocationFuture<T>() {
            @Override
            public void setCallback(final RequestCallback<T> callback) {
                if (callback == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (code == 200) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(code);
                        }
                    }
                });
            }
        };
    }

    private <T> void post(final List<Observer<T>> observers, final T event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<T> observer : new ArrayList<>(observers)) {
                    observer.onEvent(event);
                }
            }
        });
    }

    private static <T> void observe(List<Observer<T>> observers, Observer<T> observer, boolean register) {
        if (register && !observers.contains(observer)) {
            observers.add(observer);
        } else if (!register) {
            observers.remove(observer);
        }
    }

    @Override
    public synchronized InvocationFuture<LoginInfo> login(LoginInfo info) {
        // Only an empty or missing account fails here: any token passes and the status goes
        // straight to LOGINED, where the SDK checks the token with the NIM server and reports
        // connecting and logging-in states to online-status observers first.
        if (info == null || info.getAccount() == null || info.getAccount().isEmpty()) {
            return done(null, 302);
        }
        account = info.getAccount();
        status = StatusCode.LOGINED;
        post(authObservers, status);
        return done(info, 200);
    }

    @Override
    public synchronized void logout() {
        account = null;
        status = StatusCode.UNLOGIN;
        post(authObservers, status);
    }

    @Override
    public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        observe(authObservers, observer, register);
    }

    @Override
    public synchronized InvocationFuture<EnterChatRoomResultData> enterChatRoom(EnterChatRoomData data) {
        if (status != StatusCode.LOGINED) {
            return done(null, 1000);
        }
        Map<String, ChatRoomMember> members = members(data.getRoomId());
        ChatRoomMember member = new ChatRoomMember();
        member.setRoomId(data.getRoomId());
        member.setAccount(account);
        Map<String, Object> extension = data.getExtension();
        if (extension != null) {
            member.setNick((String) extension.get(NICK_NAME));
            member.setAvatar((String) extension.get(AVATAR));
        }
        members.put(account, member);
        notifyMembers(data.getRoomId(), NotificationType.ChatRoomMemberIn, account, data.getNotifyExtension());
        watch(data.getRoomId());
        post(roomStatusObservers, new ChatRoomStatusChangeData(data.getRoomId(), status));
        return done(new EnterChatRoomResultData(member), 200);
    }

    /**
     * The room's members: this process's and the listeners that other phones let in through the
     * server stand-in's /stub/chatroom (none without that server). One let in while this process is in
     * the room is told to it by a ChatRoomMemberIn notice, as the chat server tells a room of arrivals.
     */
    private Map<String, ChatRoomMember> members(String roomId) {
        Map<String, ChatRoomMember> members = rooms.get(roomId);
        if (members == null) {
            members = new LinkedHashMap<>();
            rooms.put(roomId, members);
        }
        try (InputStream in = new URL(System.getProperty("myradio.server") + "/stub/chatroom?room=" + roomId).openStream()) {
            JSONArray others = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                    .getJSONObject("result").getJSONArray("members");
            for (int i = 0; i < others.length(); i++) {
                String other = others.getJSONObject(i).getString("account");
                if (!members.containsKey(other)) {
                    ChatRoomMember member = new ChatRoomMember();
                    member.setRoomId(roomId);
                    member.setAccount(other);
                    member.setNick(others.getJSONObject(i).optString("nick"));
                    members.put(other, member);
                    if (members.containsKey(account)) {
                        notifyMembers(roomId, NotificationType.ChatRoomMemberIn, other,
                                Collections.<String, Object>singletonMap(NICK_NAME, member.getNick()));
                    }
                }
            }
        } catch (Exception e) {
            // no server stand-in: only this process's members
        }
        return members;
    }

    /** While this process is in the room, other phones' listeners are looked for every three seconds. */
    private void watch(final String roomId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (LocalChatServer.this) {
                    if (account != null && members(roomId).containsKey(account)) {
                        handler.postDelayed(this, 3000);
                    }
                }
            }
        }, 3000);
    }

    @Override
    public synchronized void exitChatRoom(String roomId) {
        Map<String, ChatRoomMember> members = rooms.get(roomId);
        if (members != null && account != null && members.remove(account) != null) {
            notifyMembers(roomId, NotificationType.ChatRoomMemberExit, account, null);
        }
    }

    private void notifyMembers(String roomId, NotificationType type, String target, Map<String, Object> extension) {
        ArrayList<String> targets = new ArrayList<>(Collections.singletonList(target));
        ChatRoomMessage message = new ChatRoomMessage(roomId, MsgTypeEnum.notification, null,
                new ChatRoomNotificationAttachment(type, targets, extension));
        message.setSender(account, System.currentTimeMillis());
        List<ChatRoomMessage> messages = new ArrayList<>();
        messages.add(message);
        post(messageObservers, messages);
    }

    /**
     * Stored in the room history. As with the SDK, a sender does not receive its own messages
     * through the receive observer.
     */
    @Override
    public synchronized InvocationFuture<Void> sendMessage(ChatRoomMessage message, boolean resend) {
        Map<String, ChatRoomMember> members = rooms.get(message.getSessionId());
        if (members == null || !members.containsKey(account)) {
            return done(null, 13002);
        }
        if (members.get(account).isMuted()) {
            return done(null, 13004);
        }
        // The resend flag is ignored here.
        message.setSender(account, System.currentTimeMillis());
        List<ChatRoomMessage> messages = history.get(message.getSessionId());
        if (messages == null) {
            messages = new ArrayList<>();
            history.put(message.getSessionId(), messages);
        }
        // The message stays in this process's history only: no member, in this process or on
        // another phone, is handed it through the receive observer, where the NIM server delivers
        // it to every other member of the room.
        messages.add(message);
        return done(null, 200);
    }

    /** Messages before startTime (all when 0), newest first. */
    @Override
    public synchronized InvocationFuture<List<ChatRoomMessage>> pullMessageHistory(String roomId, long startTime, int limit) {
        List<ChatRoomMessage> result = new ArrayList<>();
        List<ChatRoomMessage> messages = history.get(roomId);
        if (messages != null) {
            for (int i = messages.size() - 1; i >= 0 && result.size() < limit; i--) {
                ChatRoomMessage message = messages.get(i);
                if (startTime <= 0 || message.getTime() < startTime) {
                    result.add(message);
                }
            }
        }
        return done(result, 200);
    }

    @Override
    public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembers(String roomId, MemberQueryType type, long time, int limit) {
        List<ChatRoomMember> result = new ArrayList<>();
        Map<String, ChatRoomMember> members = members(roomId);
        if (members != null) {
            // The time argument is ignored, so each call starts again from the first member, where
            // the SDK pages on from that time; every query type but GUEST gets the same non-guest
            // members.
            for (ChatRoomMember member : members.values()) {
                boolean guest = member.getMemberType() == MemberType.GUEST;
                if (result.size() < limit && guest == (type == MemberQueryType.GUEST)) {
                    result.add(member);
                }
            }
        }
        return done(result, 200);
    }

    @Override
    public synchronized InvocationFuture<List<ChatRoomMember>> fetchRoomMembersByIds(String roomId, List<String> accounts) {
        List<ChatRoomMember> result = new ArrayList<>();
        Map<String, ChatRoomMember> members = members(roomId);
        if (members != null && accounts != null) {
            for (String id : accounts) {
                if (members.containsKey(id)) {
                    result.add(members.get(id));
                }
            }
        }
        return done(result, 200);
    }

    @Override
    public synchronized InvocationFuture<ChatRoomMember> markChatRoomMutedList(boolean muted, MemberOption option) {
        Map<String, ChatRoomMember> members = members(option.getRoomId());
        ChatRoomMember member = members == null ? null : members.get(option.getAccount());
        if (member == null) {
            return done(null, 404);
        }
        // Any caller may mute any member here and no permission is checked; the SDK lets only the
        // room's creator or managers change the mute list.
        member.setMuted(muted);
        // a muted member is a fixed (NORMAL) one until the mute is lifted, as the app's cache keeps it
        member.setMemberType(muted ? MemberType.NORMAL : MemberType.GUEST);
        notifyMembers(option.getRoomId(), muted ? NotificationType.ChatRoomMemberMuteAdd
                : NotificationType.ChatRoomMemberMuteRemove, option.getAccount(), null);
        return done(member, 200);
    }

    /** Chat room events; apart from the server since its observeOnlineStatus takes another type. */
    final ChatRoomServiceObserver roomObserver = new ChatRoomServiceObserver() {
        @Override
        public void observeReceiveMessage(Observer<List<ChatRoomMessage>> observer, boolean register) {
            observe(messageObservers, observer, register);
        }

        @Override
        public void observeOnlineStatus(Observer<ChatRoomStatusChangeData> observer, boolean register) {
            observe(roomStatusObservers, observer, register);
        }

        @Override
        public void observeKickOutEvent(Observer<ChatRoomKickOutEvent> observer, boolean register) {
            // nobody kicks members out of an in-process room
        }
    };

    @Override
    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        // custom attachments are only built by the app itself here
    }

    /** User info as the members gave it on entering a room. */
    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        List<NimUserInfo> result = new ArrayList<>();
        // Names and avatars come from what members gave on entering a room, not from the user
        // profiles the SDK fetches from the NIM server; an account found in no room is left out of
        // the result.
        for (final String id : accounts) {
            for (Map<String, ChatRoomMember> members : rooms.values()) {
                final ChatRoomMember member = members.get(id);
                if (member != null) {
                    result.add(new NimUserInfo() {
                        @Override public String getAccount() { return id; }
                        @Override public String getName() { return member.getNick(); }
                        @Override public String getAvatar() { return member.getAvatar(); }
                    });
                    break;
                }
            }
        }
        return done(result, 200);
    }

    @Override
    public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
        // user info does not change while the process runs
    }
}
