/*
 * Shows Volley NetworkImageView images through RoundedBitmapDrawable objects configured with this
 * view's corner radius, border width and colors, oval flag, tile modes and scale type. Every image
 * setter wraps the incoming drawable, bitmap, resource or URI result, then applyToDrawable pushes
 * the current settings into it, descending into LayerDrawable layers. The background is wrapped
 * and styled the same way, but only when borderOverlay is on. Each shape setter stores its value,
 * restyles the image and background, and invalidates. The real scale type goes to the drawable,
 * while the superclass gets FIT_XY for every mode except MATRIX.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.toolbox.NetworkImageView;
import com.beltevel.myradio.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 此类为可显示图像的圆角矩形的<code>ImageView</code>。
 */

public class RoundedImageView extends NetworkImageView {
	
	private static final Logger LOG = LoggerFactory.getLogger(RoundedImageView.class);

    /**
     * Tile mode for both axes until a styled attribute or a setter changes it.
     */
    public static final Shader.TileMode DEFAULT_TILE_MODE = Shader.TileMode.CLAMP;

    /**
     * Maps the integer value of the android:scaleType attribute to a ScaleType by position, so the
     * order must match the attribute's value order; for example, an attribute value of 6 selects
     * CENTER_CROP.
     */
    private static final ScaleType[] SCALE_TYPES = {
            ScaleType.MATRIX,
            ScaleType.FIT_XY,
            ScaleType.FIT_START,
            ScaleType.FIT_CENTER,
            ScaleType.FIT_END,
            ScaleType.CENTER,
            ScaleType.CENTER_CROP,
            ScaleType.CENTER_INSIDE
    };

    /**
     * Corner radius in pixels; the constructor clamps it to 0 or more, but setCornerRadius stores
     * any value it is given.
     */
    private float cornerRadius = 0.0f;
    private float borderWidth = 0.0f;

    /**
     * Default border colors, also used when the attribute is absent or setBorderColor receives
     * null, so this field is never null.
     */
    private ColorStateList borderColors =
            ColorStateList.valueOf(-16777216);

    /**
     * Scale type as callers requested it, which can differ from the one held by the superclass.
     */
    private ScaleType scaleType;

    private boolean oval = false;
    /**
     * When false, the background is passed to the superclass unwrapped and unstyled.
     */
    private boolean borderOverlay = false;

    private Shader.TileMode tileModeX = DEFAULT_TILE_MODE;
    private Shader.TileMode tileModeY = DEFAULT_TILE_MODE;

    /**
     * The wrapped image, and the same object handed to the superclass, so later restyling reaches
     * what is drawn.
     */
    private Drawable imageDrawable;
    private Drawable backgroundDrawable;

    private ColorFilter colorFilter = null;
    /**
     * setColorFilter sets both flags together and nothing clears them, so every later
     * applyColorFilter call reapplies the stored filter to whichever image drawable is current.
     */
    private boolean colorFilterSet = false;
    private boolean colorFilterDirty = false;

    /**
     * Id of the last loaded image resource, or 0 after a drawable, bitmap or URI was set or a
     * resource lookup failed.
     */
    private int resourceId;

