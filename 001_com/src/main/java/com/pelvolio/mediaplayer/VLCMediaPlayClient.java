/*
 * Sends player commands as broadcasts inside the app. The single eagerly created instance holds no
 * state, so every call just builds and sends one Intent.
 */
package com.pelvolio.mediaplayer;

import android.content.Intent;

import com.pelvolio.KaolaApplication;

/**
 * 播放服务客户端：以广播向 PlayerService 发送指令。
 */
public class VLCMediaPlayClient {

    private static final VLCMediaPlayClient INSTANCE = new VLCMediaPlayClient();

    public static VLCMediaPlayClient getInstance() {
        return INSTANCE;
    }

    /**
     * 停止并释放播放服务
     */
    public void sendStopAndReleaseActionToService() {
        Intent intent = new Intent("com.pelvolio.action.STOP_PLAYER_SERVICE");
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(KaolaApplication.appContext.getPackageName());
        KaolaApplication.appContext.sendBroadcast(intent);
    }
}
