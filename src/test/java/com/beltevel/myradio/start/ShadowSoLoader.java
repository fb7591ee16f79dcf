package com.beltevel.myradio.start;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's part of SoLoader under Robolectric: an installed app has a native library folder, the
 * JVM host has none, so there is nothing to index (SoLoader.init would fail on the missing folder).
 * Loading a native library still fails as it does wherever the library is missing.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    public static void init(Context context, int flags) {
    }
}
