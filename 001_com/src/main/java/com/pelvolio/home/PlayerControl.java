/*
 * The contract for a player view: title, show, hide, release, and play-state query.
 */
package com.pelvolio.home;

public interface PlayerControl {
    void setTitle(String title);
    void show();
    void hide();
    void release();
    int getPlayState();
}
