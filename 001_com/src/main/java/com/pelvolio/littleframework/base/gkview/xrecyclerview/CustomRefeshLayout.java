/*
 * A vertical LinearLayout that adds pull-to-refresh over a RecyclerView handed in through
 * setRecyclerView, plus an optional footer that shows loading, no-more or error text. A header
 * label sits just above the visible area. onInterceptTouchEvent decides when a downward drag at
 * the top of the list should be taken over, and onTouchEvent then scrolls the whole layout to a
 * negative Y through moveHeader. On release it either starts refreshing and calls
 * OnRefreshListener or animates back, and every such settle goes through animateScroll, which
 * keeps at most one ScrollRunnable alive. The shared state field moves to 1 or 2 while dragging,
 * to 3 on refresh, and back to 0 when a drag is released below the threshold, on a touch during
 * refresh, while refresh is disabled, or through refreshComplete.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvolio.util.DisplayUtils;
import com.mivanix.library.RefreshLable;
import com.beltevel.myradio.R;

/**
 * 自定义的刷新列表
 */

public abstract class CustomRefeshLayout extends LinearLayout {
   /* 刷新的时候显示的view*/
    private RefreshLable refreshLabel;
   /*  底部显示加载中*/
    private FrameLayout footerView;

    /*刷新的动画*/
    private Animation rotateAnimation;
     /*初始按下的y*/
    private float initialMotionY;
     /*上一次触摸的Y*/
    private float lastMotionY;
     /*滑动的y */
    private float moveY;

    // 刷新控件的高度
    private int headerHeight = 412;
    // 刷新时头部停留的偏移值
    private int releaseOffset = headerHeight / 2;
    // 刷新的临界值 当下拉距离大于这个值的时候 会触发刷新
    private int pullThreshold = 250;

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * This is the list whose scroll position decides whether a pull may start. isAtTop and
     * setSelection use it directly, so it has to be set before touches reach this layout or
     * setSelection is called.
     */
    private RecyclerView recyclerView;
    private boolean isDragging = false;
    private Interpolator interpolator = new DecelerateInterpolator();
    private ScrollRunnable scroller;
    private int state = 0;// 0 初始, 1 下拉中, 2 松开可刷新, 3 刷新中
    private OnRefreshListener refreshListener;
    private OnLoadFailedClickListener loadFailedListener;
    private RecyclerView.OnScrollListener scrollListener;

    /* 最后显示的index */
    private int lastVisiblePosition = 0;
    /*是否有底*/
    private boolean hasFooter = false;

    /**
     * Refresh is off by default: until setRefreshEnable(true) is called, onInterceptTouchEvent
     * intercepts nothing and sends the header back to the top on every event.
     */
    boolean refreshEnabled = false;
    public CustomRefeshLayout(Context context) {
        super(context);
        init(context, null);
    }

    public CustomRefeshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    protected abstract void addFooterView(View view);

    public abstract RecyclerView.Adapter getAdapter();

    public abstract int getHeaderViewsCount();

    public abstract void setAdapter(RecyclerView.Adapter adapter);

    private void init(Context context, AttributeSet attrs) {
        // This must run before the header layout params below, because headerHeight is scaled to
        // the screen only here; otherwise the 412px default would be used.
        setHeightForScreenHeight(context);
        TypedArray styledAttrs = context.obtainStyledAttributes(attrs, R.styleable.RefreshView);
        setOrientation(VERTICAL);
        refreshLabel = new RefreshLable(context);
        refreshLabel.setBackgroundColor(Color.parseColor("#F5F5F5"));
        LinearLayout.LayoutParams lp;
        lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, headerHeight);
        // A negative top margin equal to the header height keeps the label just above the visible
        // area, and scrolling this layout to a negative Y uncovers it.
        lp.topMargin = -headerHeight;
        addView(refreshLabel, lp);

        // 第一个属性：是否显示底部
        hasFooter = styledAttrs.getBoolean(R.styleable.RefreshView_footerInfoEnabled, false);

        if (hasFooter) {
            footerView = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_refresh_footer, null);
            addFooterView(footerView);

            rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
            LinearInterpolator lin = new LinearInterpolator();
            rotateAnimation.setInterpolator(lin);