    public RoundedImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Resolved with defStyle as the default style attribute; the array is recycled once all
        // values are read.
        TypedArray a =
                context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);

        // -1 marks an absent scaleType attribute.
        int index = a.getInt(R.styleable.RoundedImageView_android_scaleType, -1);
        if (index >= 0) {
            setScaleType(SCALE_TYPES[index]);
        } else {
            // default scaletype to FIT_CENTER
            setScaleType(ScaleType.FIT_CENTER);
        }

        // -1 is the fallback for an absent attribute, which the checks below turn into 0.
        cornerRadius = a.getDimensionPixelSize(R.styleable.RoundedImageView_corner_radius, -1);
        borderWidth = a.getDimensionPixelSize(R.styleable.RoundedImageView_border_width, -1);

        // don't allow negative values for radius and border
        if (cornerRadius < 0) {
            cornerRadius = 0.0f;
        }
        if (borderWidth < 0) {
            borderWidth = 0.0f;
        }

        borderColors = a.getColorStateList(R.styleable.RoundedImageView_border_color);
        if (borderColors == null) {
            borderColors = ColorStateList.valueOf(-16777216);
        }

        // Indices 4 to 8 of the styleable array are read by position for the overlay flag, the
        // oval flag and the tile modes.
        borderOverlay = a.getBoolean(4, false);

        oval = a.getBoolean(5, false);

        // -2 marks an absent attribute. The shared tile mode is applied to both axes first, so
        // per-axis values read next can override it; for example, 1 here and 2 for Y gives X
        // REPEAT and Y MIRROR.
        final int tileMode = a.getInt(6, -2);
        if (tileMode != -2) {
            setTileModeX(toTileMode(tileMode));
            setTileModeY(toTileMode(tileMode));
        }

        final int tileModeX = a.getInt(7, -2);
        if (tileModeX != -2) {
            setTileModeX(toTileMode(tileModeX));
        }

        final int tileModeY = a.getInt(8, -2);
        if (tileModeY != -2) {
            setTileModeY(toTileMode(tileModeY));
        }

        // Pushes the values just read into the current image drawable; it does nothing when no
        // image is set.
        applyImageDrawable();
        
        // Re-sets the current background, which wraps it as a RoundedBitmapDrawable, but only
        // when borderOverlay is set.
        setBackgroundDrawable(backgroundDrawable);

        a.recycle();
    }

    /**
     * Maps attribute values 0, 1 and 2 to CLAMP, REPEAT and MIRROR; any other value gives null,
     * which the tile-mode setters store as is.
     */
    private static Shader.TileMode toTileMode(int tileMode) {
        switch (tileMode) {
            case 0:
                return Shader.TileMode.CLAMP;
            case 1:
                return Shader.TileMode.REPEAT;
            case 2:
                return Shader.TileMode.MIRROR;
            default:
                return null;
        }
    }

    /**
     * Redraws on every state change, so a state-dependent border color list can show the color for
     * the new state.
     */
    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    @Override
    public ScaleType getScaleType() {
        return scaleType;
    }

    /**
     * Repeated values are ignored. The requested type is stored and passed to the wrapped
     * drawables, while the superclass gets FIT_XY for every mode except MATRIX, so the platform
     * sizes the drawable to the whole view.
     */
    @Override
    public void setScaleType(ScaleType scaleType) {
        // With assertions off, a null type that differs from the stored one throws
        // NullPointerException at the switch.
        assert scaleType != null;
        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            switch (scaleType) {
                case CENTER:
                case CENTER_CROP:
                case CENTER_INSIDE:
                case FIT_CENTER:
                case FIT_START:
                case FIT_END:
                case FIT_XY:
                    super.setScaleType(ScaleType.FIT_XY);
                    break;
                default:
                    super.setScaleType(scaleType);
                    break;
            }
            applyImageDrawable();
            // Passing false restyles the existing background without wrapping it again.
            applyBackground(false);
            invalidate();
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Clearing the id means a later setImageResource call with the previously used id reloads
        // instead of being skipped.
        resourceId = 0;
        imageDrawable = RoundedBitmapDrawable.wrap(drawable);
        applyImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        resourceId = 0;
        imageDrawable = RoundedBitmapDrawable.create(bm);
        applyImageDrawable();
        super.setImageDrawable(imageDrawable);
    }

    @Override
    public void setImageResource(int resId) {
        // The same id twice in a row is skipped, keeping the current drawable and its state.
        if (resourceId != resId) {
            resourceId = resId;
            imageDrawable = loadResourceDrawable();
            applyImageDrawable();
            super.setImageDrawable(imageDrawable);
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        // The superclass loads the URI, and its drawable is read back and routed through
        // setImageDrawable for wrapping and styling, which also clears resourceId.
        super.setImageURI(uri);
        setImageDrawable(getDrawable());
    }

    /**
     * Returns the wrapped drawable for resourceId. A missing Resources object gives null. A lookup
     * failure is logged, resets resourceId to 0 so the same id can be retried, and wraps null.
     */
    private Drawable loadResourceDrawable() {
        Resources rsrc = getResources();
        if (rsrc == null) {
            return null;
        }
        Drawable d = null;

        if (resourceId != 0) {
            try {
                d = rsrc.getDrawable(resourceId);
            } catch (Exception e) {
            	LOG.warn("Unable to find resource: {},{}", resourceId, e.toString());
                resourceId = 0;
            }
        }
        return RoundedBitmapDrawable.wrap(d);
    }

    @Override
    public void setBackground(Drawable background) {
        // Routes the newer API through setBackgroundDrawable, so both paths wrap and style the
        // background the same way.
        setBackgroundDrawable(background);
    }

    private void applyImageDrawable() {
        applyToDrawable(imageDrawable);
    }
    
    /**
     * onlyRound true wraps the stored background again before styling, for a newly set background;
     * false only restyles after a setting changes. Neither does anything unless borderOverlay is
     * on.
     */
    private void applyBackground(boolean onlyRound) {
        if (borderOverlay) {
        	if (onlyRound) backgroundDrawable = RoundedBitmapDrawable.wrap(backgroundDrawable);
            applyToDrawable(backgroundDrawable);
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Filters are compared by reference, so passing the same object again does nothing.
        if (colorFilter != cf) {
            colorFilter = cf;
            colorFilterSet = true;
            colorFilterDirty = true;
            applyColorFilter();
            invalidate();
        }
    }

    private void applyColorFilter() {
        if (imageDrawable != null && colorFilterDirty) {
            // mutate gives the image its own state, so the filter does not reach other drawables
            // that share it.
            imageDrawable = imageDrawable.mutate();
            if (colorFilterSet) {
                imageDrawable.setColorFilter(colorFilter);
            }
        }
    }

    /**
     * Only RoundedBitmapDrawable instances are styled, and a LayerDrawable is searched layer by
     * layer, recursing into nested layers; other drawable types are left as they are.
     * applyColorFilter always targets the image drawable, even when d is a background layer.
     */
    private void applyToDrawable(Drawable d) {
        if (d != null) {
            if (d instanceof RoundedBitmapDrawable) {
                ((RoundedBitmapDrawable) d).setScaleType(scaleType)
                        .setCornerRadius(cornerRadius)
                        .setBorderWidth(borderWidth)
                        .setBorderColor(borderColors)
                        .setOval(oval)
                        .setTileModeX(tileModeX)
                        .setTileModeY(tileModeY);
                applyColorFilter();
            } else if (d instanceof LayerDrawable) {
				LayerDrawable ld = (LayerDrawable) d;
				int layers = ld.getNumberOfLayers();
				for (int i = 0; i < layers; i++) {
					applyToDrawable(ld.getDrawable(i));
				}
			}
        }
    }

    @Override
    @Deprecated
    public void setBackgroundDrawable(Drawable background) {
        backgroundDrawable = background;
        applyBackground(true);
        // The superclass receives the wrapped background, or the unwrapped one when borderOverlay
        // is off.
        super.setBackgroundDrawable(backgroundDrawable);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    /**
     * getDimension keeps fractional pixels, for example 2.5, where the constructor's
     * getDimensionPixelSize gives whole pixels.
     */
    public void setCornerRadiusDimen(int resId) {
        setCornerRadius(getResources().getDimension(resId));
    }

    public void setCornerRadius(float radius) {
        if (cornerRadius == radius) {
            return;
        }

        cornerRadius = radius;
        applyImageDrawable();
        applyBackground(false);
        invalidate();
    }

    public float getBorderWidth() {
        return borderWidth;
    }

    /**
     * The overload is picked by parameter type, so any int argument is treated as a dimension
     * resource id; pass a float to give a width in pixels.
     */
    public void setBorderWidth(int resId) {
        setBorderWidth(getResources().getDimension(resId));
    }

    public void setBorderWidth(float width) {
        if (borderWidth == width) {
            return;
        }

        borderWidth = width;
        applyImageDrawable();
        applyBackground(false);
        invalidate();
    }

    public int getBorderColor() {
        return borderColors.getDefaultColor();
    }

    public void setBorderColor(int color) {
        setBorderColor(ColorStateList.valueOf(color));
    }

    public ColorStateList getBorderColors() {
        return borderColors;
    }

    public void setBorderColor(ColorStateList colors) {
        // borderColors is never null here, and a null argument compares unequal, then falls back
        // to the default list.
        if (borderColors.equals(colors)) {
            return;
        }

        borderColors = (colors != null) ? colors :
                ColorStateList.valueOf(-16777216);
        applyImageDrawable();
        applyBackground(false);

        // The new colors reach the drawables even when the width is zero, but a redraw is
        // requested only for a positive width.
        if (borderWidth > 0) {
            invalidate();
        }
    }

    /**
     * Unlike the other setters, this has no equality check, so every call restyles and
     * invalidates.
     */
    public void setOval(boolean oval) {
        this.oval = oval;
        applyImageDrawable();
        applyBackground(false);
        invalidate();
    }

    public Shader.TileMode getTileModeX() {
        return tileModeX;
    }

    public void setTileModeX(Shader.TileMode tileModeX) {
        if (this.tileModeX == tileModeX) {
            return;
        }

        this.tileModeX = tileModeX;
        applyImageDrawable();
        applyBackground(false);
        invalidate();
    }

    public Shader.TileMode getTileModeY() {
        return tileModeY;
    }

    public void setTileModeY(Shader.TileMode tileModeY) {
        if (this.tileModeY == tileModeY) {
            return;
        }

        this.tileModeY = tileModeY;
        applyImageDrawable();
        applyBackground(false);
        invalidate();
    }
}
