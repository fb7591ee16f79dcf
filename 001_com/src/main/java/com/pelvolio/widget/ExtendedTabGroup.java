package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * A row of compound buttons of which one is checked at a time; a tap on a button checks it and
 * tells the toggle listener. Other children (dividers) are left alone.
 */
public class ExtendedTabGroup extends LinearLayout {

    public interface OnToggleListener {
        void onToggle(View v);
    }

    private OnToggleListener toggleListener;

    private final OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggle(v.getId());
        }
    };

    public ExtendedTabGroup(Context context) {
        super(context);
    }

    public ExtendedTabGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToggleListener(OnToggleListener toggleListener) {
        this.toggleListener = toggleListener;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (child instanceof CompoundButton) {
            child.setOnClickListener(clickListener);
        }
    }

    /**
     * Checks the button with this id and tells the listener.
     */
    public void toggle(int id) {
        setChecked(id);
        View button = findViewById(id);
        if (button != null && toggleListener != null) {
            toggleListener.onToggle(button);
        }
    }

    /**
     * Checks the button with this id and unchecks the others, without telling the listener.
     */
    public void setChecked(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof CompoundButton) {
                ((CompoundButton) child).setChecked(child.getId() == id);
            }
        }
    }
}
