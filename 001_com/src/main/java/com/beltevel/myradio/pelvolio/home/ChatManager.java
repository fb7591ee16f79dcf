/*
 * Keeps one process-wide XMPP connection and one multi-user chat room, and turns room traffic into
 * MessageData objects for listeners. A caller first sets the local user with setLocalUserInfo or
 * setDefaultLocalUserInfo, then calls createConnection, then login. On a worker thread, login
 * connects, tries to register the account, logs in and posts the result to mHandler. On success, a
 * second worker thread joins the room through initConferenceChat and publishes the user's vCard.
 * Incoming room messages are enriched from the cached UserInfo and role maps and fanned out to
 * every registered listener. Sent messages stay in mSendMessageList, keyed by their send-time
 * property, until handleMessageSended matches and removes them.
 */
package com.beltevel.myradio.pelvolio.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.beltevel.myradio.pelvolio.download.DownloadFileUtil;
import com.beltevel.myradio.pelvolio.util.BitmapUtil;
import com.beltevel.myradio.pelvolio.util.FileUtil;
import com.beltevel.myradio.pelvolio.util.StringUtil;
import com.beltevel.myradio.user.UserSetting;
import com.pelvolio.traffic.TrafficUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.proxy.ProxyInfo;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.muc.DefaultUserStatusListener;
import org.jivesoftware.smackx.muc.DiscussionHistory;
import org.jivesoftware.smackx.muc.MultiUserChat;
import org.jivesoftware.smackx.packet.DelayInfo;
import org.jivesoftware.smackx.packet.VCard;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 聊天室管理
 */
public class ChatManager {
    private static final String CHAT_PROPERTY_SEND_TIME = "CHAT_PROPERTY_SEND_TIME";
    public static final String ROLE_MODERATOR = "moderator";
    private static final String XML_STRING_ROLE_START = "role=\"";
    private static final String XML_STRING_ROLE_END = "\"";
    /**
     * Equals the character count of XML_STRING_ROLE_START (r, o, l, e, =, quote), so adding it to
     * the match index skips past the prefix to the first character of the role value.
     */
    private static final int XML_STRING_ROLE_START_LENGTH = 6;
    /**
     * Number of past stanzas requested on join, used only while mIsHistoryEnabled is true;
     * otherwise zero is requested.
     */
    private static final int MAX_HISTORY_NUM = 3;
    /**
     * The same text that getChatTime returns when a message carries no delay stamp, so comparing
     * against it detects that case.
     */
    private static final String TIME_ZERO = "0";
    private static final String DEFAULT_PASSWORD = "DEFAULT_PASSWORD_PLACEHOLDER";
    private static final String DEFAULT_USER_ICON = "";
    private static final String DEFAULT_NICK_NAME = "kaola_user";
    private static final long JOIN_ROOM_TIMEOUT = 10000;
    public static final int MSG_TYPE_RECEIVE = 0;
    public static final int MSG_TYPE_SEND = 1;
    private static final Logger logger = LoggerFactory.getLogger(ChatManager.class);
    private static int PORT = 8080;
    private static String SERVER_IP = "chat.radio.example";
    private static final int GET_NET_FLIE_TIME_OUT = 5000;
    private static final int READ_BUFFER_SIZE = 1024;
    /**
     * Static, so every caller shares it. closeConnection sets it to null and createConnection
     * builds a new one when it is null or disconnected.
     */
    private static XMPPConnection mConn = null;
    private static ChatManager mChatManager;
    private OnJoinChatRoomStatusListener mOnJoinChatRoomStatusListener;
    private List<OnChatMessageReceivedListener> mOnChatMessageReceivedListenerList = new ArrayList<OnChatMessageReceivedListener>();
    private Context mContext;
    /**
     * The two what-codes that login's worker thread posts to mHandler to report its outcome.
     */
    private final int MSG_LOGIN_SUCCESSFULL = 1;
    private final int MSG_LOGIN_FAILED = 2;

    private String mAccount;
    private String mPassword = DEFAULT_PASSWORD;
    private String mUserIconUrl = DEFAULT_USER_ICON;
    private String mNickName = DEFAULT_NICK_NAME;
    private String mConferenceName = "";

    private String mLastUserName;
    private String mLastMessage;

    /**
     * Stays null until initConferenceChat constructs it; sendMessage and sendMessageAgain use it
     * inside try blocks.
     */
    public MultiUserChat muc = null;

