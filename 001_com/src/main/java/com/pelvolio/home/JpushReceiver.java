/*
 * Receives JPush broadcasts, logs each one with its extras, and branches on the action.
 * Registration, unregistration, custom-message and rich-push callbacks are only logged. A received
 * notification is reported as a statistics event, and an opened notification is reported and then
 * routed to a screen. The push payload arrives as a JSON string in JPushInterface.EXTRA_EXTRA:
 * openNotify reads its "type" to pick the destination, getCommonPushEvent reads "type", "id" and
 * "url" to fill the event, and getTitleAndContentJsonFromBundle adds the notification title and
 * alert text as remarks.
 */
package com.pelvolio.home;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager;
import com.pelvolio.util.IntentUtil;
import com.pelvolio.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {
    private static final String TAG = JpushReceiver.class.getSimpleName();
    private static final String KEY_TYPE = "type";
    private static final String KEY_ID = "id";
    private static final String KEY_URL = "url";
    //type：1,2,3为音频,4为直播标示,5为PGC新闻,6为H5地址.
    public static final  int TYPE_AUDIO = 1;
    public static final int TYPE_PROGRAM = 2;
    public static final int TYPE_RADIO = 3;
    public static final int TYPE_LIVE = 4;
    public static final int TYPE_PUSH_RADIO = 5;
    public static final int TYPE_WEB = 6;
    private Handler mHandler;
    private NotificationManager mNotificationManager;

    public JpushReceiver() {
        mHandler = new Handler();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification manager is fetched lazily on the first broadcast, because a Context is
        // only available inside onReceive and not in the constructor.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        // A broadcast without extras is logged as an error and otherwise ignored, since every
        // branch below reads its values from the bundle.
        if (bundle == null) {
            LogUtil.LogE(TAG, "onReceive - " + intent.getAction() + ", bundle is null!");
        } else {
            LogUtil.Log(TAG, "onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));


            if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtil.Log(TAG, "接收Registration Id : " + regId);

            } else if (JPushInterface.ACTION_UNREGISTER.equals(intent.getAction())) {
                String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
                LogUtil.Log(TAG, "接收UnRegistration Id : " + regId);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
                LogUtil.Log(TAG, "接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
                LogUtil.Log(TAG, "接收到推送下来的通知");
                int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
                LogUtil.Log(TAG, "接收到推送下来的通知的ID: " + notifactionId);
                reportReceivePushEvent(context, bundle);
            } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
                LogUtil.Log(TAG, "用户点击打开了通知");
                // The click is reported before the payload is parsed for navigation, so the event
                // is sent even when openNotify returns early or cannot parse the payload.
                reportClickPushEvent(context, bundle);
                openNotify(context, bundle);
            } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
                LogUtil.Log(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
            } else {
                LogUtil.Log(TAG, "Unhandled intent - " + intent.getAction());
            }
        }
    }

    /**
     * Parses the JSON extra and opens the screen for its type, passing 1 as the last argument to
     * each IntentUtil call. For example, {"type":2,"id":"42"} calls showProgram with "42", and
     * {"type":6,"url":"..."} opens the internal browser with that url. Types without a case, such
     * as 3, open nothing.
     */
    private void openNotify(Context context, Bundle bundle) {
        //type：1,2,3为音频,4为直播标示,5为PGC新闻,6为H5地址.
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        // Without the extra there is no routing data, so the tap opens nothing here.
        if (extras == null) {
            return;
        }
        String id = "";
        try {
            JSONObject jobj = new JSONObject(extras);
            switch (jobj.getInt(KEY_TYPE)) {
                case TYPE_AUDIO:
                    id = jobj.getString(KEY_ID);
                    IntentUtil.playAudio(context, id, "push", 1);
                    break;
                case TYPE_PROGRAM:
                    id = jobj.getString(KEY_ID);
                    IntentUtil.showProgram(context, id, 1);
                    break;
                case TYPE_LIVE:
                    // A live push needs no id, so null is passed as the second argument.
                    IntentUtil.openLive(context,null,1);
                    break;
                case TYPE_WEB:
                    id = jobj.getString(KEY_URL);
                    IntentUtil.openInternalBrowser(context,id,1);
                    break;
                case TYPE_PUSH_RADIO:
                    id = jobj.getString(KEY_ID);
                    IntentUtil.showPGC(context, id, 1);
                    break;
                default:
                    break;
            }

        } catch (JSONException e) {
            // A payload missing "type", or missing the key its type needs, throws before any
            // IntentUtil call; the exception is printed and nothing is opened.
            e.printStackTrace();
        }

    }


    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // The notification id is stored as an int, so it is read with getInt; every other key
            // is read as a string.
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
                // For the JSON extra, the "url" field is also parsed and logged on its own.
                // Payloads without a url throw JSONException, which is printed, and the loop
                // continues.
                if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                    try {
                        JSONObject jobj = new JSONObject(bundle.getString(key));
                        String url = jobj.getString("url");
                        LogUtil.Log(TAG, "test url is " + url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Event code "300040" marks a delivered push and reportClickPushEvent uses "300041" for a
     * tapped one; both share the fields built by getCommonPushEvent.
     */
    private void reportReceivePushEvent(Context context, Bundle bundle) {
        CommonEvent event = getCommonPushEvent(context, bundle);
        event.setEventCode("300040");
        StatisticsManager.getInstance(context).reportCommonEvent(event);
    }

    private void reportClickPushEvent(Context context, Bundle bundle) {
        CommonEvent event = getCommonPushEvent(context, bundle);
        event.setEventCode("300041");
        StatisticsManager.getInstance(context).reportCommonEvent(event);
    }

    /**
     * Builds the shared event. The event type is the payload type as text, and describe is the url
     * for type 6 and the id otherwise; for example, {"type":1,"id":"7"} gives type "1" and
     * describe "7".
     */
    private CommonEvent getCommonPushEvent(Context context, Bundle bundle) {
        CommonEvent event = new CommonEvent(context);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        try {
            JSONObject jobj = new JSONObject(extras);
            int type = jobj.getInt(KEY_TYPE);
            String id = "";
            // The id stays empty when the payload has no "id", as a web push may not.
            if (jobj.has(KEY_ID)) {
                id = jobj.getString(KEY_ID);
            }
            event.setEventType("" + type);
            String describe = (type == 6) ? jobj.getString(KEY_URL) : id;
            event.setDescribe(describe);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Remarks are set outside the try, so they are filled even when the payload fails to
        // parse.
        event.setRemarks(getTitleAndContentJsonFromBundle(bundle));
        try {
            LogUtil.Log(TAG, "getCommonPushEvent: " + event.toJson().toString());
        } catch (com.alibaba.fastjson.JSONException e) {
            e.printStackTrace();
        }
        return event;

    }

    /**
     * Returns a JSON string with "title" and "content" from the notification title and alert
     * extras, for example {"title":"News","content":"Tap to listen"}. A null bundle gives an empty
     * string, and a missing title or alert leaves its key out, because org.json's put with a null
     * value removes the mapping.
     */
    private String getTitleAndContentJsonFromBundle(Bundle bundle) {
        if (bundle == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("title", bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE));
            json.put("content", bundle.getString(JPushInterface.EXTRA_ALERT));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

}
