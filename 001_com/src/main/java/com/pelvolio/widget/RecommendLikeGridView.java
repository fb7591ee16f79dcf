/*
 * Vertical LinearLayout that stores a row count and horizontal and vertical spacing, all with
 * getters and setters. It also holds a Universal Image Loader display configuration and current
 * AudioListItem and AudioInfo slots. Every constructor calls init, which creates the inflater,
 * forces vertical orientation and fills metrics from the window's default display.
 */
package com.pelvolio.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.beltevel.myradio.R;
import com.pelvolio.dao.model.AudioInfo;
import com.pelvolio.dao.model.AudioListItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 播放页面下  相关推荐容器
 *
 */
public class RecommendLikeGridView extends LinearLayout{

    private static final String TAG = RecommendLikeGridView.class.getSimpleName();
    private static final Logger LOGGER = LoggerFactory
            .getLogger(RecommendLikeGridView.class);

    /**
     * Defaults of 3 rows and 10 for both spacings; the setters store any value without checking
     * it.
     */
    private int rows = 3;// 行数
    private int hspace = 10;// 横向间距
    private int vspace = 10;// 纵向间距

    DisplayMetrics metrics;

    LayoutInflater inflater;
    /**
     * The interface declares no methods, so the stored callback carries no calls.
     */
    RadioCallback radiocallback;

    public RadioCallback getRadiocallback() {
        return radiocallback;
    }

    public void setRadiocallback(RadioCallback radiocallback) {
        this.radiocallback = radiocallback;
    }

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * The default icon is shown while loading, on failure and for an empty URI; images are cached
     * in memory and on disk, fade in over 300 ms, and are scaled exactly.
     */
    private DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.ic_default)
            .showImageOnFail(R.drawable.ic_default)
            .showImageForEmptyUri(R.drawable.ic_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();
    AudioListItem listItem = null;

    AudioInfo audioInfo = null;

    public interface RadioCallback {
    }

    public RecommendLikeGridView(Context context) {
        super(context);
        init();
    }

    public RecommendLikeGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(11)
    public RecommendLikeGridView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public int getRows() {
        return rows;
    }

    public void setRows(int rows) {
        this.rows = rows;
    }

    public int getHspace() {
        return hspace;
    }

    public void setHspace(int hspace) {
        this.hspace = hspace;
    }

    public int getVspace() {
        return vspace;
    }

    public void setVspace(int vspace) {
        this.vspace = vspace;
    }

    /**
     * The context is cast to Activity, so inflating with any other context throws
     * ClassCastException; each call reads the display metrics again.
     */
    public void init() {
        inflater = LayoutInflater.from(getContext());
        setOrientation(VERTICAL);
        metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay()
                .getMetrics(metrics);
    }
}
