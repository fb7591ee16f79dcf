package com.pelvolio.widget.wheelwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

/**
 * Vertical wheel of the pickers: the adapter's rows stacked one under another, the selected row in
 * the middle with its neighbours above and below. A drag turns it up or down (a fling further),
 * a tap brings the tapped row to the middle, and it then settles on the row in the middle, which
 * becomes the selection; the end of every movement is reported to an OnEndFlingListener. A wheel
 * that scrolls cyclically goes on from the last row to the first; otherwise it stops at both ends.
 */
public class TosGallery extends TosAdapterView<SpinnerAdapter> {

    /** Rows shown when the layout leaves the wheel's height to it. */
    private static final int SHOWN_ROWS = 3;

    public interface OnEndFlingListener {
        void onEndFling(TosGallery v);
    }

    /** True once the finger has dragged the wheel, until the end of the movement is reported. */
    public boolean touchScrolled;
    /** False from a touch until the wheel has come to rest. */
    public boolean scrollFinished = true;

    private boolean scrolling;
    private boolean scrollCycle;
    private OnEndFlingListener endFlingListener;
    /** The row in the middle, counted in rows (fractions while the wheel turns). */
    private float offset;
    private float downY;
    private float downOffset;
    private VelocityTracker velocity;
    private final Scroller scroller;
    private final int touchSlop;

    private final Runnable scrollStep = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            if (getChildCount() > 0) {
                scrollToOffset((float) scroller.getCurrY() / getChildAt(0).getHeight());
            }
            if (more) {
                postOnAnimation(this);
                return;
            }
            offset = getSelectedItemPosition();
            layoutRows();
            reportSelection();
            scrolling = false;
            scrollFinished = true;
            if (endFlingListener != null) {
                endFlingListener.onEndFling(TosGallery.this);
            }
            touchScrolled = false;
        }
    };

    public TosGallery(Context context) {
        this(context, null);
    }

    public TosGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnEndFlingListener(OnEndFlingListener listener) {
        endFlingListener = listener;
    }

    public boolean isScrolling() {
        return scrolling;
    }

    public void setScrollCycle(boolean scrollCycle) {
        this.scrollCycle = scrollCycle;
        layoutRows();
    }

    @Override
    public void setSelection(int position, boolean animate) {
        scroller.forceFinished(true);
        removeCallbacks(scrollStep);
        offset = position;
        super.setSelection(position, animate);
        layoutRows();
    }

    private void scrollToOffset(float rows) {
        int count = getChildCount();
        offset = scrollCycle ? rows : Math.max(0, Math.min(count - 1, rows));
        int row = Math.round(offset);
        select(scrollCycle ? (row % count + count) % count : row);
        layoutRows();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            measureChild(getChildAt(i), widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = getChildAt(i).getMeasuredHeight();
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(rowHeight * SHOWN_ROWS, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutRows();
    }

    /** Places each row by its distance from the middle row. */
    private void layoutRows() {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            float rows = i - offset;
            if (scrollCycle) {
                rows = (rows % count + count) % count;
                rows = rows >= count / 2f ? rows - count : rows;
            }
            int height = child.getMeasuredHeight();
            int top = Math.round((getHeight() - height) / 2f + rows * height);
            child.layout(0, top, child.getMeasuredWidth(), top + height);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return false;
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                scroller.forceFinished(true);
                removeCallbacks(scrollStep);
                scrollFinished = false;
                downY = event.getY();
                downOffset = offset;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchScrolled && Math.abs(event.getY() - downY) > touchSlop) {
                    touchScrolled = true;
                    scrolling = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (touchScrolled) {
                    scrollToOffset(downOffset + (downY - event.getY()) / getChildAt(0).getHeight());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int rowHeight = getChildAt(0).getHeight();
                int from = Math.round(offset * rowHeight);
                int target = Math.round(offset);
                int duration = 250;
                if (touchScrolled) {
                    // the wheel runs on as far as the finger's speed takes it
                    velocity.computeCurrentVelocity(1000);
                    scroller.fling(0, from, 0, -(int) velocity.getYVelocity(), 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);
                    target = Math.round((float) scroller.getFinalY() / rowHeight);
                    duration = Math.max(duration, scroller.getDuration());
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    target += Math.round((event.getY() - getHeight() / 2f) / rowHeight);
                }
                if (!scrollCycle) {
                    target = Math.max(0, Math.min(getChildCount() - 1, target));
                }
                scrolling = true;
                scroller.startScroll(0, from, 0, target * rowHeight - from, duration);
                postOnAnimation(scrollStep);
                velocity.recycle();
                velocity = null;
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(scrollStep);
        super.onDetachedFromWindow();
    }
}
