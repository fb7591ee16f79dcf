/*
 * Binds ButterKnife views for a target from an Activity, Dialog or View source, and unbinds the
 * result.
 */
package com.pelvolio.littleframework.library.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * Helper 帮助集成Butterknife后的初始化绑定, 以及unbind操作
 */
public class ButterKnifeHelper {

    public static Unbinder bind(Object target, Object source) {
        if (source instanceof Activity) {
            return ButterKnife.bind(target, (Activity) source);

        } else if (source instanceof Dialog) {
            return ButterKnife.bind(target, (Dialog) source);

        } else if (source instanceof View) {
            return ButterKnife.bind(target, (View) source);
        }
        // Any other source, null included, binds nothing and returns Unbinder.EMPTY.
        return Unbinder.EMPTY;
    }

    public static void unbind(Unbinder unbinder) {
        // EMPTY is skipped so that only a real binding gets unbound. A null unbinder would throw
        // here.
        if (unbinder != Unbinder.EMPTY) {
            unbinder.unbind();
        }
    }
}
