/*
 * Builds a vertical column of plain TextViews: each addItem call appends one new line below the
 * lines already added.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One block of the listening report: a column of text lines.
 */
public class ListenReportItemView extends LinearLayout {

    public ListenReportItemView(Context context) {
        // Goes through the two-argument constructor so the vertical orientation is set whether the
        // view is built from code or from XML.
        this(context, null);
    }

    public ListenReportItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addItem(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        addView(line);
    }
}
