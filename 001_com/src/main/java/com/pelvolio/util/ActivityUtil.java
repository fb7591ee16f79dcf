/*
 * Static helpers for screens, most of them branching on Build.VERSION.SDK_INT: API level checks,
 * colours resolved with a theme from API 23 on, a destroyed-activity check, a bitmap's byte size,
 * recycling and a permission check. Several methods are plain aliases of one another and give the
 * same result.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

/**
 * SDK-level checks and colour, background and bitmap helpers for screens.
 */
public class ActivityUtil {

    /**
     * Each isSdkAtLeast check includes its own level; isSdkAtLeast19 is true on 19.
     */
    public static boolean isSdkAtLeast11() {
        return Build.VERSION.SDK_INT >= 11;
    }

    public static boolean isSdkAtLeast14() {
        return Build.VERSION.SDK_INT >= 14;
    }

    public static boolean isSdkAtLeast16() {
        return Build.VERSION.SDK_INT >= 16;
    }

    public static boolean isSdkAtLeast18() {
        return Build.VERSION.SDK_INT >= 18;
    }

    public static boolean isSdkAtLeast19() {
        return Build.VERSION.SDK_INT >= 19;
    }

    /**
     * Strictly greater, so true from 21 and false on 20.
     */
    public static boolean isSdkAbove20() {
        return Build.VERSION.SDK_INT > 20;
    }

    /**
     * A colour resolved with the given theme (null: the context's own).
     */
    @SuppressWarnings("deprecation")
    public static int getThemeColorWithTheme(Context context, int colorResId, Resources.Theme theme) {
        // From API 23 the colour is resolved with the theme passed in, or the context's theme;
        // earlier releases ignore the theme argument.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getResources().getColor(colorResId, theme != null ? theme : context.getTheme());
        }
        return context.getResources().getColor(colorResId);
    }

    public static int getColor(Context context, int colorResId, Resources.Theme theme) {
        return getThemeColorWithTheme(context, colorResId, theme);
    }

    public static int getThemeColor(Context context, int colorResId) {
        return getThemeColorWithTheme(context, colorResId, null);
    }

    /**
     * Both background setters hand the work to ViewUtils.setBackground.
     */
    public static void setViewBackground(View view, Drawable drawable) {
        ViewUtils.setBackground(view, drawable);
    }

    public static void setBackground(View view, Drawable drawable) {
        ViewUtils.setBackground(view, drawable);
    }

    /**
     * True when the activity is finishing or already destroyed.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed, as does one that is finishing.
        if (activity == null || activity.isFinishing()) {
            return true;
        }
        // isDestroyed exists only from API 17, so below that only finishing counts.
        return Build.VERSION.SDK_INT >= 17 && activity.isDestroyed();
    }

    public static int getBitmapByteSize(Bitmap bitmap) {
        if (bitmap == null) {
            return 0;
        }
        // From API 19 this is the full allocation; earlier it is bytes per row times the height,
        // e.g. 400 × 50 = 20000.
        if (Build.VERSION.SDK_INT >= 19) {
            return bitmap.getAllocationByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // An already recycled bitmap is skipped rather than recycled a second time.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static boolean hasPermission(Context context, String permission) {
        // Only an explicit grant counts; anything else is false.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
