/*
 * Draws three bars whose heights follow a sine wave. The wave is driven by a ValueAnimator that is
 * created on first start and repeats endlessly. Each frame stores the animated fraction in phase
 * and invalidates the view, and onDraw turns phase into bar heights. stopAnimation, which also
 * runs on detach, cancels the animator and redraws the bars at phase 0.
 */
package com.pelvolio.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * "Now playing" mark: three bars that rise and fall while the animation runs.
 */
public class PlayingIndicator extends View {

    private static final int BAR_COUNT = 3;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public PlayingIndicator(Context context) {
        this(context, null);
    }

    public PlayingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
    }

    public void setBarColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void startAnimation() {
        // The animator is built once and then reused, so repeated starts neither stack update
        // listeners nor create extra animators.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f, 1f);
            // One full wave takes 800 ms. The value then restarts at 0, which continues the sine
            // smoothly because sin(2π) equals sin(0).
            animator.setDuration(800);
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    phase = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        if (!animator.isRunning()) {
            animator.start();
        }
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // At phase 0 the bars rest at staggered heights of 0.6, about 0.95 and about 0.25 of the
        // content height.
        phase = 0f;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Three bars and two gaps of equal width split the content width into five slots; a 50 px
        // width gives 10 px bars starting at x 0, 20 and 40.
        float slot = width / (float) (BAR_COUNT * 2 - 1);
        for (int i = 0; i < BAR_COUNT; i++) {
            // Offsetting each bar by a third of a cycle keeps the bars out of step with each
            // other.
            double wave = Math.sin(2 * Math.PI * (phase + i / (double) BAR_COUNT));
            // The wave runs from -1 to 1, so bar heights range from 0.2 to 1.0 of the content
            // height, drawn upward from the bottom.
            float barHeight = height * (0.6f + 0.4f * (float) wave);
            float left = getPaddingLeft() + i * 2 * slot;
            float bottom = getPaddingTop() + height;
            canvas.drawRect(left, bottom - barHeight, left + slot, bottom, paint);
        }
    }
}
