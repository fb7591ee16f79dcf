/*
 * Loads the rotate_round animation resource for the given context, used to spin the loading
 * indicator, as a new Animation each call.
 */
package com.pelvolio.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.beltevel.myradio.R;

/**
 * The loading spinner's turn.
 */
public class AnimationUtil {

    public static Animation getRotateAnimation(Context context) {
        return AnimationUtils.loadAnimation(context, R.anim.rotate_round);
    }
}
