package com.pelvolio.ad.sdk.core.adnewrequest.option;

/**
 * 音频广告参数: besides the common options, the raw resource played when no ad can be had.
 */
public class AudioOption extends BaseOption {

    private int defaultAudioResId; //没有广告时播放的本地音频 raw 资源

    public int getDefaultAudioResId() {
        return defaultAudioResId;
    }

    public void setDefaultAudioResId(int defaultAudioResId) {
        this.defaultAudioResId = defaultAudioResId;
    }
}
