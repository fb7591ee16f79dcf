/*
 * onSizeChanged sizes a square window at 80% of the shorter side, centres it, and writes its sides
 * into the Edge constants. onDraw reads the sides back to paint around the window and along its
 * border. Each Edge constant holds a single value, so the last overlay to be sized sets the window
 * for every reader of Edge.
 */
package com.pelvolio.widget.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pelvolio.widget.cropoverlay.edge.Edge;

/**
 * Dims everything but a centred square crop window and outlines the window. The window's edges
 * are published through Edge. Touches pass through to the view beneath.
 */
public class CropOverlayView extends View {

    /** Share of the shorter side the crop window takes. */
    private static final float WINDOW_RATIO = 0.8f;

    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Black with alpha 0xAA, so the image beneath stays partly visible.
        dimPaint.setColor(0xAA000000);
        borderPaint.setColor(0xFFFFFFFF);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // With w 1000 and h 600 the side is 480, giving left 260, top 60, right 740 and bottom
        // 540.
        float side = Math.min(w, h) * WINDOW_RATIO;
        Edge.LEFT.setCoordinate((w - side) / 2f);
        Edge.TOP.setCoordinate((h - side) / 2f);
        Edge.RIGHT.setCoordinate((w + side) / 2f);
        Edge.BOTTOM.setCoordinate((h + side) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        canvas.drawRect(0, 0, getWidth(), top, dimPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), dimPaint);
        // The side bands span only from top to bottom, so no area where the bands meet is dimmed
        // twice.
        canvas.drawRect(0, top, left, bottom, dimPaint);
        canvas.drawRect(right, top, getWidth(), bottom, dimPaint);
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }
}
