/*
 * Connects the app to a Neu plug-in through its own package's service. It sends start and close
 * actions when the ACDD bundle com.beltevel.myradio.neu is present, and otherwise installs version
 * 104 through PluginInstallTask, which then starts a fresh NeuProcessor. The static bindValue is
 * attached to the start intent under bindActionKey, so it must be set before start to reach the
 * service.
 */
package com.auto.pelvolio.processor;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.auto.pelvolio.PluginInstallTask;

import org.acdd.framework.ACDD;
import org.osgi.framework.Bundle;

import java.lang.ref.WeakReference;

/**
 * Processor to handle neu connectivity.
 *
 */
public class NeuProcessor extends Processor {

    public static String bindActionKey = "bindAction";

    /**
     * Shared by all instances and read each time a start intent is built; it stays null until
     * assigned.
     */
    public static String bindValue;

    public NeuProcessor() {
    }

    private void startNeuService(Context context) {
        Intent fordIntent = new Intent();
        fordIntent.setPackage(context.getPackageName());
        fordIntent.setAction("com.beltevel.myradio.neu.action");
        fordIntent.putExtra(bindActionKey, bindValue);
        context.getApplicationContext().startService(fordIntent);
    }

    private void stopNeuService(Context context) {
        Intent fordIntent = new Intent();
        fordIntent.setPackage(context.getPackageName());
        fordIntent.setAction("com.beltevel.myradio.neu.close");
        context.getApplicationContext().startService(fordIntent);
    }

    @Override
    public void start(Context context) {
        Log.d("NeuProcessor", "start neu processor");
        if (context != null) {
            Bundle bundle = ACDD.getInstance().getBundle("com.beltevel.myradio.neu");
            if (bundle != null) {
                // A live current processor, Ford or Neu, is stopped first. Its stop clears
                // currentProcessor, so this one must be recorded afterwards.
                if (currentProcessor != null && currentProcessor.get() != null) {
                    currentProcessor.get().stop(context);
                }
                currentProcessor = new WeakReference<Processor>(this);
                startNeuService(context);
            } else {
                new PluginInstallTask(context).execute(new String[]{"com.beltevel.myradio.neu", "104"});
            }
        }
    }

    @Override
    public void stop(Context context) {
        if (context != null) {
            // Cleared before the bundle check, so isRunning is false even when no close intent can
            // be sent.
            currentProcessor = null;
            Bundle bundle = ACDD.getInstance().getBundle("com.beltevel.myradio.neu");
            if (bundle != null) {
                stopNeuService(context);
            }
        }
    }

}
