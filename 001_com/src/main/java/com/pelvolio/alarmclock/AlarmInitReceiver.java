package com.pelvolio.alarmclock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Updates the stored alarms when an init broadcast such as boot completed
 * arrives.
 */
public class AlarmInitReceiver extends BroadcastReceiver {
	private static final Logger logger = LoggerFactory
			.getLogger(AlarmInitReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        logger.debug("AlarmInitReceiver {}", action);
        // Assumes a non-null action, since equals is called on it.
        if (action.equals(Intent.ACTION_BOOT_COMPLETED)) {
            // Reset the snooze state after a reboot.
            AlarmScheduler.saveSnoozeAlert(context, -1, -1);
        }
       // Runs refreshAlarms and then scheduleAlarms for every action this receiver gets, not only
       // boot.
       AlarmScheduler.refreshAlarms(context);

       AlarmScheduler.scheduleAlarms(context);
    }
}
