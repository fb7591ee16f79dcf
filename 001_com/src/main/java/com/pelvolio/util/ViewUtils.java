/*
 * Static helpers that check a view for null before changing its visibility, background, theme,
 * layout listener or image, so callers can pass views that may not exist. Where the platform API
 * changed at API level 16, a version check picks the newer call or the deprecated older one.
 * Several methods only forward to another one here with the same arguments.
 */
package com.pelvolio.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.mivanix.library.RefreshView;

/**
 * View 操作的工具类
 */
public class ViewUtils {

    /**
     * Null views are skipped, and the visibility is set only when it changes.
     */
    public static void setVisibility(View view, int visibility) {
        // Reading the current visibility first skips the call when nothing would change, and a
        // null view is ignored instead of throwing.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Same result as setVisibility; it only forwards.
     */
    public static void setViewVisibility(View view, int visibility) {
        setVisibility(view, visibility);
    }

    public static boolean isVisible(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    public static void hide(View view) {
        setVisibility(view, View.GONE);
    }

    public static void hideView(View view) {
        hide(view);
    }

    /**
     * An inflater whose views take the given theme, e.g. for a page indicator style.
     */
    public static LayoutInflater getThemedInflater(Context context, LayoutInflater inflater, int themeResId) {
        // With no context there is nothing to wrap, so the given inflater comes back unchanged and
        // unthemed.
        if (context == null) {
            return inflater;
        }
        // cloneInContext returns a new inflater bound to the wrapper, so views it inflates resolve
        // attributes from themeResId while the caller's inflater keeps its own theme.
        return inflater.cloneInContext(new ContextThemeWrapper(context, themeResId));
    }

    public static LayoutInflater createThemedInflater(Context context, LayoutInflater inflater, int themeResId) {
        return getThemedInflater(context, inflater, themeResId);
    }

    @SuppressWarnings("deprecation")
    public static void setBackground(View view, Drawable drawable) {
        if (view == null) {
            return;
        }
        // View.setBackground exists from API 16; older devices only have setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    public static void scrollToPosition(RefreshView<?> listView, int position) {
        if (listView != null) {
            // A null list is ignored; the position is passed on unchecked.
            listView.setSelection(position);
        }
    }

    @SuppressWarnings("deprecation")
    public static void removeGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view == null) {
            return;
        }
        // removeOnGlobalLayoutListener was added in API 16 as the new name of
        // removeGlobalOnLayoutListener.
        if (Build.VERSION.SDK_INT >= 16) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        } else {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        }
    }

    /**
     * Drops the image an ImageView holds, so its bitmap can be freed.
     */
    public static void recycleImage(ImageView imageView) {
        if (imageView != null) {
            // Clearing the drawable drops this view's reference to the bitmap; it can be freed
            // only if nothing else holds it.
            imageView.setImageDrawable(null);
        }
    }

    public static void releaseView(View view) {
        // instanceof is false for null and for other view types, so those are left as they are.
        if (view instanceof ImageView) {
            recycleImage((ImageView) view);
        }
    }

    public static boolean hasHoneycomb() {
        // API level 11 is Honeycomb.
        return Build.VERSION.SDK_INT >= 11;
    }
}
