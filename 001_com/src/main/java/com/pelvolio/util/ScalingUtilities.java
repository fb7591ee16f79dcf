/*
 * Builds a new ARGB_8888 bitmap by drawing a chosen source rectangle of the input into a
 * destination rectangle with bitmap filtering. srcRect picks which part of the source is kept, and
 * fitRect sizes the output for FIT; CROP and TOP fill the full requested size.
 */
package com.pelvolio.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Scales a bitmap to a size: cropped to fill it, fitted inside it, or cropped from the top.
 */
public class ScalingUtilities {

    public enum ScalingLogic {
        /** Fill the size, cutting off the centred overflow. */
        CROP,
        /** Fit inside the size, keeping the whole picture (the result may be smaller). */
        FIT,
        /** Fill the size, keeping the picture's top. */
        TOP
    }

    public static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
        // Null input or a non-positive target size returns the input itself, unscaled.
        if (src == null || dstWidth <= 0 || dstHeight <= 0) {
            return src;
        }
        Rect srcRect = srcRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight, logic);
        Rect dstRect = logic == ScalingLogic.FIT
                ? fitRect(src.getWidth(), src.getHeight(), dstWidth, dstHeight)
                : new Rect(0, 0, dstWidth, dstHeight);
        Bitmap scaled = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        new Canvas(scaled).drawBitmap(src, srcRect, dstRect, new Paint(Paint.FILTER_BITMAP_FLAG));
        return scaled;
    }

    public static Bitmap scaleBitmap(Bitmap src, int dstWidth, int dstHeight, ScalingLogic logic) {
        return createScaledBitmap(src, dstWidth, dstHeight, logic);
    }

    private static Rect srcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScalingLogic logic) {
        if (logic == ScalingLogic.FIT) {
            return new Rect(0, 0, srcWidth, srcHeight);
        }
        float srcAspect = (float) srcWidth / srcHeight;
        float dstAspect = (float) dstWidth / dstHeight;
        // A source wider than the target keeps its full height and cuts its width, e.g. 400x200
        // into 100x100 gives aspects 2 and 1, width 200 and left 100, so columns 100 to 300 are
        // kept.
        if (srcAspect > dstAspect) {
            int width = (int) (srcHeight * dstAspect);
            int left = (srcWidth - width) / 2;
            return new Rect(left, 0, left + width, srcHeight);
        }
        int height = (int) (srcWidth / dstAspect);
        // TOP keeps the rows from the top, while CROP centres the cut, e.g. 200x400 into 100x100
        // keeps height 200 starting at row 100.
        int top = logic == ScalingLogic.TOP ? 0 : (srcHeight - height) / 2;
        return new Rect(0, top, srcWidth, top + height);
    }

    private static Rect fitRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        float srcAspect = (float) srcWidth / srcHeight;
        float dstAspect = (float) dstWidth / dstHeight;
        if (srcAspect > dstAspect) {
            // Math.max(1, ...) keeps a very wide or tall picture from giving a zero-sized bitmap,
            // which createBitmap rejects; e.g. 400x200 fitted into 100x100 gives 100x50.
            return new Rect(0, 0, dstWidth, Math.max(1, (int) (dstWidth / srcAspect)));
        }
        return new Rect(0, 0, Math.max(1, (int) (dstHeight * srcAspect)), dstHeight);
    }
}
