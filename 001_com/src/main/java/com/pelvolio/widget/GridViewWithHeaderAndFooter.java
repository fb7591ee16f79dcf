/*
 * Wraps the adapter that is set in an inner adapter, which is the only one the GridView itself
 * sees. That adapter lays the cells out as header rows, then the wrapped adapter's items padded to
 * whole rows, then footer rows. An observer, which setAdapter moves from the old adapter to the
 * new one, passes the wrapped adapter's changes on to the grid. Item clicks are translated back to
 * the wrapped adapter's positions.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView with whole-width header rows above the items and footer rows below them. Each header
 * or footer takes a full row: its first cell holds the view stretched to the grid's width, the
 * other cells of the row are empty and as tall.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final List<View> headers = new ArrayList<View>();
    private final List<View> footers = new ArrayList<View>();
    /**
     * The adapter passed to setAdapter; when it is null, the grid shows only header and footer
     * rows.
     */
    private ListAdapter original;
    private final RowAdapter rowAdapter = new RowAdapter();

    public GridViewWithHeaderAndFooter(Context context) {
        super(context);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void addHeaderView(View view) {
        headers.add(view);
        // Refreshes the count so the new row appears; the grid shows it only once setAdapter has
        // installed the row adapter.
        rowAdapter.notifyDataSetChanged();
    }

    public void addFooterView(View view) {
        footers.add(view);
        rowAdapter.notifyDataSetChanged();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (original != null) {
            original.unregisterDataSetObserver(rowAdapter.observer);
        }
        original = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(rowAdapter.observer);
        }
        super.setAdapter(rowAdapter);
    }

    /**
     * The listener is told the clicked item's position among the adapter's items, as it reads
     * it; the header rows' cells are not counted.
     */
    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // For example, with 3 columns and 2 headers, position 10 is reported as 4; the id
                // is still the grid position, taken from getItemId.
                listener.onItemClick(parent, view, rowAdapter.itemIndex(position), id);
            }
        });
    }

    /**
     * A count of zero or below falls back to 1, so the divisions in the row adapter never divide
     * by zero.
     */
    private int columns() {
        int columns = getNumColumns();
        return columns > 0 ? columns : 1;
    }

    private class RowAdapter extends BaseAdapter {

        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        };

        private int itemCells() {
            int count = original == null ? 0 : original.getCount();
            int columns = columns();
            // Rounds the item count up to whole rows: 7 items in 3 columns take 9 cells, and the
            // last 2 are empty spacers. With no adapter this is 0, so item positions, and the
            // reads of the adapter below, occur only when an adapter is set.
            return (count + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            // For example, 2 headers, 1 footer, 7 items and 3 columns give 3*3 + 9 = 18 cells.
            return (headers.size() + footers.size()) * columns() + itemCells();
        }

        /**
         * The header or footer a cell belongs to, or null for an item cell.
         */
        private View rowViewAt(int position) {
            int columns = columns();
            int headerCells = headers.size() * columns;
            if (position < headerCells) {
                return headers.get(position / columns);
            }
            // Continuing the example, footers start at 6 + 9 = 15, so position 16 is footer 0 and
            // position 4 is header 1.
            int footerStart = headerCells + itemCells();
            if (position >= footerStart) {
                return footers.get((position - footerStart) / columns);
            }
            return null;
        }

        private int itemIndex(int position) {
            // Negative for header cells, and at least the item count for padding and footer cells,
            // which the callers check.
            return position - headers.size() * columns();
        }

        @Override
        public Object getItem(int position) {
            if (rowViewAt(position) != null) {
                return null;
            }
            int index = itemIndex(position);
            return index < original.getCount() ? original.getItem(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            if (rowViewAt(position) != null) {
                return false;
            }
            int index = itemIndex(position);
            return index < original.getCount() && original.isEnabled(index);
        }

        @Override
        public int getViewTypeCount() {
            return (original == null ? 1 : original.getViewTypeCount()) + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int index = itemIndex(position);
            if (rowViewAt(position) != null || index >= original.getCount()) {
                // Header, footer and padding cells are kept out of view recycling, so their views
                // never come back as a convertView to the wrapped adapter.
                return IGNORE_ITEM_VIEW_TYPE;
            }
            return original.getItemViewType(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View rowView = rowViewAt(position);
            int index = itemIndex(position);
            if (rowView == null && index < original.getCount()) {
                return original.getView(index, convertView, parent);
            }
            if (rowView != null && position % columns() == 0) {
                // A view can have only one parent, so it is detached from any other parent before
                // it is wrapped; if it already sits in a cell, that cell is returned again.
                if (rowView.getParent() instanceof ViewGroup && !(rowView.getParent() instanceof FullWidthCell)) {
                    ((ViewGroup) rowView.getParent()).removeView(rowView);
                }
                if (rowView.getParent() instanceof FullWidthCell) {
                    return (View) rowView.getParent();
                }
                FullWidthCell cell = new FullWidthCell(getContext());
                cell.addView(rowView);
                return cell;
            }
            // An empty cell, as tall as its row's view (or the last item) so the row lines up.
            View spacer = new View(getContext());
            // Spacers in padding rows get no minimum height. In header or footer rows they take
            // the row view's current height, which is 0 before the view has been laid out.
            int height = rowView != null ? rowView.getHeight() : 0;
            spacer.setMinimumHeight(height);
            return spacer;
        }
    }

    /**
     * Holds a header or footer and spans the whole grid width.
     */
    private class FullWidthCell extends FrameLayout {

        FullWidthCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Forces the cell to the grid's full inner width, past its own column into the
            // neighbouring cells, which hold only spacers.
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }
}
