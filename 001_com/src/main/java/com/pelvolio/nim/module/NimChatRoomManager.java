/*
 * Keeps one chat-room session on the NIM SDK. It logs in by reusing stored credentials or by
 * registering through the backend, then enters a room. It turns incoming SDK messages and member
 * notifications into MessageBean and ChatUserInfo objects for registered listeners, and it sends
 * text and image messages. Control runs enterChatRoom → loginAndEnterRoom → loginNim (directly or
 * after registerAndLogin) → joinChatRoom, and room observers are registered only once entry
 * succeeds. currentRoomId, currentAccount, kickedOut and forbidden are shared by all these
 * callbacks. exitChatRoom resets them and empties the listener lists. Credentials are persisted as
 * an encrypted "id#account#token" string, with id being the user uid when the app user is logged
 * in and the device id otherwise.
 */
package com.pelvolio.nim.module;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.bean.ChatUserInfo;
import com.pelvolio.dao.bean.LiveOnlineBean;
import com.pelvolio.dao.bean.NimRegisterBean;
import com.pelvolio.dao.model.BlackData;
import com.pelvolio.dao.model.MessageBean;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.ImageUploadTask;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.user.UserManager;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.CryptoUtils;
import com.pelvolio.util.ListUtil;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.PreferenceHelper;
import com.pelvolio.util.StringUtils;
import com.pelvolio.util.ToastUtil2;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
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
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.EventBus;

/**
 * Used as a process-wide singleton through getInstance. No method here is synchronized, so SDK and
 * network callbacks mutate the same fields without locking.
 */
public class NimChatRoomManager {


    /**
     * Map key for the sender's avatar URL. It is written into the room-entry extension and each
     * outgoing message's remote extension, and read back from incoming text, audio and image
     * messages.
     */
    public static final String AVATAR = "avatar";
    /**
     * Map key for the sender's nickname, used in the same places as AVATAR.
     */
    public static final String NICK_NAME = "nickName";
    /**
     * Preference key for the credential string bound to the logged-in user's uid; written by
     * saveUidCredentials and read by readUidCredentials.
     */
    public static final String NIM_UIDANDTOKEN_ACCOUNT = "nim_uidandtoken_account";
    /**
     * Preference key for the credential string bound to the device id; written by
     * saveUdidCredentials and read by readUdidCredentials.
     */
    public static final String NIM_UDIDANDTOKEN_ACCOUNT = "nim_udidandtoken_account";
    /**
     * Name of the preference file that holds both credential entries.
     */
    public static final String NIM_ACCOUNT_NAME = "nim_account_name";
    /**
     * EventBus tag under which notifyUserKickedOut posts true, so subscribers can react to a
     * kick-out without registering a kickOutListener.
     */
    public static final String CHAT_LOGIN_TO_ROOM_FLAG = "chat_login_to_room_flag";
    /**
     * Only switches on extra debug logging in the notification, member-change and online-member
     * paths; it changes no behaviour.
     */
    public static boolean debugMode = false;
    /**
     * Single kick-out listener; setKickOutListener replaces the previous one rather than adding to
     * it.
     */
    private OnUserKickOutChatRoomListener kickOutListener;
    /**
     * Set by handleKickOut so a repeated kick-out notifies only once. exitChatRoom resets it to
     * false, and handleKickOut calls exitChatRoom (through exitChatRoomAndLogout) whenever a room
     * is current, so the flag stays true only when no room was current at kick-out time. While it
     * is true, loginAndEnterRoom logs out of the SDK before trying again.
     */
    private boolean kickedOut;
    /**
     * Observers told about member enter and exit in handleMemberChange; exitChatRoom empties the
     * list, so observers must be added again after every exit.
     */
    private ArrayList<RoomMemberChangedObserver> roomMemberObservers = new ArrayList<>();
    /**
     * Registered only after a successful room entry and removed in exitChatRoom; it just logs the
     * room connection status.
     */
    private Observer<ChatRoomStatusChangeData> onlineStatusObserver = new Observer<ChatRoomStatusChangeData>() {
        @Override
        public void onEvent(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            onStatusChanged(chatRoomStatusChangeData);
        }

        public void onStatusChanged(ChatRoomStatusChangeData chatRoomStatusChangeData) {
            LogConfig.debug(NimChatRoomManager.class, "statusCode--------> {}", chatRoomStatusChangeData.status.toString());
        }
    };
    /**
     * Registered after a successful SDK login. A room kick-out shows a toast only while a room id
     * is current, then runs the shared kick-out sequence.
     */
    private Observer<ChatRoomKickOutEvent> kickOutObserver = new Observer<ChatRoomKickOutEvent>() {
        @Override
        public void onEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            onKickOutEvent(chatRoomKickOutEvent);
        }

