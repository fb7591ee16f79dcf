/*
 * Holds process-wide static push settings (alias, channel, log flag) and starts MQService only
 * when its reported status is 0. The three-argument init stores the channel before delegating, so
 * it is already set when the service starts.
 */
package com.pelvolio.pushunit;

import android.content.Context;
import android.content.Intent;

public class PushManager {

    private static boolean sLog = true;

    private static String sChannel = null;

    private static String sAliasId = null;


    public static void init(Context c, String aliasId) {
        sAliasId=aliasId;
        // The alias is stored whatever the status. For any status other than 0, no start request
        // is sent.
        if (MQService.getStatus()==0) {
            Intent service = new Intent(c, MQService.class);
            c.startService(service);
        }
    }

    /**
     * 设置推送渠道后再进行初始化
     */
    public static void init(Context c, String aliasId,String channel){
        sChannel=channel;
        init(c,aliasId);
    }

    public static void setLog(boolean val) {
        sLog = val;
    }

    public static boolean isLog() {
        return sLog;
    }

    public static void forceReset(Context c) {
        // Resetting is delegated entirely to a broadcast sent by MQService.
        MQService.sendResetMQTTBroadcast(c);
    }

    public static String getPushChannel() {
        return sChannel;
    }

    public static String getPushAlias() {
        return sAliasId;
    }
}
