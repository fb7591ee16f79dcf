// Stand-in for Genius-Android's net.qiujuer.genius.app.BlurKit, not served: blurs a bitmap in
// Java (a box blur, run twice), for both the Java and the native entry points.
package net.qiujuer.genius.app;

import android.graphics.Bitmap;

/**
 * Returns the input unchanged for a null bitmap or a radius below 1. Otherwise it blurs in place
 * when reuse is allowed and the bitmap is mutable, and blurs a mutable ARGB_8888 copy in any other
 * case.
 */
public class BlurKit {

    public static Bitmap blur(Bitmap original, int radius, boolean canReuseInBitmap) {
        if (original == null || radius < 1) {
            return original;
        }
        Bitmap bitmap = canReuseInBitmap && original.isMutable()
                ? original : original.copy(Bitmap.Config.ARGB_8888, true);
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] tmp = new int[w * h];
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pixels, tmp, w, h, radius, true);
            boxBlur(tmp, pixels, w, h, radius, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    public static Bitmap blurNatively(Bitmap original, int radius, boolean canReuseInBitmap) {
        return blur(original, radius, canReuseInBitmap);
    }

    /** One box-blur pass along rows (horizontal) or columns, from src into dst. */
    private static void boxBlur(int[] src, int[] dst, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = src[horizontal ? line * w + k : k * w + line];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                dst[horizontal ? line * w + i : i * w + line] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
