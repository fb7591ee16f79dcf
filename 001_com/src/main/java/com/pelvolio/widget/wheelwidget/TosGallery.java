package com.pelvolio.widget.wheelwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SpinnerAdapter;

/**
 * Scrolling strip of the wheel pickers. Each child carries its index among the children as its
 * tag (listeners use it to restyle the neighbours of the selected child), and the end of every
 * drag or fling is reported to an OnEndFlingListener.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

    private static final long SETTLE_CHECK_MS = 50L;

    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }

    /** True once the finger has dragged the strip, until the end of the movement is reported. */
    public boolean touchScrolled;
    /** False from a touch until the strip has come to rest. */
    public boolean scrollFinished = true;

    private boolean scrolling;
    private boolean scrollCycle;
    private OnEndFlingListener endFlingListener;
    private int lastFirstLeft = Integer.MIN_VALUE;
    private int lastFirstPosition = -1;

    private final Runnable settleCheck = new Runnable() {
        @Override
        public void run() {
            View first = getChildAt(0);
            int left = first == null ? 0 : first.getLeft();
            int position = getFirstVisiblePosition();
            if (left == lastFirstLeft && position == lastFirstPosition) {
                scrolling = false;
                scrollFinished = true;
                if (endFlingListener != null) {
                    endFlingListener.onEndFling(TosGallery.this);
                }
                touchScrolled = false;
            } else {
                lastFirstLeft = left;
                lastFirstPosition = position;
                postDelayed(this, SETTLE_CHECK_MS);
            }
        }
    };

    public TosGallery(Context context) {
        super(context);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        endFlingListener = listener;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    /** Whether the wheel is meant to wrap around; the strip itself stops at both ends. */
    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                removeCallbacks(settleCheck);
                scrollFinished = false;
                break;
            case MotionEvent.ACTION_MOVE:
                touchScrolled = true;
                scrolling = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastFirstLeft = Integer.MIN_VALUE;
                lastFirstPosition = -1;
                postDelayed(settleCheck, SETTLE_CHECK_MS);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected boolean addViewInLayout(View child, int index, android.view.ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        boolean added = super.addViewInLayout(child, index, params, preventRequestLayout);
        tagChildren();
        return added;
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        tagChildren();
    }

    private void tagChildren() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTag(String.valueOf(i));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(settleCheck);
        super.onDetachedFromWindow();
    }
}
