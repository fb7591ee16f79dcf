/*
 * A TextView badge with an oval ShapeDrawable background that starts hidden. When the constructor
 * gets a target that sits in a ViewGroup, the target is moved into a new FrameLayout that takes
 * its place in the parent. The badge is added to that FrameLayout at the top-right. Margins and
 * color change the badge's own layout params and paint, and show and hide switch its visibility.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small round mark drawn over the top-right corner of another view. The target view is put in a
 * FrameLayout, in its place in the parent, that holds the badge as well.
 */
public class BadgeView extends TextView {

    private int horizontalMargin;
    private int verticalMargin;
    /**
     * The same drawable stays the background, so setBadgeBackgroundColor only has to change its
     * paint.
     */
    private final ShapeDrawable background = new ShapeDrawable(new OvalShape());

    public BadgeView(Context context, View target) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundDrawable(background);
        setVisibility(GONE);
        if (target != null) {
            applyTo(target);
        }
    }

    private void applyTo(View target) {
        ViewParent parent = target.getParent();
        // A target with no ViewGroup parent, for example one not yet attached, is left alone, and
        // the badge is not placed anywhere.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        FrameLayout container = new FrameLayout(getContext());
        // Index and layout params are read before removal, so the container takes the target's
        // exact slot and size in the parent.
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        group.removeView(target);
        group.addView(container, index, params);
        container.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge is drawn on top of it.
        container.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        group.invalidate();
    }

    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        ViewGroup.LayoutParams params = getLayoutParams();
        // Margins apply only once the badge sits in a FrameLayout. The right margin moves it left
        // from the corner and the top margin moves it down.
        if (params instanceof FrameLayout.LayoutParams) {
            ((FrameLayout.LayoutParams) params).setMargins(0, verticalMargin, horizontalMargin, 0);
            setLayoutParams(params);
        }
    }

    public void setBadgeBackgroundColor(int color) {
        // invalidate makes the new paint color show at once.
        background.getPaint().setColor(color);
        invalidate();
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
