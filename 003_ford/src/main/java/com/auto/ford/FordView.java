package com.auto.ford;

import com.pelvolio.sdk.bean.Radio;

import java.util.List;

/**
 * What FordPresenter asks of the app: the player controls behind the car's buttons, menus and
 * voice commands. The implementer must also be a Context.
 */
public interface FordView {
    void play();

    void pause();

    void playNext();

    void playPrevious();

    void togglePlay();

    void playRadio(long radioId);

    /**
     * @param index index into all offline audios
     */
    void playOffline(int index);

    void onDisconnected();

    void onHmiNone();

    void setCarLogo(int resId);

    boolean isPlaying();

    boolean isPreparing();

    void setRadioList(List<Radio> radios);
}
