/*
 * Turns list scrolling into up/down direction callbacks for subclasses. When a touch scroll
 * starts, the first visible child's index, edges and height are recorded as a baseline. Each
 * onScroll while scrolling compares the new first child with that baseline, adds the pixel change
 * to a running total, and treats a total of 0 or less as atTop. onScrollDirectionChanged fires
 * once, on the first measured scroll in the listener's life, and afterwards only on direction
 * flips that come more than 200 ms after the previous flip.
 */
package com.pelvolio.util;

import android.os.SystemClock;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

public abstract class ScrollDirectionListener implements AbsListView.OnScrollListener {

	private boolean scrolling;
	private int lastFirstVisible;
	private int firstTop;
	private int firstBottom;
	private int itemHeight;
	/**
	 * Sum of pixel movements since the last touch-scroll start, where it is reset to 0.
	 */
	private int accumulatedDelta;
	private boolean atTop = true;
	//debounce 相关变量
	private long lastEventTime;
	private boolean wasAtTop = true;
	private boolean canDispatch = true;//是否可以回调，为了防止在滑动边界时产生jitter

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (view.getCount() == 0) return;
		// The baseline is taken only when a touch starts; a fling keeps measuring from it, and
		// idle stops onScroll from measuring.
		switch (scrollState) {
			case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				View firstChild = view.getChildAt(0);
				if (firstChild != null) {
					lastFirstVisible = view.getFirstVisiblePosition();
					firstTop = firstChild.getTop();
					firstBottom = firstChild.getBottom();
					itemHeight = firstChild.getHeight();
					scrolling = true;
					accumulatedDelta = 0;
				}
				break;
			case OnScrollListener.SCROLL_STATE_FLING:
				scrolling = true;
				break;
			case OnScrollListener.SCROLL_STATE_IDLE:
				scrolling = false;
				break;
		}

	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount == 0) return;

		if (scrolling) {
			View firstVisibleChild = view.getChildAt(0);
			if (firstVisibleChild != null) {
				int firstVisibleTop = firstVisibleChild.getTop();
				int firstVisibleBottom = firstVisibleChild.getBottom();
				int firstVisibleHeight = firstVisibleChild.getHeight();
				int delta;
				// When the first visible index grows, the old first child has scrolled off, and
				// adding its height to the old top predicts where the new first child was. For
				// example, old top -30, height 100 and new top -20 give a baseline of 70 and a
				// delta of -90. When the index shrinks, the old bottom is shifted up by the height
				// instead.
				if (firstVisibleItem > lastFirstVisible) {
					firstTop += itemHeight;
					delta = firstVisibleTop - firstTop;
					atTop = true;
				} else if (firstVisibleItem < lastFirstVisible) {
					firstBottom -= itemHeight;
					delta = firstVisibleBottom - firstBottom;
					atTop = false;
				} else {
					delta = firstVisibleBottom - firstBottom;
				}
				accumulatedDelta += delta;
				// A negative or zero total means the content has moved up since the touch began;
				// this overrides the flags set in the branches above.
				atTop = (accumulatedDelta <= 0);
				if (wasAtTop != atTop) {
					// On a flip the dispatch flag is set and at once consumed, so whether the
					// callback fires depends only on the gap since the previous flip, whose time
					// is recorded whether or not it fired.
					canDispatch = true;
					if (canDispatch) {
						canDispatch = false;
						long tempRealTime = SystemClock.elapsedRealtime();
						if (tempRealTime - lastEventTime > 200) {//debounce 决定向上/向下滑动
							onScrollDirectionChanged(atTop);
						}
						lastEventTime = tempRealTime;
					}
				} else {
					// Without a flip, the callback fires only while the flag still holds its
					// initial true, which happens once per listener.
					if (canDispatch) {
						canDispatch = false;
						onScrollDirectionChanged(atTop);
					}
				}
				// The current child becomes the baseline for the next onScroll, so each delta
				// covers one step.
				wasAtTop = atTop;
				firstTop = firstVisibleTop;
				firstBottom = firstVisibleBottom;
				itemHeight = firstVisibleHeight;
				lastFirstVisible = firstVisibleItem;
			}
		}
	}

	public abstract void onScrollDirectionChanged(boolean up);
}
