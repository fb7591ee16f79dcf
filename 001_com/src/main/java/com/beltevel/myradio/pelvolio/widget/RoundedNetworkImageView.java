/*
 * Displays a Volley network image clipped to a mask shape: a rectangle, a rounded rectangle or a
 * circle, chosen by an integer mode read from XML attributes or set in code. onLayout rebuilds the
 * mask path from the view's size. onDraw clips to that path, fills it with the mask color as a
 * backdrop, then lets the parent draw the image inside the clip. Mode and radius are read only
 * when the path is rebuilt, so changes to them show after the next layout.
 */
package com.beltevel.myradio.pelvolio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.beltevel.myradio.res.StyleableAttrs;

public class RoundedNetworkImageView extends NetworkImageView {

	private RectF mRect = new RectF();
    private Paint maskPaint = new Paint();
    private Path maskPath = new Path();
    private int maskColor = Color.TRANSPARENT;
    private int maskMode = 0;
    private float radius = 0;

    public RoundedNetworkImageView(Context context) {
        super(context);

        initFromAttributes(null);
    }

    public RoundedNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initFromAttributes(attrs);
    }

    public RoundedNetworkImageView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);

        initFromAttributes(attrs);
    }
    
    @SuppressLint("NewApi")
	private void enableSoftwareLayer()
    {
        // The software layer is set only on API levels 11 through 17; on other levels the view
        // keeps its default layer type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            // We need to enabled software layer to get around the clipPath crash
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void initFromAttributes(AttributeSet attrs) {
    	enableSoftwareLayer();
        maskPaint.setAntiAlias(true);
        if(attrs != null) {
            // Attribute indices follow the styleable array: 0 is the mode, 1 the radius and 2 the
            // color, each defaulting to 0. A null attrs keeps the field defaults of mode 0, radius
            // 0 and a transparent color.
            TypedArray ta = getContext().getTheme().obtainStyledAttributes(attrs, StyleableAttrs.com_pelvolio_widget_RoundedNetworkImageView, 0, 0);

            try {
            	maskMode = ta.getInteger(0, 0);
            	maskColor = ta.getColor(2, 0);
                radius = ta.getDimension(1, 0);
            } finally {
                ta.recycle();
            }
        }

        maskPaint.setColor(maskColor);
    }

	@Override
    public void onDraw(Canvas canvas) {
        canvas.save();
        try {
            // If clipping throws, the error is printed, the mask fill is skipped and the image is
            // drawn unclipped.
            canvas.clipPath(maskPath);
            canvas.drawPath(maskPath, maskPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDraw(canvas);
        canvas.restore();
    }

    public void setMaskMode(int maskMode) {
    	this.maskMode = maskMode;
    }

    public void setMaskColor(int maskColor) {
        if (maskColor != this.maskColor) {
            this.maskColor = maskColor;
            maskPaint.setColor(this.maskColor);
            this.invalidate();
        }
    }
    
    public void setRadius(float radius) {
    	this.radius = radius;
    }

	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        maskPath.reset();
        final int w = right - left;
        final int h = bottom - top;
        mRect.set(0, 0, w, h);
        // Example for a 200 by 100 view: mode 2 gives a circle centred at (100, 50) with radius
        // 50. Mode 1 rounds each corner by radius, and any other mode masks the full bounds.
        if (maskMode == 1) {
        	maskPath.addRoundRect(mRect, radius, radius, Path.Direction.CW);
        } else if (maskMode == 2) {
            maskPath.addCircle(w * 0.5f, h * 0.5f, Math.min(w * 0.5f, h * 0.5f), Path.Direction.CW);
        } else {
            maskPath.addRect(mRect, Path.Direction.CW);
        }
    }

}
