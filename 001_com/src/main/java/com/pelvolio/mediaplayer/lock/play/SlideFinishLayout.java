/*
 * A linear layout that turns horizontal drags on a chosen touch view into scrolling of its parent,
 * so the whole page follows the finger to the right. On release, a drag past half the layout's
 * width animates the page off to the right and then calls the finish listener; a shorter drag
 * springs back. One Scroller drives both animations, stepped in computeScroll on each redraw.
 * Touches arrive only after setTouchView, and nothing moves until a layout pass has set the
 * content view.
 */
package com.pelvolio.mediaplayer.lock.play;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * 滑动监听类 支持向右滑动关闭
 *
 */
public class SlideFinishLayout extends LinearLayout implements View.OnTouchListener {
    // 移动的阈值
    private int touchSlop;
    // 滑动过程中最后一次触控的位置
    private int lastX;

    /**
     * Raw x at finger down; movement is applied only while the finger is at or to the right of it.
     */
    private int downX;

    // 父布局，实际被滚动的布局
    private ViewGroup contentView;
    private Scroller scroller;

    // 接收触摸事件的view
    private View touchView;
    private int contentWidth;

    public SlideFinishLayout(Context context) {
        this(context, null);
    }

    public SlideFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    /**
     * 当滑动控件发生改变之后,支持整个页面添加滑动效果
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The parent and the width are captured only on layout passes that report a change.
        if (changed) {
            // 滑动的是父布局，没有父布局时使用根布局
            if (getParent() instanceof ViewGroup) {
                contentView = (ViewGroup) getParent();
            } else {
                contentView = (ViewGroup) getRootView();
            }
            contentWidth = getWidth();
        }
    }

    /**
     * 设置接收触摸事件的view
     *
     * @param view 接收触摸事件的view
     */
    public void setTouchView(View view) {
        touchView = view;
        // Registers this layout as the view's touch listener, replacing any listener set before.
        view.setOnTouchListener(this);
    }

    /**
     * Set on release; computeScroll calls the listener only when the finished animation was a
     * slide-out, not a reset.
     */
    private boolean isFinishing;

    /**
     * 处理滑动消息  获取坐标计算滑动距离
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (contentView == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = (int) event.getRawX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 获取移动到的位置
                int moveX = (int) event.getRawX();
                int moveY = (int) event.getRawY();
                // 获取此次的位移量
                int deltaX = lastX - moveX;
                // 移动结束后最后一次的位置
                lastX = moveX;

                // 如果滑动的距离大于等于0，就向右移动
                if (moveX - downX >= 0) {
                    contentView.scrollBy(deltaX, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
                // A width of 1080 gives a threshold of -540, so a scrollX of -540 or less finishes
                // the screen.
                if (contentView.getScrollX() <= -contentWidth / 2) {
                    // 移动的距离超过一半宽度 滑出并结束activity
                    isFinishing = true;
                    finishScroll();
                } else {
                    // 没超过直接重置
                    resetScroll();
                    isFinishing = false;
                }
                break;
            default:
                break;
        }
        // Every event is consumed once a content view exists.
        return true;
    }

    /**
     * 恢复原来的位置
     */
    private void resetScroll() {
        int startX = contentView.getScrollX();
        int dx = -startX;
        // 移动的时间与距离有关
        scroller.startScroll(startX, 0, dx, 0, Math.abs(startX));
        postInvalidate();
    }


    private void finishScroll() {
        // Scrolls to 1 - contentWidth. For example, width 1080 and scrollX -600 give startX 480
        // and dx -479, ending at -1079 after 480 ms.
        int startX = contentWidth + contentView.getScrollX();
        int dx = -startX + 1;
        scroller.startScroll(contentView.getScrollX(), 0, dx, 0, Math.abs(startX));
        postInvalidate();
    }

    /**
     * 会在滑动view重绘时调用(draw)
     */
    @Override
    public void computeScroll() {
        // While the scroller runs, each frame moves the parent and posts another redraw, until
        // computeScrollOffset returns false.
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished() && finishListener != null) {
                if (isFinishing) {
                    finishListener.onSlideFinish();
                }
            }
        }
    }

    private OnSlideFinishListener finishListener;

    public void setOnSlideFinishListener(OnSlideFinishListener listener) {
        finishListener = listener;
    }

    /**
     * 滑动完成移除界面的监听
     */
    public interface OnSlideFinishListener {
        void onSlideFinish();
    }
}
