/*
 * Drives a Fresco drawee view. setAllOption stores image options and applies their loading
 * placeholder and circle setting. loadFrescoImage resets the scale type, rounding and placeholder
 * on the hierarchy, then starts a new pipeline request. Later loads take their placeholder from
 * the stored options, so setAllOption has to be called first for a placeholder to show. The enums
 * choose the scale type, the rounding and whether a placeholder is shown.
 */
package com.pelvolio.loadimage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.facebook.imagepipeline.request.Postprocessor;
import com.pelvolio.util.Size;

/**
 * Fresco drawee view with the placeholder, rounding and scale helpers UniversalView builds on.
 */
public class SimpleImageView extends SimpleDraweeView {

    /** How the image is scaled into the view. */
    public enum FrescoMode {
        /**
         * Each constant carries the Fresco scale type that loadFrescoImage puts on the hierarchy.
         */
        CenterCrop(ScalingUtils.ScaleType.CENTER_CROP), FIT_CENTER(ScalingUtils.ScaleType.FIT_CENTER);

        final ScalingUtils.ScaleType scaleType;

        FrescoMode(ScalingUtils.ScaleType scaleType) {
            this.scaleType = scaleType;
        }
    }

    /** Rounding of the loaded image. */
    public enum FrescoRound {
        NONE, CIRCLE
    }

    /** Placeholder shown while loading: the options' loading image, made round, or none. */
    public enum FrescoImage {
        /**
         * loadFrescoImage only tests for NONE; NORMAL and CIRCLE both use the options' loading
         * image as it is.
         */
        NORMAL, CIRCLE, NONE
    }

    /**
     * Set by setAllOption; until it is set, loads show no placeholder.
     */
    private ImageOptions imageOptions;

    public SimpleImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    public SimpleImageView(Context context) {
        super(context);
    }

    public SimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public Drawable getResDrawable(int resId) {
        // A resource id of 0 means no drawable and gives null, which clears the placeholder.
        return resId == 0 ? null : getContext().getResources().getDrawable(resId);
    }

    public ScalingUtils.ScaleType toFrescoScaleType(ImageView.ScaleType scaleType) {
        // A null type, and any type without its own case here such as MATRIX, become FIT_CENTER.
        if (scaleType == null) {
            return ScalingUtils.ScaleType.FIT_CENTER;
        }
        switch (scaleType) {
            case CENTER:
                return ScalingUtils.ScaleType.CENTER;
            case CENTER_CROP:
                return ScalingUtils.ScaleType.CENTER_CROP;
            case CENTER_INSIDE:
                return ScalingUtils.ScaleType.CENTER_INSIDE;
            case FIT_START:
                return ScalingUtils.ScaleType.FIT_START;
            case FIT_END:
                return ScalingUtils.ScaleType.FIT_END;
            case FIT_XY:
                return ScalingUtils.ScaleType.FIT_XY;
            default:
                return ScalingUtils.ScaleType.FIT_CENTER;
        }
    }

    /**
     * Applies the options' placeholder and circle setting to the hierarchy.
     */
    public void setAllOption(ImageOptions options) {
        imageOptions = options;
        // Null options are still stored, so later loads show no placeholder, but the hierarchy
        // keeps what it already had.
        if (options == null) {
            return;
        }
        GenericDraweeHierarchy hierarchy = getHierarchy();
        hierarchy.setPlaceholderImage(getResDrawable(options.getLoadingRes()));
        // Circle rounding is only switched on here; loadFrescoImage sets the rounding again on
        // every load.
        if (options.getCircle()) {
            hierarchy.setRoundingParams(RoundingParams.asCircle());
        }
    }

    /**
     * Loads uri through the pipeline, resized to size when given, with the postprocessor and
     * listener attached.
     */
    public void loadFrescoImage(String uri, Size size, Postprocessor postprocessor,
                                ControllerListener controllerListener, FrescoMode mode,
                                FrescoRound round, FrescoImage placeholder) {
        GenericDraweeHierarchy hierarchy = getHierarchy();
        // mode must not be null.
        hierarchy.setActualImageScaleType(mode.scaleType);
        // Rounding follows round on every load, so a circle set by setAllOption is dropped when
        // round is NONE.
        hierarchy.setRoundingParams(round == FrescoRound.CIRCLE ? RoundingParams.asCircle() : null);
        Drawable loading = null;
        if (placeholder != FrescoImage.NONE && imageOptions != null) {
            loading = getResDrawable(imageOptions.getLoadingRes());
        }
        hierarchy.setPlaceholderImage(loading);
        ImageRequestBuilder builder = ImageRequestBuilder.newBuilderWithSource(Uri.parse(uri == null ? "" : uri))
                .setPostprocessor(postprocessor);
        // Resizing needs both sides above zero; a size of 200 by 0 loads the image at full size.
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            builder.setResizeOptions(new ResizeOptions(size.getWidth(), size.getHeight()));
        }
        // Passing the old controller lets Fresco reuse it instead of building a new one for this
        // view.
        setController(Fresco.newDraweeControllerBuilder()
                .setOldController(getController())
                .setImageRequest(builder.build())
                .setControllerListener(controllerListener)
                .build());
    }
}