    /**
     * Set and cleared by the user status listener on voice revoke and grant, and reset to false
     * after each successful join. While true, messages are kept but not sent.
     */
    private boolean isVoiceRevoked = false; // 是否被禁言了
    /**
     * Cache of sender details keyed by account. getUserInfo fills it lazily, and clearAllUserInfos
     * empties it.
     */
    private Map<String, UserInfo> mUserInfoList = new HashMap<String, UserInfo>();
    /**
     * Role per room nickname, which is the text after '/' in the sender address. The participant
     * listener writes it, and getUserInfo copies it into UserInfo.role.
     */
    private Map<String, String> mUserRoleList = new HashMap<String, String>();
    /**
     * Messages created by sendMessage, identified by their CHAT_PROPERTY_SEND_TIME millisecond
     * string. The room echo of a message is matched against this list.
     */
    private List<Message> mSendMessageList = new ArrayList<Message>();

    private boolean mIsHistoryEnabled = false;
    private Logger mLogger = LoggerFactory.getLogger(TrafficUtil.class);

    private ChatManager(Context c) {
        mContext = c;
    }

    /**
     * Double-checked creation. The Context given on the first call is the one kept; later calls
     * return the same instance and ignore their argument.
     */
    public static ChatManager getInstance(Context c) {
        if (mChatManager == null) {
            synchronized (ChatManager.class) {
                if (mChatManager == null) {
                    mChatManager = new ChatManager(c);
                }
            }
        }
        return mChatManager;
    }

    /**
     * Only builds the connection object; connect happens later in login. A still-connected
     * connection is reused. The proxy is used only when TrafficUtil reports it available. SASL and
     * transport security are switched off in the configuration.
     */
    public void createConnection() {
        if (mConn == null || !mConn.isConnected()) {
            ProxyInfo proxyInfo = null;
            if (TrafficUtil.getUnicomProxyAvailable()) {
                /**
                 * 加载联通代理
                 */
                proxyInfo = new ProxyInfo(ProxyInfo.ProxyType.NONE, "proxy.radio.example", 8080, "PROXY_USER", "PROXY_PASSWORD");
            }
            mLogger.info("getConnection--------------->proxyInfo = " + proxyInfo);
            ConnectionConfiguration config = proxyInfo == null ? new ConnectionConfiguration(SERVER_IP, PORT)
                    : new ConnectionConfiguration(SERVER_IP, PORT, proxyInfo);
            config.setSASLAuthenticationEnabled(false);
            config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
            mConn = new XMPPConnection(config);
        }
    }

