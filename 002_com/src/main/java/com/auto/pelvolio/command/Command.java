/*
 * Base for the command classes: because a Command is Parcelable, send can put the instance itself
 * into an intent extra and start the fixed service component with it.
 */
package com.auto.pelvolio.command;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

/**
 * 发送给考拉AutoService的命令
 */
public abstract class Command implements Parcelable {
    /**
     * Shared by all commands in the process and built once, so the component and packageName come
     * from the first send; after that only the command extra changes.
     */
    private static Intent intent;
    private String servicePackage = "com.beltevel.myradio";
    private String serviceClassName = "com.auto.pelvolio.AutoService";

    public final void send(Context context) {

        if(intent==null) {
            intent = new Intent();
            intent.setComponent(new ComponentName(servicePackage, serviceClassName));
            intent.putExtra("packageName", context.getPackageName());
        }
        intent.putExtra("command", this);
        context.startService(intent);
        Log.e("kaola.dongruan", "插件-->将command发送到-->考拉(AutoService):" + this.getClass().getSimpleName());
    }

    public abstract void execute(Context context);
}
