/*
 * Immutable holder for the audio and image ad options, built through its Builder. The setters
 * store the options, and build fills any that are still null with a default AudioOption or
 * ImageOption before copying both into the configuration, so its getters never return null.
 */
package com.pelvolio.ad.sdk.core.personal;

import android.content.Context;

import com.pelvolio.ad.sdk.core.adnewrequest.option.AudioOption;
import com.pelvolio.ad.sdk.core.adnewrequest.option.ImageOption;

/**
 * 用来装载广告参数的配置类
 */

public final class KlAdConfiguration {
    public AudioOption getAdAudioOption() {
        return adAudioOption;
    }

    private AudioOption adAudioOption;
    private ImageOption adImageOption;

    public ImageOption getAdImageOption() {
        return adImageOption;
    }

    /**
     * Copies the builder's values, which build has already made non-null.
     */
    private KlAdConfiguration(Builder builder) {
        adAudioOption = builder.adAudioOption;
        adImageOption = builder.adImageOption;
    }

    public static class Builder {
        private Context context;

        private AudioOption adAudioOption;
        private ImageOption adImageOption;

        public Builder(Context context) {
            // Keeps the application context instead of the one passed in, so no Activity is
            // retained. A null context throws here.
            this.context = context.getApplicationContext();
        }

        //广告相关参数的配置方法
        public Builder setAdAudioOption(AudioOption adOneKeyImageOption) {
            this.adAudioOption = adOneKeyImageOption;
            return this;
        }

        public Builder setAdImageOption(ImageOption adOneKeyImageOption) {
            this.adImageOption = adOneKeyImageOption;
            return this;
        }

        public KlAdConfiguration build() {
            initEmptyFieldsWithDefaultValues();
            return new KlAdConfiguration(this);
        }

        /**
         * 初始化空属性
         */
        private void initEmptyFieldsWithDefaultValues() {
            if (adAudioOption == null) {
                adAudioOption = new AudioOption();
            }
            if (adImageOption == null) {
                adImageOption = new ImageOption();
            }
        }

    }
}
