/*
 * Connects the app to a Ford plug-in by sending its own package a start or close service intent,
 * but only when the ACDD bundle com.beltevel.myradio.ford is present. When start finds no bundle,
 * it runs PluginInstallTask with version 104, which installs the bundle, builds a new
 * FordProcessor and calls start again. start records this processor as current without stopping
 * any other one, and stop clears that record so isRunning turns false.
 */
package com.auto.pelvolio.processor;

import android.content.Context;
import android.content.Intent;

import com.auto.pelvolio.PluginInstallTask;

import org.acdd.framework.ACDD;
import org.osgi.framework.Bundle;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * Processor to handle ford connectivity.
 *
 */

public class FordProcessor extends Processor {

    public FordProcessor() {
    }

    private void startFordService(Context context) {
        Intent fordIntent = new Intent();
        fordIntent.setPackage(context.getPackageName());
        // The close request below also goes through startService, and the service tells the two
        // apart by action.
        fordIntent.setAction("com.beltevel.myradio.ford.action");
        context.getApplicationContext().startService(fordIntent);
    }

    private void stopFordService(Context context) {
        Intent fordIntent = new Intent();
        fordIntent.setPackage(context.getPackageName());
        fordIntent.setAction("com.beltevel.myradio.ford.close");
        context.getApplicationContext().startService(fordIntent);
    }

    /**
     * Check if deviceName is a Ford device or not
     *
     * @param deviceName bluetooth device name
     * @return Ford device, return true
     */
    public static boolean isSync(String deviceName) {
        // Matches the whole name ignoring case: SYNC or Sync pass, but SYNC 3 does not.
        return deviceName != null && "sync".equals(deviceName.toLowerCase(Locale.getDefault()));
    }

    @Override
    public void start(Context context) {
        if (context != null) {
            Bundle bundle = ACDD.getInstance().getBundle("com.beltevel.myradio.ford");
            if (bundle != null) {
                // Held weakly; isRunning only tests that the reference is set.
                currentProcessor = new WeakReference<Processor>(this);
                startFordService(context);
            } else {
                // Nothing is recorded as current here; the processor the task builds does that
                // once the bundle is installed.
                new PluginInstallTask(context).execute(new String[]{"com.beltevel.myradio.ford", "104"});
            }
        }
    }

    @Override
    public void stop(Context context) {
        if (context != null) {
            // Cleared as NeuProcessor.stop does, so the link no longer counts as connected.
            currentProcessor = null;
            Bundle bundle = ACDD.getInstance().getBundle("com.beltevel.myradio.ford");
            if (bundle != null) {
                stopFordService(context);
            }
        }
    }
}
