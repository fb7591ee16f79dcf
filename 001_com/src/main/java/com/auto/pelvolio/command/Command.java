package com.auto.pelvolio.command;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.Log;

import com.auto.pelvolio.bean.PluginBridge;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.acdd.framework.ACDD;

/**
 * Base for commands passed as Parcelables to the plugin's ClientService. Each subclass needs a
 * CREATOR whose read order matches writeToParcel.
 */
public abstract class Command implements Parcelable {

    /**
     * 执行具体操作
     */
    public abstract void execute(Context context);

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
                ThrowableExtension.printStackTrace(e);
            }
        } else {
            Log.e("radio.partner", "主程序-->发送command给-->插件(ClientService): bundles size <=0.");
        }
    }
}
