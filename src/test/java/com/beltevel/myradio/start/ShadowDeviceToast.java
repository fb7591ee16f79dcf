package com.beltevel.myradio.start;

import android.content.Context;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The device's part of a toast: Android makes a toast of null text (one with no text, whose view
 * the caller then sets, as the app's floating coin toast does); Robolectric's own shadow throws on
 * it. This one makes it as Android does and leaves the rest to Robolectric's.
 */
@Implements(Toast.class)
public class ShadowDeviceToast extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        return ShadowToast.makeText(context, text == null ? "" : text, duration);
    }
}
