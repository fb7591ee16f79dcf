package com.pelvolio.mediaplayer;

/**
 * Listener advertise player state(including onStart and onEnd callback) and
 * progress.
 */
public interface AdChangeListener {
    void onAdStart();

    void onAdItemChanged(PlayItem playItem);

    /**
     * The failing ad is identified by its url, not by a PlayItem.
     */
    void onAdError(String url);

    void onAdProgress(String url, int progress, int duration);

    void onAdPause();

    void onAdResume();

    void onAdEnd();
}
