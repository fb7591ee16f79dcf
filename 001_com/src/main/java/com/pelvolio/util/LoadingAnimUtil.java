package com.pelvolio.util;

import android.view.View;
import android.view.animation.Animation;

/**
 * Runs a loading view's animation once more, from the start.
 */
public class LoadingAnimUtil {

    public static void restart(View view) {
        if (view == null) {
            return;
        }
        Animation animation = view.getAnimation();
        if (animation != null) {
            animation.reset();
            view.startAnimation(animation);
        }
    }
}
