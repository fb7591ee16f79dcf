package com.pelvolio.sdk.core.statistics;

import java.util.UUID;

/**
 * Numbers the user's actions and names the current play, for every statistics event.
 */
public class StatisticsManager {
    private static final StatisticsManager instance = new StatisticsManager();
    private int actionIndex;
    private String playId = UUID.randomUUID().toString();

    public static StatisticsManager getInstance() {
        return instance;
    }

    public synchronized int inCreaseActionIndex() {
        return ++actionIndex;
    }

    public String getPlayId() {
        return playId;
    }
}
