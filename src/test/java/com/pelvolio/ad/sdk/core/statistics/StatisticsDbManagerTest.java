package com.pelvolio.ad.sdk.core.statistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Tracking URLs wait in the database: only type 0 rows are pending uploads, the activation row
 * (type 1) is read on its own, and an event without a URL is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class StatisticsDbManagerTest {

    @Test
    public void pendingUploadsAndTheActivationAreKeptApart() {
        StatisticsDbManager db = StatisticsDbManager.getInstance(RuntimeEnvironment.getApplication());
        db.addEvent(event(0, "http://track.example/s.gif?p=a|b"));
        db.addEvent(event(1, "http://track.example/a.gif?p=c"));
        db.addEvent(event(0, ""));

        List<Event> pending = db.getEvents();
        assertEquals(1, pending.size());
        assertEquals("http://track.example/s.gif?p=a|b", pending.get(0).getUrl());
        assertEquals("http://track.example/a.gif?p=c", db.getActiveEvent(1).getUrl());
    }

    private static Event event(int type, String url) {
        Event event = new Event();
        event.setType(type);
        event.setUrl(url);
        event.setActive("");
        return event;
    }
}
