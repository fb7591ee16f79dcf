/*
 * Decodes drawable resources into bitmaps through one shared, lazily created instance. Each result
 * is kept under its resource id behind a soft reference, so a later request reuses it until the
 * garbage collector clears it.
 */
package com.pelvolio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

import java.lang.ref.SoftReference;

/**
 * Bitmaps decoded from drawable resources, kept (softly) so a resource is decoded once.
 */
public class LocalBitmapCache {

    private static LocalBitmapCache instance;

    private final SparseArray<SoftReference<Bitmap>> cache = new SparseArray<SoftReference<Bitmap>>();

    public static synchronized LocalBitmapCache getInstance() {
        if (instance == null) {
            instance = new LocalBitmapCache();
        }
        return instance;
    }

    public synchronized Bitmap getBitmap(int resId, Context context) {
        SoftReference<Bitmap> ref = cache.get(resId);
        Bitmap bitmap = ref != null ? ref.get() : null;
        // A cleared reference or a bitmap recycled elsewhere both count as a miss, and the
        // resource is decoded again into a fresh entry.
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap != null) {
                cache.put(resId, new SoftReference<Bitmap>(bitmap));
            }
        }
        return bitmap;
    }
}
