package com.auto.pelvolio.command;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.auto.pelvolio.ClientService;
import com.auto.pelvolio.bean.PluginBridge;

import org.acdd.framework.ACDD;

/**
 * Base for commands passed as Parcelables between the host's AutoService and the plugin's
 * ClientService. Each subclass needs a CREATOR whose read order matches writeToParcel.
 */
public abstract class Command implements Parcelable {
    /**
     * One Intent is shared by every command and thread. Its packageName extra is fixed by the
     * first sender's context.
     */
    private static Intent intent;
    private String servicePackage = "com.beltevel.myradio";
    private String serviceClassName = "com.auto.pelvolio.AutoService";

    /**
     * 执行具体操作: the host's behaviour in AutoService, the plugin's in ClientService.
     */
    public abstract void execute(Context context);

    /**
     * True when the command is run by the plugin's ClientService rather than the host.
     */
    protected static boolean inPlugin(Context context) {
        return context instanceof ClientService;
    }

    /**
     * 插件发送给考拉AutoService的命令
     */
    public final void send(Context context) {

        if(intent==null) {
            intent = new Intent();
            intent.setComponent(new ComponentName(servicePackage, serviceClassName));
            intent.putExtra("packageName", context.getPackageName());
        }
        // Replaces the previous command extra before each start, so every start carries only this
        // command.
        intent.putExtra("command", this);
        context.startService(intent);
        Log.e("kaola.dongruan", "插件-->将command发送到-->考拉(AutoService):" + this.getClass().getSimpleName());
    }

    /**
     * Sends only when ACDD reports at least one bundle, and only logs otherwise. A
     * NullPointerException is logged, not rethrown.
     */
    public final void sendToService(Context context) {
        if (ACDD.getInstance().getBundles().size() > 0) {
            try {
                Intent intent = PluginBridge.buildCommandIntent(this);
                if (intent != null) {
                    context.startService(intent);
                    Log.e("radio.partner", "主程序-->发送command给-->插件(ClientService): " + this.getClass().getSimpleName());
                } else {
                    Log.e("radio.partner", "主程序-->发送command给-->插件(ClientService):intent==null ");
                }
            } catch (NullPointerException e) {
                Log.e("radio.partner", "主程序-->发送command给-->插件(ClientService):error:e=" + e.toString());
                e.printStackTrace();
            }
        } else {
            Log.e("radio.partner", "主程序-->发送command给-->插件(ClientService): bundles size <=0.");
        }
    }
}
