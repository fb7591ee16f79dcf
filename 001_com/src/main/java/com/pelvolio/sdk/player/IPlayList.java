/*
 * Each switch method returns an int status, and getAudio returns an Audio bean.
 */
package com.pelvolio.sdk.player;

import com.pelvolio.sdk.bean.Audio;

/**
 * 播放列表：切换方法成功时返回 1
 */
public interface IPlayList {

    Audio getAudio();

    int next();

    int pre();

    int nextRadio();

    int preRadio();
}
