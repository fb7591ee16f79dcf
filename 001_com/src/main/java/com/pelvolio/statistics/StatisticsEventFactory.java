/*
 * Rebuilds a stored event from its id, type code and JSON text. The type code picks the class, and
 * then the id, the type and the fields are set in that order.
 */
package com.pelvolio.statistics;

import android.content.Context;

public class StatisticsEventFactory {

    public static StatisticsEvent create(Context context, long id, int type, String json) {
        StatisticsEvent event = null;
        // Types 4 to 7 share CallbackEvent, built with the code passed in. Any other value matches
        // no case, and null is returned.
        switch (type) {
            case 1:
                event = new CommonEvent();
                break;
            case 2:
                event = new MessageEvent();
                break;
            case 3:
                event = new AudioEvent();
                break;
            case 4:
                event = new CallbackEvent(4);
                break;
            case 5:
                event = new CallbackEvent(5);
                break;
            case 6:
                event = new CallbackEvent(6);
                break;
            case 7:
                event = new CallbackEvent(7);
                break;
        }

        if (event != null) {
            event.setId(id);
            event.setType(type);
            event.fromJson(json);
        }

        return event;
    }

}
