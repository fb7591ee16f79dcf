/*
 * A GridView that measures out all of its rows and can fold down to a set number of rows.
 * setAdapter wraps the caller's adapter in GridViewAdapter, which reports a shorter count while
 * collapsed. Column count and collapse lines are copied into the wrapper only inside setAdapter,
 * so both must be set before it. collapse(int) and switchState act only when the current adapter
 * is that wrapper, and do nothing otherwise.
 */
package com.beltevel.myradio.pelvolio.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 可自定义行数进行收缩展开的GridView
 *
 */
public class ExpandGridView extends GridView {
    /**
     * The number of rows kept while collapsed. At its default of 0, the collapsed grid shows no
     * items, because 0 rows times any column count is 0.
     */
    private int mCollapseLines;
    private int mNumColumn;

    public ExpandGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScrollbarFadingEnabled(false);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScrollbarFadingEnabled(false);
    }

    public ExpandGridView(Context context) {
        super(context);
        setScrollbarFadingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The grid is given a near-unbounded AT_MOST height, so it takes the height of all its
        // rows instead of scrolling. Integer.MAX_VALUE >> 1 is 1073741823, which fits in the
        // spec's size bits without reaching the mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 1,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter is set directly, which clears the grid; any other adapter is replaced by
        // the wrapper just below.
        super.setAdapter(adapter);
        if (adapter == null) {
            return;
        }
        // The wrapper reads the inner adapter's count once, here. Later changes to the inner data
        // do not change that total unless collapse(int) supplies a new one.
        GridViewAdapter mGridViewAdapter = new GridViewAdapter(getContext(), adapter);
        mGridViewAdapter.setNumColumns(this.mNumColumn);
        mGridViewAdapter.setCollapseLines(this.mCollapseLines);
        // The grid starts collapsed. For example, 10 items with 4 columns and 2 lines show 8.
        mGridViewAdapter.collapse();
        super.setAdapter(mGridViewAdapter);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        this.mNumColumn = numColumns;
    }

    /**
     * Replaces the wrapper's total with number, then collapses again. For example, number 5 with 4
     * columns and 2 lines shows 5 items, since 5 is below 8.
     */
    public void collapse(int number) {
        ListAdapter listAdapter = getAdapter();
        if (listAdapter instanceof GridViewAdapter) {
            GridViewAdapter eAdapter = (GridViewAdapter) listAdapter;
            eAdapter.setmOriginCount(number);
            eAdapter.collapse();
        }
    }

    /**
     * 设置收缩展开折叠行数
     */
    public void setCollapseLines(int collapseLines) {
        this.mCollapseLines = collapseLines;
    }

    /**
     * 切换状态
     */
    public boolean switchState() {
        boolean isCollapse = false;
        ListAdapter listAdapter = getAdapter();
        if (listAdapter instanceof GridViewAdapter) {
            GridViewAdapter eAdapter = (GridViewAdapter) listAdapter;
            isCollapse = eAdapter.switchStat();
        }
        return isCollapse;
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // The listener is always wrapped, so a null argument still installs a listener that
        // ignores clicks.
        super.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    private static class GridViewAdapter extends BaseAdapter {
        private int mCustomCount;
        private int mOriginCount;
        /**
         * The wrapper starts marked collapsed but with mCustomCount at 0, so collapse() must run
         * before the count is meaningful.
         */
        private boolean mIsCollapse = true;
        private ListAdapter mListAdapter;
        private int mNumColumns;
        private int mLines;

        public GridViewAdapter(Context context, ListAdapter listAdapter) {
            super();
            this.mListAdapter = listAdapter;
            mOriginCount = listAdapter.getCount();
        }

        private void expand() {
            mIsCollapse = false;
            this.mCustomCount = this.mOriginCount;
            notifyDataSetChanged();
        }

        public void collapse() {
            mIsCollapse = true;
            int dNums = mNumColumns * mLines;
            // Shows the smaller of the total and columns × lines. For example, a total of 6 with 4
            // × 2 shows 6.
            this.mCustomCount = mOriginCount <= dNums ? mOriginCount : dNums;
            notifyDataSetChanged();
        }

        public void setmOriginCount(int number) {
            this.mOriginCount = number;
        }

        public void setNumColumns(int numColumns) {
            this.mNumColumns = numColumns;
        }

        public void setCollapseLines(int lines) {
            this.mLines = lines;
        }

        boolean switchStat() {
            if (mIsCollapse) {
                expand();
            } else {
                collapse();
            }
            // Returns the new state, so expand yields false and collapse yields true.
            return mIsCollapse;
        }

        @Override
        public final int getCount() {
            // The visible items are always the first getCount positions, so positions pass to the
            // inner adapter unchanged.
            return this.mIsCollapse ? this.mCustomCount : this.mOriginCount;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = mListAdapter.getView(position, convertView, parent);
            // Forces each returned view visible, whatever visibility the inner adapter gave it.
            view.setVisibility(View.VISIBLE);

            return view;
        }

        @Override
        public Object getItem(int position) {
            return mListAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mListAdapter.getItemId(position);
        }
    }
}
