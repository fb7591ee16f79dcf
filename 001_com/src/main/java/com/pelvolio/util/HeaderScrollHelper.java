/*
 * Slides a header view out of sight when the list scrolls further into its content and back in
 * when it scrolls toward the top. Both raw touch moves and list scroll callbacks drive this. Both
 * paths end in showHeader or hideHeader, which share two animator sets: starting one cancels the
 * other, and a running one is not restarted. A registered visibility listener is told each time a
 * new animation starts. Starting a touch scroll also clears the activity's current focus.
 */
package com.pelvolio.util;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

import com.mivanix.library.RefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;

public class HeaderScrollHelper implements OnTouchListener, OnScrollListener {

    /**
     * Y of the last ACTION_DOWN; moves are measured from this point.
     */
    private float touchDownY = 0;

    private float touchCurrentY = 0;

    private int lastDeltaY = 0;

    private int deltaY = 0;

    /**
     * First visible position from the previous onScroll call, compared with the next one to tell
     * scroll direction.
     */
    private int lastFirstVisibleItem = 0;

    private int scrollState = 0;

    /**
     * Movement smaller than this many pixels from the down point is ignored.
     */
    private int touchSlop = 5;

    private View headerView;

    OnHeaderVisibilityListener visibilityListener;

    AnimatorSet showAnimator;

    AnimatorSet hideAnimator;

    private RefreshListView listView;

    private Activity activity;

    public interface OnHeaderVisibilityListener {
        void onVisibilityChanged(boolean show);
    }

    public HeaderScrollHelper(Activity activity, View list, View header, View footer) {
        // Slightly under the system slop: a scaled slop of 16 px becomes (int) 14.4 = 14. The list
        // view passed in must be a RefreshListView, or the cast throws.
        touchSlop = (int) (ViewConfiguration.get(activity).getScaledTouchSlop() * 0.9);
        headerView = header;
        listView = (RefreshListView) list;
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownY = event.getY();
                touchCurrentY = event.getY();
                deltaY = 0;
                lastDeltaY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                deltaY = 0;
                lastDeltaY = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Touch moves act only once the list is past its first item; at the top, onScroll
                // keeps the header shown.
                if (((ListView) listView.getListView()).getFirstVisiblePosition() > 0) {
                    float tmpCurrentY = event.getY();
                    if (Math.abs(tmpCurrentY - touchDownY) > touchSlop) {
                        touchCurrentY = tmpCurrentY;
                        // Negative when the finger has moved up from the down point. For example,
                        // down at 400 and now at 360 gives -40, which hides the header.
                        deltaY = (int) (touchCurrentY - touchDownY);

                        if (lastDeltaY != deltaY) {
                            if (deltaY < 0) {
                                hideHeader();
                            } else {
                                showHeader();
                            }
                        }
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed, so the list still scrolls.
        return false;
    }

    private void showHeader() {
        if (hideAnimator != null) {
            if (hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
        }
        // A running show animation is left alone. Otherwise a new one starts from the header's
        // current offset, so it continues from wherever an interrupted hide stopped.
        if (showAnimator == null || !showAnimator.isRunning()) {
            showAnimator = new AnimatorSet();
            float currHeaderY;
            if(ActivityUtil.isSdkAtLeast11()) {
                currHeaderY = headerView.getTranslationY();
            } else {
                // getTranslationY exists only from API 11, so older devices start from the
                // header's height instead.
                currHeaderY = headerView.getBottom() - headerView.getTop();
            }
            ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(headerView,
                                                                   "translationY", currHeaderY, 0);
            ArrayList<Animator> animators = new ArrayList<Animator>();
            animators.add(headerAnimator);
            // Showing takes 300 ms and hiding takes 200 ms.
            showAnimator.setDuration(300);
            showAnimator.playTogether(animators);
            showAnimator.start();
            if (null != visibilityListener) {
                visibilityListener.onVisibilityChanged(true);
            }
        }
    }

    private void hideHeader() {
        if (showAnimator != null) {
            if (showAnimator.isRunning()) {
                showAnimator.cancel();
            }
        }
        if (hideAnimator == null || !hideAnimator.isRunning()) {
            hideAnimator = new AnimatorSet();
            float currHeaderY;
            if(ActivityUtil.isSdkAtLeast11()) {
                currHeaderY = headerView.getTranslationY();
            } else {
                currHeaderY = headerView.getBottom() - headerView.getTop();
            }
            ObjectAnimator headerAnimator = ObjectAnimator.ofFloat(headerView,
                                                                   "translationY", currHeaderY,
                                                                   -headerView.getHeight());
            ArrayList<Animator> animators = new ArrayList<Animator>();
            animators.add(headerAnimator);
            hideAnimator.setDuration(200);
            hideAnimator.playTogether(animators);
            hideAnimator.start();
            if (null != visibilityListener) {
                visibilityListener.onVisibilityChanged(false);
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        this.scrollState = scrollState;
        // clear the current focus when the user starts scrolling
        if (OnScrollListener.SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            try {
                if (activity != null) {
                    View view = activity.getCurrentFocus();
                    if (view != null) {
                        view.clearFocus();
                    }
                }
            }
            catch (Exception exception) {
                exception.printStackTrace();
            }
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // At the top of the list the header is always shown. Further down, moving from first item
        // 3 to 4 hides it and from 4 to 2 shows it. onScroll fires repeatedly, but a running
        // animator is not restarted.
        if (firstVisibleItem == 0) {
            showHeader();
        }
        if (firstVisibleItem > 0) {
            if (firstVisibleItem > lastFirstVisibleItem) {
                hideHeader();
            } else if (firstVisibleItem < lastFirstVisibleItem) {
                showHeader();
            }
        }
        lastFirstVisibleItem = firstVisibleItem;
    }
}
