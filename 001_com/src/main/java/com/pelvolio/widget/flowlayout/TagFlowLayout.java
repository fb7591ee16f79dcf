/*
 * Builds one child view per adapter item and keeps the positions of selected tags in a set that
 * mirrors each view's selected state. setAdapter clears both the views and the set, then seeds the
 * set from the adapter's isSelected. Each tag's click handler calls toggle with its own position.
 * toggle flips both the set entry and the view state, then calls the selection listener before the
 * tag-click listener.
 */
package com.pelvolio.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

/**
 * FlowLayout of tags from a TagAdapter: a tap toggles a tag's selected state and tells both
 * listeners.
 */
public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    /**
     * Holds positions, not items, and is emptied on each setAdapter so positions from an old
     * adapter never carry over to a new one.
     */
    private final Set<Integer> selected = new HashSet<Integer>();
    private OnTagClickListener tagClickListener;
    private OnSelectListener selectListener;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void setAdapter(TagAdapter<T> adapter) {
        removeAllViews();
        selected.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            T item = adapter.getItem(i);
            View tagView = adapter.getView(this, i, item);
            // The click handler needs a final copy of the loop index, so each tag toggles its own
            // position.
            final int position = i;
            if (adapter.isSelected(i, item)) {
                selected.add(i);
                tagView.setSelected(true);
            }
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggle(v, position);
                }
            });
            addView(tagView);
        }
    }

    private void toggle(View tagView, int position) {
        // remove returns true only if the position was selected, so one call both tests and
        // deselects.
        if (selected.remove(position)) {
            tagView.setSelected(false);
        } else {
            selected.add(position);
            tagView.setSelected(true);
        }
        if (selectListener != null) {
            // The listener gets a fresh HashSet, so changing it leaves this layout's own set
            // untouched.
            selectListener.onSelected(new HashSet<Integer>(selected));
        }
        if (tagClickListener != null) {
            tagClickListener.onTagClick(tagView, position, this);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        tagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        selectListener = listener;
    }
}
