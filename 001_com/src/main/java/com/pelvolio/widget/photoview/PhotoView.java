/*
 * Drives an ImageView's image matrix from a ZoomHelper. The content rect is the drawable's
 * intrinsic size, and the limit rect is the provider's bounds, falling back to the whole view when
 * there is no provider or its rect is null or empty. The scale setters pass straight to the
 * helper, and a resize re-applies the current scale so the image is centred on the new size.
 */
package com.pelvolio.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.pelvolio.widget.photoview.provider.ImageBoundsProvider;

/**
 * ImageView that pinch/double-tap zooms and pans its drawable. Scales are drawable pixels per
 * view pixel. With an ImageBoundsProvider the image is kept covering the provider's rect,
 * otherwise the view.
 */
public class PhotoView extends ImageView {

    private ImageBoundsProvider imageBoundsProvider;
    private final RectF contentRect = new RectF();
    private final ZoomHelper zoom;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with ScaleType.MATRIX, and the helper's onMatrixChanged
        // relies on that.
        setScaleType(ScaleType.MATRIX);
        zoom = new ZoomHelper(context) {
            @Override
            protected RectF getContentRect() {
                Drawable drawable = getDrawable();
                if (drawable == null) {
                    // Returning null makes the helper skip its centring and bounds adjustments
                    // until a drawable is set.
                    return null;
                }
                contentRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return contentRect;
            }

            @Override
            protected Rect getLimitRect() {
                Rect bounds = imageBoundsProvider == null ? null : imageBoundsProvider.getImageBounds();
                // A new Rect is built on each call, so the helper always sees the current view
                // size.
                return bounds != null && !bounds.isEmpty() ? bounds : new Rect(0, 0, getWidth(), getHeight());
            }

            @Override
            protected void onMatrixChanged(Matrix matrix) {
                setImageMatrix(matrix);
            }
        };
    }

    public void setImageBoundsProvider(ImageBoundsProvider imageBoundsProvider) {
        this.imageBoundsProvider = imageBoundsProvider;
    }

    public void setMinimumScale(float minimumScale) {
        zoom.setMinimumScale(minimumScale);
    }

    public void setMediumScale(float mediumScale) {
        zoom.setMediumScale(mediumScale);
    }

    public void setMaximumScale(float maximumScale) {
        zoom.setMaximumScale(maximumScale);
    }

    public void setScale(float scale) {
        zoom.setScale(scale);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Re-centres the current zoom on the new size.
        zoom.setScale(zoom.getScale());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return zoom.onTouchEvent(event);
    }
}
