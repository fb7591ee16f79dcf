package com.pelvolio.podcast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Time strip of the podcast room: its tick marks slide sideways while the anchor is on air,
 * stand still while paused or stopped, turn grey while the microphone is muted and red when the
 * microphone is forbidden.
 */
public class SliderView extends View {

    private static final long FRAME_MS = 50L;
    private static final float STEP_PX = 2f;
    private static final float TICK_SPACING_PX = 24f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float offset;
    private boolean running;
    private boolean muted;
    private boolean forbidden;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (running) {
                offset = (offset + STEP_PX) % TICK_SPACING_PX;
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public SliderView(Context context) {
        this(context, null);
    }

    public SliderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2f);
        setMinimumHeight((int) (24 * getResources().getDisplayMetrics().density));
    }

    public void resume() {
        if (!running && !forbidden) {
            running = true;
            post(frame);
        }
    }

    public void pause() {
        running = false;
        removeCallbacks(frame);
    }

    public void stop() {
        pause();
    }

    /** Back to the start: still, centred, neither muted nor forbidden. */
    public void reset() {
        pause();
        offset = 0f;
        muted = false;
        forbidden = false;
        invalidate();
    }

    public void setIsMuteState(boolean isMute) {
        muted = isMute;
        invalidate();
    }

    public void setForbidState(boolean isForbid) {
        forbidden = isForbid;
        if (isForbid) {
            pause();
        }
        invalidate();
    }

    /** Slides the strip back so that the given view's centre lines up with this strip's centre. */
    public void setScrollCenterPosition(View view) {
        float viewCentre = view.getLeft() + view.getWidth() / 2f - getLeft();
        offset = (getWidth() / 2f - viewCentre) % TICK_SPACING_PX;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unless told otherwise the strip is as high as its minimum height.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDetachedFromWindow() {
        pause();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(forbidden ? Color.RED : muted ? Color.GRAY : Color.WHITE);
        int h = getHeight();
        for (float x = -offset; x < getWidth(); x += TICK_SPACING_PX) {
            canvas.drawLine(x, h / 4f, x, h * 3 / 4f, paint);
        }
        canvas.drawLine(0, h / 2f, getWidth(), h / 2f, paint);
    }
}
