/*
 * setTags rebuilds the children as one TextView per string. onMeasure and onLayout then apply the
 * same wrapping rule in turn: a tag moves to a new line when it would run past the width left
 * after padding. Both passes must stay in step, or the measured height will not match where the
 * children actually end up.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Tags laid out left to right, wrapping to a new line when a tag does not fit.
 */
public class TagCloudView extends ViewGroup {

    public TagCloudView(Context context) {
        super(context);
    }

    public TagCloudView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTags(List<String> tags) {
        // Old tags are removed first, so each call replaces the whole set; a null list leaves the
        // cloud empty.
        removeAllViews();
        if (tags == null) {
            return;
        }
        // 4 dp of side padding converted to pixels, for example 8 px at density 2, truncated to an
        // int.
        int padding = (int) (4 * getResources().getDisplayMetrics().density);
        for (String tag : tags) {
            TextView tagView = new TextView(getContext());
            tagView.setText(tag);
            tagView.setPadding(padding, 0, padding, 0);
            addView(tagView);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // With maxWidth 100 and tag widths 40, 50 and 30, the first two tags share a line (90
            // px) and the third wraps. The x > 0 test places a tag wider than the line alone on
            // its own line instead of leaving an empty line above it.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // The width always takes the spec size, even under WRAP_CONTENT; only the height is
        // resolved against its spec.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            android.view.View child = getChildAt(i);
            // Repeats the measuring pass's wrap test on the same measured widths, so each tag
            // lands on the line its height was counted for.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                y += lineHeight;
                x = 0;
                lineHeight = 0;
            }
            int left = getPaddingLeft() + x;
            child.layout(left, y, left + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
    }
}
