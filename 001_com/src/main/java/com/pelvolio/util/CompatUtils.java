/*
 * Picks between newer and older Android calls by comparing Build.VERSION.SDK_INT with fixed
 * levels, so callers can use one method on any platform level. Most methods are a single level
 * check followed by one of two calls. setViewBackground also chooses the thread: on the main
 * looper it sets the drawable at once, and otherwise it posts the change to the view. The colour
 * lookups fall back to KaolaApplication.appContext when the context is null. isActivityDestroyed
 * turns any failure into false.
 */
package com.pelvolio.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.util.ArrayMap;
import android.view.View;

import com.pelvolio.KaolaApplication;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("NewApi")
public class CompatUtils {

    /**
     * Holds the SDK_INT read that getSdkVersion uses for every release not starting with "1.5".
     */
    private static class VersionHolder {

        private static int getSdkInt() {
            return Build.VERSION.SDK_INT;
        }
    }

    /**
     * Returns the android Build version Identification.
     * <p/>
     * Releases starting with 1.5 return 3.
     *
     * @return android.os.Build.VERSION.SDK_INT;
     */
    public static int getSdkVersion() {

        // A release string starting with "1.5" maps to 3. Any other release returns SDK_INT
        // unchanged, so a level-19 device gives 19.
        return Build.VERSION.RELEASE.startsWith("1.5") ? 3 : VersionHolder.getSdkInt();
    }

    /**
     * @return <code>true</code> if {@link android.os.Build.VERSION#SDK_INT} is 10 or higher, otherwise <code>false</code>
     */
    public static boolean isSdkAtLeast10() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    /**
     * @return <code>true</code> if {@link android.os.Build.VERSION#SDK_INT} is 11 or higher, otherwise <code>false</code>
     */
    public static boolean isSdkAtLeast11() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * @return <code>true</code> if {@link android.os.Build.VERSION#SDK_INT} is 12 or higher, otherwise <code>false</code>
     */
    public static boolean isSdkAtLeast12() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
    }

