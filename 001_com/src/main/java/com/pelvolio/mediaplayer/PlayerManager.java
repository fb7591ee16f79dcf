/*
 * Process-wide holder that binds to PlayerService and keeps the PlayerBinder the connection hands
 * back. getInstance creates the single instance. bindService starts the binding, creating the
 * service if needed, and the connection callback stores the binder, which is cleared if the
 * service disconnects. unBindService ends the binding and needs an earlier bindService call, since
 * unbinding a connection that was never bound throws.
 */
package com.pelvolio.mediaplayer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * 音乐回放管理类
 */
public class PlayerManager {

    private static final String TAG = PlayerManager.class.getSimpleName();

    /**
     * Created once with double-checked locking. The application context of the first call is kept
     * for bind and unbind, and later contexts are ignored.
     */
    private static PlayerManager sPlayerManager;

    /**
     * Set only by the connection callback, so it stays null until the asynchronous bind completes
     * after bindService.
     */
    private PlayerService.PlayerBinder mPlayerBinder;
    private Context mContext;

    /**
     * 连接
     */
    private ServiceConnection mPlayerServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mPlayerBinder = (PlayerService.PlayerBinder) service;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mPlayerBinder = null;
        }
    };

    public static PlayerManager getInstance(Context context) {

        if (sPlayerManager == null) {

            synchronized (PlayerManager.class) {

                if (sPlayerManager == null) {
                    sPlayerManager = new PlayerManager(context);
                }
            }
        }

        return sPlayerManager;
    }

    private PlayerManager(Context context) {
        // Keeping the application context means the binding holds no reference to a short-lived
        // Activity.
        mContext = context.getApplicationContext();
    }

    /**
     * 绑定
     */
    public void bindService() {
        mContext.bindService(new Intent(mContext, PlayerService.class),
                mPlayerServiceConnection,
                Context.BIND_AUTO_CREATE);
    }

    /**
     * 解绑定
     */
    public void unBindService() {
        mContext.unbindService(mPlayerServiceConnection);
    }

}