            // Tapping the footer retries only when a load-failed listener is set: the spinner is
            // shown first, then onRetry is called.
            footerView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadFailedListener != null) {
                        showFooterLoading();
                        loadFailedListener.onRetry();
                    }

                }
            });
            // The footer starts GONE, and showFooterLoading makes it visible again.
            hideFooter();
        }
    }

    /**
     * 设置刷新控件的背景色
     *
     * @param color 在颜色值
     */
    public void setRefreshLableBackgroundColor(int color) {
        refreshLabel.setBackgroundColor(color);
    }

    /**
     * 根据屏幕的高度设置 这个刷新的高度
     *
     * @param context
     */
    private void setHeightForScreenHeight(Context context) {
        DisplayMetrics dm = DisplayUtils.getDisplayMetrics(context);
        int screenHeight = dm.heightPixels;
        // Example: a 1920px-high screen gives pullThreshold 320, headerHeight 640 and
        // releaseOffset 320.
        pullThreshold = screenHeight / 6;
        headerHeight = screenHeight / 3;
        releaseOffset = headerHeight / 2;
    }

    // 设置下标值
    public void setSelection(int position) {
        recyclerView.scrollToPosition(position);
    }

    public RecyclerView getR() {
        return this.recyclerView;
    }

    /**
     * Call this when the refresh started by onRefresh has finished; it returns to state 0, slides
     * the header away over 300 ms and stops the label animation.
     */
    public void refreshComplete() {
        resetToTop();
    }

    /**
     * 回到最顶的地方
     */
    private void resetToTop() {
        state = 0;
        animateTo(0);
        refreshLabel.stopRefreshAnimation();
    }

    /**
     * the fist visible item position
     * @param recyclerView
     * @return
     */
    private int getFirstVisiblePostion(RecyclerView recyclerView){
        // The value stays -1 for layout managers that are not linear kinds, which makes isAtTop
        // false for a non-empty list.
        int firstVisibleitem=-1;
        RecyclerView.LayoutManager mLayoutManager =recyclerView.getLayoutManager();
        if (mLayoutManager instanceof LinearLayoutManager) {

            firstVisibleitem =  ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();

        } else if (mLayoutManager instanceof GridLayoutManager) {

            firstVisibleitem =  ((GridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();
        } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
        }
        return firstVisibleitem;
    }
    /**
     * 判断是在顶部的时候可以下拉
     *
     * @return
     */
    private boolean isAtTop() {
        boolean result = false;
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // With no items there is nothing to scroll, so any downward finger movement (a larger y
        // than lastMotionY) counts as being at the top.
        if (adapter == null || adapter.getItemCount() == 0) {
            if (moveY > lastMotionY) {
                result = true;
            }
        } else {
            int fistVisibleitem= getFirstVisiblePostion(recyclerView);

            // Item 0 must be fully visible, its view must not sit above the list's top edge, and
            // the finger must be moving down.
            if (fistVisibleitem == 0) {
                // Check if the first view is at the top
                View firstVisibleChild = recyclerView.getChildAt(0);
                if (firstVisibleChild != null) {
                    result = (firstVisibleChild.getTop() >= 0) && (moveY > lastMotionY);
                }
            }
        }
        return result;
    }

    public void setRefreshEnable(boolean isRefresh) {
        this.refreshEnabled = isRefresh;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;
        if (refreshEnabled) {
            int action = ev.getAction();

            // A new touch while refreshing (state 3) collapses the header at once without telling
            // the listener, and the event is not intercepted.
            if (action == MotionEvent.ACTION_DOWN && state == 3) {
                resetToTop();
            } else if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                isDragging = false;
            } else if (action == MotionEvent.ACTION_DOWN || !isDragging) {
                float y = ev.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        lastMotionY = initialMotionY = ev.getY();
                        if (isAtTop()) {
                            isDragging = false;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // moveY is the current finger y that isAtTop compares with lastMotionY.
                        // lastMotionY moves forward only once the list is at the top, so until
                        // then the comparison is with the down position.
                        this.moveY = y;
                        if (isAtTop()) {
                            lastMotionY = y;
                            isDragging = true;
                        }
                        break;
                }
                result = isDragging;
            } else {
                result = true;
            }
        } else {
            // While refresh is disabled, every intercepted event snaps the header back to scroll 0
            // and returns false.
            resetToTop();
        }
        return result;

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Down events flagged as touching a screen edge are ignored; every other event goes
        // through the switch.
        if (event.getAction() != MotionEvent.ACTION_DOWN || event.getEdgeFlags() == 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (isAtTop()) {
                        lastMotionY = initialMotionY = event.getY();
                        result = true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    if (isDragging) {// 当活动取消或者抬起（UP）的时候 判断状态 达到定义的临界值
                        isDragging = false;
                        result = true;
                        // Example with releaseOffset 320: the header animates to Y -320 and stays
                        // there while refreshing, until refreshComplete or a new touch resets it.
                        if (state == 2) {
                            state = 3;
                            animateScroll(-releaseOffset,300);
                            refreshLabel.startRefreshAnimation();
                            if (this.refreshListener != null) {
                                this.refreshListener.onRefresh();
                            }
                        } else {
                            // If the pull is released before passing the threshold, the header
                            // slides back to 0 over 300 ms.
                            state = 0;
                            animateScroll(0,300);
                            refreshLabel.stopRefreshAnimation();
                        }
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (isDragging) {
                        lastMotionY = event.getY();
                        this.moveHeader();
                        result = true;
                    }
                    break;
                }
            }
        }
        return result;

    }


    /**
     * 开始下拉刷新
     */
    private void moveHeader() {
        float initialMotionValue, lastMotionValue;

        initialMotionValue = this.initialMotionY;
        lastMotionValue = this.lastMotionY;

        // Dragging down makes lastMotionY larger, so diff is negative; Math.min clamps upward
        // drags to 0, and halving makes the header follow at half the finger speed. Example:
        // initialMotionY 100 and lastMotionY 800 give diff -700 and newScrollValue -350, which
        // with pullThreshold 320 is state 2; a pull to 700 gives -300 and state 1.
        float diff = initialMotionValue - lastMotionValue;
        int newScrollValue = Math.round(Math.min(diff, 0) / 2.0f);
        if (-newScrollValue < pullThreshold) {
            state = 1;
            refreshLabel.setIndicatorText(R.string.pull_to_refresh_release_label);
        } else {
            state = 2;
        }
        // Scrolling to a negative Y moves the content down and uncovers the header by that many
        // pixels.
        scrollTo(0, newScrollValue);
    }

    private void animateTo(int scrollValue) {
        animateScroll(scrollValue,300);
    }

    private final void animateScroll(int newScrollValue, long duration) {
        // The previous runnable is cancelled first so two animations never fight over scrollY,
        // even when the new target equals the current position and nothing new is posted.
        if (scroller != null) {
            scroller.cancel();
        }
        int oldScrollValue = getScrollY();
        if (oldScrollValue != newScrollValue) {
            if (interpolator == null) {
                interpolator = new DecelerateInterpolator();
            }
            scroller =  new ScrollRunnable(oldScrollValue, newScrollValue, duration);
            post(scroller);
        }
    }

    /**
     * 当超过临界值 触发的 回调事件
     */
    public interface OnRefreshListener {
        public void onRefresh();
    }

    /**
     * 点击重新加载时
     */
    public interface OnLoadFailedClickListener {
        public void onRetry();
    }

    /**
     * 设置刷新状态监听器
     *
     * @param onRefreshListener
     */
    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.refreshListener = onRefreshListener;
    }

    /**
     * 设置点击重新加载监听器
     *
     * @param onLoadFailedClickListener
     */
    public void setOnLoadFailedClickListener(OnLoadFailedClickListener onLoadFailedClickListener) {
        this.loadFailedListener = onLoadFailedClickListener;
    }

    ////////////////////////脚部//////////////////////////////////////
    private void showFooterLoading() {
        // The footer methods act only when the footerInfoEnabled attribute was true, because
        // footerView and rotateAnimation are created only then.
        if (hasFooter) {
            footerView.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.pull_to_refresh_image).setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.pull_to_refresh_image).startAnimation(rotateAnimation);
            ((TextView) footerView.findViewById(R.id.pull_to_refresh_text)).setText(R.string.pull_to_refresh_refreshing_label);
        }
    }

    private void hideFooterLoading() {
        if (hasFooter) {
            footerView.findViewById(R.id.pull_to_refresh_image).clearAnimation();
            footerView.findViewById(R.id.pull_to_refresh_image).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * This sets the text and stops the spinner but leaves the footer's visibility as it is, so the
     * text shows only if the footer was already visible.
     */
    public void setFooterInfoNoMore(String text) {
        if (hasFooter) {
            ((TextView) footerView.findViewById(R.id.pull_to_refresh_text)).setText(text);
            hideFooterLoading();
        }
    }


    public void setFooterInfoError(String text) {
        if (hasFooter) {
            ((TextView) footerView.findViewById(R.id.pull_to_refresh_text)).setText(text);
            hideFooterLoading();
        }
    }

    public void hideFooter() {
        if (hasFooter) {
            footerView.setVisibility(View.GONE);
        }
    }


     /* 内部滑动监听器*/
    RecyclerView.OnScrollListener  internalScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            // These steps run only once both the list and its adapter exist; newState 0 is
            // RecyclerView's idle state.
            if (CustomRefeshLayout.this.recyclerView != null && CustomRefeshLayout.this.recyclerView.getAdapter() != null) {
                // 0: 滑动停止
                if (newState == 0) {
                    // lastVisiblePosition is the last completely visible item recorded by
                    // onScrolled. Example: with 20 items and last visible index 19, this gives 20,
                    // which matches the count, so the footer spinner is shown if a refresh
                    // listener is set.
                    int lastVisibleItem =   lastVisiblePosition + 1;
                    if (lastVisibleItem == CustomRefeshLayout.this.recyclerView.getAdapter().getItemCount()) {
                        // Load more
                        if (CustomRefeshLayout.this.refreshListener != null) {
                            showFooterLoading();
                        }
                    }
                }
                // Scroll-state changes are passed on to the listener given through
                // setOnScrollListener.
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
                super.onScrollStateChanged(recyclerView, newState);

            }


        }

        @Override
        public void onScrolled(RecyclerView  recyclerView, int dx, int dy) {

          // The value stays -1 for layout managers that are not linear kinds, so the idle check in
          // onScrollStateChanged cannot match a non-empty list.
          int   lastVisibleitem = -1;
            recyclerView.getAdapter().getItemCount();
            RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
            if (mLayoutManager instanceof LinearLayoutManager) {

                ((LinearLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();

                 lastVisibleitem =   ((LinearLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();

            } else if (mLayoutManager instanceof GridLayoutManager) {

                ((GridLayoutManager) mLayoutManager).findFirstCompletelyVisibleItemPosition();

                  lastVisibleitem =   ((GridLayoutManager) mLayoutManager).findLastCompletelyVisibleItemPosition();
            } else if (mLayoutManager instanceof StaggeredGridLayoutManager) {
            }


            // This is stored for the idle check in onScrollStateChanged, which runs after
            // scrolling stops.
            lastVisiblePosition = lastVisibleitem;
            if (scrollListener != null) {
                scrollListener.onScrolled(recyclerView, dx, dy);
                super.onScrolled(recyclerView, dx, dy);
            }
        }

    };


    /**
     * 设置滑动监听器
     * @param onScrollListener
     */
    public void setOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        this.scrollListener = onScrollListener;
    }

    /**
     * This runs the scroll animation on the UI thread. Each run computes the position for the
     * elapsed time and reposts itself every 16 ms until it lands on toY or is cancelled.
     */
    final class ScrollRunnable implements Runnable {
        private final int fromY;
        private final int toY;
        private final long duration;
        private final Interpolator interpolator;
        private boolean running = true;
        private long startTime = -1;
        private int currentY = -1;

        public ScrollRunnable(int fromY, int toY, long duration) {
            this.fromY = fromY;
            this.toY = toY;
            // The layout's interpolator is captured at creation, so replacing the field later does
            // not affect an animation already running.
            this.interpolator = CustomRefeshLayout.this.interpolator;
            this.duration = duration;
        }

        @Override
        public void run() {
            // The first run only records the start time and does not scroll, so movement begins on
            // the next post.
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {

                // This is elapsed time in thousandths of duration, clamped to 0..1000. Example:
                // fromY -320, toY 0, duration 300 and 150 ms elapsed give 500;
                // DecelerateInterpolator maps 0.5 to 0.75, so deltaY is round(-320 × 0.75) = -240
                // and currentY is -80. From 300 ms on the fraction is 1, so currentY equals toY
                // and reposting stops.
                long normalizedTime = (1000 * (System.currentTimeMillis() - startTime)) / duration;
                normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);

                final int deltaY = Math.round((fromY - toY)
                        * interpolator.getInterpolation(normalizedTime / 1000f));
                this.currentY = fromY - deltaY;
                scrollTo(0, this.currentY);
            }

            // If we're not at the target Y, keep going...
            if (running && toY != currentY) {
                CustomRefeshLayout.this.postDelayed(this, 16);
            }
        }



        /**
         * This stops further reposts and removes any pending post; the scroll stays wherever the
         * last step put it.
         */
        public void cancel() {
            this.running = false;
            CustomRefeshLayout.this.removeCallbacks(this);
        }
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Null is passed instead of the given state, so the superclass restores nothing from it.
        super.onRestoreInstanceState(null);
    }
}
