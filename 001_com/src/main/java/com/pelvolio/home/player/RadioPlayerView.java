package com.pelvolio.home.player;

import com.pelvolio.dao.model.BroadcastRadioPlayItem;
import com.pelvolio.home.base.fragment.BaseView;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Play items arrive as a map keyed by absolute list position, as kept by
 * BroadcastRadioListManager, so keys may have gaps. index is a key into that map.
 */
public interface RadioPlayerView extends BaseView {

    /**
     * Call this method when play items data changed.
     *
     * @param playItems play items.
     * @param index     play index.
     */
    void onPlayItemsUpdated(ConcurrentHashMap<Integer, BroadcastRadioPlayItem> playItems, int index);

    /**
     * Call this method when play item loaded finished.
     *
     * @param playItems play items.
     * @param index     play index.
     */
    void onPlayItemsLoaded(ConcurrentHashMap<Integer, BroadcastRadioPlayItem> playItems, int index);

    /**
     * The radio id changed.
     */
    void onRadioIdChanged(String radioId);

    /**
     * Refresh ui.
     */
    void refreshUi();
}
