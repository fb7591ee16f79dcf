package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * GridView that measures its height with AT_MOST and a very large size,
 * so it shows all of its rows instead of scrolling.
 */
public class DiscoverGridView extends GridView {
	/**
	 * True from the start of a measure pass until the next layout pass.
	 */
	public boolean measuring = false;

	public DiscoverGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public DiscoverGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DiscoverGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measuring = true;
		// A MeasureSpec size has 30 bits. Integer.MAX_VALUE >> 1 is 1073741823 (2^30 - 1), the
		// largest size that does not spill into the mode bits. The height spec passed in is
		// ignored.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 1, View.MeasureSpec.AT_MOST));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		measuring = false;
		super.onLayout(changed, l, t, r, b);
	}
}
