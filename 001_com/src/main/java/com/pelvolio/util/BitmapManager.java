/*
 * Keeps one process-wide memory cache of downloaded pictures and one Volley ImageLoader that reads
 * and fills it through getBitmap and putBitmap. The cache is bounded to an eighth of the heap and
 * measured in kilobytes. The first getInstance call builds both, taking the request queue from
 * VolleyManager.
 */
package com.pelvolio.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;
import com.pelvolio.dao.VolleyManager;

/**
 * One in-memory cache of downloaded pictures (an eighth of the heap) and the Volley image loader
 * that fills it.
 */
public class BitmapManager implements ImageLoader.ImageCache {

    private static BitmapManager instance;

    private final LruCache<String, Bitmap> cache;

    private final ImageLoader imageLoader;

    private BitmapManager(Context context) {
        // The limit is in KB, so sizeOf must report KB too. For example, a 256 MB heap gives
        // 262144 / 8 = 32768 KB.
        int maxKb = (int) (Runtime.getRuntime().maxMemory() / 1024 / 8);
        cache = new LruCache<String, Bitmap>(maxKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // Rounds down, so a bitmap under 1 KB counts as 0 against the limit.
                return ActivityUtil.getBitmapByteSize(bitmap) / 1024;
            }
        };
        imageLoader = new ImageLoader(VolleyManager.getInstance(context).getRequestQueue(), this);
    }

    public static synchronized BitmapManager getInstance(Context context) {
        if (instance == null) {
            instance = new BitmapManager(context.getApplicationContext());
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    @Override
    public Bitmap getBitmap(String url) {
        // LruCache rejects null keys and values, so nulls are skipped here and in putBitmap rather
        // than thrown.
        return url == null ? null : cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        if (url != null && bitmap != null) {
            cache.put(url, bitmap);
        }
    }
}
