/*
 * Handles broadcasts from the JPush SDK and turns them into app behaviour: custom messages become
 * local notifications, received notifications feed the message center, and opened notifications
 * navigate to content. onReceive drops intents with no extras, then handleIntent branches on the
 * action. The opened path goes through handlePushMessage, which parses the extras JSON and picks a
 * screen by its type field. The static anchorInterrupted flag is shared across calls so that a
 * push arriving during a chat can ask the user first and then re-enter handlePushMessage once the
 * chat is closed.
 */
package com.pelvolio.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.beltevel.myradio.R;
import com.pelvolio.dao.JsonResultCallback;
import com.pelvolio.dao.UserCenterDao;
import com.pelvolio.dao.model.UserCenterUserInfoData;
import com.pelvolio.home.ActivityStack;
import com.pelvolio.home.AppConfigManager;
import com.pelvolio.home.ChatActivityNIM;
import com.pelvolio.mediaplayer.MediaPlayerHelper;
import com.pelvolio.statistics.SessionTracker;
import com.pelvolio.statistics.StatisticsManager2;
import com.pelvolio.task.KaolaTask;
import com.pelvolio.user.DeviceActivator;
import com.pelvolio.util.ChatStateUtil;
import com.pelvolio.util.DialogHelper;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.PageNavigator;
import com.pelvolio.util.StringUtils;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = JpushReceiver.class.getSimpleName();
    /**
     * Set when the user agrees to close the chat and cleared by the re-entered call, letting that
     * second pass skip the dialog.
     */
    public static boolean anchorInterrupted = false;


    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            LogConfig.log("\r\n\r\nonReceive - {}, extras: {}\r\n\r\n", intent.getAction(), bundleToString(bundle));
            handleIntent(context, intent, bundle);
        }
    }

    private void handleIntent(Context context, Intent intent, Bundle bundle) {
        String action = intent.getAction();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(action)) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            LogConfig.log("Push Registration Id : {}", regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
            String extraStr = bundle.getString(JPushInterface.EXTRA_EXTRA);
            String msgStr = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            String titleStr = bundle.getString(JPushInterface.EXTRA_TITLE);
            LogConfig.log("extraStr = {}, msgStr = {}, titleStr = {}", extraStr, msgStr, titleStr);
            // Without the extra JSON no notification is built; title and message alone are only
            // logged.
            if (!TextUtils.isEmpty(extraStr)) {
                MediaPlayerHelper.getInstance(context).showPushNotification(1012323, extraStr, titleStr, msgStr);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
            // The notification id is only logged; a received notification also triggers a version
            // check and the message-center handling of its extras.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            LogConfig.log("xxxx ACTION_NOTIFICATION_RECEIVED ID: {}", notifactionId);
            DeviceActivator.getInstance(context).checkVersions();
            handleMsgCenterPush(context,bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
            LogConfig.log("xxxxx ACTION_NOTIFICATION_OPENED");
            // Navigation runs before the version check and the init-data reload, which gets a null
            // callback so its result is not used here.
            handleNotificationOpened(context, bundle);
            DeviceActivator.getInstance(context).checkVersions();
            AppConfigManager.getInstance(context).loadInitData((JsonResultCallback) null);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(action)) {
            LogConfig.log("ACTION_RICHPUSH_CALLBACK: {}", bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else {
            LogConfig.log("Unhandled intent - {}",intent.getAction());
        }
    }

    public static void handlePushMessage(Context context, final String extras) {
        // Any open chat activity is closed before navigating: if the chat is showing the user is
        // asked first, and if it exists but is not showing it is finished without asking.
        final ChatActivityNIM chatActivityNIM = ActivityStack.getInstance().getChatActivity();
        if (chatActivityNIM != null) {
            //聊天中且尚未被打断时，先询问是否关闭聊天，关闭后再重新处理本条推送
            if (ChatStateUtil.isChatShowing() && !anchorInterrupted) {
                DialogHelper anchorDialogUtil = new DialogHelper();
                String dialogContent = context.getString(R.string.anchor_interrupt_common_warning_str);
                int leftButtonRes = R.string.close_anchor_str;
                int rightButtonRes = R.string.cancel;
                // The left button finishes the chat, sets the flag and calls this method again
                // with the same extras; cancel leaves the chat open and the push is dropped.
                anchorDialogUtil.showDialog(chatActivityNIM, dialogContent, leftButtonRes, rightButtonRes,
                        new DialogHelper.DialogOperationListener() {
                            @Override
                            public void onLeftClick() {//点击“关闭主播”
                                chatActivityNIM.finish();
                                anchorInterrupted = true;//已经执行完finish()
                                handlePushMessage(context, extras);//递归一下
                            }

                            @Override
                            public void onRightClick() {//点击取消

                            }
                        });
                // Returning here makes navigation wait for the user's choice in the dialog.
                return;
            } else if (ChatStateUtil.isChatShowing() && anchorInterrupted) {//第一次递归时已经将其置true
                // Resetting here lets the next push during a chat show the dialog again.
                anchorInterrupted = false;//复原
            } else {
                chatActivityNIM.finish();
            }

        }
        try {
            // Parsing failures and any exception from navigation or reporting are swallowed by the
            // catch below, so a malformed push simply does nothing.
            JSONObject jobj = JSONObject.parseObject(extras);
            int code = jobj.getIntValue("type");
            String mediaId = jobj.getString("id");
            switch (code) {
                case 1:
                    PageNavigator.openAudioPlayer(context, mediaId);
                    break;
                case 2:
                    PageNavigator.openRadio(context,mediaId,"0");
                    break;
                case 3:
                    PageNavigator.openLink(context,jobj.getString("url"));
                    break;
                case 4:
                    PageNavigator.openRadioDetail(context, mediaId);
                    break;
                case 5:
                    PageNavigator.openRadioProgram(context,mediaId,"3");
                    break;
                case 6:
                    String url = jobj.getString("url");
                    PageNavigator.openWebPage(context, url);
                    break;
                case 7:
                    PageNavigator.openHomeScreen(context);
                    break;
                case 8:
                    PageNavigator.openUrl(context,jobj.getString("url"));
                    break;
                case 11:
                    PageNavigator.openRadioTopic(context,mediaId);
                    break;
                case 12:
                // Types 12 to 14 share one handler that also receives the type, e.g. type 13 calls
                // openHomeWithType with code 13.
                case 13:
                case 14:
                    PageNavigator.openHomeWithType(context, mediaId, code);
                    break;
                case 21:
                    PageNavigator.openProgram(context,mediaId);
                    break;
                case 33:
                    PageNavigator.openBroadcast(context, mediaId);
                    break;
                // Any unlisted type, including a missing type that getIntValue reads as 0, opens
                // the fixed update page.
                default:
                    String defaultUrl = "http://m.radio.example/update.html";
                    PageNavigator.openWebPage(context, defaultUrl);
                    break;
            }
            // The event is reported only after navigation returned normally, with the type as a
            // string, e.g. type 5 reports "5".
            String eventId = jobj.getString("kaolaId");
            reportMessageEvent(context, eventId, String.valueOf(code));
        } catch (Throwable e) {
        }
    }

    // 打印所有的 intent extra 数据
    private String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Each key and value is appended on its own line for the log written in onReceive.
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            } else {
                sb.append("\nkey:").append(key).append(", value:").append(bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void handleNotificationOpened(final Context context, Bundle bundle) {
        final String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Off the main thread the work is handed to a KaolaTask whose doInBackground calls
        // handlePushMessage; on the main thread it runs directly.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new KaolaTask() {
                @Override
                protected Object doInBackground(Object[] params) {
                    handlePushMessage(context, extras);
                    return null;
                }
            }.execute();
        } else {
            handlePushMessage(context, extras);
        }
    }


    private void handleMsgCenterPush(final Context context, String extras){
        try {
            // The push is reported for every type before filtering, so statistics also count
            // pushes that are dropped below.
            JSONObject jobj = JSONObject.parseObject(extras);
            final int code = jobj.getIntValue("type");
            String id = jobj.getString("id");
            String eventId = jobj.getString("kaolaId");
            reportPushEvent(context, eventId, String.valueOf(code));
            // Only types 12, 13 and 14 go on to the message center; other types stop after the
            // report.
            if (code == 12 || code == 14 || code == 13) {
                MediaPlayerHelper.getInstance(context).setJpushCode(code);
                MediaPlayerHelper.PushConfig msgCenterPushNotificationSetData =
                        MediaPlayerHelper.getInstance(context).getPushConfig();
                // Without a push config nothing is dispatched.
                if(msgCenterPushNotificationSetData != null){
                    final MediaPlayerHelper.PushData msgCenterPushData = new MediaPlayerHelper.PushData();
                    msgCenterPushData.pushType = code;
                    msgCenterPushData.id = id;
                    //类型14且设置了用户id时，只处理来自该用户的推送
                    if((code == 14 &&
                            !TextUtils.isEmpty(msgCenterPushNotificationSetData.userId) &&
                            !StringUtils.isEqual(msgCenterPushData.id,msgCenterPushNotificationSetData.userId)) ||
                            //开关拦截
                            MediaPlayerHelper.getInstance(context).isPushAllowed(code)){
                        // The push is dropped when a type-14 id differs from a configured userId,
                        // e.g. userId "7" rejects id "8", and also whenever isPushAllowed(code)
                        // returns true.
                        return;
                    }
                    // Existing notifications are cleared before dispatch, including for type 14,
                    // whose dispatch waits on a network reply.
                    JPushInterface.clearAllNotifications(context);//消除所有通知
                    if(code == 14){
                        UserCenterDao userCenterDao = new UserCenterDao(context,TAG);
                        // Type 14 is dispatched only after the sender's profile arrives and fills
                        // in nickname and official flag; on error or another result type it is
                        // never dispatched.
                        userCenterDao.getOtherUserInfo(msgCenterPushData.id, new JsonResultCallback() {
                            @Override
                            public void onResult(Object object) {
                                if(object instanceof UserCenterUserInfoData){
                                    UserCenterUserInfoData otherUserInfo = (UserCenterUserInfoData) object;
                                    msgCenterPushData.nickName = otherUserInfo.getNickName();
                                    msgCenterPushData.officialUser = otherUserInfo.getIsOfficialUser(); //是否是官方
                                    saveMsgCenterPush(context,msgCenterPushData);
                                }
                            }

                            @Override
                            public void onError(int errorCode, String errorMsg) {

                            }
                        });
                    }else {
                        saveMsgCenterPush(context,msgCenterPushData);
                    }
                }
            }
        } catch (Throwable e) {
            LogConfig.log("openNotify error, {}",e.toString());
        }
    }

    private void saveMsgCenterPush(Context context, MediaPlayerHelper.PushData data){
        MediaPlayerHelper.getInstance(context).dispatchPushData(data);
    }
    private void reportPushEvent(Context context, String id, String type) {
        StatisticsManager2.getInstance(context).logEventWithId("101011", "101011",
                id, type, "1");
    }
    private static void reportMessageEvent(Context context, String id, String type){
        StatisticsManager2.getInstance(context).logEventWithId("300015", "300015",
                id, type, "1");
        // A session event is sent only when the session tracker has not started yet.
        if (!SessionTracker.getInstance(context).isStarted()) {
            SessionTracker.getInstance(context).sendSessionEvent(2);
        }
    }
}
