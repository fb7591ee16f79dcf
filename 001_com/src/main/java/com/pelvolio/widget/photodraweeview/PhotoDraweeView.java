/*
 * Wraps a ZoomHelper whose matrix is applied to the canvas before the parent view draws, so the
 * Fresco image appears zoomed and panned. The helper finds the photo through getContentRect, which
 * fits the set image size inside the view and centres it. It keeps that rect within the view's own
 * bounds. Loading an image, setting the image size and resizing the view each reset the matrix to
 * identity. Single taps inside the shown photo reach the tap listener as fractions of the photo's
 * displayed size, and long presses become the view's long click.
 */
package com.pelvolio.widget.photodraweeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.imagepipeline.request.Postprocessor;
import com.pelvolio.loadimage.SimpleImageView;
import com.pelvolio.util.Size;
import com.pelvolio.widget.photoview.ZoomHelper;

/**
 * Fresco image view whose photo pinch/double-tap zooms (1x to 3x of its fitted size) and pans.
 * The photo's size (setImageSize) tells where the fitted photo lies; until then the whole view
 * counts as the photo.
 */
public class PhotoDraweeView extends SimpleImageView {

    /**
     * Pixel size of the photo; a 0 in either dimension makes the content rect the whole view.
     */
    private int imageWidth;
    private int imageHeight;
    private OnPhotoTapListener onPhotoTapListener;
    /**
     * Reused by getContentRect on every call instead of allocating a rect per touch event.
     */
    private final RectF contentRect = new RectF();
    private ZoomHelper zoom;

    public PhotoDraweeView(Context context) {
        super(context);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PhotoDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        zoom = new ZoomHelper(getContext()) {
            @Override
            protected RectF getContentRect() {
                float width = getWidth();
                float height = getHeight();
                if (imageWidth > 0 && imageHeight > 0) {
                    // The fit scale keeps the whole photo inside the view. A 1000x500 view and a
                    // 400x400 photo give min(2.5, 1.25) = 1.25, so a 500x500 rect from (250, 0) to
                    // (750, 500).
                    float fit = Math.min(width / imageWidth, height / imageHeight);
                    float w = imageWidth * fit;
                    float h = imageHeight * fit;
                    contentRect.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
                } else {
                    contentRect.set(0, 0, width, height);
                }
                return contentRect;
            }

            @Override
            protected Rect getLimitRect() {
                return new Rect(0, 0, getWidth(), getHeight());
            }

            @Override
            protected void onMatrixChanged(Matrix matrix) {
                invalidate();
            }

            @Override
            protected void onTap(float x, float y) {
                // The display rect is the content rect mapped through the zoom matrix, so the
                // fractions follow zoom and pan, and a tap on the empty band around the photo is
                // dropped.
                RectF rect = getDisplayRect();
                if (onPhotoTapListener != null && rect.contains(x, y)) {
                    onPhotoTapListener.onPhotoTap(PhotoDraweeView.this,
                            (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
                }
            }

            @Override
            protected void onLongPressed() {
                performLongClick();
            }
        };
    }

    /** Loads uri through Fresco (see SimpleImageView.loadFrescoImage) and shows it unzoomed. */
    public void loadImage(String uri, Size size, Postprocessor postprocessor, ControllerListener controllerListener,
                          FrescoMode mode, FrescoRound round, FrescoImage placeholder) {
        zoom.reset();
        loadFrescoImage(uri, size, postprocessor, controllerListener, mode, round, placeholder);
    }

    public void setImageSize(int imageWidth, int imageHeight) {
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        zoom.reset();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener onPhotoTapListener) {
        this.onPhotoTapListener = onPhotoTapListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        zoom.reset();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saveCount = canvas.save();
        // Applying the matrix to the canvas, not to the image, zooms whatever the parent draws;
        // restoreToCount then undoes it for drawing that comes after this view.
        canvas.concat(zoom.getMatrix());
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ZoomHelper always returns true here, so the view keeps receiving the whole gesture and
        // both detectors see every event.
        return zoom.onTouchEvent(event);
    }
}
