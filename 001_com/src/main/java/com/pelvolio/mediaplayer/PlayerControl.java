/*
 * Declares the controls a player front end exposes: seeking, registering player-state and ad
 * listeners, and asking whether playback is running and which item is current.
 */
package com.pelvolio.mediaplayer;

public interface PlayerControl<T> {

    /**
     * @param position The time to play
     */
    void seek(int position);

    void addPlayerListener(PlayerService.PlayerStateListener listener);

    void addAdListener(AdChangeListener iAdChangeListener);

    void removePlayerListener(PlayerService.PlayerStateListener listener);

    void removeAdListener(AdChangeListener iAdChangeListener);

    boolean isPlaying();

    PlayItem getCurrentItem();
}
