/*
 * A ScrollView that, after the base class handles each scroll change, forwards it to one optional
 * listener along with itself and the new and old horizontal and vertical offsets.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CustomerScrollView extends ScrollView {
	private OnScrollChangedListener mScrollViewListener;

	public void setScrollViewListener(OnScrollChangedListener mScrollViewListener) {
		this.mScrollViewListener = mScrollViewListener;
	}

	public CustomerScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomerScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomerScrollView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// With no listener set, it scrolls as a plain ScrollView.
		if (mScrollViewListener != null) {
			mScrollViewListener.onScrollPositionChanged(this, l, t, oldl, oldt);
		}
	}

	/**
	 * 滚动变化监听
	 */
	public interface OnScrollChangedListener {
		void onScrollPositionChanged(ScrollView scrollView, int l, int t, int oldl,
                              int oldt);
	}
}
