/*
 * Holds shared recording settings: 32000 Hz sample rate and stereo input with two channels.
 */
package com.pelvolio.podcast;

import android.media.AudioFormat;

public class AudioConfig {

    public static int SAMPLE_RATE = 32000;

    public static int CHANNEL_CONFIG = AudioFormat.CHANNEL_IN_STEREO;

    /**
     * 这个一定要跟CHANNEL_CONFIG保持一致
     */
    public static int CHANNEL_COUNT = 2;


}
