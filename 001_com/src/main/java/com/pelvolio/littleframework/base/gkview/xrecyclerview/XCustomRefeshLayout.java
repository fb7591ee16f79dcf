/*
 * A concrete CustomRefeshLayout that keeps the base pull-to-refresh behaviour and can add a
 * gesture filter: after initGestureDetector is called, a drag is intercepted only when the base
 * logic wants it and the gesture moves at least as much vertically as horizontally. The adapter
 * and footer hooks are empty, so the footer is never attached and getAdapter returns null.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class XCustomRefeshLayout extends CustomRefeshLayout {
    private GestureDetector gestureDetector;
    public XCustomRefeshLayout(Context context) {
        super(context);
    }

    public XCustomRefeshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public  void initGestureDetector(Context c)
    {
        gestureDetector =  new GestureDetector(c, new XCustomRefeshLayout.GestureListener());
    }
    @Override
    protected void addFooterView(View view) {

    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {

    }

    @Override
    public RecyclerView.Adapter getAdapter() {
        return null;
    }

    @Override
    public int getHeaderViewsCount() {
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits: when the base logic declines an event, the detector is not given
        // that event at all.
        return gestureDetector == null ? super.onInterceptTouchEvent(ev) : super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Example: distanceX 10 and distanceY 12 give true, while distanceX 15 and distanceY 5
            // give false, so mostly horizontal swipes are left to the children.
            return Math.abs(distanceY) >= Math.abs(distanceX);
        }
    }
}
