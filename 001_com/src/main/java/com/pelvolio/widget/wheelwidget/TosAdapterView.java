package com.pelvolio.widget.wheelwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;

/**
 * Base of the wheel pickers: holds one child per row of the adapter, each tagged with its index
 * among the children (listeners use it to restyle the neighbours of the selected row), dims the
 * rows that are not selected, and tells the selection listener, which receives the wheel itself,
 * when the selection has changed.
 */
public abstract class TosAdapterView<T extends SpinnerAdapter> extends ViewGroup {

    public interface OnItemSelectedListener {
        void onItemSelected(TosAdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(TosAdapterView<?> parent);
    }

    private T adapter;
    private OnItemSelectedListener listener;
    private int selected = -1;
    private int reported = -1;
    private float unselectedAlpha = 1f;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            reportSelection();
        }
    };

    public TosAdapterView(Context context) {
        super(context);
    }

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Makes a row for each of the adapter's items and selects the first. */
    public void setAdapter(T adapter) {
        this.adapter = adapter;
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, this);
            row.setTag(String.valueOf(i));
            addView(row);
        }
        selected = -1;
        reported = -1;
        setSelection(getChildCount() > 0 ? 0 : -1, false);
    }

    public void setSelection(int position, boolean animate) {
        select(position);
    }

    /** Makes the row at the position the selected one; the listener hears of it once the wheel is idle. */
    void select(int position) {
        if (position == selected) {
            return;
        }
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == selected ? 1f : unselectedAlpha);
        }
        removeCallbacks(report);
        post(report);
    }

    /** Tells the listener of the selection if it changed since it was last told. */
    void reportSelection() {
        removeCallbacks(report);
        if (selected == reported) {
            return;
        }
        reported = selected;
        if (listener == null) {
            return;
        }
        if (selected < 0) {
            listener.onNothingSelected(this);
        } else {
            listener.onItemSelected(this, getSelectedView(), selected, adapter.getItemId(selected));
        }
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public View getSelectedView() {
        return selected >= 0 && selected < getChildCount() ? getChildAt(selected) : null;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setUnselectedAlpha(float unselectedAlpha) {
        this.unselectedAlpha = unselectedAlpha;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(i == selected ? 1f : unselectedAlpha);
        }
    }
}
