/*
 * Loads clockwise and anticlockwise rotation animations from resources, falling back to the
 * application context when the Context is null.
 */
package com.pelvolio.util;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;

/**
 * 旋转动画控制类
 */
public class RotateAnimUtil {
    public static Animation getRotateAnimation(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context==null? KaolaApplication.appContext:context, R.anim.rotate_round);
        // Overrides any interpolator declared in the resource, so the rotation speed stays
        // constant.
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }

    public static Animation getRotateAntiClockAnimation(Context context) {
        Animation anim = AnimationUtils.loadAnimation(context==null? KaolaApplication.appContext:context, R.anim.rotate_round_anti_clock);
        anim.setInterpolator(new LinearInterpolator());
        return anim;
    }
}
