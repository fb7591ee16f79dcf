package com.pelvolio.widget.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch zoom, double-tap zoom (minimum, medium, maximum in turn) and panning of a view's content
 * through one Matrix. The content is kept covering the limit rect where it is large enough, and
 * centred on it where it is smaller.
 */
public abstract class ZoomHelper extends GestureDetector.SimpleOnGestureListener
        implements ScaleGestureDetector.OnScaleGestureListener {

    private final Matrix matrix = new Matrix();
    private final float[] values = new float[9];
    private final RectF mapped = new RectF();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float minScale = 1f;
    private float mediumScale = 2f;
    private float maxScale = 3f;

    protected ZoomHelper(Context context) {
        scaleDetector = new ScaleGestureDetector(context, this);
        gestureDetector = new GestureDetector(context, this);
    }

    /** The content's rect before the matrix is applied, or null while there is no content. */
    protected abstract RectF getContentRect();

    /** The rect the content is kept over. */
    protected abstract Rect getLimitRect();

    /** Called after every change of the matrix. */
    protected abstract void onMatrixChanged(Matrix matrix);

    protected void onTap(float x, float y) {
    }

    protected void onLongPressed() {
    }

    public Matrix getMatrix() {
        return matrix;
    }

    /** The displayed rect of the content, or null while there is no content. */
    public RectF getDisplayRect() {
        RectF content = getContentRect();
        if (content == null) {
            return null;
        }
        mapped.set(content);
        matrix.mapRect(mapped);
        return mapped;
    }

    public float getScale() {
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    /** Sets the zoom and centres the content on the limit rect. */
    public void setScale(float scale) {
        matrix.setScale(scale, scale);
        RectF rect = getDisplayRect();
        if (rect != null) {
            Rect limit = getLimitRect();
            matrix.postTranslate(limit.exactCenterX() - rect.centerX(), limit.exactCenterY() - rect.centerY());
        }
        update();
    }

    public void reset() {
        matrix.reset();
        update();
    }

    public void setMinimumScale(float minScale) {
        this.minScale = minScale;
    }

    public void setMediumScale(float mediumScale) {
        this.mediumScale = mediumScale;
    }

    public void setMaximumScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float factor = scale / getScale();
        matrix.postScale(factor, factor, focusX, focusY);
        update();
    }

    /** Moves the content back over the limit rect, then reports the matrix. */
    private void update() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            Rect limit = getLimitRect();
            matrix.postTranslate(offset(rect.left, rect.right, limit.left, limit.right),
                    offset(rect.top, rect.bottom, limit.top, limit.bottom));
        }
        onMatrixChanged(matrix);
    }

    private static float offset(float start, float end, float limitStart, float limitEnd) {
        if (end - start < limitEnd - limitStart) {
            return (limitStart + limitEnd) / 2f - (start + end) / 2f;
        }
        if (start > limitStart) {
            return limitStart - start;
        }
        if (end < limitEnd) {
            return limitEnd - end;
        }
        return 0;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = Math.max(minScale, Math.min(maxScale, getScale() * detector.getScaleFactor()));
        zoomTo(scale, detector.getFocusX(), detector.getFocusY());
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        matrix.postTranslate(-distanceX, -distanceY);
        update();
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = getScale();
        float next;
        if (scale < mediumScale - 0.01f) {
            next = mediumScale;
        } else if (scale < maxScale - 0.01f) {
            next = maxScale;
        } else {
            next = minScale;
        }
        zoomTo(next, e.getX(), e.getY());
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        onTap(e.getX(), e.getY());
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onLongPressed();
    }
}
