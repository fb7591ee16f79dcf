package com.pelvolio.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Display utils.
 * <p>
 * <p>
 * [getDisplayMetrics][获取屏幕宽高度]<br/>
 * [getScreenWidth][获取屏幕宽度]<br/>
 * [dipToPx][dip转像素]<br/>
 * <p>
 */

public class DisplayUtils {

    private static final Logger logger = LoggerFactory
            .getLogger(DisplayUtils.class);

    /**
     * 获取屏幕宽高度
     *
     * @param context 上下文
     * @return DisplayMetrics 屏幕宽高度信息
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        // A null context fails here with a clear message instead of a NullPointerException further
        // down.
        if (context == null) {
            throw new IllegalArgumentException(
                    "getDisplayMetrics(),param context is null");
        }

		/* 获得所设置屏幕的宽 高 */
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display dm = wm.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        dm.getMetrics(outMetrics);
        return outMetrics;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context 上下文
     * @return int 返回屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // A null context throws IllegalArgumentException from getDisplayMetrics.
        DisplayMetrics metric = getDisplayMetrics(context);
        return metric.widthPixels;
    }

    /**
     * dip转像素
     *
     * @param ctx 上下文
     * @param dip dip值
     * @return int px值
     */
    public static int dipToPx(Context ctx, int dip) {
        // densityDpi / 160 is the dp-to-pixel scale, and adding 0.5 before truncating rounds to
        // the nearest pixel; e.g. 10 dip at 240 dpi gives 10 * 1.5 + 0.5 = 15.5, which becomes 15.
        float density = ctx.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return (int) (dip * density + 0.5);
    }
}
