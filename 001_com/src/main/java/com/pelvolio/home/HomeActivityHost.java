package com.pelvolio.home;

/**
 * What pages hosted by the home screen may ask of it.
 */
public interface HomeActivityHost {

    /** Shows the player of what is playing (album / broadcast player or the live room). */
    void openPlayer();
}
