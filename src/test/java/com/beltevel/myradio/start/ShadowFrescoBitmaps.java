package com.beltevel.myradio.start;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's part of Fresco's native bitmap copy under Robolectric: a phone has the pipeline's
 * native library, the JVM host has none (see ShadowSoLoader), so the copy that a postprocessor makes
 * of a decoded bitmap copies its pixels in Java, as the native code copies its memory.
 */
@Implements(className = "com.facebook.imagepipeline.nativecode.Bitmaps")
public class ShadowFrescoBitmaps {

    @Implementation
    protected static void __staticInitializer__() {
        // the native library that the class would load here is the host's part
    }

    @Implementation
    public static void copyBitmap(Bitmap dest, Bitmap src) {
        ByteBuffer pixels = ByteBuffer.allocate(src.getByteCount());
        src.copyPixelsToBuffer(pixels);
        pixels.rewind();
        dest.copyPixelsFromBuffer(pixels);
    }
}