    /**
     * @return <code>true</code> if {@link android.os.Build.VERSION#SDK_INT} is 16 or higher, otherwise <code>false</code>
     */
    public static boolean isSdkAtLeast16() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }


    /**
     * @return <code>true</code> if {@link android.os.Build.VERSION#SDK_INT} is 14 or higher, otherwise <code>false</code>
     */
    public static boolean isSdkAtLeast14() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    /**
     * @return <code>true</code> if {@link android.os.Build.VERSION#SDK_INT} is 17 or higher, otherwise <code>false</code>
     */
    public static boolean isSdkAtLeast17() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
    }

    /**
     * @return <code>true</code> if {@link android.os.Build.VERSION#SDK_INT} is 18 or higher, otherwise <code>false</code>
     */
    public static boolean isSdkAtLeast18() {

        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    /**
     * @return <code>true</code> if {@link android.os.Build.VERSION#SDK_INT} is 19 or higher, otherwise <code>false</code>
     */
    public static boolean isSdkAtLeast19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
    
    /**
     * The comparison is strict, so only level 21 and up return true. The isSdkAtLeast methods
     * include their threshold; this one does not.
     */
    public static boolean isSdkAbove20() {
        return Build.VERSION.SDK_INT > 20;
    }
    
    /**
     * True from level 23 up. hasPermission and the theme-aware colour lookups branch on this
     * check.
     */
    public static boolean isSdkAbove22() {
        return Build.VERSION.SDK_INT > 22;
    }

    /**
     * A null view is ignored. A call from any other thread is applied later, when the view runs
     * the posted runnable, not before this method returns.
     */
    public static void setViewBackground(final View view, final Drawable drawable) {
        if(view == null)
            return;
        if(Looper.myLooper() == Looper.getMainLooper()) {
            // setBackground exists from level 16. Older levels fall back to setBackgroundDrawable.
            if (CompatUtils.isSdkAtLeast16()) {
                view.setBackground(drawable);
            } else {
                view.setBackgroundDrawable(drawable);
            }
        } else {
            // The posted runnable repeats the same level check, so both paths apply the drawable
            // in the same way.
            view.post(new Runnable() {
                @Override
                public void run() {
                    if (CompatUtils.isSdkAtLeast16()) {
                        view.setBackground(drawable);
                    } else {
                        view.setBackgroundDrawable(drawable);
                    }
                }
            });
        }
    }

    /**
     * Stops any running animation and, from level 11, sets the layer type to none. The view must
     * not be null, because there is no guard.
     */
    public static void resetView(View view) {
        view.clearAnimation();
        if (CompatUtils.isSdkAtLeast11()) {
            view.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * Returns an empty mutable map: an ArrayMap from level 19 and a HashMap below it.
     */
    public static <K, V> Map<K, V> newMapInstance() {
        Map<K, V> map;
        if (CompatUtils.isSdkAtLeast19()) {
            // android.util.ArrayMap exists from API 19.
            map = new ArrayMap<>();
        } else {
            map = new HashMap<>();
        }
        return map;
    }


    /**
     * 检查是否有权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Context appContext, String permission) {
        // Runtime permission checks apply only from level 23. Below that level the method returns
        // true without checking.
        if(CompatUtils.isSdkAbove22()){
            int i = android.support.v4.content.ContextCompat.checkSelfPermission(appContext,permission);
            // 0 is PackageManager.PERMISSION_GRANTED, so any other result counts as not granted.
            return i == 0;
        }else{
            return true;
        }
    }


    /**
     * Recycles only below level 11, and only a bitmap that is non-null and not yet recycled. From
     * level 11 up the call does nothing.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (!CompatUtils.isSdkAtLeast11()) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public static int getThemeColor(Context context, int colorId) {
        return getThemeColorWithTheme(context, colorId, null);
    }
    
    public static int getThemeColorWithTheme(Context context,int colorId,Resources.Theme theme){
        int color = 0;
        // A null context falls back to the application context, so the colour resolves against
        // application-level resources.
        if (context == null)
            context = KaolaApplication.appContext;
        // The overload that takes a theme is used from level 23. Earlier levels use the
        // single-argument form, and the theme argument is dropped.
        if (CompatUtils.isSdkAbove22()) {
            color = context.getResources().getColor(colorId,theme);
        } else {
            color = context.getResources().getColor(colorId);
        }
        return color;
    }
    
    public static ColorStateList getColorStateListWithTheme(Context context,int colorId,Resources.Theme theme){
        if (context == null)
            context = KaolaApplication.appContext;
        // Uses the same rules as getThemeColorWithTheme: null context falls back to appContext,
        // and the theme is passed on only from level 23.
        return CompatUtils.isSdkAbove22() ? context.getResources().getColorStateList(colorId,theme) :
            context.getResources().getColorStateList(colorId);
        
    }
    
    /**
     * Returns 0 for a null bitmap. Below level 12 the size is row bytes times height; for example,
     * a 100x100 ARGB_8888 bitmap has 400 row bytes and gives 40000.
     */
    public static int getBitmapByteSize(Bitmap bitmap){
        int size;
        if (bitmap == null) {
            size = 0;
        } else {
            if (CompatUtils.isSdkAtLeast12()) {
                size = bitmap.getByteCount();
            } else {
                size = bitmap.getRowBytes() * bitmap.getHeight();
            }
        }
        return size;
    }
    
    public static boolean isActivityDestroyed(Activity act){
        // Returns false for a null activity, below level 17, or when isDestroyed throws. Only a
        // successful call on level 17 or higher can give true.
        boolean isDestroy = false;
        if(act == null){
            
        }else if(isSdkAtLeast17()){
            try {
                isDestroy = act.isDestroyed();
            } catch (NoSuchMethodError nme){
                nme.printStackTrace();
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
        
        return isDestroy;
    }
}
