/*
 * Caches account, nick and avatar per user in a singleton, filled from remote UserService fetches
 * and from SDK user-info update events. getUserInfo answers from the local map, and when that
 * entry is missing or incomplete it uses the member cache of the room NimChatRoomManager reports
 * as current. fetchUserInfo tries getUserInfo first and goes remote only on a miss, merging
 * concurrent requests for one account into one call through pendingCallbacks. startObserving and
 * stopObserving switch the update observer on and off, and that observer overwrites cached entries
 * as updates arrive.
 */
package com.pelvolio.nim.module;

import android.text.TextUtils;

import com.pelvolio.util.AppLogger;
import com.pelvolio.util.ListUtil;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UserInfoCache {

    /**
     * Maps account to cached info. It is a ConcurrentHashMap, which rejects null keys and values.
     */
    private Map<String, CachedUserInfo> userInfoCache = new ConcurrentHashMap();
    /**
     * Maps account to the callbacks waiting on an in-flight single-user fetch.
     */
    private Map<String, List<RequestCallback<CachedUserInfo>>> pendingCallbacks = new ConcurrentHashMap<>();

    private static class UserInfoCacheHolder {
        private static final UserInfoCache INSTANCE = new UserInfoCache();
    }

    private UserInfoCache() {
    }

    public static UserInfoCache getInstance() {
        return UserInfoCacheHolder.INSTANCE;
    }

    /**
     * Clears the cached user info only and leaves pending callbacks in place.
     */
    public void clear() {
        clearCache();
    }

    /**
     * Takes one of three paths. A complete entry from getUserInfo is returned synchronously, an
     * account already being fetched only queues the callback, and otherwise a remote fetch starts.
     */
    public void fetchUserInfo(final String account, final RequestCallback<CachedUserInfo> callback) {
        final CachedUserInfo userInfo = getUserInfo(account);

        if (NimChatRoomManager.debugMode == true)
            AppLogger.debug(NimChatRoomManager.class, "testNim----------------->getUserInfoFromRemote size = {}, nimUserInfo = {}", userInfoCache.size(), userInfo);

        if (userInfo != null) {  // cached
            if (callback != null) {
                callback.onSuccess(userInfo);
            }
        } else if (this.pendingCallbacks.containsKey(account)) {  // loading now
            if (callback != null) {
                (this.pendingCallbacks.get(account)).add(callback);
            }
        } else {    // remote fetch
            List<RequestCallback<CachedUserInfo>> callbacks = new ArrayList<>();
            if (callback != null) {
                callbacks.add(callback);
            }
            // The list is registered before the call, so callers arriving while it runs join this
            // request instead of starting another.
            this.pendingCallbacks.put(account, callbacks);
            List<String> accounts = new ArrayList<>(1);
            accounts.add(account);
            NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallbackWrapper<List<NimUserInfo>>() {
                public void onResult(int i, List<NimUserInfo> nimUserInfos, Throwable throwable) {
                    boolean hasCallback = false;
                    NimUserInfo result = null;
                    if ((UserInfoCache.this.pendingCallbacks.get(account)).size() > 0) {
                        hasCallback = true;
                    }
                    // The first returned info is stored only if the account has no cache entry
                    // yet, so an existing entry, even an incomplete one, is not replaced here.
                    if (i == 200 && nimUserInfos != null && !nimUserInfos.isEmpty()) {
                        result = nimUserInfos.get(0);
                        if (result != null && !UserInfoCache.this.isCached(result.getAccount())) {
                            if (NimChatRoomManager.debugMode == true)
                                AppLogger.debug(NimChatRoomManager.class, "testNim----------------->error case 1");
                            UserInfoCache.this.userInfoCache.put(result.getAccount(), UserInfoCache.this.fromNimUserInfo(result));
                        }
                    }
                    if (hasCallback) {
                        List<RequestCallback<CachedUserInfo>> callbacks = (List) UserInfoCache.this.pendingCallbacks.get(account);
                        for (int n = 0; n < callbacks.size(); n++) {
                            RequestCallback<CachedUserInfo> callback = callbacks.get(n);
                            UserInfoCache.this.pendingCallbacks.remove(account);
                            // Any code 200 counts as success, even with an empty list. In that
                            // case result is null and fromNimUserInfo hands the callback null.
                            if (i == 200) {
                                callback.onSuccess((UserInfoCache.this.fromNimUserInfo(result)));
                            } else {
                                callback.onFailed(i);
                            }
                        }
                    }
                    // Removing the entry lets the next request for this account fetch again.
                    UserInfoCache.this.pendingCallbacks.remove(account);
                }
            });
        }
    }

    /**
     * Fetches several users at once, bypassing both the cache lookup and the request merging. Each
     * non-null result overwrites its cached entry and is returned in a list. An empty or null
     * result reports onFailed(-1), and with a null callback nothing is cached at all.
     */
    public void fetchUsersInfo(List<String> accounts, final RequestCallback<List<CachedUserInfo>> callback) {
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback() {
            public void onSuccess(Object param) {
                handleUsers((List<NimUserInfo>) param);
            }

            public void onFailed(int code) {
                if (callback != null) {
                    callback.onFailed(code);
                }

            }

            public void onException(Throwable exception) {
                if (callback != null) {
                    callback.onException(exception);
                }
            }

            public void handleUsers(List<NimUserInfo> users) {
                if (callback != null) {
                    if (ListUtil.isEmpty(users)) {
                        callback.onFailed(-1);
                    } else {
                        int count = users.size();
                        List<CachedUserInfo> cachedUsers = new ArrayList(count);
                        for (int n = 0; n < count; n++) {
                            NimUserInfo nimUserInfo = users.get(n);
                            if (nimUserInfo != null) {
                                if (NimChatRoomManager.debugMode == true)
                                    AppLogger.debug(NimChatRoomManager.class, "testNim----------------->error case 2");
                                CachedUserInfo cachedUser = UserInfoCache.this.fromNimUserInfo(nimUserInfo);
                                UserInfoCache.this.userInfoCache.put(nimUserInfo.getAccount(), cachedUser);
                                cachedUsers.add(cachedUser);
                            }
                        }
                        callback.onSuccess(cachedUsers);
                    }
                }
            }
        });
    }

    /**
     * Plain holder for the three fields; getUserInfo treats an entry as usable only when all three
     * are non-empty.
     */
    public static class CachedUserInfo {
        public String account;
        public String nick;
        public String avatar;
    }

    /**
     * Copies only account, avatar and nick into a new member, and returns null for null input.
     */
    public ChatRoomMember toChatRoomMember(CachedUserInfo cachedUserInfo) {
        ChatRoomMember chatRoomMember = null;
        if (cachedUserInfo != null) {
            chatRoomMember = new ChatRoomMember();
            chatRoomMember.setAccount(cachedUserInfo.account);
            chatRoomMember.setAvatar(cachedUserInfo.avatar);
            chatRoomMember.setNick(cachedUserInfo.nick);
        }
        return chatRoomMember;
    }

    public CachedUserInfo fromChatRoomMember(ChatRoomMember chatRoomMember) {
        CachedUserInfo cachedUserInfo = null;
        if (chatRoomMember != null) {
            cachedUserInfo = new CachedUserInfo();
            cachedUserInfo.account = chatRoomMember.getAccount();
            cachedUserInfo.nick = chatRoomMember.getNick();
            cachedUserInfo.avatar = chatRoomMember.getAvatar();
        }
        return cachedUserInfo;
    }

    /**
     * The nick comes from NimUserInfo.getName, and null input gives null.
     */
    public CachedUserInfo fromNimUserInfo(NimUserInfo nimUserInfo) {
        CachedUserInfo cachedUserInfo = null;
        if (nimUserInfo != null) {
            cachedUserInfo = new CachedUserInfo();
            cachedUserInfo.account = nimUserInfo.getAccount();
            cachedUserInfo.nick = nimUserInfo.getName();
            cachedUserInfo.avatar = nimUserInfo.getAvatar();
        }
        return cachedUserInfo;
    }

    /**
     * Returns info only when account, nickName and avatar are all non-empty. For example, an
     * extension holding only nickName "Ann" gives null. A non-String value under either key throws
     * ClassCastException, and the result is not stored in the cache.
     */
    public CachedUserInfo buildFromExtension(String account, Map<String, Object> extension) {
        CachedUserInfo cachedUserInfo = null;
        if (!TextUtils.isEmpty(account) && extension != null && extension.size() != 0) {
            String nickName = null;
            if (extension.containsKey("nickName")) {
                nickName = (String) extension.get("nickName");
            }

            if (!TextUtils.isEmpty(nickName)) {
                String avatar = null;
                if (extension.containsKey("avatar")) {
                    avatar = (String) extension.get("avatar");
                }

                if (!TextUtils.isEmpty(avatar)) {
                    cachedUserInfo = new CachedUserInfo();
                    cachedUserInfo.account = account;
                    cachedUserInfo.nick = nickName;
                    cachedUserInfo.avatar = avatar;
                }
            }
        }

        return cachedUserInfo;
    }

    /**
     * Uses the current room's member cache only when the local entry is missing or incomplete, and
     * the room result replaces the local one rather than filling its gaps. For example, a cached
     * entry with an empty avatar plus a fully filled room member returns the room-derived info,
     * but if that member is not cached the result is null. Whatever is returned is never written
     * to the local map.
     */
    public CachedUserInfo getUserInfo(String account) {
        CachedUserInfo userInfo = null;
        if (!TextUtils.isEmpty(account)) {
            CachedUserInfo fromChatRoomMember = null;
            // 1.local cache
            if (this.isCached(account)) {
                fromChatRoomMember = this.userInfoCache.get(account);
            }
            if (fromChatRoomMember == null || TextUtils.isEmpty(fromChatRoomMember.avatar) || TextUtils.isEmpty(fromChatRoomMember.nick) || TextUtils.isEmpty(fromChatRoomMember.account)) {
                // 2.if enter a chat room, fetch from chat room

                String roomId = NimChatRoomManager.getInstance().getRoomId();
                if (!TextUtils.isEmpty(roomId)) {
                    ChatRoomMember chatRoomMember = ChatRoomMemberCache.getInstance().getMember(roomId, account);
                    fromChatRoomMember = fromChatRoomMember(chatRoomMember);
                    if (NimChatRoomManager.debugMode == true) {
                        AppLogger.debug(NimChatRoomManager.class, "testNim----------------->getUserInfo = {}", fromChatRoomMember);
                    }
                }
            }

            if (fromChatRoomMember != null && !TextUtils.isEmpty(fromChatRoomMember.avatar) && !TextUtils.isEmpty(fromChatRoomMember.nick) && !TextUtils.isEmpty(fromChatRoomMember.account)) {
                userInfo = fromChatRoomMember;
            }
        }
        return userInfo;
    }


    /**
     * False for an empty account, otherwise a plain key check that is true even when the stored
     * entry is incomplete.
     */
    private boolean isCached(String account) {
        return !TextUtils.isEmpty(account) && this.userInfoCache != null ? this.userInfoCache.containsKey(account) : false;
    }

    private void clearCache() {
        this.userInfoCache.clear();
    }

    /**
     * The second argument true registers the observer, and stopObserving passes false to
     * unregister it.
     */
    public void startObserving() {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(this.userObserver, true);
    }

    public void stopObserving() {
        NIMClient.getService(UserServiceObserve.class).observeUserInfoUpdate(this.userObserver, false);
    }

    /**
     * Each update batch is written into the cache, overwriting existing entries.
     */
    private Observer<List<NimUserInfo>> userObserver = new Observer() {
        @Override
        public void onEvent(Object users) {
            handleUsers((List<NimUserInfo>) users);
        }

        public void handleUsers(List<NimUserInfo> users) {
            if (users != null && !users.isEmpty()) {
                UserInfoCache.this.cacheUsers(users, true);
            }
        }
    };

    /**
     * cache user
     */
    private void cacheUsers(List<NimUserInfo> users, boolean hasFetch) {
        // Converts each user and puts it under its account, replacing any earlier entry, so update
        // events refresh even entries that fetchUserInfo would not replace.
        if (users != null && !users.isEmpty()) {
            int count = users.size();
            for (int n = 0; n < count; n++) {
                NimUserInfo nimUserInfo = users.get(n);
                CachedUserInfo fromNimUserInfo = (this.fromNimUserInfo(nimUserInfo));
                this.userInfoCache.put(nimUserInfo.getAccount(), fromNimUserInfo);
            }
        }
    }


}
