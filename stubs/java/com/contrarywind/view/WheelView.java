// Stand-in for the Android-PickerView WheelView (com.contrarywind.view), not served: keeps the
// scroll state that the library's smooth-scroll task (com.contrarywind.d.c_2) moves, and redraws
// on its messages.
package com.contrarywind.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class WheelView extends View {

    private static final int WHAT_INVALIDATE_LOOP_VIEW = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WHAT_INVALIDATE_LOOP_VIEW) {
                invalidate();
            }
        }
    };

    private float totalScrollY;
    private float itemHeight;
    private int initPosition;
    private int itemsCount;
    private boolean loop;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Stops a running scroll task; this stand-in schedules none of its own.
     */
    public void cancelFuture() {
    }

    public boolean isLoop() {
        return loop;
    }

    public float getTotalScrollY() {
        return totalScrollY;
    }

    public void setTotalScrollY(float totalScrollY) {
        this.totalScrollY = totalScrollY;
    }

    public float getItemHeight() {
        return itemHeight;
    }

    public int getInitPosition() {
        return initPosition;
    }

    public int getItemsCount() {
        return itemsCount;
    }
}
