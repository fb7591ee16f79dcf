package com.pelvolio.util.kotlin;

import android.util.DisplayMetrics;

import com.pelvolio.KaolaApplication;

/**
 * Screen sizes the player pages lay their cards out by (a Kotlin object, hence Companion).
 */
public class ScreenMetrics {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        private Companion() {
        }

        private DisplayMetrics metrics() {
            return KaolaApplication.appContext.getResources().getDisplayMetrics();
        }

        public float getScreenWidth() {
            return metrics().widthPixels;
        }

        /**
         * Height of a player card: the screen width, or 60% of the screen height when that is
         * less, so the card (0.706 times as wide) always fits.
         */
        public float getCardHeight() {
            DisplayMetrics metrics = metrics();
            return Math.min(metrics.widthPixels, metrics.heightPixels * 0.6f);
        }

        public float getCardBaseSize() {
            return getCardHeight();
        }
    }
}
