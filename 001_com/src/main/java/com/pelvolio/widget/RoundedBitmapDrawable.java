/*
 * Draws a bitmap clipped to a rounded rectangle or an oval, with an optional border ring. It does
 * this by filling the shape with a BitmapShader whose local matrix places the bitmap according to
 * an ImageView scale type. Changes to the bounds or the scale type run updateMatrix(), which
 * computes the matrix and the fill and stroke rectangles and marks the shader dirty. draw() then
 * rebuilds the shader lazily from that state. The border colour follows the drawable state through
 * a ColorStateList, while alpha, colour filter, dither and filtering affect only the image fill.
 */
package com.pelvolio.widget;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.widget.ImageView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RoundedBitmapDrawable extends Drawable {

    private static final Logger logger = LoggerFactory.getLogger(RoundedBitmapDrawable.class);

    private final int bitmapWidth;
    private final int bitmapHeight;

    private final Paint fillPaint;
    private final Paint borderPaint;

    /**
     * bounds mirrors the drawable's bounds, and imageRect is the bitmap in its own pixel
     * coordinates. strokeRect is the rectangle the border stroke is centred on, inset by half the
     * border width so the stroke stays inside. fillRect is the area the image fills, and
     * updateMatrix() sets it equal to strokeRect.
     */
    private final RectF bounds = new RectF();
    private final RectF fillRect = new RectF();
    private final RectF imageRect = new RectF();
    private final RectF strokeRect = new RectF();

    private final Bitmap bitmap;
    private final Matrix matrix = new Matrix();

    private BitmapShader shader;

    private Shader.TileMode tileModeX = Shader.TileMode.CLAMP;
    private Shader.TileMode tileModeY = Shader.TileMode.CLAMP;
    /**
     * Set whenever the matrix or a tile mode changes, so draw() creates a new shader only when
     * needed.
     */
    private boolean shaderDirty = true;

    /**
     * Corner radius in px.
     */
    private float cornerRadius = 0.0f;

    /**
     * Oval mode.
     */
    private boolean oval = false;

    /**
     * Border width in px.
     */
    private float borderWidth = 0.0f;

    /**
     * Border color.
     */
    private ColorStateList borderColor = ColorStateList.valueOf(Color.BLACK);


    private ImageView.ScaleType scaleType = ImageView.ScaleType.FIT_CENTER;

    public RoundedBitmapDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        imageRect.set(0f, 0f, bitmapWidth, bitmapHeight);

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
        borderPaint.setStrokeWidth(borderWidth);
    }

    public static RoundedBitmapDrawable create(Bitmap bitmap) {
        return bitmap != null ? new RoundedBitmapDrawable(bitmap) : null;
    }

    /**
     * Wraps a drawable as a RoundedBitmapDrawable; each layer of a LayerDrawable is wrapped in place.
     */
    public static Drawable wrap(Drawable drawable) {
        // Existing instances are returned unchanged, and null passes through. Layers are wrapped
        // recursively, so nested LayerDrawables are handled, and the same LayerDrawable object is
        // returned. If a drawable cannot be turned into a bitmap, the original is kept.
        if (drawable != null && !(drawable instanceof RoundedBitmapDrawable)) {
            if (drawable instanceof LayerDrawable) {
                LayerDrawable ld = (LayerDrawable) drawable;
                int num = ld.getNumberOfLayers();
                Drawable d;
                for (int i = 0; i < num; i++) {
                    d = ld.getDrawable(i);
                    ld.setDrawableByLayerId(ld.getId(i), wrap(d));
                }
                drawable = ld;
            } else {
                Bitmap bm = toBitmap(drawable);
                if (bm != null) {
                    drawable = new RoundedBitmapDrawable(bm);
                }
            }
        }
        return drawable;
    }

    /**
     * Convert Drawable to Bitmap.
     */
    public static Bitmap toBitmap(Drawable drawable) {
        Bitmap bitmap;

        // A BitmapDrawable supplies its own bitmap; any other drawable is rendered into a new
        // ARGB_8888 bitmap.
        if (drawable instanceof BitmapDrawable) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();

        } else {
            // Some drawables have no intrinsic width - e.g. solid colours.
            int width = Math.max(drawable.getIntrinsicWidth(), 2);
            // Sizes below 2 are raised to 2, so a drawable reporting -1 for an unknown intrinsic
            // size becomes a 2×2 bitmap.
            int height = Math.max(drawable.getIntrinsicHeight(), 2);
            try {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // Setting the bounds to the canvas size makes the drawable fill the whole bitmap,
                // and it also changes the passed drawable's bounds.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            } catch (Exception e) {
                e.printStackTrace();
                logger.warn("Failed to create bitmap from drawable!");
                bitmap = null;
            }
        }

        return bitmap;
    }

    @Override
    public boolean isStateful() {
        return borderColor.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] state) {
        // A state with no match maps to 0 (transparent). It returns true only when the colour
        // actually changed, which tells the framework to redraw.
        int newColor = borderColor.getColorForState(state, 0);
        if (borderPaint.getColor() != newColor) {
            borderPaint.setColor(newColor);
            return true;
        } else {
            return super.onStateChange(state);
        }
    }

    /**
     * Recomputes placement from the current bounds, scale type and border width. It runs only from
     * onBoundsChange() and setScaleType().
     */
    private void updateMatrix() {
        switch (scaleType) {
            case CENTER:
                strokeRect.set(bounds);
                strokeRect.inset(borderWidth / 2.0f, borderWidth / 2.0f);

                matrix.reset();
                // Centres the bitmap without scaling and rounds the offset to a whole pixel. A 100
                // px wide stroke rectangle and a 60 px bitmap give (int)((100 - 60) × 0.5 + 0.5) =
                // 20.
                matrix.setTranslate((int) (((strokeRect.width() - bitmapWidth) * 0.5f) + 0.5f),
                        (int) (((strokeRect.height() - bitmapHeight) * 0.5f) + 0.5f));
                break;

            case CENTER_CROP:
                strokeRect.set(bounds);
                strokeRect.inset(borderWidth / 2.0f, borderWidth / 2.0f);

                matrix.reset();

                float dx = 0;
                float dy = 0;

                float scale;

                // Compares aspect ratios by cross-multiplying instead of dividing. A relatively
                // wider bitmap is scaled to the height and centred horizontally; otherwise it is
                // scaled to the width and centred vertically. A 200×100 bitmap in a 100×100
                // rectangle gives scale 1.0 and dx = -50, which crops 50 px from each side. The
                // offsets are then shifted by the full border width.
                if (bitmapWidth * strokeRect.height() > strokeRect.width() * bitmapHeight) {
                    scale = strokeRect.height() / (float) bitmapHeight;
                    dx = (strokeRect.width() - bitmapWidth * scale) * 0.5f;
                } else {
                    scale = strokeRect.width() / (float) bitmapWidth;
                    dy = (strokeRect.height() - bitmapHeight * scale) * 0.5f;
                }

                matrix.setScale(scale, scale);
                matrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);
                break;

            case CENTER_INSIDE:
                matrix.reset();

                float scale2;

                // Never enlarges: a bitmap that fits keeps scale 1, and otherwise the smaller
                // ratio shrinks it to fit. A 400×200 bitmap in 100×100 bounds gets min(0.25, 0.5)
                // = 0.25, shows as 100×50, and is offset by dy = (int)(50 × 0.5 + 0.5) = 25.
                if (bitmapWidth <= bounds.width() && bitmapHeight <= bounds.height()) {
                    scale2 = 1.0f;
                } else {
                    scale2 = Math.min(bounds.width() / (float) bitmapWidth, bounds.height() / (float) bitmapHeight);
                }

                dx = (int) ((bounds.width() - bitmapWidth * scale2) * 0.5f + 0.5f);
                dy = (int) ((bounds.height() - bitmapHeight * scale2) * 0.5f + 0.5f);

                matrix.setScale(scale2, scale2);
                matrix.postTranslate(dx, dy);

                // The placed image rectangle, inset by half the border, becomes the stroke
                // rectangle. The matrix is then replaced so the bitmap fills exactly that inset
                // rectangle. FIT_END, FIT_START and the default case follow the same pattern with
                // their own alignment.
                strokeRect.set(imageRect);
                matrix.mapRect(strokeRect);
                strokeRect.inset(borderWidth / 2.0f, borderWidth / 2.0f);
                matrix.setRectToRect(imageRect, strokeRect, Matrix.ScaleToFit.FILL);
                break;

            case FIT_END:
                strokeRect.set(imageRect);
                matrix.setRectToRect(imageRect, bounds, Matrix.ScaleToFit.END);
                matrix.mapRect(strokeRect);
                strokeRect.inset(borderWidth / 2.0f, borderWidth / 2.0f);
                matrix.setRectToRect(imageRect, strokeRect, Matrix.ScaleToFit.FILL);
                break;

            case FIT_START:
                strokeRect.set(imageRect);
                matrix.setRectToRect(imageRect, bounds, Matrix.ScaleToFit.START);
                matrix.mapRect(strokeRect);
                strokeRect.inset(borderWidth / 2.0f, borderWidth / 2.0f);
                matrix.setRectToRect(imageRect, strokeRect, Matrix.ScaleToFit.FILL);
                break;

            case FIT_XY:
                strokeRect.set(bounds);
                strokeRect.inset(borderWidth / 2.0f, borderWidth / 2.0f);
                matrix.reset();
                matrix.setRectToRect(imageRect, strokeRect, Matrix.ScaleToFit.FILL);
                break;

            default:
                // FIT_CENTER and any other scale type, such as MATRIX, land here: an
                // aspect-preserving fit centred in the bounds.
                strokeRect.set(imageRect);
                matrix.setRectToRect(imageRect, bounds, Matrix.ScaleToFit.CENTER);
                matrix.mapRect(strokeRect);
                strokeRect.inset(borderWidth / 2.0f, borderWidth / 2.0f);
                matrix.setRectToRect(imageRect, strokeRect, Matrix.ScaleToFit.FILL);
                break;
        }

        fillRect.set(strokeRect);
        // The shader must be rebuilt so draw() picks up the new matrix.
        shaderDirty = true;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds);
        updateMatrix();
    }

    @Override
    public void draw(Canvas canvas) {
        if (shaderDirty) {
            shader = new BitmapShader(bitmap, tileModeX, tileModeY);

            // The placement matrix is applied only when both axes clamp. With a repeating or
            // mirrored mode, the bitmap tiles at its native size in canvas coordinates.
            if (tileModeX == Shader.TileMode.CLAMP && tileModeY == Shader.TileMode.CLAMP) {
                shader.setLocalMatrix(matrix);
            }

            fillPaint.setShader(shader);
            shaderDirty = false;
        }
        if (oval) {
            // The fill is drawn before the border so the stroke covers the edge of the image.
            if (borderWidth > 0.0f) {
                canvas.drawOval(fillRect, fillPaint);
                canvas.drawOval(strokeRect, borderPaint);
            } else {
                canvas.drawOval(fillRect, fillPaint);
            }
        } else {
            if (borderWidth > 0.0f) {
                canvas.drawRoundRect(fillRect, Math.max(cornerRadius, 0.0f), Math.max(cornerRadius, 0.0f), fillPaint);
                canvas.drawRoundRect(strokeRect, cornerRadius, cornerRadius, borderPaint);
            } else {
                canvas.drawRoundRect(fillRect, cornerRadius, cornerRadius, fillPaint);
            }
        }
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getAlpha() {
        return fillPaint.getAlpha();
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha, colour filter, dither and bitmap filtering go to the fill paint only, so the
        // border keeps its own colour and opacity.
        fillPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public ColorFilter getColorFilter() {
        return fillPaint.getColorFilter();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        fillPaint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        fillPaint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        fillPaint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmapHeight;
    }

    /**
     * Set corner radius in px.
     */
    public RoundedBitmapDrawable setCornerRadius(float radius) {
        // The radius is only stored; nothing is invalidated here, so it shows at the next draw.
        cornerRadius = radius;
        return this;
    }

    public RoundedBitmapDrawable setBorderWidth(float width) {
        // The stroke width updates immediately, but the inset rectangles change only at the next
        // updateMatrix().
        borderWidth = width;
        borderPaint.setStrokeWidth(borderWidth);
        return this;
    }

    public RoundedBitmapDrawable setBorderColor(ColorStateList colors) {
        // A null list means a transparent border. An unmatched state falls back to black here,
        // unlike onStateChange(), which uses 0.
        borderColor = colors == null ? ColorStateList.valueOf(Color.TRANSPARENT) : colors;
        borderPaint.setColor(borderColor.getColorForState(getState(), Color.BLACK));
        return this;
    }

    public RoundedBitmapDrawable setOval(boolean oval) {
        this.oval = oval;
        return this;
    }

    public RoundedBitmapDrawable setScaleType(ImageView.ScaleType scaleType) {
        // Null is treated as FIT_CENTER, and the matrix is recomputed only when the type actually
        // changes.
        if (scaleType == null) {
            scaleType = ImageView.ScaleType.FIT_CENTER;
        }

        if (this.scaleType != scaleType) {
            this.scaleType = scaleType;
            updateMatrix();
        }
        return this;
    }

    public RoundedBitmapDrawable setTileModeX(Shader.TileMode tileModeX) {
        // A tile-mode change marks the shader dirty and requests a redraw, and draw() then
        // rebuilds the shader with the new modes.
        if (this.tileModeX != tileModeX) {
            this.tileModeX = tileModeX;
            this.shaderDirty = true;
            invalidateSelf();
        }
        return this;
    }

    public RoundedBitmapDrawable setTileModeY(Shader.TileMode tileModeY) {
        if (this.tileModeY != tileModeY) {
            this.tileModeY = tileModeY;
            this.shaderDirty = true;
            invalidateSelf();
        }
        return this;
    }
}
