/*
 * Builds an Android Notification from a holder of optional fields, choosing between the framework
 * Notification.Builder and the support-library NotificationCompat.Builder according to CompatUtils
 * SDK checks. createNotification picks the builder, hands it and the holder to the matching fill
 * method, then builds the result. The two fill methods copy the same fields under the same rules,
 * so a field added to the holder has to be handled in both.
 */
package com.pelvolio.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

public class NotificationHelper {
    /**
     * Mutable holder that the fill methods only read; null references are skipped, and when
     * defaults to 0.
     */
    public static class NotificationData2 {
        public CharSequence contentTitle;

        public String contentText;

        public PendingIntent contentIntent;

        public int smallIcon;

        public CharSequence ticker;

        public long when;

    }

    public Notification createNotification(NotificationData2 data, Context context) {
        Notification result;

        if (CompatUtils.isSdkAtLeast11()) {
            Notification.Builder builder = new Notification.Builder(context);
            fillNotificationBuilder(builder, data);
            if (CompatUtils.isSdkAtLeast16()) {
                result = builder.build();
            } else {
                result = builder.getNotification();
            }

        } else {
            // When the first check fails, the support builder is used and filled by the parallel
            // method below.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            fillCompatBuilder(builder, data);
            result = builder.build();
        }
        return result;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void fillNotificationBuilder(Notification.Builder builder, NotificationData2 data) {
        if (data.contentTitle != null) {
            builder.setContentTitle(data.contentTitle);
        }
        if (data.contentText != null) {
            builder.setContentText(data.contentText);
        }
        if (data.contentIntent != null) {
            builder.setContentIntent(data.contentIntent);
        }
        // A smallIcon of 0 or below, including the field's default of 0, leaves the builder's icon
        // unset.
        if (data.smallIcon > 0) {
            builder.setSmallIcon(data.smallIcon);
        }
        if (data.ticker != null) {
            builder.setTicker(data.ticker);
        }
        // when is applied unconditionally, so a holder that never sets it passes 0 as the
        // timestamp.
        builder.setWhen(data.when);
    }

    private void fillCompatBuilder(NotificationCompat.Builder builder, NotificationData2 data) {
        if (data.contentTitle != null) {
            builder.setContentTitle(data.contentTitle);
        }
        if (data.contentText != null) {
            builder.setContentText(data.contentText);
        }
        if (data.contentIntent != null) {
            builder.setContentIntent(data.contentIntent);
        }
        if (data.smallIcon > 0) {
            builder.setSmallIcon(data.smallIcon);
        }
        if (data.ticker != null) {
            builder.setTicker(data.ticker);
        }
        builder.setWhen(data.when);
    }

}