    /**
     * Nulls mConn even when it was already disconnected, so the next createConnection always
     * builds a fresh connection.
     */
    public void closeConnection() {
        try {
            if (mConn != null && mConn.isConnected()) {
                mConn.disconnect();
            }
            mConn = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requires createConnection and local user info to have been set first, because it
     * dereferences mConn and uses mAccount and mPassword.
     */
    public void login() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 创建账号
                try {
                    // Connect shares a try block with account creation. A failed createAccount,
                    // for example for an existing account, is only printed, so login still runs. A
                    // failed connect skips account creation, and the login below then fails.
                    mConn.connect();
                    AccountManager amgr = mConn.getAccountManager();
                    amgr.createAccount(mAccount, mPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // 登录
                boolean isLoginSuccessful = true;
                try {
                    mConn.login(mAccount, mPassword);
                } catch (Exception e) {
                    e.printStackTrace();
                    isLoginSuccessful = false;
                }
                // The result goes through mHandler so that success or failure is handled on the
                // thread that owns the handler rather than on this worker thread.
                if (isLoginSuccessful) {
                    mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESSFULL);
                } else {
                    mHandler.sendEmptyMessage(MSG_LOGIN_FAILED);
                }
            }
        }).start();
    }

    /**
     * A null nickName is stored as an empty string; the other values are stored unchanged,
     * including null.
     */
    public void setLocalUserInfo(String account, String userIconUrl, String nickName, String conferenceName) {
        mAccount = account;
        mUserIconUrl = userIconUrl;
        mNickName = nickName == null ? "" : nickName;
        mConferenceName = conferenceName;
    }

    /**
     * Uses the device id from UserSetting as both account and nickname. The password keeps its
     * default value.
     */
    public void setDefaultLocalUserInfo(String conferenceName) {
        mAccount = UserSetting.getUdid(mContext);
        mUserIconUrl = DEFAULT_USER_ICON;
        mNickName = mAccount;
        mConferenceName = conferenceName;
    }

    public MessageData sendMessage(String contentString) {
        // This millisecond string is the key that later links the room echo and resend requests
        // back to this message. Two sends in the same millisecond share a key, and the lookup
        // loops stop at the first match.
        String sendTime = "" + System.currentTimeMillis();
        try {
            Message message = muc.createMessage();
            message.setBody(contentString);
            message.setProperty(CHAT_PROPERTY_SEND_TIME, sendTime);
            // Added even when voice is revoked, so an unsent message stays pending and can be
            // resent by sendMessageAgain after voice is granted.
            mSendMessageList.add(message);
            if (!isVoiceRevoked) {
                muc.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Built even when message creation or sending threw. isForbidden lets the caller show that
        // the message was held back.
        MessageData messageData = new MessageData();
        messageData.account = mAccount;
        messageData.contentString = contentString;
        messageData.type = MSG_TYPE_SEND;
        messageData.sendTime = sendTime;
        messageData.chatTime = sendTime;
        messageData.isForbidden = isVoiceRevoked;
        return messageData;
    }

    /**
     * Looks the sender up in the cache; a miss triggers a blocking vCard load on the calling
     * thread. The role is refreshed from mUserRoleList on every call and is null if no presence
     * with a role was seen for that name.
     */
    public UserInfo getUserInfo(MessageData messageData) {
        UserInfo userInfo = null;
        if (!mUserInfoList.containsKey(messageData.account)) {
            userInfo = getUserInfoFromServer(mConn, messageData.account);
            mUserInfoList.put(messageData.account, userInfo);
        } else {
            userInfo = mUserInfoList.get(messageData.account);
        }

        userInfo.role = (String) mUserRoleList.get(messageData.account);
        return userInfo;
    }

    /**
     * Loads the vCard at account@serviceName, takes its nickname, and stores the avatar as a JPEG
     * named after the account in the icon folder, unless that file already exists. Any exception
     * is printed, and the UserInfo is returned with only the fields set before the failure.
     */
    private UserInfo getUserInfoFromServer(XMPPConnection conn, String account) {
        UserInfo userInfo = new UserInfo();
        userInfo.account = account;
        try {
            logger.debug("获取用户头像信息: {}", account);
            VCard vCard = new VCard();
            String serviceName = conn.getServiceName();
            vCard.load(conn, account + "@" + serviceName);
            userInfo.nickName = vCard.getNickName();
            // 2: 头像文件的下载目录类型
            String iconFolder = DownloadFileUtil.getDownloadPath(2);
            // Writes the avatar only when the account name resolves inside iconFolder. For
            // example, folder "/data/icons/" with account "../x" resolves to "/data/x", which
            // fails the check, so nothing is written.
            if (vCard != null && vCard.getAvatar() != null && isInsideFolder(iconFolder, account)) {
                if (!FileUtil.isFileExist(iconFolder + account)) {
                    ByteArrayInputStream bais = new ByteArrayInputStream(vCard.getAvatar());
                    Bitmap userIconBitmap = BitmapFactory.decodeStream(bais);
                    if (userIconBitmap != null) {
                        BitmapUtil.saveBitmapToFile(userIconBitmap, iconFolder + account,
                                Bitmap.CompressFormat.JPEG);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return userInfo;
    }

    /**
     * Joins folder and fileName by plain concatenation, so folder is expected to end with a
     * separator. Canonical paths resolve "..", and adding the separator to the base stops
     * "/a/icons2/f" from passing for base "/a/icons". Null arguments or an IOException give false.
     */
    private static boolean isInsideFolder(String folder, String fileName) {
        if (folder == null || fileName == null) {
            return false;
        }
        try {
            String basePath = new File(folder).getCanonicalPath();
            String targetPath = new File(folder + fileName).getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return targetPath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Loads the current user's own vCard, replaces the avatar only when iconUrl is non-empty,
     * always sets the nickname, and saves. The same base64 image is written as the avatar, the
     * encoded image and a raw PHOTO field. Exceptions go to the caller.
     */
    public static void changeUserInfo(XMPPConnection conn, String iconUrl, String nickName) throws XMPPException,
            IOException {
        VCard vcard = new VCard();
        vcard.load(conn);// 加载你的vcard
        if (!StringUtil.isEmpty(iconUrl)) {
            byte[] bytes = getNetworkFileBytes(iconUrl);
            String encodedImage = StringUtils.encodeBase64(bytes);
            vcard.setAvatar(bytes, encodedImage);
            vcard.setEncodedImage(encodedImage);
            vcard.setField("PHOTO", "<TYPE>image/jpg</TYPE><BINVAL>" + encodedImage + "</BINVAL>", true);
        }
        vcard.setNickName(nickName);
        vcard.save(conn);
    }

    /**
     * Reads the whole response body into memory in READ_BUFFER_SIZE chunks until read returns -1.
     * Only the connect timeout is set on the connection.
     */
    private static byte[] getNetworkFileBytes(String urlString) throws IOException {
        URL url = new URL(urlString);
        URLConnection con = url.openConnection();
        con.setConnectTimeout(GET_NET_FLIE_TIME_OUT);
        InputStream is = con.getInputStream();
        byte[] bs = new byte[READ_BUFFER_SIZE];
        int len;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        while ((len = is.read(bs)) != -1) {
            os.write(bs, 0, len);
        }
        os.close();
        is.close();
        return os.toByteArray();
    }


    /**
     * 有消息被发送成功了
     */
    public boolean handleMessageSended(MessageData msgData) {
        // Removes the first pending message whose send time equals msgData.sendTime and returns
        // true. Returns false for an empty list or no match. Stored entries always carry the
        // property, because sendMessage sets it before adding them.
        boolean isHandled = false;
        if (mSendMessageList.isEmpty()) {
            return isHandled;
        }

        for (int i = 0; i < mSendMessageList.size(); i++) {
            String sendTime = (String) mSendMessageList.get(i).getProperty(CHAT_PROPERTY_SEND_TIME);
            if (sendTime.equals(msgData.sendTime)) {
                mSendMessageList.remove(i);
                isHandled = true;
                break;
            }
        }

        return isHandled;
    }

    /**
     * 是否在发送列表里面
     */
    public boolean isInSendingList(MessageData msgData) {
        // Same send-time match as handleMessageSended, but leaves the list unchanged.
        boolean isInSendList = false;
        if (mSendMessageList.isEmpty()) {
            return isInSendList;
        }

        for (int i = 0; i < mSendMessageList.size(); i++) {
            String sendTime = (String) mSendMessageList.get(i).getProperty(CHAT_PROPERTY_SEND_TIME);
            if (sendTime.equals(msgData.sendTime)) {
                isInSendList = true;
                break;
            }
        }

        return isInSendList;
    }

    /**
     * 重新发送消息
     */
    public void sendMessageAgain(MessageData messageData) {
        // Resends the stored Message object itself, so it keeps its original send-time property
        // and its echo still matches the same pending entry. Nothing is sent while voice is
        // revoked, and exceptions are only printed.
        if (mSendMessageList.isEmpty() || messageData == null) {
            return;
        }

        for (int i = 0; i < mSendMessageList.size(); i++) {
            String sendTime = (String) mSendMessageList.get(i).getProperty(CHAT_PROPERTY_SEND_TIME);
            if (sendTime.equals(messageData.sendTime)) {
                try {
                    if (!isVoiceRevoked) {
                        muc.sendMessage(mSendMessageList.get(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Runs on the worker thread started by mHandler after login. The participant listener is added
     * before join so that presences arriving during the join already record roles.
     */
    private void initConferenceChat() {
        try {
            muc = new MultiUserChat(mConn, mConferenceName);
            muc.addParticipantListener(new PacketListener() {
                @Override
                public void processPacket(Packet packet) {
                    Collection<PacketExtension> packetExtensionList = packet.getExtensions();
                    for (PacketExtension packetExtension : packetExtensionList) {
                        String xmlString = packetExtension.toXML();
                        if (xmlString.contains(XML_STRING_ROLE_START)) {
                            // Example: the extension XML <item affiliation="none"
                            // role="participant"/> leaves the text participant"/> after the
                            // prefix. Cutting it at the first quote yields "participant", which is
                            // stored under the sender's nickname.
                            String roleStr = xmlString.substring(xmlString.indexOf(XML_STRING_ROLE_START)
                                    + XML_STRING_ROLE_START_LENGTH);
                            int endIndex = roleStr.indexOf(XML_STRING_ROLE_END);
                            String role = roleStr.substring(0, endIndex);
                            mUserRoleList.put(getUserName(packet.getFrom()), role);
                        }
                    }
                }

            });

            // With history enabled, the server is asked for up to three earlier stanzas; otherwise
            // none.
            int maxHistoryNum = mIsHistoryEnabled ? MAX_HISTORY_NUM : 0; // 进入房间时获取的最大历史消息数目
            DiscussionHistory discussionHistory = new DiscussionHistory();
            discussionHistory.setMaxStanzas(maxHistoryNum);
            // Joins with mAccount as the room nickname, so this user's echoes carry mAccount after
            // '/'. The password is empty and the wait is limited to JOIN_ROOM_TIMEOUT
            // milliseconds.
            muc.join(mAccount, "", discussionHistory, JOIN_ROOM_TIMEOUT);
            isVoiceRevoked = false;
            if (mOnJoinChatRoomStatusListener != null) {
                mOnJoinChatRoomStatusListener.onJoinSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mOnJoinChatRoomStatusListener != null) {
                mOnJoinChatRoomStatusListener.onJoinFailed();
            }
        }

        // Registered after the try/catch, so this listener is added whether or not the join
        // succeeded.
        muc.addMessageListener(new PacketListener() {
            @Override
            public void processPacket(Packet packet) {
                Message message = (Message) packet;
                String account = getUserName(message.getFrom());

                // A sender address without '/' gives a null name, and that message is ignored.
                if (account != null) {
                    MessageData messageData = new MessageData();
                    messageData.account = account;
                    messageData.contentString = message.getBody();
                    // This user's own echoed messages are typed as sent, so the receiver can pair
                    // them with pending entries through their sendTime.
                    if (account.equals(mAccount)) {
                        messageData.type = MSG_TYPE_SEND;
                    } else {
                        messageData.type = MSG_TYPE_RECEIVE;
                    }

                    String sendTime = (String) message.getProperty(CHAT_PROPERTY_SEND_TIME);
                    // Messages from clients that do not set the send-time property get "0" as
                    // their key.
                    if (sendTime == null) {
                        messageData.sendTime = TIME_ZERO;
                    } else {
                        messageData.sendTime = sendTime;
                    }
                    // History messages keep their delay stamp; live messages carry none and are
                    // timed at arrival.
                    messageData.chatTime = getChatTime(message);
                    if (messageData.chatTime.equals(TIME_ZERO)) {
                        messageData.chatTime = System.currentTimeMillis() + "";
                    }

                    // May perform a blocking vCard load on this listener's thread the first time a
                    // sender appears. The last sender's name falls back to the account when the
                    // vCard has no nickname.
                    UserInfo userInfo = getUserInfo(messageData);
                    if (userInfo != null) {
                        mLastUserName = userInfo.nickName != null ? userInfo.nickName : account;
                    }
                    mLastMessage = messageData.contentString;

                    // 通知有消息
                    notifyMessageReceived(messageData);

                    // Extensions are only logged here; roles are read by the participant listener
                    // instead.
                    Collection<PacketExtension> packetExtensoinList = packet.getExtensions();
                    for (PacketExtension packetExtension : packetExtensoinList) {
                        String xmlString = packetExtension.toXML();
                        logger.info("xml: {}", xmlString);

                    }
                }
            }
        });

        // Only the voice callbacks change state, through isVoiceRevoked; the other callbacks only
        // log.
        muc.addUserStatusListener(new DefaultUserStatusListener() {
            @Override
            public void voiceRevoked() {
                super.voiceRevoked();
                logger.info("你被禁言了!");
                isVoiceRevoked = true;
            }

            @Override
            public void voiceGranted() {
                super.voiceGranted();
                logger.info("你被批准发言了!");
                isVoiceRevoked = false;
            }

            @Override
            public void membershipGranted() {
                super.membershipGranted();
                logger.info("你被赋予了Member权限!");
            }

            @Override
            public void membershipRevoked() {
                super.membershipRevoked();
                logger.info("你被解除了Member权限!");
            }

            @Override
            public void adminGranted() {
                super.adminGranted();
                logger.info("你被赋予了管理员权限!");
            }

            @Override
            public void adminRevoked() {
                super.adminRevoked();
                logger.info("你被解除了管理员权限!");
            }
        });
    }

    /**
     * Checks the newer delay extension first and then the legacy one. Returns the stamp in epoch
     * milliseconds as text, or "0" when the message is null or has no stamp.
     */
    private String getChatTime(Message message) {
        long chatTime = 0;
        if (message != null) {
            DelayInfo timestamp = (DelayInfo) message.getExtension("delay", "urn:xmpp:delay");
            if (timestamp == null) {
                timestamp = (DelayInfo) message.getExtension("x", "jabber:x:delay");
            }
            if (timestamp != null) {
                chatTime = timestamp.getStamp().getTime();
            }
        }

        return "" + chatTime;
    }

    private String getUserName(String from) {
        String userName = null;
        if (from != null) {
            int index = from.indexOf("/");
            if (index >= 0) {
                userName = from.substring(index + 1);
            }
        }
        return userName;
    }

    public void addOnChatMessageReceivedListener(OnChatMessageReceivedListener onMessageReceivedListener) {
        mOnChatMessageReceivedListenerList.add(onMessageReceivedListener);
    }

    public void removeOnChatMessageReceivedListener(OnChatMessageReceivedListener onMessageReceivedListener) {
        mOnChatMessageReceivedListenerList.remove(onMessageReceivedListener);
    }

    /**
     * Called from the room message listener; each listener receives the same MessageData object in
     * the order it was registered.
     */
    private void notifyMessageReceived(MessageData msgData) {
        for (OnChatMessageReceivedListener onChatMessageReceivedListener : mOnChatMessageReceivedListenerList) {
            onChatMessageReceivedListener.onChatMessageReceived(msgData);
        }
    }

    public String getLastUserName() {
        return mLastUserName;
    }

    public String getLastMessage() {
        return mLastMessage;
    }

    public void disableHistory() {
        mIsHistoryEnabled = false;
    }

    public void enableHistory() {
        mIsHistoryEnabled = true;
    }

    /**
     * Drops only the bitmaps and keeps the cache entries, so nicknames do not need to be loaded
     * again.
     */
    public void releaseAllUserIcons() {
        if (mUserInfoList != null && !mUserInfoList.isEmpty()) {
            Iterator<Map.Entry<String, UserInfo>> iter = mUserInfoList.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, UserInfo> entry = iter.next();
                UserInfo userInfo = entry.getValue();
                if (userInfo != null) {
                    userInfo.userIcon = null;
                }
            }
        }
    }

    /**
     * After this, the next getUserInfo for any account loads its vCard from the server again.
     */
    public void clearAllUserInfos() {
        if (mUserInfoList != null && !mUserInfoList.isEmpty()) {
            mUserInfoList.clear();
        }
    }

    public void setOnJoinChatRoomStatusListener(OnJoinChatRoomStatusListener onJoinChatRoomStatusListener) {
        mOnJoinChatRoomStatusListener = onJoinChatRoomStatusListener;
    }

    public String getConferenceName() {
        return mConferenceName;
    }

    public static interface OnChatMessageReceivedListener {
        public void onChatMessageReceived(MessageData msgData);
    }

    public static interface OnJoinChatRoomStatusListener {
        public void onJoinSuccess();

        public void onJoinFailed();
    }

    /**
     * The no-argument Handler constructor binds to the looper of the thread that created this
     * ChatManager, which receives the login results. On success, a new thread is started because
     * joining the room and saving the vCard are blocking network calls. Join failure is reported
     * through the same listener as login failure.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            if (msg.what == MSG_LOGIN_SUCCESSFULL) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        initConferenceChat();
                        try {
                            changeUserInfo(mConn, mUserIconUrl, mNickName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            } else if (msg.what == MSG_LOGIN_FAILED) {
                logger.info("login failed");
                if (mOnJoinChatRoomStatusListener != null) {
                    mOnJoinChatRoomStatusListener.onJoinFailed();
                }
            }
        }

    };

    /**
     * sendTime is the pairing key with mSendMessageList; chatTime is the time used for display,
     * taken from the delay stamp or the arrival time.
     */
    public class MessageData {
        String account;
        String userIconUrl;
        String contentString;
        String sendTime;
        String chatTime;
        int type;
        boolean isForbidden; // 用户是否被禁言
    }

    /**
     * role is not cached; getUserInfo overwrites it from mUserRoleList on each call.
     */
    class UserInfo {
        String account;
        String nickName;
        Bitmap userIcon;
        String role; // 角色
    }

}
