/*
 * Keeps an in-memory cache of chat-room members, held as a lazily created singleton and keyed
 * first by room id and then by account. Members get into the cache through saveMember. That
 * happens directly, through saveMembers, or from the results of the two remote fetch methods,
 * which call the SDK ChatRoomService and store successful results before running the caller's
 * ResultCallback. fetchMember merges concurrent requests for one account into a single remote call
 * by parking extra callbacks in pendingFetches until the response arrives. Notification messages
 * change cached members' type, blacklist and mute flags, and enter and exit events go to the
 * listeners list.
 */
package com.pelvolio.nim.module;

import android.text.TextUtils;

import com.pelvolio.util.AppLogger;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.constant.MemberQueryType;
import com.netease.nimlib.sdk.chatroom.constant.MemberType;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomNotificationAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ChatRoomMemberCache {

    /**
     * Maps room id to a map of account to member. The inner maps are only ever created as HashMap
     * in saveMember, which is what lets getRoomMembers cast them.
     */
    private Map<String, Map<String, ChatRoomMember>> roomMembers = new HashMap();
    /**
     * Maps account to the callbacks waiting on an in-flight fetchMember call. An entry exists only
     * between issuing the remote call and handling its result. It is keyed by account alone, so
     * two rooms asking for the same account at the same time share one request and its result.
     */
    private Map<String, List<ResultCallback<ChatRoomMember>>> pendingFetches = new HashMap<>();
    /**
     * Receives the member enter and exit events from dispatchNotification, and is emptied by
     * clear().
     */
    private ArrayList<ChatRoomMemberListener> listeners = new ArrayList<>();

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static class ChatRoomCacheHolder {
        private static final ChatRoomMemberCache INSTANCE = new ChatRoomMemberCache();
    }

    public static ChatRoomMemberCache getInstance() {
        return ChatRoomCacheHolder.INSTANCE;
    }

    private ChatRoomMemberCache() {
    }

    /**
     * A fetch still in flight after this finds no pending entry, so it runs none of its callbacks,
     * but it still saves any members it gets back.
     */
    public void clear() {
        this.roomMembers.clear();
        this.pendingFetches.clear();
        this.listeners.clear();
    }

    /**
     * 删除房间内一个成员缓存
     */
    public void removeMember(String roomId, String account) {
        // Does nothing for a room that never had a member saved, and removing an uncached account
        // from a known room also does nothing.
        if (roomMembers.containsKey(roomId)) {
            Map<String, ChatRoomMember> chatRoomMemberMap = roomMembers.get(roomId);
            chatRoomMemberMap.remove(account);
        }
    }

    /**
     * 获取房间内成员缓存
     */
    public ChatRoomMember getMember(String roomId, String account) {
        // Returns null both for an unknown room and for an account not cached in a known room. It
        // never fetches remotely.
        if (roomMembers.containsKey(roomId)) {
            final ChatRoomMember member = roomMembers.get(roomId).get(account);
            return member;
        }

        return null;
    }

    /**
     * 获取房间的所有成员列表
     */
    public List<ChatRoomMember> getRoomMembers(String roomId) {
        // Stays null for a room with no cache entry, while a known room whose members were all
        // removed yields an empty list, so callers can tell the two cases apart.
        List<ChatRoomMember> chatRoomMemberList = null;
        if (roomMembers.containsKey(roomId)) {
            chatRoomMemberList = new ArrayList<>();
            HashMap<String, ChatRoomMember> chatRoomMemberHashMap = (HashMap<String, ChatRoomMember>) roomMembers.get(roomId);
            Iterator<Map.Entry<String, ChatRoomMember>> iterator = chatRoomMemberHashMap.entrySet().iterator();
            ChatRoomMember chatRoomMember = null;
            while (iterator.hasNext()) {
                Map.Entry<String, ChatRoomMember> entry = iterator.next();
                chatRoomMember = entry.getValue();
                if (chatRoomMember != null) {
                    chatRoomMemberList.add(chatRoomMember);
                }
            }

        }
        return chatRoomMemberList;
    }

    public void fetchMember(String roomid, final String account, final ResultCallback<ChatRoomMember> callback) {
        // A blank room id or account fails at once with (false, null) and makes no remote call.
        if (!TextUtils.isEmpty(roomid) && !TextUtils.isEmpty(account)) {
            // A request for this account is already in flight, so the callback is only queued and
            // gets that request's result.
            if (this.pendingFetches.containsKey(account)) {
                if (callback != null) {
                    (this.pendingFetches.get(account)).add(callback);
                }
            } else {
                List<ResultCallback<ChatRoomMember>> callbacks = new ArrayList<>();
                if (callback != null) {
                    callbacks.add(callback);
                }
                // The pending list is registered before the call is issued, so requests made while
                // it runs join it instead of starting another call.
                this.pendingFetches.put(account, callbacks);
                List<String> accounts = new ArrayList<>(1);
                accounts.add(account);
                NIMClient.getService(ChatRoomService.class).fetchRoomMembersByIds(roomid, accounts).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                    public void onResult(int i, List<ChatRoomMember> chatRoomMembers, Throwable throwable) {
                        boolean hasCallback = false;
                        ChatRoomMember result = null;
                        // The list is missing if clear() ran while the call was in flight, and
                        // then no callback is run.
                        if (ChatRoomMemberCache.this.pendingFetches.get(account) != null) {
                            if (!(ChatRoomMemberCache.this.pendingFetches.get(account)).isEmpty()) {
                                hasCallback = true;
                            }
                        }
                        // Success needs code 200 and at least one member, so a 200 with an empty
                        // list is reported as failure with a null member. Only the first returned
                        // member is passed on.
                        boolean success = i == 200 && chatRoomMembers != null && !chatRoomMembers.isEmpty();
                        if (success) {
                            // The cache is updated before the callbacks run, so a callback that
                            // calls getMember already sees the new member.
                            ChatRoomMemberCache.this.saveMembers(chatRoomMembers);
                            result = chatRoomMembers.get(0);
                        }
                        if (hasCallback) {
                            List<ResultCallback<ChatRoomMember>> callbacks = (List) ChatRoomMemberCache.this.pendingFetches.get(account);
                            int count = callbacks.size();
                            for (int n = 0; n < count; n++) {
                                ResultCallback<ChatRoomMember> callback = callbacks.get(n);
                                callback.onResult(success, result);
                            }
                        }
                        // Removing the entry last lets the next fetchMember for this account start
                        // a fresh remote call.
                        ChatRoomMemberCache.this.pendingFetches.remove(account);
                    }
                });
            }
        } else {
            if (callback != null) {
                callback.onResult(false, null);
            }
        }
    }

    /**
     * Passes the query type, lastDate and limitSize straight to the SDK and caches every returned
     * member when the code is 200. Unlike fetchMember, it does not require a non-empty list, and
     * the callback gets the returned list as it is, even on failure.
     */
    public void fetchRoomMembers(String roomId, MemberQueryType memeberQueryType, long lastDate, int limitSize, final ResultCallback<List<ChatRoomMember>> callback) {
        if (TextUtils.isEmpty(roomId)) {
            if (callback != null) {
                callback.onResult(false, null);
            }
        } else {
            if (NimChatRoomManager.debugMode == true)
                AppLogger.debug(NimChatRoomManager.class, "testNim----------------->fetchRoomMembers roomId = {}", roomId);
            NIMClient.getService(ChatRoomService.class).fetchRoomMembers(roomId, memeberQueryType, lastDate, limitSize).setCallback(new RequestCallbackWrapper<List<ChatRoomMember>>() {
                public void onResult(int code, List<ChatRoomMember> members, Throwable exception) {
                    boolean success = code == 200;
                    if (success) {
                        ChatRoomMemberCache.this.saveMembers(members);
                    }
                    if (callback != null) {
                        callback.onResult(success, members);
                    }
                }
            });
        }
    }


    /**
     * Ignores a null member or one without a room id or account. It creates the room's map on
     * first use and replaces any existing entry for the same account, so the latest object saved
     * wins.
     */
    public void saveMember(ChatRoomMember member) {
        if (NimChatRoomManager.debugMode == true)
            AppLogger.debug(NimChatRoomManager.class, "testNim----------------->saveMember member = {}", member);
        if (member != null && !TextUtils.isEmpty(member.getRoomId()) && !TextUtils.isEmpty(member.getAccount())) {
            Map<String, ChatRoomMember> members = this.roomMembers.get(member.getRoomId());
            if (members == null) {
                members = new HashMap<>();
                this.roomMembers.put(member.getRoomId(), members);
            }
            members.put(member.getAccount(), member);
            final HashMap<String, ChatRoomMember> chatRoomMemberHashMap = (HashMap<String, ChatRoomMember>) roomMembers.get(member.getRoomId());
            if (NimChatRoomManager.debugMode == true && null != chatRoomMemberHashMap)
                AppLogger.debug(NimChatRoomManager.class, "testNim----------------->saveMember member middle = {}", chatRoomMemberHashMap.size());
        }
        if (NimChatRoomManager.debugMode == true)
            AppLogger.debug(NimChatRoomManager.class, "testNim----------------->saveMember member end = {}", this.roomMembers.size());
    }

    /**
     * Saves the members in list order, so invalid entries are dropped by saveMember and a later
     * duplicate account overwrites an earlier one.
     */
    public void saveMembers(List<ChatRoomMember> members) {
        if (members != null && !members.isEmpty()) {
            int count = members.size();
            for (int n = 0; n < count; n++) {
                ChatRoomMember loopMember = members.get(n);
                this.saveMember(loopMember);
            }
        }
    }


    /**
     * Both methods receive the cached member object that dispatchNotification looked up by room
     * and account.
     */
    public interface ChatRoomMemberListener {
        void onMemberIn(ChatRoomMember paramChatRoomMember);

        void onMemberExit(ChatRoomMember paramChatRoomMember);
    }

    /**
     * The session id is used as the room id, and the attachment is cast to
     * ChatRoomNotificationAttachment. Each target account is looked up in the cache only, so a
     * target that is not cached arrives as null and dispatchNotification ignores it.
     */
    private void handleNotification(IMMessage message) {
        if (message.getAttachment() != null) {
            String roomId = message.getSessionId();
            ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
            List<String> targets = attachment.getTargets();
            if (targets != null) {
                for (String account : targets) {
                    ChatRoomMember member = this.getMember(roomId, account);
                    dispatchNotification(attachment.getType(), member);
                }
            }
        }
    }

    /**
     * Does nothing for a null member, so notifications never add new members to the cache. Enter
     * and exit events go to the listeners, the other listed types change the member's type,
     * blacklist or mute flag in place, and any other type leaves the member unchanged.
     */
    private void dispatchNotification(NotificationType type, ChatRoomMember member) {
        if (member != null) {
            switch (type) {
                case ChatRoomMemberIn:
                    for (ChatRoomMemberListener listener : this.listeners) {
                        listener.onMemberIn(member);
                    }
                    break;
                case ChatRoomMemberExit:
                    for (ChatRoomMemberListener listener : this.listeners) {
                        listener.onMemberExit(member);
                    }
                    break;
                case ChatRoomManagerAdd:
                    member.setMemberType(MemberType.ADMIN);
                    break;
                case ChatRoomManagerRemove:
                    member.setMemberType(MemberType.NORMAL);
                    break;
                case ChatRoomMemberBlackAdd:
                    member.setInBlackList(true);
                    break;
                case ChatRoomMemberBlackRemove:
                    member.setInBlackList(false);
                    break;
                case ChatRoomMemberMuteAdd:
                    member.setMuted(true);
                    break;
                case ChatRoomMemberMuteRemove:
                    member.setMuted(false);
                    // Lifting a mute also sets the member type to GUEST, whatever it was before.
                    member.setMemberType(MemberType.GUEST);
                    break;
                case ChatRoomCommonAdd:
                    member.setMemberType(MemberType.NORMAL);
                    break;
                case ChatRoomCommonRemove:
                    member.setMemberType(MemberType.GUEST);
                    break;
            }

            // Stores the member again under its own room id and account, after any change made
            // above.
            this.saveMember(member);
        }
    }


    /**
     * Keeps only notification-type messages from each batch and hands each one to
     * handleNotification. Null or empty batches and null messages are skipped.
     */
    private Observer<List<ChatRoomMessage>> messageObserver = new Observer() {
        @Override
        public void onEvent(Object messages) {
            handleMessages((List<ChatRoomMessage>) messages);
        }

        public void handleMessages(List<ChatRoomMessage> messages) {
            if (messages != null && !messages.isEmpty()) {
                for (IMMessage message : messages) {
                    if (message != null && message.getMsgType() == MsgTypeEnum.notification) {
                        handleNotification(message);
                    }
                }
            }
        }
    };
}
