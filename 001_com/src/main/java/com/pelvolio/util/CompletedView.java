/*
 * Draws a circular progress ring: a full background circle, with a progress arc starting at the
 * top and sweeping clockwise. Stroke width, colours and duration come from XML attributes. Nothing
 * is drawn until setProgress is called. While progress is below the maximum, each draw schedules
 * the next redraw, and once progress equals the maximum the finish listener is called instead of
 * drawing.
 */
package com.pelvolio.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.beltevel.myradio.R;

public class CompletedView extends View {

    private int progress = 0;
    private int maxProgress = 100;
    private boolean progressSet = false;
    //画筆
    private Paint paint;
    //圓弧的寬度
    private float strokeWidth;
    //第一圈的顏色
    private int firstColor;
    //进度的颜色
    private int progressColor;
    //背景的颜色
    private int backgroundColor;
    private RectF arcRect;
    private long duration;

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
        initPaint();
    }

    private OnProgressFinishedListener finishListener;

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray typeArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CompletedView, 0, 0);
        // Attributes are read by position in the CompletedView styleable. The fallbacks are a
        // width of 10, opaque white colours and 10000 for the duration.
        strokeWidth = typeArray.getDimension(1, 10);
        firstColor = typeArray.getColor(2, 0xffffffff);
        progressColor = typeArray.getColor(3, 0xffffffff);
        backgroundColor = typeArray.getColor(4, 0xffffffff);
        duration = typeArray.getInt(6, 10000);
        typeArray.recycle();
    }

    private void initPaint() {
        paint = new Paint();
        //设置抗锯齿
        paint.setAntiAlias(true);
        //设置为空心
        paint.setStyle(Paint.Style.STROKE);
        //设置线的宽度
        paint.setStrokeWidth(strokeWidth);
        //设置线端为圆头
        paint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // The arc bounds are inset by half the stroke width, so the stroke, which is centred
            // on the path, stays inside the view.
            arcRect.left = strokeWidth / 2;
            arcRect.top = strokeWidth / 2;
            arcRect.right = getWidth() - strokeWidth / 2;
            arcRect.bottom = getHeight() - strokeWidth / 2;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // progress stays at 0 and nothing is drawn until setProgress sets this flag.
        if (progressSet) {
            if (progress < maxProgress) {
                paint.setColor(backgroundColor);
                canvas.drawArc(arcRect, 0, 360, false, paint);
                canvas.save();
                paint.setColor(progressColor);
                // The sweep is a fraction of 360 degrees from -90, which is the top of the circle.
                // For example, progress 25 of 100 sweeps 90 degrees.
                canvas.drawArc(arcRect, -90, 360 * (((float) progress) / maxProgress), false, paint);
                // With the defaults, it redraws every 10000 / 100 = 100 ms. Each draw reschedules
                // the next, so the ring keeps redrawing while progress is below the maximum.
                postInvalidateDelayed(duration / maxProgress);
            } else if (progress == maxProgress && finishListener != null) {
                finishListener.onFinished();
            }
        }
    }

    public void setProgress(int progress) {
        this.progress = progress;
        progressSet = true;
        requestLayout();
    }

    public void setOnProgressFinishedListener(OnProgressFinishedListener listener) {
        this.finishListener = listener;
    }

    public interface OnProgressFinishedListener {
        void onFinished();
    }
}
