package com.auto.pelvolio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.auto.pelvolio.command.Command;

/**
 * 插件端服务: runs the commands the host sends through Command.sendToService. Their execute passes
 * them on to the listener set on PlayerFacade.
 */
public class ClientService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        // Started only, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            Command command = null;
            try {
                command = intent.getParcelableExtra("command");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (command != null) {
                command.execute(this);
                Log.e("kaola.dongruan", "插件(ClientService)<--接收到<--考拉,发来的command并执行:" + command.getClass().getSimpleName());
            }
        }
        return START_NOT_STICKY;
    }
}
