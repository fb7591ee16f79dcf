/*
 * Stacks a menu pinned to the right edge under the content view and slides the content by its
 * translationX, from 0 when closed to minus the menu's width when open. onInterceptTouchEvent
 * records the down point and claims the gesture once a move is mostly horizontal. onTouchEvent
 * then drags the content and, on release, animates it open or closed, keeping the open flag in
 * step.
 */
package com.pelvolio.widget.swipe;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

/**
 * A list row whose content slides left under a horizontal drag to show the menu behind it.
 */
public class SwipeItemLayout extends FrameLayout {

    private final View contentView;
    private final View menuView;
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean open;

    public SwipeItemLayout(View contentView, View menuView, Interpolator closeInterpolator,
                           Interpolator openInterpolator) {
        super(contentView.getContext());
        this.contentView = contentView;
        this.menuView = menuView;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Added first so the content, added after, is drawn over the menu and hides it while
        // closed.
        addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT,
                Gravity.RIGHT | Gravity.CENTER_VERTICAL));
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Taking over only past the touch slop, and only when the sideways move beats the
                // vertical one, leaves taps and vertical list scrolls to the children and the
                // parent.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the parent list from taking the rest of the drag for a vertical
                    // scroll.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // The drag is measured from the down point and starts from the open position if
                // the menu was open: with a 200 px menu open, dragging 50 px right gives -150.
                float offset = (open ? -menuView.getWidth() : 0) + ev.getX() - downX;
                contentView.setTranslationX(Math.max(-menuView.getWidth(), Math.min(0, offset)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps to the nearer side: with a 200 px menu, -101 opens and -100
                // closes.
                if (contentView.getTranslationX() < -menuView.getWidth() / 2f) {
                    openMenu();
                } else {
                    closeMenu();
                }
                dragging = false;
                return true;
            default:
                return dragging || super.onTouchEvent(ev);
        }
    }

    public boolean isOpen() {
        return open;
    }

    public void openMenu() {
        open = true;
        contentView.animate().translationX(-menuView.getWidth()).start();
    }

    public void closeMenu() {
        open = false;
        contentView.animate().translationX(0).start();
    }
}
