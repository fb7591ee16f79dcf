package com.pelvolio.util;

import android.content.Context;

import com.pelvolio.statistics.CommonEvent;
import com.pelvolio.statistics.StatisticsManager2;

/**
 * Counts a user action (such as a message sent in a live room) as a statistics event: the
 * action code as event code, the object's id as event id.
 */
public class ActionReporter {

    private final Context context;

    public ActionReporter(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param immediately whether to send at once rather than with the next batch
     * @param tag         the request tag of the page (unused by the statistics queue)
     */
    public void report(int actionCode, String objectId, boolean immediately, String tag) {
        CommonEvent event = new CommonEvent(context);
        event.setEventCode(String.valueOf(actionCode));
        event.setEventId(objectId);
        if (immediately) {
            StatisticsManager2.getInstance(context).submitCommonEvent(event);
        } else {
            StatisticsManager2.getInstance(context).dispatchEvent(event);
        }
    }
}