        public void onKickOutEvent(ChatRoomKickOutEvent chatRoomKickOutEvent) {
            if (!TextUtils.isEmpty(currentRoomId)) {
                ToastUtil2.showToast(KaolaApplication.appContext, chatRoomKickOutEvent.getReason().getValue(), Toast.LENGTH_SHORT);
            }
            handleKickOut();
        }
    };
    /**
     * Watches the account-level SDK status from the first loginAndEnterRoom until logoutNim
     * unregisters it. KICKOUT, KICK_BY_OTHER_CLIENT and FORBIDDEN end the session. PWD_ERROR wipes
     * both stored credentials, so the next login attempt finds none and goes through
     * registerAndLogin.
     */
    private Observer<StatusCode> authStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode statusCode) {
            onAuthStatus(statusCode);
        }

        public void onAuthStatus(StatusCode statusCode) {
            LogConfig.debug(NimChatRoomManager.class, "statusCode-------->statusCode = {}", statusCode.toString());
            if (statusCode == StatusCode.KICKOUT
                    || statusCode == StatusCode.KICK_BY_OTHER_CLIENT
                    || statusCode == StatusCode.FORBIDDEN) {
                handleKickOut();
            } else if (statusCode == StatusCode.PWD_ERROR) {
                clearUidCredentials(KaolaApplication.appContext);
                clearUdidCredentials(KaolaApplication.appContext);
            }
        }
    };
    /**
     * Receivers of converted chat messages; fed by dispatchChatMessages and emptied by
     * exitChatRoom.
     */
    private ArrayList<ChatMessageListener> chatMessageListeners = new ArrayList<>();
    /**
     * Registered after entering a room. Each incoming batch is converted message by message:
     * notifications become member changes, custom messages go to customer listeners, and text,
     * audio and image become MessageBeans. Any other message type is dropped without notice.
     */
    private Observer<List<ChatRoomMessage>> receiveMessageObserver = new Observer<List<ChatRoomMessage>>() {
        @Override
        public void onEvent(List<ChatRoomMessage> chatRoomMessages) {
            onReceiveMessages(chatRoomMessages);
        }

        public void onReceiveMessages(List<ChatRoomMessage> list) {
            // An empty or null batch is ignored; single null entries inside a batch are skipped
            // below.
            if (list == null || list.isEmpty()) {
                return;
            }
            int size = list.size();
            for (int i = 0; i < size; i++) {
                ChatRoomMessage msg = list.get(i);
                if (msg == null) {
                    continue;
                }
                MsgTypeEnum msgTypeEnum = msg.getMsgType();
                if (msgTypeEnum == MsgTypeEnum.notification) {
                    handleNotification(msg);
                } else if (msgTypeEnum == MsgTypeEnum.text) {
                    // Live text is always marked type 0 here, whoever sent it; only
                    // pullMessageHistory compares the sender with currentAccount to pick type 1.
                    MessageBean data = new MessageBean();
                    data.account = msg.getFromAccount();
                    data.contentString = msg.getContent();
                    data.chatTime = String.valueOf(msg.getTime());
                    // 0: text from others
                    data.type = 0;
                    // The sender's remote extension carries the nickname and avatar that
                    // sendChatMessage attaches. When both are present the message is dispatched at
                    // once; otherwise dispatchMessageWithUserInfo fetches them first.
                    Map<String, Object> extension = msg.getRemoteExtension();
                    if (extension != null) {
                        if (extension.containsKey(AVATAR)) {
                            data.userIconUrl = (String) extension.get(AVATAR);
                        }
                        if (extension.containsKey(NICK_NAME)) {
                            data.nickName = (String) extension.get(NICK_NAME);
                        }
                    }
                    dispatchMessageWithUserInfo(data);
                } else if (msgTypeEnum == MsgTypeEnum.image) {
                    handleImageMessage(msg);

                } else if (msgTypeEnum == MsgTypeEnum.custom) {
                    handleCustomMessage(msg);
                } else if (msgTypeEnum == MsgTypeEnum.audio) {
                    MessageBean data = new MessageBean();

                    data.account = msg.getFromAccount();
                    data.contentString = KaolaApplication.appContext.getString(R.string.my_leave_a_message);
                    data.chatTime = String.valueOf(msg.getTime());
                    data.type = 0;
                    Map<String, Object> extension = msg.getRemoteExtension();
                    if (extension != null) {
                        if (extension.containsKey(AVATAR)) {
                            data.userIconUrl = (String) extension.get(AVATAR);
                        }
                        if (extension.containsKey(NICK_NAME)) {
                            data.nickName = (String) extension.get(NICK_NAME);
                        }
                    }
                    dispatchMessageWithUserInfo(data);
                }
            }
        }
    };
    /**
     * True while the current account is muted in the room. It is set by a mute-add notification
     * for this account or by a send failing with code 13004, and cleared by a mute-remove
     * notification or exitChatRoom. Its value is copied into every outgoing MessageBean.
     */
    private boolean forbidden;
    /**
     * Receivers of custom attachments; unlike the other listener lists, exitChatRoom does not
     * clear this one.
     */
    private ArrayList<CustomerMsgListener> customerMsgListeners = new ArrayList<>();
    /**
     * Set by enterChatRoom before login starts, so login statistics and the kick-out toast already
     * see it. It is cleared by exitChatRoom. getBlackList, getChatRoomMember and markMemberMuted
     * all act on this room.
     */
    private String currentRoomId;
    /**
     * SDK account id. It is assigned before the login request is made (from stored or freshly
     * registered credentials) and reported through onLoginSuccess. Only logoutNim sets it back to
     * null, and logoutNim does nothing while it is empty.
     */
    private String currentAccount;
    /**
     * Set when registration hit an unknown-host error, so the registration callback's onError does
     * not report a second failure; reset at the start of each registerAndLogin.
     */
    private boolean unknownHostError;

    /**
     * Private so the only instance is the one held by SingletonHolder.
     */
    private NimChatRoomManager() {

    }

    /**
     * Holder-class idiom: the instance is created when SingletonHolder is first loaded, which
     * class initialization does exactly once.
     */
    public static NimChatRoomManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Must run before any other method here, since they all reach the SDK through
     * NIMClient.getService. No login info or SDK options are passed.
     */
    public void init(Context context) {
        NIMClient.init(context, null, null);
    }

    /**
     * Picks one of three ways to reach a logged-in SDK session and then joins roomId. It reuses a
     * live session, logs in with stored credentials for the current identity (uid if the app user
     * is logged in, device id otherwise), or registers a new SDK account through the backend.
     * Example: a logged-in user with a stored "uid#acc#tok" whose uid matches logs in as acc with
     * tok; a mismatched uid or missing entry goes to registerAndLogin.
     */
    private void loginAndEnterRoom(final Context context, final String roomId, final EnterChatRoomListener enterChatRoomListener) {
        registerAuthStatusObserver();
        // The status is read before any logout. After a kick-out, logoutNim nulls currentAccount,
        // so the reuse branch below fails its account check and a fresh login runs instead.
        StatusCode statusCode = NIMClient.getStatus();
        if (kickedOut) {
            logoutNim();
        }
        // A session is reused only when the SDK reports LOGINED and this manager knows which
        // account it logged in as.
        if (statusCode == StatusCode.LOGINED && !TextUtils.isEmpty(currentAccount)) {
            if (enterChatRoomListener != null) {
                // In this branch onLoginSuccess fires before the enter request starts; in loginNim
                // it fires after joinChatRoom has been called.
                enterChatRoomListener.onLoginSuccess(currentAccount);
            }
            //          logged in
            registerKickOutObserver();
            joinChatRoom(context, roomId, enterChatRoomListener);
        } else {
            final UserManager userSetting = UserManager.getInstance();
            if (userSetting.isUserLoggedIn()) {
                String[] values = getUidCredentials(context);
                // parseCredentials already guarantees three parts: index 1 is the SDK account and
                // index 2 its token.
                if (values != null && values.length == 3) {
                    // Set before the login request so onLoginSuccess can report the account once
                    // loginNim succeeds.
                    currentAccount = values[1];
                    LoginInfo loginInfo = new LoginInfo(values[1], values[2]);
                    loginNim(context, loginInfo, roomId, enterChatRoomListener);
                } else {
                    registerAndLogin(context, roomId, enterChatRoomListener);
                }
            } else {
                String[] values = getUdidCredentials(context);
                if (values != null && values.length == 3) {
                    currentAccount = values[1];
                    LoginInfo loginInfo = new LoginInfo(values[1], values[2]);
                    loginNim(context, loginInfo, roomId, enterChatRoomListener);
                } else {
                    registerAndLogin(context, roomId, enterChatRoomListener);
                }
            }
        }
    }

    /**
     * Added after each successful login and removed only in exitChatRoom.
     */
    private void registerKickOutObserver() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, true);
    }

    private void unregisterKickOutObserver() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeKickOutEvent(kickOutObserver, false);
    }

    private void registerOnlineStatusObserver() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
    }

    private void unregisterOnlineStatusObserver() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
    }

    /**
     * Asks the backend for a new SDK account and token, then logs in with them. Registration
     * errors reach the listener through onRegisterFailed; a result that is not a NimRegisterBean,
     * or one with an empty id or token, reaches it as onLoginFailed(-1).
     */
    private void registerAndLogin(final Context context, final String roomId, final EnterChatRoomListener enterChatRoomListener) {
        // Cleared per attempt so an unknown-host error from an earlier attempt does not hide this
        // attempt's errors.
        unknownHostError = false;
        UserCenterDao registerToNim = new UserCenterDao(context, "registerToNIM");
        registerToNim.registerToNim(new JsonResultCallback() {
            @Override
            public void onError(int error, String errorMsg) {
                // Skipped when unknownHostException has already reported this attempt's failure.
                if (!unknownHostError && enterChatRoomListener != null) {
                    // Any error from 400 to 600 inclusive is folded into 50802, and all other
                    // codes pass through unchanged. Example: 503 becomes 50802, while -1 or 601
                    // stay as they are.
                    enterChatRoomListener.onRegisterFailed(error >= 400 && error <= 600 ? 50802 : error);
                }
            }

            @Override
            public void onResult(Object obj) {
                if (obj instanceof NimRegisterBean) {
                    NimRegisterBean nimRegisterBean = (NimRegisterBean) obj;
                    String accountId = nimRegisterBean.getAccid();
                    String token = nimRegisterBean.getToken();
                    // Both values must be non-empty; the account id becomes currentAccount before
                    // loginNim runs.
                    if (!TextUtils.isEmpty(accountId) && !TextUtils.isEmpty(token)) {
                        currentAccount = accountId;
                        LoginInfo loginInfo = new LoginInfo(accountId, token);
                        loginNim(context, loginInfo, roomId, enterChatRoomListener);
                    } else if (enterChatRoomListener != null) {
                        enterChatRoomListener.onLoginFailed(-1);
                    }
                } else {
                    if (enterChatRoomListener != null) {
                        enterChatRoomListener.onLoginFailed(-1);
                    }
                }
            }

            @Override
            public void unknownHostException() {
                if (enterChatRoomListener != null) {
                    unknownHostError = true;
                    enterChatRoomListener.onRegisterFailed(50803);
                }
            }
        });
    }

    /**
     * Performs the SDK login. On success it stores the credentials for the identity that is
     * current now, registers the kick-out observer and joins roomId. On failure it reports a
     * statistics event and tells the listener.
     */
    private void loginNim(final Context context, LoginInfo loginInfo, final String roomId, final EnterChatRoomListener enterChatRoomListener) {
        RequestCallback<LoginInfo> callback =
                new RequestCallback<LoginInfo>() {
                    @Override
                    public void onSuccess(LoginInfo loginInfo) {
                        handleLoginSuccess(loginInfo);
                    }

                    public void handleLoginSuccess(LoginInfo loginInfo) {
                        // persist the credentials for the next login
                        if (UserManager.getInstance().isUserLoggedIn()) {
                            if (loginInfo != null) {
                                saveUidCredentials(context, loginInfo.getAccount(), loginInfo.getToken());
                            }
                        } else {
                            saveUdidCredentials(context, loginInfo.getAccount(), loginInfo.getToken());
                        }
                        // Registered before joining so a room kick-out during entry is already
                        // observed.
                        registerKickOutObserver();
                        // joinChatRoom only starts the asynchronous enter request. onLoginSuccess
                        // reports currentAccount, which was set before loginNim was called, not
                        // the account in loginInfo.
                        joinChatRoom(context, roomId, enterChatRoomListener);
                        if (enterChatRoomListener != null) {
                            enterChatRoomListener.onLoginSuccess(currentAccount);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        LogConfig.debug(NimChatRoomManager.class, "login onFailed code = {}", code);
                        // Login failures are reported with isLogin true; room-entry failures in
                        // joinChatRoom pass false.
                        reportLoginEvent(context, code, null, true);
                        // Codes 302 and 404 wipe both stored credentials, so the next attempt goes
                        // through registerAndLogin instead of retrying the same ones.
                        if (code == 302 || code == 404) {
                            clearUdidCredentials(context);
                            clearUidCredentials(context);
                        }
                        if (enterChatRoomListener != null) {
                            enterChatRoomListener.onLoginFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        // The event is sent with code -1 and the exception message only when a
                        // throwable is present; the listener is told in either case.
                        if (throwable != null) {
                            reportLoginEvent(context, -1, throwable.getMessage(), true);
                        }
                        if (enterChatRoomListener != null) {
                            enterChatRoomListener.onLoginException(throwable);
                        }
                    }
                };

        NIMClient.getService(AuthService.class).login(loginInfo)
                .setCallback(callback);
    }

    /**
     * Sends one CommonEvent through StatisticsManager2. The event carries currentRoomId as request
     * id and the code as text result, plus the exception message only when it is non-empty.
     */
    public void reportLoginEvent(Context context, int code, String exceptionMsg, boolean isLogin) {
        CommonEvent commonEvent = new CommonEvent();
        commonEvent.setSpeed(isLogin ? "" : "");
        commonEvent.setRequestId(currentRoomId);
        commonEvent.setResult(String.valueOf(code));
        if (!TextUtils.isEmpty(exceptionMsg)) {
            commonEvent.setMessage(exceptionMsg);
        }
        StatisticsManager2.getInstance(context).dispatchEvent(commonEvent);
    }

    /**
     * Starts entering roomId with the app user's avatar and nickname in both the entry extension
     * and the notify extension. Only non-empty values are added, and no extension is set when both
     * are empty.
     */
    private void joinChatRoom(final Context context, final String roomId, final EnterChatRoomListener enterChatRoomListener) {
        EnterChatRoomData data = new EnterChatRoomData(roomId);
        final UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance().getUserInfo();
        String avatar = userCenterUserInfoData.getAvatar();
        String nickName = userCenterUserInfoData.getNickName();
        Map<String, Object> mapData = CompatUtils.newMapInstance();
        if (!TextUtils.isEmpty(avatar)) {
            mapData.put(AVATAR, avatar);
        }
        if (!TextUtils.isEmpty(nickName)) {
            mapData.put(NICK_NAME, nickName);
        }
        if (mapData.size() > 0) {
            data.setExtension(mapData);
            data.setNotifyExtension(mapData);
        }
        // Logs the profile values even when they were empty and left out of the extension.
        LogConfig.debug(NimChatRoomManager.class, "joinChatRoom------------------>nickName = {}, avatar = {}", nickName, avatar);
        NIMClient.getService(ChatRoomService.class).enterChatRoom(data)
                .setCallback(new RequestCallback<EnterChatRoomResultData>() {
                    @Override
                    public void onSuccess(EnterChatRoomResultData o) {
                        handleEnterSuccess(o);
                    }

                    // Message and online-status observers and UserInfoCache observation start only
                    // once entry has succeeded; exitChatRoom undoes all three.
                    public void handleEnterSuccess(EnterChatRoomResultData o) {
                        LogConfig.debug(NimChatRoomManager.class, "enterChatRoom success");
                        registerReceiveMessageObserver();
                        registerOnlineStatusObserver();
                        UserInfoCache nimUserInfoCache = UserInfoCache.getInstance();
                        nimUserInfoCache.startObserving();
                        if (enterChatRoomListener != null) {
                            enterChatRoomListener.onEnterSuccess(o);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        LogConfig.debug(NimChatRoomManager.class, "enterChatRoom onFailed code = {}", code);
                        // Room-entry failures are reported with isLogin false, using the same
                        // event shape as login failures.
                        reportLoginEvent(context, code, null, false);
                        // Code 1000 logs out of the SDK and wipes both stored credentials, so the
                        // next enterChatRoom starts from registration.
                        if (1000 == code) {
                            logoutNim();
                            clearUdidCredentials(context);
                            clearUidCredentials(context);
                        }
                        if (enterChatRoomListener != null) {
                            enterChatRoomListener.onEnterFailed(code);
                        }
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        if (throwable != null) {
                            reportLoginEvent(context, -1, throwable.getMessage(), false);
                        }
                        if (enterChatRoomListener != null) {
                            // Entry exceptions reuse onLoginException; the listener has no
                            // separate entry-exception callback.
                            enterChatRoomListener.onLoginException(throwable);
                        }
                    }
                });
    }

    /**
     * Leaves the current room if there is one, then ends the SDK session. Only the uid credentials
     * are wiped; the device-id credentials are kept for the next anonymous login.
     */
    public void exitChatRoomAndLogout(Context context) {
        if (currentRoomId != null) {
            exitChatRoom(currentRoomId);
        }
        logoutNim();
        clearUidCredentials(context);
    }

    /**
     * Does nothing when no account is known, or when the SDK status says it should re-login. In
     * the second case currentAccount is kept and the auth observer stays registered.
     */
    public void logoutNim() {
        if (!TextUtils.isEmpty(currentAccount)) {
            StatusCode statusCode = NIMClient.getStatus();
            if (!statusCode.shouldReLogin()) {
                // The auth observer is removed first so the status change caused by this logout is
                // not handled as a kick-out.
                unregisterAuthStatusObserver();
                NIMClient.getService(AuthService.class).logout();
                currentAccount = null;
                LogConfig.debug(NimChatRoomManager.class, "logoutNim---------------->start");
            }
        }
    }

    public void setKickOutListener(OnUserKickOutChatRoomListener listener) {
        kickOutListener = listener;
    }

    /**
     * Posts true under CHAT_LOGIN_TO_ROOM_FLAG first, then calls the single kick-out listener if
     * one is set.
     */
    private void notifyUserKickedOut() {
        EventBus.getDefault().post(true, CHAT_LOGIN_TO_ROOM_FLAG);
        if (kickOutListener != null) {
            kickOutListener.onUserKickedOut();
        }
    }

    /**
     * Shared by room kick-out and account kick-out. It notifies only on the first call while the
     * flag is false, leaves the room, logs out of the SDK, wipes uid credentials, and finally logs
     * the app user out through UserManager.
     */
    private void handleKickOut() {
        if (!kickedOut) {
            /**
             *	如果一直kicked,该方法调用多次，因为只刷新一次
             */
            notifyUserKickedOut();
        }
        kickedOut = true;
        exitChatRoomAndLogout(KaolaApplication.appContext);
        UserManager.getInstance().logout(true);
    }

    private void registerAuthStatusObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(authStatusObserver, true);
    }

    private void unregisterAuthStatusObserver() {
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(authStatusObserver, false);
    }

    /**
     * Records the room id before login so every later step and statistics event refers to it; the
     * outcome arrives through enterChatRoomListener.
     */
    public void enterChatRoom(final Context context, final String roomId, final EnterChatRoomListener enterChatRoomListener) {
        currentRoomId = roomId;
        loginAndEnterRoom(context, currentRoomId, enterChatRoomListener);
    }

    /**
     * Resets all per-room state. It clears the kick-out and mute flags, leaves the SDK room,
     * empties the member observers and chat listeners, unregisters the three room observers, and
     * clears ChatRoomMemberCache and UserInfoCache. Callers must add their listeners again after
     * entering another room.
     */
    public void exitChatRoom(String roomId) {
        kickedOut = false;
        forbidden = false;
        currentRoomId = null;
        NIMClient.getService(ChatRoomService.class).exitChatRoom(roomId);
        if (roomMemberObservers.size() > 0) {
            roomMemberObservers.clear();
        }
        if (chatMessageListeners.size() > 0) {
            chatMessageListeners.clear();
        }
        unregisterOnlineStatusObserver();
        unregisterReceiveMessageObserver();
        unregisterKickOutObserver();
        ChatRoomMemberCache.getInstance().clear();
        UserInfoCache nimUserInfoCache = UserInfoCache.getInstance();
        nimUserInfoCache.clear();
        nimUserInfoCache.stopObserving();
    }


    /**
     * Null and already-registered listeners are ignored, so a listener is never called twice for
     * one batch.
     */
    public void addChatMessageListener(ChatMessageListener onChatMessageReceivedListener) {
        if (onChatMessageReceivedListener != null && !chatMessageListeners.contains(onChatMessageReceivedListener)) {
            chatMessageListeners.add(onChatMessageReceivedListener);
        }
    }

    public void removeChatMessageListener(ChatMessageListener onChatMessageReceivedListener) {
        if (onChatMessageReceivedListener != null && chatMessageListeners.contains(onChatMessageReceivedListener)) {
            chatMessageListeners.remove(onChatMessageReceivedListener);
        }
    }

    private void dispatchChatMessages(ArrayList<MessageBean> messageData) {
        // Iterates a shallow copy so a listener may add or remove listeners during its callback
        // without a ConcurrentModificationException.
        ArrayList<ChatMessageListener> onChatMessageReceivedListeners = (ArrayList<ChatMessageListener>) chatMessageListeners.clone();
        int size = onChatMessageReceivedListeners.size();
        for (int i = 0; i < size; i++) {
            ChatMessageListener onChatMessageReceivedListener = onChatMessageReceivedListeners.get(i);
            if (onChatMessageReceivedListener != null) {
                onChatMessageReceivedListener.onChatMessagesReceived(messageData);
            }
        }
    }

    private void registerReceiveMessageObserver() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(receiveMessageObserver, true);
    }

    private void unregisterReceiveMessageObserver() {
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(receiveMessageObserver, false);
    }

    /**
     * Same rules as addChatMessageListener: null and duplicates are ignored.
     */
    public void addCustomerMsgListener(CustomerMsgListener customerMsgListener) {
        if (customerMsgListener != null && !customerMsgListeners.contains(customerMsgListener)) {
            customerMsgListeners.add(customerMsgListener);
        }
    }

    public void removeCustomerMsgListener(CustomerMsgListener customerMsgListener) {
        if (customerMsgListener != null && customerMsgListeners.contains(customerMsgListener)) {
            customerMsgListeners.remove(customerMsgListener);
        }
    }

    private void dispatchCustomerAttachment(CustomerAttachment customerAttachment) {
        // Works on a copy of the list for the same reason as dispatchChatMessages.
        ArrayList<CustomerMsgListener> copyCustomerMsgListeners = (ArrayList<CustomerMsgListener>) customerMsgListeners.clone();
        int size = copyCustomerMsgListeners.size();
        for (int i = 0; i < size; i++) {
            CustomerMsgListener customerMsgListener = copyCustomerMsgListeners.get(i);
            if (customerMsgListener != null) {
                customerMsgListener.onCustomerAttachment(customerAttachment);
            }
        }
    }

    /**
     * Only CustomerAttachment payloads are dispatched; other custom attachments are dropped.
     * Reward attachments first get the nickname and avatar of the rewarding uid, from
     * UserInfoCache or a fetch. If that fetch fails or throws, the reward is never dispatched.
     */
    private void handleCustomMessage(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment instanceof CustomerAttachment) {
            if (attachment instanceof RewardCustomerAttachment) {
                final RewardCustomerAttachment rewardCustomerAttachment = (RewardCustomerAttachment) attachment;
                String account = rewardCustomerAttachment.getRewardUid();
                UserInfoCache nimUserInfoCache = UserInfoCache.getInstance();
                final UserInfoCache.CachedUserInfo nimUserInfo = nimUserInfoCache.getUserInfo(account);
                if (nimUserInfo == null) {
                    nimUserInfoCache.fetchUserInfo(account, new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleUserInfoForReward((UserInfoCache.CachedUserInfo) o);
                        }

                        @Override
                        public void onFailed(int i) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }

                        public void handleUserInfoForReward(UserInfoCache.CachedUserInfo nimUserInfo) {
                            // A fetch that succeeds with null still dispatches the attachment,
                            // just without name and avatar.
                            if (nimUserInfo != null) {
                                rewardCustomerAttachment.setNickName(nimUserInfo.nick);
                                rewardCustomerAttachment.setAvatar(nimUserInfo.avatar);
                            }
                            dispatchCustomerAttachment(rewardCustomerAttachment);
                        }
                    });
                } else {
                    rewardCustomerAttachment.setNickName(nimUserInfo.nick);
                    rewardCustomerAttachment.setAvatar(nimUserInfo.avatar);
                    dispatchCustomerAttachment(rewardCustomerAttachment);
                }
            } else {
                dispatchCustomerAttachment((CustomerAttachment) attachment);
            }
        }
    }

    /**
     * Turns one room notification into member changes for each target account. Null targets and
     * accounts matched by isGuestAccount are skipped. User info comes from the cache, then from
     * the notification extension, and only then from a network fetch. A failed fetch drops that
     * target's change.
     */
    private void handleNotification(IMMessage message) {
        ChatRoomNotificationAttachment attachment = (ChatRoomNotificationAttachment) message.getAttachment();
        if (attachment != null) {
            // Notifications without targets do nothing.
            final ArrayList<String> targets = attachment.getTargets();
            if (!ListUtil.isEmpty(targets)) {
                // Captured as final because the fetch callback below runs later and needs the
                // room, type and target of this iteration.
                final String roomId = message.getSessionId();
                final UserInfoCache nimUserInfoCache = UserInfoCache.getInstance();
                final NotificationType attachmentType = attachment.getType();
                int size = targets.size();
                for (int i = 0; i < size; i++) {
                    final String target = targets.get(i);
                    if (target == null || isGuestAccount(target)) {
                        if (debugMode) {
                            LogConfig.debug(NimChatRoomManager.class, "testNim----------------->target = {}", target);
                        }
                        continue;
                    }
                    // The cache lookup is tried first, then buildFromExtension, so a fetch happens
                    // only when neither yields info.
                    UserInfoCache.CachedUserInfo nimUserInfo = nimUserInfoCache.getUserInfo(target);
                    if (nimUserInfo == null) {
                        Map<String, Object> extension = attachment.getExtension();
                        nimUserInfo = nimUserInfoCache.buildFromExtension(target, extension);
                        if (nimUserInfo == null) {
                            nimUserInfoCache.fetchUserInfo(target, new RequestCallback() {
                                @Override
                                public void onSuccess(Object o) {
                                    handleUserInfoForNotification((UserInfoCache.CachedUserInfo) o);
                                }

                                @Override
                                public void onFailed(int i) {

                                }

                                @Override
                                public void onException(Throwable throwable) {

                                }

                                public void handleUserInfoForNotification(UserInfoCache.CachedUserInfo nimUserInfo) {
                                    handleMemberChange(attachmentType, nimUserInfoCache.toChatRoomMember(nimUserInfo), roomId, target);
                                }
                            });
                        } else {
                            handleMemberChange(attachmentType, nimUserInfoCache.toChatRoomMember(nimUserInfo), roomId, target);
                        }
                    } else {
                        handleMemberChange(attachmentType, nimUserInfoCache.toChatRoomMember(nimUserInfo), roomId, target);
                    }
                }
            }
        }
    }

    /**
     * Converts an incoming image into type 4 with the remote URL as content and the SDK thumbnail
     * path. Sender details come from the remote extension, as for text. An image message without
     * an attachment is dropped.
     */
    private void handleImageMessage(IMMessage message) {
        ImageAttachment attachment = (ImageAttachment) message.getAttachment();
        if (attachment != null) {
            MessageBean data = new MessageBean();
            data.account = message.getFromAccount();
            data.contentString = attachment.getUrl();
            data.chatTime = String.valueOf(message.getTime());
            data.localThumbPath = attachment.getThumbPath();
            // 4: image from others
            data.type = 4;
            Map<String, Object> extension = message.getRemoteExtension();
            if (extension != null) {
                if (extension.containsKey(AVATAR)) {
                    data.userIconUrl = (String) extension.get(AVATAR);
                }
                if (extension.containsKey(NICK_NAME)) {
                    data.nickName = (String) extension.get(NICK_NAME);
                }
            }
            dispatchMessageWithUserInfo(data);
        }
    }

    /**
     * Dispatches a single message once it has both avatar and nickname. If either is missing, the
     * info is fetched by account and replaces both fields, possibly with empty values. A failed
     * fetch drops the message; a null result dispatches it unchanged.
     */
    private void dispatchMessageWithUserInfo(final MessageBean data) {
        if (!TextUtils.isEmpty(data.userIconUrl) && !TextUtils.isEmpty(data.nickName)) {
            ArrayList<MessageBean> messageBeanArrayList = new ArrayList<>(1);
            messageBeanArrayList.add(data);
            dispatchChatMessages(messageBeanArrayList);
        } else {
            UserInfoCache.getInstance().fetchUserInfo(data.account, new RequestCallback() {
                @Override
                public void onSuccess(Object o) {
                    handleUserInfoForMessage((UserInfoCache.CachedUserInfo) o);
                }

                @Override
                public void onFailed(int i) {

                }

                @Override
                public void onException(Throwable throwable) {

                }

                public void handleUserInfoForMessage(UserInfoCache.CachedUserInfo nimUserInfo) {
                    ArrayList<MessageBean> messageBeanArrayList = new ArrayList<>(1);
                    if (nimUserInfo != null) {
                        data.nickName = nimUserInfo.nick;
                        data.userIconUrl = nimUserInfo.avatar;
                    }
                    messageBeanArrayList.add(data);
                    dispatchChatMessages(messageBeanArrayList);
                }
            });
        }
    }

    /**
     * True for an empty account, for any account exactly 32 characters long, and for any account
     * with a non-digit character. Example: "12345" is false, "u12345" is true, and a 32-digit
     * string is true.
     */
    public boolean isGuestAccount(String account) {
        return TextUtils.isEmpty(account) || account.length() == 32 || !TextUtils.isDigitsOnly(account);
    }

    /**
     * Applies one notification to member. Enter and exit go to the member observers, with guest
     * accounts skipped. Role, blacklist and mute changes update member's flags, and for the
     * current account also dispatch a status MessageBean. Every branch except exit then saves
     * member to ChatRoomMemberCache.
     */
    private void handleMemberChange(NotificationType type, ChatRoomMember member, String roomId, String target) {
        if (debugMode) {
            LogConfig.debug(NimChatRoomManager.class, "testNim----------------->notifyChatRoomMemberChanged member = {}", member);
        }
        if (member != null) {
            switch (type) {
                case ChatRoomMemberIn:
                    int size = roomMemberObservers.size();
                    for (int i1 = 0; i1 < size; i1++) {
                        RoomMemberChangedObserver roomMemberChangedObserver = roomMemberObservers.get(i1);
                        // The guest check on the account is repeated per observer although it does
                        // not change inside the loop.
                        if (roomMemberChangedObserver != null && !isGuestAccount(member.getAccount())) {
                            roomMemberChangedObserver.onMemberEnter(ChatUserInfo.chatRoomMember2ChatUserInfo(member));
                        }
                    }
                    break;
                case ChatRoomMemberExit:
                    size = roomMemberObservers.size();
                    for (int i1 = 0; i1 < size; i1++) {
                        RoomMemberChangedObserver roomMemberChangedObserver = roomMemberObservers.get(i1);
                        // The member is removed from the cache once per observer, so with no
                        // observers it is not removed at all. This branch returns, so the member
                        // is not saved again below.
                        ChatRoomMemberCache.getInstance().removeMember(roomId, target);
                        if (roomMemberChangedObserver != null && !isGuestAccount(member.getAccount())) {
                            roomMemberChangedObserver.onMemberExit(ChatUserInfo.chatRoomMember2ChatUserInfo(member));
                        }
                    }
                    return;
                case ChatRoomManagerAdd:
                    member.setMemberType(MemberType.ADMIN);
                    break;
                case ChatRoomManagerRemove:
                    member.setMemberType(MemberType.NORMAL);
                    break;
                case ChatRoomMemberBlackAdd:
                    member.setInBlackList(true);
                    String account = member.getAccount();
                    // A blacklist status message is produced only when the affected account is the
                    // current one.
                    if (!isGuestAccount(account) && StringUtils.isSameId(account, currentAccount)) {
                        MessageBean data = new MessageBean();
                        // 5: black list change
                        data.type = 5;
                        data.isInBlackList = true;
                        data.account = member.getAccount();
                        dispatchMessageWithUserInfo(data);
                    }
                    break;
                case ChatRoomMemberBlackRemove:
                    member.setInBlackList(false);
                    account = member.getAccount();
                    if (!isGuestAccount(account) && StringUtils.isSameId(account, currentAccount)) {
                        MessageBean data = new MessageBean();
                        data.type = 5;
                        data.isInBlackList = false;
                        data.account = member.getAccount();
                        dispatchMessageWithUserInfo(data);
                    }
                    break;
                case ChatRoomMemberMuteAdd:
                    // The mute check compares with target rather than member's account. It also
                    // updates forbidden, which later sends copy into their MessageBeans.
                    if (StringUtils.isSameId(currentAccount, target)) {
                        forbidden = true;
                        MessageBean data = new MessageBean();
                        // 6: mute state change
                        data.type = 6;
                        data.isForbidden = true;
                        data.account = member.getAccount();
                        dispatchMessageWithUserInfo(data);
                    }
                    member.setMuted(true);
                    break;
                case ChatRoomMemberMuteRemove:
                    if (StringUtils.isSameId(currentAccount, target)) {
                        forbidden = false;
                        MessageBean data = new MessageBean();
                        data.type = 6;
                        data.isForbidden = false;
                        data.account = member.getAccount();
                        dispatchMessageWithUserInfo(data);
                    }
                    member.setMuted(false);
                    // Lifting a mute also resets the member type to GUEST, the same type
                    // ChatRoomCommonRemove sets.
                    member.setMemberType(MemberType.GUEST);
                    break;
                case ChatRoomCommonAdd:
                    member.setMemberType(MemberType.NORMAL);
                    break;
                case ChatRoomCommonRemove:
                    member.setMemberType(MemberType.GUEST);
                    break;
            }
            ChatRoomMemberCache.getInstance().saveMember(member);
        }
    }

    /**
     * Null and duplicate observers are ignored.
     */
    public void addRoomMemberObserver(RoomMemberChangedObserver roomMemberChangedObserver) {
        if (roomMemberChangedObserver != null && !roomMemberObservers.contains(roomMemberChangedObserver)) {
            roomMemberObservers.add(roomMemberChangedObserver);
        }
    }

    public void removeRoomMemberObserver(RoomMemberChangedObserver roomMemberChangedObserver) {
        if (roomMemberChangedObserver != null && roomMemberObservers.contains(roomMemberChangedObserver)) {
            roomMemberObservers.remove(roomMemberChangedObserver);
        }
    }

    /**
     * Loads room history from the SDK using roomId, start time and limit from pullMsgHistoryData.
     * Text, image and audio messages are grouped by sender, and the users' info is fetched in one
     * call. The beans are then flattened, sorted by time and dispatched as one list. Other message
     * types are skipped, and the result code and throwable are ignored. Nothing is dispatched for
     * an empty result, or when the user-info fetch fails or throws.
     */
    public void pullMessageHistory(final PullMsgHistoryData pullMsgHistoryData) {

        InvocationFuture<List<ChatRoomMessage>> messages = NIMClient.getService(ChatRoomService.class).pullMessageHistory(pullMsgHistoryData.roomId, pullMsgHistoryData.time, pullMsgHistoryData.limit);
        messages.setCallback(new RequestCallbackWrapper<List<ChatRoomMessage>>() {
            @Override
            public void onResult(int i, List<ChatRoomMessage> o, Throwable throwable) {
                handlePullResult(i, o, throwable);
            }

            public void handlePullResult(int code, List<ChatRoomMessage> messages, Throwable exception) {
                if (messages == null || messages.isEmpty()) {
                    return;
                }
                Map<String, ArrayList<MessageBean>> mapData = CompatUtils.newMapInstance();
                int size = messages.size();
                for (int i = 0; i < size; i++) {
                    ChatRoomMessage chatRoomMessage = messages.get(i);
                    if (chatRoomMessage == null) {
                        continue;
                    }
                    MsgTypeEnum msgTypeEnum = chatRoomMessage.getMsgType();
                    if (msgTypeEnum == MsgTypeEnum.text) {
                        MessageBean data = new MessageBean();
                        data.account = chatRoomMessage.getFromAccount();
                        data.contentString = chatRoomMessage.getContent();
                        // 1: own text, 0: text from others
                        if (StringUtils.isSameId(data.account, currentAccount)) {
                            data.type = 1;
                        } else {
                            data.type = 0;
                        }
                        data.chatTime = String.valueOf(chatRoomMessage.getTime());
                        ArrayList<MessageBean> messageBeanArrayList = mapData.get(data.account);
                        // A sender without a list yet gets a new one, so each sender's beans stay
                        // in arrival order inside its list.
                        if (ListUtil.isEmpty(messageBeanArrayList)) {
                            messageBeanArrayList = new ArrayList<>();
                            mapData.put(data.account, messageBeanArrayList);
                        }
                        messageBeanArrayList.add(data);
                    } else if (msgTypeEnum == MsgTypeEnum.image) {
                        ImageAttachment attachment = (ImageAttachment) chatRoomMessage.getAttachment();
                        if (attachment != null) {
                            MessageBean data = new MessageBean();
                            data.account = chatRoomMessage.getFromAccount();
                            data.contentString = attachment.getUrl();
                            data.localThumbPath = attachment.getThumbPath();
                            data.chatTime = String.valueOf(chatRoomMessage.getTime());
                            // 2: own image, 4: image from others
                            if (StringUtils.isSameId(data.account, currentAccount)) {
                                data.type = 2;
                            } else {
                                data.type = 4;
                            }
                            ArrayList<MessageBean> messageBeanArrayList = mapData.get(data.account);
                            if (ListUtil.isEmpty(messageBeanArrayList)) {
                                messageBeanArrayList = new ArrayList<>();
                                mapData.put(data.account, messageBeanArrayList);
                            }
                            messageBeanArrayList.add(data);
                        }
                    } else if (msgTypeEnum == MsgTypeEnum.audio) {
                        MessageBean data = new MessageBean();
                        data.account = chatRoomMessage.getFromAccount();
                        // Audio again becomes the fixed placeholder string and uses the text types
                        // 1 and 0.
                        data.contentString = KaolaApplication.appContext.getString(R.string.my_leave_a_message);
                        if (StringUtils.isSameId(data.account, currentAccount)) {
                            data.type = 1;
                        } else {
                            data.type = 0;
                        }
                        data.chatTime = String.valueOf(chatRoomMessage.getTime());
                        ArrayList<MessageBean> messageBeanArrayList = mapData.get(data.account);
                        if (ListUtil.isEmpty(messageBeanArrayList)) {
                            messageBeanArrayList = new ArrayList<>();
                            mapData.put(data.account, messageBeanArrayList);
                        }
                        messageBeanArrayList.add(data);
                    }
                }
                if (mapData.size() != 0) {
                    // Sized by message count, an upper bound on the number of distinct senders.
                    final ArrayList<String> accounts = new ArrayList<>(size);
                    Iterator<String> it = mapData.keySet().iterator();
                    while (it.hasNext()) {
                        accounts.add(it.next());
                    }
                    UserInfoCache.getInstance().fetchUsersInfo(accounts, new RequestCallback() {
                        @Override
                        public void onSuccess(Object o) {
                            handleUsersInfo((List<UserInfoCache.CachedUserInfo>) o);
                        }

                        @Override
                        public void onFailed(int i) {

                        }

                        @Override
                        public void onException(Throwable throwable) {

                        }

                        public void handleUsersInfo(List<UserInfoCache.CachedUserInfo> nimUserInfo) {
                            if (!ListUtil.isEmpty(nimUserInfo)) {
                                int size = nimUserInfo.size();
                                for (int i = 0; i < size; i++) {
                                    UserInfoCache.CachedUserInfo userInfo = nimUserInfo.get(i);
                                    // Senders missing from the fetched list keep empty nickname
                                    // and avatar but are still dispatched.
                                    ArrayList<MessageBean> messageBeans = mapData.get(userInfo.account);
                                    if (!ListUtil.isEmpty(messageBeans)) {
                                        int sizeJ = messageBeans.size();
                                        for (int j = 0; j < sizeJ; j++) {
                                            MessageBean messageBean = messageBeans.get(j);
                                            messageBean.nickName = userInfo.nick;
                                            messageBean.userIconUrl = userInfo.avatar;
                                        }
                                    }
                                }
                            }
                            ArrayList<MessageBean> messageBeanArrayList = new ArrayList<>();
                            // Orders by numeric chatTime, oldest first. A non-numeric value counts
                            // as 0 and sorts first. Example: "20" sorts before "500", which a
                            // plain string comparison would reverse.
                            Comparator<MessageBean> comparator = new Comparator<MessageBean>() {
                                @Override
                                public int compare(MessageBean lhs, MessageBean rhs) {
                                    long lChatTime = 0;
                                    long rChatTime = 0;
                                    if (StringUtils.isNumeric(lhs.chatTime)) {
                                        lChatTime = Long.parseLong(lhs.chatTime);
                                    }
                                    if (StringUtils.isNumeric(rhs.chatTime)) {
                                        rChatTime = Long.parseLong(rhs.chatTime);
                                    }
                                    return Long.compare(lChatTime, rChatTime);
                                }
                            };
                            Iterator<Map.Entry<String, ArrayList<MessageBean>>> it = mapData.entrySet().iterator();
                            while (it.hasNext()) {
                                Map.Entry<String, ArrayList<MessageBean>> entry = it.next();
                                messageBeanArrayList.addAll(entry.getValue());
                            }
                            // Collections.sort is stable, so beans with equal times keep their
                            // grouped order.
                            Collections.sort(messageBeanArrayList, comparator);
                            dispatchChatMessages(messageBeanArrayList);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches up to 220 NORMAL members of the current room, from time 0, and passes on those whose
     * isMuted() is true. A failed fetch or empty member list gives onResult(false, null).
     */
    public void getBlackList(ResultCallback<ArrayList<BlackData>> callback) {
        ChatRoomMemberCache.getInstance().fetchRoomMembers(currentRoomId, MemberQueryType.NORMAL, 0L, 220, new ResultCallback<List<ChatRoomMember>>() {
            @Override
            public void onResult(boolean success, List<ChatRoomMember> chatRoomMembers) {
                if (success && !ListUtil.isEmpty(chatRoomMembers)) {
                    buildBlackList(chatRoomMembers, callback);
                } else {
                    if (callback != null) {
                        callback.onResult(false, null);
                    }
                }
            }
        });
    }

    private void buildBlackList(List<ChatRoomMember> chatRoomMembers, ResultCallback<ArrayList<BlackData>> callback) {
        ArrayList<BlackData> blackDatas = new ArrayList<>();
        int size = chatRoomMembers.size();
        for (int i = 0; i < size; i++) {
            ChatRoomMember chatRoomMember = chatRoomMembers.get(i);
            if (chatRoomMember != null && chatRoomMember.isMuted()) {
                BlackData blackData = new BlackData();
                blackData.setNickName(chatRoomMember.getNick());
                blackData.setUid(chatRoomMember.getAccount());
                blackData.setUig(chatRoomMember.getAvatar());
                blackDatas.add(blackData);
            }
        }
        // Success is reported only when at least one muted member was found; an empty list is
        // still passed with false.
        if (callback != null) {
            callback.onResult(blackDatas.size() > 0, blackDatas);
        }
    }

    /**
     * Builds an online list of at most 100 members. Cached members for roomId count first and
     * GUEST members are fetched for the rest. Example: 30 cached members lead to a fetch of 70;
     * 100 or more cached use the cache alone. Guest accounts are then filtered out by
     * buildOnlineList.
     */
    public void getOnlineMembers(final String roomId, final ResultCallback<ArrayList<LiveOnlineBean>> callback) {
        List<ChatRoomMember> chatRoomMembers = ChatRoomMemberCache.getInstance().getRoomMembers(roomId);
        int realSize = 100;
        if (!ListUtil.isEmpty(chatRoomMembers)) {
            realSize -= chatRoomMembers.size();
        }
        if (debugMode) {
            LogConfig.debug(NimChatRoomManager.class, "testNim----------------->getChatRoomMemberCurrentOnline realSize = {}", realSize);
        }
        // realSize below 1 means at least 100 cached members, so the list passed here is never
        // null or empty.
        if (realSize < 1) {
            buildOnlineList(chatRoomMembers, callback);
        } else {
            ChatRoomMemberCache.getInstance().fetchRoomMembers(roomId, MemberQueryType.GUEST, 0L, realSize, new ResultCallback<List<ChatRoomMember>>() {
                @Override
                public void onResult(boolean success, List<ChatRoomMember> result) {
                    if (debugMode) {
                        LogConfig.debug(NimChatRoomManager.class, "testNim----------------->getChatRoomMemberCurrentOnline roomId = {}", roomId);
                    }
                    if (success && !ListUtil.isEmpty(result)) {
                        if (!ListUtil.isEmpty(chatRoomMembers)) {
                            // The fetched list is extended in place, fetched members first, then
                            // the cached ones.
                            result.addAll(chatRoomMembers);
                        }
                        buildOnlineList(result, callback);
                    } else if (!ListUtil.isEmpty(chatRoomMembers)) {
                        buildOnlineList(chatRoomMembers, callback);
                    } else {
                        if (callback != null) {
                            callback.onResult(false, null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Converts members to LiveOnlineBean and skips guest accounts. result must not be null, which
     * every caller ensures. Success means at least one non-guest member remained.
     */
    private void buildOnlineList(List<ChatRoomMember> result, ResultCallback<ArrayList<LiveOnlineBean>> callback) {
        int size = result.size();
        ArrayList<LiveOnlineBean> liveOnlineBeanArrayList = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            ChatRoomMember chatRoomMember = result.get(i);
            if (isGuestAccount(chatRoomMember.getAccount())) {
                continue;
            }
            LiveOnlineBean liveOnlineBean = new LiveOnlineBean();
            liveOnlineBean.setAvatar(chatRoomMember.getAvatar());
            liveOnlineBean.setUid(chatRoomMember.getAccount());
            liveOnlineBean.setNickName(chatRoomMember.getNick());
            liveOnlineBeanArrayList.add(liveOnlineBean);
        }
        if (callback != null) {
            callback.onResult(liveOnlineBeanArrayList.size() > 0, liveOnlineBeanArrayList);
        }
    }

    /**
     * Looks up one member of the current room through ChatRoomMemberCache. A failure, or a success
     * with a null member, yields a null result together with the success flag as reported.
     */
    public void getChatRoomMember(String account, final ResultCallback<ChatRoomMember> callback) {
        ChatRoomMemberCache.getInstance().fetchMember(currentRoomId, account, new ResultCallback<ChatRoomMember>() {
            @Override
            public void onResult(boolean success, ChatRoomMember result) {
                if (success && result != null) {
                    if (callback != null) {
                        callback.onResult(success, result);
                    }
                } else {
                    if (callback != null) {
                        callback.onResult(success, null);
                    }
                }
            }
        });
    }

    /**
     * Resends an existing text bean by building a new SDK text message from its sendChatMsgData,
     * so that field must be set. Status goes 1 → 2 on success and 1 → 3 on failure or exception.
     * Unlike sendChatMessage, no nickname or avatar extension is attached.
     */
    public void sendTextMessage(MessageBean messageBean, SendMsgListener sendMsgListener) {
        // send status: 1 sending, 2 sent, 3 failed
        messageBean.sendStatus = 1;
        messageBean.chatTime = String.valueOf(System.currentTimeMillis());
        messageBean.isForbidden = forbidden;
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(messageBean.sendChatMsgData.roomId, messageBean.sendChatMsgData.text);
        NIMClient.getService(ChatRoomService.class).sendMessage(message, true)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        messageBean.sendStatus = 2;
                        if (sendMsgListener != null) {
                            sendMsgListener.onSendSuccess(messageBean);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // 13004: sender is muted in the chat room
                        if (code == 13004) {
                            messageBean.isForbidden = true;
                            forbidden = true;
                        }
                        messageBean.sendStatus = 3;
                        if (sendMsgListener != null) {
                            sendMsgListener.onSendFailed(messageBean);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        messageBean.sendStatus = 3;
                        if (sendMsgListener != null) {
                            sendMsgListener.onSendFailed(messageBean);
                        }
                    }
                });
    }

    /**
     * Builds the outgoing bean and starts sending. The bean is returned right away with status 1,
     * and the SDK callback later updates the same object to 2 or 3 before calling sendMsgListener.
     */
    public MessageBean sendChatMessage(SendChatMsgData sendChatMsgData, final SendMsgListener sendMsgListener) {
        ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(sendChatMsgData.roomId, sendChatMsgData.text);
        final MessageBean messageBean = new MessageBean();
        // Type 1 marks own text, matching pullMessageHistory. The author's nickname and avatar
        // come from the app user profile.
        messageBean.account = currentAccount;
        messageBean.sendChatMsgData = sendChatMsgData;
        messageBean.sendStatus = 1;
        messageBean.contentString = sendChatMsgData.text;
        messageBean.type = 1;
        messageBean.chatTime = String.valueOf(System.currentTimeMillis());
        messageBean.isForbidden = forbidden;
        UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance().getUserInfo();
        messageBean.nickName = userCenterUserInfoData.getNickName();
        messageBean.userIconUrl = userCenterUserInfoData.getAvatar();
        Map<String, Object> mapData = CompatUtils.newMapInstance();
        if (!TextUtils.isEmpty(messageBean.nickName)) {
            mapData.put(NICK_NAME, messageBean.nickName);
        }
        if (!TextUtils.isEmpty(messageBean.userIconUrl)) {
            mapData.put(AVATAR, messageBean.userIconUrl);
        }
        if (mapData.size() > 0) {
            // The extension lets receivers show the author without a user-info fetch; see the
            // both-present check in dispatchMessageWithUserInfo.
            message.setRemoteExtension(mapData);
        }
        NIMClient.getService(ChatRoomService.class).sendMessage(message, true)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        messageBean.sendStatus = 2;
                        if (sendMsgListener != null) {
                            sendMsgListener.onSendSuccess(messageBean);
                        }
                    }

                    @Override
                    public void onFailed(int code) {
                        // A muted sender (13004) also sets the manager-wide flag, so later beans
                        // start with isForbidden true.
                        if (code == 13004) {
                            messageBean.isForbidden = true;
                            forbidden = true;
                        }
                        messageBean.sendStatus = 3;
                        if (sendMsgListener != null) {
                            sendMsgListener.onSendFailed(messageBean);
                        }
                    }

                    @Override
                    public void onException(Throwable exception) {
                        messageBean.sendStatus = 3;
                        if (sendMsgListener != null) {
                            sendMsgListener.onSendFailed(messageBean);
                        }
                    }
                });
        return messageBean;
    }

    /**
     * Resets time, mute flag and status to 1 and sends again through the image path; text beans
     * are resent through sendTextMessage instead.
     */
    public void resendMessage(MessageBean messageBean, SendMsgListener sendMsgListener) {
        messageBean.chatTime = String.valueOf(System.currentTimeMillis());
        messageBean.isForbidden = forbidden;
        messageBean.sendStatus = 1;
        uploadAndSendImage(messageBean, sendMsgListener);
    }

    /**
     * Builds an own-image bean (type 2) with profile name and avatar, and returns it with status 1
     * while uploadAndSendImage runs asynchronously.
     */
    public MessageBean sendImageMessage(SendChatMsgData sendChatMsgData, final SendMsgListener sendMsgListener) {
        final MessageBean messageBean = new MessageBean();
        String sendTime = String.valueOf(System.currentTimeMillis());
        messageBean.account = currentAccount;
        messageBean.sendChatMsgData = sendChatMsgData;
        messageBean.type = 2;
        messageBean.chatTime = sendTime;
        messageBean.isForbidden = forbidden;
        messageBean.sendStatus = 1;
        UserCenterUserInfoData userCenterUserInfoData = UserManager.getInstance().getUserInfo();
        messageBean.nickName = userCenterUserInfoData.getNickName();
        messageBean.userIconUrl = userCenterUserInfoData.getAvatar();

        uploadAndSendImage(messageBean, sendMsgListener);
        return messageBean;
    }

    /**
     * Sends by one of two routes. When isFileUpload is set, the file is uploaded with
     * UploadAndSendTask and the returned URL is sent as a text message. Otherwise the file is sent
     * directly as an SDK image message with the name and avatar extension. Both routes end in the
     * same status updates and listener calls.
     */
    private void uploadAndSendImage(final MessageBean messageBean, final SendMsgListener sendMsgListener) {
        // Without a bean or its send data the listener is told at once, receiving whatever bean
        // was passed, possibly null.
        if (messageBean == null || messageBean.sendChatMsgData == null) {
            if (sendMsgListener != null) {
                sendMsgListener.onSendFailed(messageBean);
            }
            return;
        }
        if (messageBean.sendChatMsgData.isFileUpload) {
            String filePath = null;
            // contentString becomes the local file URI so the bean can be displayed before the
            // upload ends. If the file is missing, filePath stays null and that null is what the
            // task receives.
            if (messageBean.sendChatMsgData.file != null && messageBean.sendChatMsgData.file.exists()) {
                messageBean.contentString = Uri.fromFile(messageBean.sendChatMsgData.file).toString();
                filePath = messageBean.sendChatMsgData.file.getAbsolutePath();
            }
            ImageUploadTask fileUploadTask = new UploadAndSendTask(messageBean.sendChatMsgData, messageBean, new RequestCallback<Void>() {
                @Override
                public void onSuccess(Void param) {
                    messageBean.sendStatus = 2;
                    if (sendMsgListener != null) {
                        sendMsgListener.onSendSuccess(messageBean);
                    }
                }

                @Override
                public void onFailed(int code) {
                    if (code == 13004) {
                        messageBean.isForbidden = true;
                        forbidden = true;
                    }
                    messageBean.sendStatus = 3;
                    if (sendMsgListener != null) {
                        sendMsgListener.onSendFailed(messageBean);
                    }
                }

                @Override
                public void onException(Throwable exception) {
                    messageBean.sendStatus = 3;
                    if (sendMsgListener != null) {
                        sendMsgListener.onSendFailed(messageBean);
                    }
                }
            });
            // The local path and the upload endpoint are the task's two arguments.
            fileUploadTask.execute(filePath, "http://chatupload.example/upload");
        } else {
            // The SDK image message carries the file itself; the third argument, a display name,
            // is null.
            ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomImageMessage(messageBean.sendChatMsgData.roomId, messageBean.sendChatMsgData.file,
                    null);
            Map<String, Object> mapData = CompatUtils.newMapInstance();
            if (!TextUtils.isEmpty(messageBean.nickName)) {
                mapData.put(NICK_NAME, messageBean.nickName);
            }
            if (!TextUtils.isEmpty(messageBean.userIconUrl)) {
                mapData.put(AVATAR, messageBean.userIconUrl);
            }
            if (mapData.size() > 0) {
                message.setRemoteExtension(mapData);
            }
            NIMClient.getService(ChatRoomService.class).sendMessage(message, true)
                    .setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            messageBean.sendStatus = 2;
                            if (sendMsgListener != null) {
                                sendMsgListener.onSendSuccess(messageBean);
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            if (code == 13004) {
                                messageBean.isForbidden = true;
                                forbidden = true;
                            }
                            messageBean.sendStatus = 3;
                            if (sendMsgListener != null) {
                                sendMsgListener.onSendFailed(messageBean);
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            messageBean.sendStatus = 3;
                            if (sendMsgListener != null) {
                                sendMsgListener.onSendFailed(messageBean);
                            }
                        }
                    });
        }
    }

    /**
     * Mutes or unmutes muteData.account in the current room; the SDK result goes straight to the
     * caller's callback, and this class keeps no state for it.
     */
    public void markMemberMuted(MuteData muteData, RequestCallback<ChatRoomMember> requestCallback) {
        MemberOption option = new MemberOption(currentRoomId, muteData.account);
        NIMClient.getService(ChatRoomService.class).markChatRoomMutedList(muteData.muted, option).setCallback(requestCallback);
    }

    /**
     * @param context context
     * @return [uid, acc, token]
     */
    private String[] getUidCredentials(Context context) {
        // Returns null when the app user is not logged in; otherwise the stored value is validated
        // against the user's uid by parseCredentials.
        String[] ss = null;
        UserManager userSetting = UserManager.getInstance();
        if (userSetting.isUserLoggedIn()) {
            String value = readUidCredentials(context);
            String uid = userSetting.getUserInfo().getUid();
            ss = parseCredentials(uid, value);
        }
        return ss;
    }

    /**
     * Same as getUidCredentials, but bound to the device id and used whether or not an app user is
     * logged in.
     */
    private String[] getUdidCredentials(Context context) {
        String value = readUdidCredentials(context);
        String udid = DeviceActivator.getInstance(context).getDeviceId(context);
        return parseCredentials(udid, value);
    }

    /**
     * Accepts value only if splitting on '#' gives exactly three parts and the first equals id.
     * Example: "u1#acc#tok" with id "u1" yields ["u1","acc","tok"]. "u2#acc#tok" yields null, and
     * so does "u1#acc#to#k", because it splits into four parts.
     */
    private String[] parseCredentials(String id, String value) {
        String[] values = null;
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        values = value.split("#");
        if (values == null
                || values.length != 3
                || !StringUtils.isSameId(values[0], id)) {
            values = null;
        }
        return values;
    }

    /**
     * Stores "deviceId#account#token", encrypted, under the device-id key, so parseCredentials can
     * later match it against the same device id.
     */
    private void saveUdidCredentials(Context context, String account, String token) {
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, NIM_ACCOUNT_NAME, Context.MODE_PRIVATE);
        String udid = DeviceActivator.getInstance(context).getDeviceId(context);
        String tempValue = udid + "#" + account + "#" + token;
        try {
            tempValue = CryptoUtils.encrypt(tempValue, "");
        } catch (Exception e) {
        }
        sharedpreferenceUtil.putString(NIM_UDIDANDTOKEN_ACCOUNT, tempValue);
    }

    /**
     * Returns the decrypted string, or null when nothing is stored. If decryption throws, the
     * value is returned as read and parseCredentials decides whether it is usable.
     */
    private String readUdidCredentials(Context context) {
        String value = null;
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, NIM_ACCOUNT_NAME, Context.MODE_PRIVATE);
        value = sharedpreferenceUtil.getString(NIM_UDIDANDTOKEN_ACCOUNT, null);
        if (!TextUtils.isEmpty(value)) {
            try {
                value = CryptoUtils.decrypt(value, "");
            } catch (Exception e) {
                LogConfig.error(NimChatRoomManager.class, "getNimUDIDAndTokenAccountValue---------->error = {}", e.getLocalizedMessage());
            }
        }
        return value;
    }

    /**
     * Writing null removes the entry's value, so getUidCredentials returns null and the next
     * logged-in attempt registers again.
     */
    private void clearUidCredentials(Context context) {
        PreferenceHelper.open(context, NIM_ACCOUNT_NAME, Context.MODE_PRIVATE).putString(NIM_UIDANDTOKEN_ACCOUNT, null);
    }

    /**
     * Same as clearUidCredentials for the device-id entry.
     */
    private void clearUdidCredentials(Context context) {
        PreferenceHelper.open(context, NIM_ACCOUNT_NAME, Context.MODE_PRIVATE).putString(NIM_UDIDANDTOKEN_ACCOUNT, null);
    }


    /**
     * Stores "uid#account#token", encrypted, only while an app user is logged in; otherwise it
     * clears the uid entry instead.
     */
    private void saveUidCredentials(Context context, String account, String token) {
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, NIM_ACCOUNT_NAME, Context.MODE_PRIVATE);
        UserManager userSetting = UserManager.getInstance();
        if (userSetting.isUserLoggedIn()) {
            String uid = userSetting.getUserInfo().getUid();
            String tempValue = uid + "#" + account + "#" + token;
            try {
                tempValue = CryptoUtils.encrypt(tempValue, "");
            } catch (Exception e) {
                LogConfig.error(NimChatRoomManager.class, "getNimUDIDAndTokenAccountValue---------->error = {}", e.getLocalizedMessage());
            }
            sharedpreferenceUtil.putString(NIM_UIDANDTOKEN_ACCOUNT, tempValue);
        } else {
            sharedpreferenceUtil.putString(NIM_UIDANDTOKEN_ACCOUNT, null);
        }
    }

    /**
     * Mirror of readUdidCredentials for the uid entry.
     */
    private String readUidCredentials(Context context) {
        String value = null;
        PreferenceHelper sharedpreferenceUtil = PreferenceHelper.open(context, NIM_ACCOUNT_NAME, Context.MODE_PRIVATE);
        value = sharedpreferenceUtil.getString(NIM_UIDANDTOKEN_ACCOUNT, null);
        if (!TextUtils.isEmpty(value)) {
            try {
                value = CryptoUtils.decrypt(value, "");
            } catch (Exception e) {
            }
        }
        return value;
    }

    /**
     * Id of the room set by enterChatRoom, or null before entry and after exitChatRoom.
     */
    public String getRoomId() {
        return currentRoomId;
    }


    /**
     * Loaded only on the first getInstance call, which creates the one manager instance.
     */
    private static class SingletonHolder {
        private static final NimChatRoomManager instance = new NimChatRoomManager();
    }

    /**
     * Sends the uploaded image URL as a text message once the upload has finished.
     */
    private class UploadAndSendTask extends ImageUploadTask {
        /**
         * Receives the SDK send result, or onFailed(-1) when the upload returned nothing; in
         * uploadAndSendImage both end up setting the bean's status.
         */
        private RequestCallback<Void> callback;
        private SendChatMsgData chatMsgData;
        private MessageBean messageBean;

        public UploadAndSendTask(SendChatMsgData sendChatMsgData, MessageBean messageBean, RequestCallback<Void> callback) {
            this.callback = callback;
            this.chatMsgData = sendChatMsgData;
            this.messageBean = messageBean;
        }

        @Override
        protected void onPostExecute(Object response) {
            // The upload response is expected to be the uploaded URL as a String; null or empty
            // means the upload failed.
            sendUploadedImage((String) response);
        }

        protected void sendUploadedImage(String response) {
            // Calls onFailed(-1) and then sets status 3; uploadAndSendImage's callback has already
            // set status 3 through onFailed as well.
            if (TextUtils.isEmpty(response)) {
                if (callback != null) {
                    callback.onFailed(-1);
                }
                messageBean.sendStatus = 3;
            } else {
                ChatRoomMessage message = ChatRoomMessageBuilder.createChatRoomTextMessage(chatMsgData.roomId, response.replace("http://", "image://"));
                // The SDK result goes straight to the stored callback, so success and failure
                // reach the same handlers as the direct image route.
                NIMClient.getService(ChatRoomService.class).sendMessage(message, true)
                        .setCallback(callback);
            }
        }
    }

    /**
     * Input for a send. text is used for text messages, and file plus isFileUpload select the
     * image route. sessionType is not read anywhere here.
     */
    public static class SendChatMsgData {
        public SessionTypeEnum sessionType;
        public String text;
        public String roomId;
        public File file;
        public boolean isFileUpload;
    }

    /**
     * Passed unchanged to the SDK history pull as room id, start time and maximum count.
     */
    public static class PullMsgHistoryData {
        public String roomId;
        public long time;
        public int limit;
    }

    /**
     * Called by notifyUserKickedOut after the EventBus post; it fires at most once while kickedOut
     * stays true.
     */
    public interface OnUserKickOutChatRoomListener {
        void onUserKickedOut();
    }

    /**
     * Receives a list that is either one live message or a whole sorted history page.
     */
    public interface ChatMessageListener {
        void onChatMessagesReceived(ArrayList<MessageBean> messageData);
    }

    /**
     * Called only for non-guest accounts, once per enter or exit notification.
     */
    public interface RoomMemberChangedObserver {
        public void onMemberEnter(ChatUserInfo user);

        public void onMemberExit(ChatUserInfo user);
    }

    /**
     * Outcome callbacks of enterChatRoom. onLoginSuccess can come before the entry outcome.
     * onRegisterFailed reports backend registration errors (folded or 50803). onLoginException
     * covers exceptions from both login and room entry.
     */
    public interface EnterChatRoomListener {
        public void onLoginSuccess(String account);

        public void onLoginFailed(int code);

        public void onLoginException(Throwable throwable);

        public void onRegisterFailed(int code);

        public void onEnterSuccess(EnterChatRoomResultData result);

        public void onEnterFailed(int code);
    }

    /**
     * Receives every CustomerAttachment; reward attachments arrive with the rewarding user's
     * nickname and avatar filled in when available.
     */
    public interface CustomerMsgListener {
        public void onCustomerAttachment(CustomerAttachment customerAttachment);
    }

    /**
     * Each call carries the same MessageBean that the send methods returned, with sendStatus
     * already set to 2 for success or 3 for failure.
     */
    public interface SendMsgListener {
        public void onSendSuccess(MessageBean messageBean);

        public void onSendFailed(MessageBean messageBean);
    }

    /**
     * Input for markMemberMuted: muted true mutes account in the current room, false lifts the
     * mute.
     */
    public static class MuteData {
        public boolean muted;
        public String account;
    }
}
