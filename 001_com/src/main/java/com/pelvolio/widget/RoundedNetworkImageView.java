/*
 * Clips a Volley NetworkImageView to a rectangle, rounded rectangle or circle chosen by maskMode,
 * and fills that shape with maskColor before the image draws on top. onLayout rebuilds the clip
 * path from the current size, so setMaskMode and setRadius only take effect at the next layout
 * pass.
 */
package com.pelvolio.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.beltevel.myradio.R;

public class RoundedNetworkImageView extends NetworkImageView {

	private RectF rect = new RectF();
	private Paint paint = new Paint();
	private Path path = new Path();

	private int maskColor = 0;
	private int maskMode = 0;
	private float radius = 0;

	public RoundedNetworkImageView(Context context) {
		super(context);
		init(null);
	}

	public RoundedNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(attrs);
	}

	public RoundedNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	@SuppressLint("NewApi")
	private void enableSoftwareLayer() {
		// Uses a software layer only on API 11 to 17, where hardware-accelerated canvases do not
		// support clipPath.
		if (Build.VERSION.SDK_INT < 18 && Build.VERSION.SDK_INT >= 11) {
			setLayerType(LAYER_TYPE_SOFTWARE, null);
		}
	}

	private void init(AttributeSet attr) {
		enableSoftwareLayer();
		paint.setAntiAlias(true);
		if (attr != null) {
			TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attr, R.styleable.com_pelvolio_widget_RoundedNetworkImageView, 0, 0);
			try {
				maskMode = typedArray.getInteger(R.styleable.com_pelvolio_widget_RoundedNetworkImageView_maskMode, 0);
				maskColor = typedArray.getColor(R.styleable.com_pelvolio_widget_RoundedNetworkImageView_maskColor, 0);
				radius = typedArray.getDimension(R.styleable.com_pelvolio_widget_RoundedNetworkImageView_radius, 0);
			} finally {
				typedArray.recycle();
			}
		}

		paint.setColor(maskColor);
	}

	@Override
	public void onDraw(Canvas canvas) {
		// The fill is drawn inside the clip before the image, so maskColor shows wherever the
		// image is transparent or absent. A clipping exception is printed and the image is still
		// drawn, and restore undoes the clip.
		canvas.save();
		try {
			canvas.clipPath(path);
			canvas.drawPath(path, paint);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDraw(canvas);
		canvas.restore();
	}

	/**
	 * Stores the mode only; there is no relayout or invalidate, so the path keeps its old shape
	 * until onLayout runs.
	 */
	public void setMaskMode(int maskMode) {
		this.maskMode = maskMode;
	}

	public void setMaskColor(int maskColor) {
		if (maskColor == this.maskColor)
			return;
		this.maskColor = maskColor;
		paint.setColor(this.maskColor);
		invalidate();
	}

	/**
	 * Like setMaskMode, this takes effect only when the next onLayout rebuilds the path.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		path.reset();
		int w = right - left;
		int h = bottom - top;
		rect.set(0, 0, w, h);

		// Mode 1 rounds the corners by radius. Mode 2 draws a centered circle of half the shorter
		// side, for example 200 by 100 gives radius 50 at (100, 50). Any other mode is a plain
		// rectangle.
		if (maskMode == 1) { // round rect
			path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		} else if (maskMode == 2) { // circle
			path.addCircle(w * 0.5f, h * 0.5f, Math.min(w * 0.5f, h * 0.5f), Path.Direction.CW);
		} else {
			path.addRect(rect, Path.Direction.CW);
		}
	}
}
