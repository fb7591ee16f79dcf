// Stand-in for the PinnedSectionListView library (com.hb.views), not served: a ListView that
// keeps the header row of the section on screen drawn at its top while the section scrolls by.
package com.hb.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedSectionListView extends ListView {

    /**
     * Adapter whose rows of some view types are section headers.
     */
    public interface PinnedSectionListAdapter extends ListAdapter {
        boolean isItemViewTypePinned(int viewType);
    }

    private View pinnedView;
    private int pinnedPosition = -1;
    private OnScrollListener userScrollListener;
    /**
     * Null until setShadowVisible(true), whereas the library's view draws the shadow from
     * construction on.
     */
    private GradientDrawable shadow;

    private final OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (userScrollListener != null) {
                userScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (userScrollListener != null) {
                userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
            updatePinnedView(firstVisibleItem);
        }
    };

    public PinnedSectionListView(Context context) {
        super(context);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(scrollListener);
    }

    public PinnedSectionListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(scrollListener);
    }

    /**
     * Draws a short shadow under the pinned header when true.
     */
    public void setShadowVisible(boolean visible) {
        shadow = visible ? new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor("#ffa0a0a0"), Color.parseColor("#50a0a0a0"), Color.parseColor("#00a0a0a0")}) : null;
        invalidate();
    }

    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    private PinnedSectionListAdapter pinnedAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof PinnedSectionListAdapter ? (PinnedSectionListAdapter) adapter : null;
    }

    private void updatePinnedView(int firstVisibleItem) {
        PinnedSectionListAdapter adapter = pinnedAdapter();
        int position = -1;
        if (adapter != null) {
            int first = firstVisibleItem - getHeaderViewsCount();
            for (int i = Math.min(first, adapter.getCount() - 1); i >= 0; i--) {
                if (adapter.isItemViewTypePinned(adapter.getItemViewType(i))) {
                    position = i;
                    break;
                }
            }
        }
        if (position < 0) {
            pinnedView = null;
            pinnedPosition = -1;
        } else if (position != pinnedPosition || pinnedView == null) {
            pinnedView = adapter.getView(position, pinnedView, this);
            int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
            int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            pinnedView.measure(widthSpec, heightSpec);
            pinnedView.layout(0, 0, pinnedView.getMeasuredWidth(), pinnedView.getMeasuredHeight());
            pinnedPosition = position;
        }
        invalidate();
    }

    /**
     * The pinned header is only drawn: touches on it reach the row beneath, while the library's
     * view sends a tap on the pinned header to the item click listener.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedView != null) {
            canvas.save();
            // Always drawn at the top: the library pushes the pinned header up as the next section
            // header reaches it, while this stub only swaps it once that header is the first
            // visible item.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            drawChild(canvas, pinnedView, getDrawingTime());
            if (shadow != null) {
                int height = (int) (8 * getResources().getDisplayMetrics().density);
                shadow.setBounds(0, pinnedView.getHeight(), pinnedView.getWidth(), pinnedView.getHeight() + height);
                shadow.draw(canvas);
            }
            canvas.restore();
        }
    }
}
