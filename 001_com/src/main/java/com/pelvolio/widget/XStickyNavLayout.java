/*
 * A vertical layout that scrolls itself between 0 and stickyHeight, which is the top view's height
 * less any sticky title, so the top area slides away while the indicator and the pager or inner
 * list stay pinned beneath it. Touch handling is split three ways. dispatchTouchEvent restarts the
 * gesture when the layout is pinned, the inner list is at its top and the finger moves down.
 * onInterceptTouchEvent decides which drags belong to this layout, and onTouchEvent scrolls and
 * flings it. getCurrentScrollView refreshes innerScrollView before each move check, and scrollTo
 * keeps isStickyTop in step with the scroll offset.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.OverScroller;
import android.widget.ScrollView;

import com.beltevel.myradio.R;
import com.pelvolio.adapter.FragmentPageAdapter;
import com.pelvolio.home.myradio.guesslike.MyRadioGuessLikeAdapter;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.HeaderFooterAdapter;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerContentLayout;
import com.pelvolio.littleframework.base.gkview.xrecyclerview.XRecyclerView;
import com.pelvolio.util.CompatUtils;

import org.simple.eventbus.EventBus;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 可滑动上方，显示Indicator/ViewPager布局
 */

public class XStickyNavLayout extends LinearLayout {

    private static final Logger logger = LoggerFactory.getLogger(XStickyNavLayout.class);

    /**
     * True exactly when the scroll offset equals stickyHeight. Only scrollTo updates it, and it
     * does so on every call.
     */
    private boolean isStickyTop = false;

    /**
     * Limits the cancel-and-down restart in dispatchTouchEvent to once per pinned pull-down.
     * onTouchEvent clears it when an upward drag reaches stickyHeight again.
     */
    private boolean isCancelSent = false;

    private boolean noViewPager = false;

    private boolean stickyTitleBgSet = true;

    private View topView;
    private View indicatorView;
    private ViewPager viewPager;

    private XRecyclerContentLayout contentLayout;

    private View stickyTitle;

    /**
     * The maximum scroll offset in pixels, recomputed in onSizeChanged. scrollTo and fling both
     * bound the offset to 0..stickyHeight.
     */
    private int stickyHeight;

    /**
     * The scrollable child of the current page (a ScrollView, RecyclerView or ListView) that the
     * touch checks inspect. It is refreshed by getCurrentScrollView and may be null.
     */
    private ViewGroup innerScrollView;

    /**
     * The Y of the last DOWN or taken MOVE. Every dy in the touch methods is measured from it.
     */
    private float lastY;

    private boolean isDragging;

    private OverScroller scroller;
    private VelocityTracker velocityTracker;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    private int touchSlop;

    private int backgroundColor;

    /**
     * When true, onLayout pins the layout to stickyHeight whenever its bottom edge moves up.
     */
    private boolean manageKeyBoard;

    private int lastBottom;
    private int savedScrollY;

    private OnTitleColorChangeListener titleColorChangeListener;

    private OnInnerListViewScrollListener innerListViewScrollListener;

    /**
     * Prevents registering twice with the EventBus, because registration happens both in the
     * constructor and on every attach.
     */
    private boolean busRegistered = false;

    public XStickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        EventBus.getDefault().register(this);
        busRegistered = true;
        scroller = new OverScroller(context);
        velocityTracker = VelocityTracker.obtain();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        logger.info("system mTouchSlop:{}", touchSlop);
        // System slop values above 40 px are replaced with 12 px; smaller values are kept as they
        // are.
        if (touchSlop > 40) {
            touchSlop = 12;
        }
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();

        backgroundColor = CompatUtils.getThemeColorWithTheme(context, R.color.white, null);

    }

    public void setNoHasVP(Boolean isHave) {
        noViewPager = isHave;
    }

    public void setOnInnerListViewScrollListener(OnInnerListViewScrollListener onInnerListViewScrollListener) {
        innerListViewScrollListener = onInnerListViewScrollListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a detach. The constructor's registration already covers the first
        // attach.
        if (!busRegistered) {
            EventBus.getDefault().register(this);
            busRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (busRegistered) {
            EventBus.getDefault().unregister(this);
            busRegistered = false;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        topView = findViewById(R.id.id_stickynavlayout_topview);
        // The framework's status_bar_height dimension is read once, after inflation.
        statusBarHeight = getStatusBarHeight();

        indicatorView = findViewById(R.id.id_stickynavlayout_indicator);

        viewPager = findViewById(R.id.id_stickynavlayout_viewpager);
        if (viewPager != null) {
            if (!(viewPager instanceof ViewPager)) {
                throw new RuntimeException(
                        "id_stickynavlayout_viewpager show used by ViewPager !");
            }
        }
    }

    public View getStickyTitle() {
        return stickyTitle;
    }

    public void setStickyTitle(View stickyTitle) {
        this.stickyTitle = stickyTitle;
    }

    public void setisSetStickyTitleBg(boolean isSetStickyTitleBg) {
        stickyTitleBgSet = isSetStickyTitleBg;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Gives the pager this layout's full height minus the indicator, so once the top view is
        // scrolled away the indicator and pager fill the layout exactly. For example, a 1800 px
        // layout with a 120 px indicator gives a 1680 px pager.
        if (viewPager != null) {
            ViewGroup.LayoutParams lp = viewPager
                    .getLayoutParams();
            lp.height = getMeasuredHeight()
                    - indicatorView.getMeasuredHeight();
        } else {
            // Without a pager, the inner scroll view gets the same sizing, and the indicator is
            // subtracted only if one exists.
            if (innerScrollView != null) {
                ViewGroup.LayoutParams lp = innerScrollView
                        .getLayoutParams();
                if (indicatorView != null) {
                    lp.height = getMeasuredHeight()
                            - indicatorView.getMeasuredHeight();
                } else {
                    lp.height = getMeasuredHeight();
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // With a sticky title, scrolling stops before the whole top view is hidden. A 600 px top
        // view with a 150 px title gives a stickyHeight of 450, which is 150 px less than with no
        // title.
        if (stickyTitle != null) {
            stickyHeight = topView.getMeasuredHeight() - stickyTitle.getMeasuredHeight();
        } else {
            stickyHeight = topView.getMeasuredHeight();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Records the down position here, before any child handles the event.
                lastY = y;
            }
            break;
            case MotionEvent.ACTION_MOVE: {
                float dy = y - lastY;
                getCurrentScrollView();

                if (innerScrollView == null) {
                    return super.dispatchTouchEvent(ev);
                }
                if (innerScrollView instanceof android.widget.ScrollView) {
                    // This branch needs four things at once: the layout is pinned, the inner
                    // ScrollView is at scroll 0, the finger is moving down, and no restart has
                    // been sent yet. When all hold, the child's gesture is cancelled and the event
                    // is replayed as a new DOWN. A DOWN starts a fresh gesture and clears any
                    // child's disallow-intercept request, so the next MOVE can be intercepted and
                    // scroll this layout back down.
                    if (innerScrollView.getScrollY() == 0 && isStickyTop && dy > 0 && !isCancelSent) {
                        isCancelSent = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        // The copy is taken after the action becomes CANCEL and is then turned
                        // into the DOWN, so both carry the same coordinates.
                        MotionEvent ev2 = MotionEvent.obtain(ev);
                        dispatchTouchEvent(ev);
                        ev2.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(ev2);
                    }
                } else if (innerScrollView instanceof RecyclerView) {
                    RecyclerView recyclerView = (RecyclerView) innerScrollView;
                    RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                    // Only Grid and Linear layout managers are read. For any other manager the
                    // position stays -1 and no restart happens.
                    int firstVisibleMPosition = -1;
                    if (mLayoutManager instanceof GridLayoutManager) {
                        firstVisibleMPosition = ((GridLayoutManager) mLayoutManager)
                                .findFirstVisibleItemPosition();
                    } else if (mLayoutManager instanceof LinearLayoutManager) {
                        firstVisibleMPosition = ((LinearLayoutManager) mLayoutManager)
                                .findFirstVisibleItemPosition();
                    } else if (mLayoutManager instanceof
                            StaggeredGridLayoutManager) {
                    }

                    // The restart needs item 0 to be the first visible item, with its top edge at
                    // 0, meaning the list is scrolled fully to its top.
                    if (firstVisibleMPosition == 0) {
                        View firstView = mLayoutManager
                                .findViewByPosition(firstVisibleMPosition);
                        int top = firstView.getTop();
                        if (!isCancelSent && top == 0 && isStickyTop && dy > 0) {
                            isCancelSent = true;
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            MotionEvent ev2 = MotionEvent.obtain(ev);
                            try {
                                dispatchTouchEvent(ev);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            ev2.setAction(MotionEvent.ACTION_DOWN);
                            return dispatchTouchEvent(ev2);
                        }
                    }
                } else if (innerScrollView instanceof ListView) {
                    ListView lv = (ListView) innerScrollView;
                    View c = null;
                    try {
                        // If the child is null, or fetching it throws, c stays null and the
                        // restart is skipped.
                        c = lv.getChildAt(lv.getFirstVisiblePosition());
                    } catch (IndexOutOfBoundsException ioe) {
                        ioe.printStackTrace();
                        logger.warn("IndexOutOfBoundsException {}", ioe.getLocalizedMessage());
                    }
                    if (!isCancelSent && c != null && c.getTop() == 0 && isStickyTop && dy > 0) {
                        isCancelSent = true;
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                        MotionEvent ev2 = MotionEvent.obtain(ev);
                        try {
                            dispatchTouchEvent(ev);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        ev2.setAction(MotionEvent.ACTION_DOWN);
                        return dispatchTouchEvent(ev2);
                    }
                }
            }
            break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int action = ev.getAction();
        final float y = ev.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                lastY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float dy = y - lastY;

                getCurrentScrollView();

                if (innerScrollView == null) {
                    return super.onInterceptTouchEvent(ev);
                }
                logger.info("****dy:{}", dy);
                logger.info("mTouchSlop:{}", touchSlop);

                // Moves within the slop are left to the superclass. Beyond the slop, the type of
                // the inner view decides.
                if (Math.abs(dy) > touchSlop) {
                    isDragging = true;

                    if (innerScrollView instanceof ScrollView) {
                        // When unpinned, every drag past the slop is taken so the layout scrolls.
                        // When pinned, only a downward drag with the ScrollView at scroll 0 is
                        // taken: dy = 30 at scrollY 0 intercepts, but dy = -30 does not.
                        if (isStickyTop
                                && (innerScrollView.getScrollY() != 0 || !isStickyTop || !(dy > 0))) {
                            break;
                        }
                        return true;

                    } else if (innerScrollView instanceof RecyclerView) {
                        RecyclerView recyclerView = (RecyclerView) innerScrollView;
                        RecyclerView.LayoutManager mLayoutManager = recyclerView.getLayoutManager();
                        int firstVisibleMPosition = -1;
                        if (mLayoutManager instanceof GridLayoutManager) {
                            firstVisibleMPosition = ((GridLayoutManager) mLayoutManager)
                                    .findFirstVisibleItemPosition();
                        } else if (mLayoutManager instanceof LinearLayoutManager) {
                            firstVisibleMPosition = ((LinearLayoutManager) mLayoutManager)
                                    .findFirstVisibleItemPosition();
                        } else if (mLayoutManager instanceof
                                StaggeredGridLayoutManager) {
                        }

                        // For a RecyclerView, the drag is taken only while item 0 is the first
                        // visible item: any direction when unpinned, only downward when pinned.
                        // Otherwise the child keeps the drag.
                        if (firstVisibleMPosition == 0) {
                            View firstView = mLayoutManager
                                    .findViewByPosition(firstVisibleMPosition);
                            if (isStickyTop
                                    && (!isStickyTop || !(dy > 0))) {
                                break;
                            }

                            // Seeds the tracker and moves lastY to this point, so onTouchEvent
                            // measures from here and can compute a fling.
                            ensureVelocityTracker();
                            velocityTracker.addMovement(ev);
                            lastY = y;

                            //当滑动到顶部的时候，刷新热门猜你喜欢Fragment内的容
                            if (innerScrollView instanceof XRecyclerView) {

                                // This runs on each intercepted drag while the list is at its top,
                                // not just once.
                                XRecyclerView xrecycleview = (XRecyclerView) innerScrollView;
                                HeaderFooterAdapter headerFooterAdapter = xrecycleview.getAdapter();
                                if (headerFooterAdapter != null) {
                                    RecyclerView.Adapter adapter = headerFooterAdapter.getWrappedAdapter();
                                    if ((adapter != null) && (adapter instanceof MyRadioGuessLikeAdapter)) {
                                        ((MyRadioGuessLikeAdapter) adapter).notifyFragment();
                                    }
                                }
                            }
                            return true;
                        }
                    } else if (innerScrollView instanceof ListView) {
                        ListView lv = (ListView) innerScrollView;
                        int firstVisiablePos = lv.getFirstVisiblePosition();
                        View c = null;
                        try {
                            c = lv.getChildAt(firstVisiablePos);
                        } catch (IndexOutOfBoundsException ioe) {
                            ioe.printStackTrace();
                            logger.warn("IndexOutOfBoundsException {}", ioe.getLocalizedMessage());
                        }
                        boolean isNoNetShow = false;
                        if (lv.getTag() != null) {
                            // A non-null tag is cast to Boolean, so a tag of any other type throws
                            // here.
                            isNoNetShow = (Boolean) lv.getTag();
                        }
                        //listview控件在无网络情况下，会显示为无网络显示的一个view，为了使在无网络的时候该view能够向下移动，特意if语句中添加了（null==c && isStickyTop && dy > 0 && isNoNetShow）
                        if (isStickyTop
                                && (c == null || c.getTop() != 0 || !isStickyTop || !(dy > 0))
                                && !(null == c && isStickyTop && dy > 0 && isNoNetShow)) {
                            break;
                        }
                        if (c != null) {
                            logger.info("list view top position.:{}", c.getTop());
                        }

                        ensureVelocityTracker();
                        velocityTracker.addMovement(ev);
                        lastY = y;
                        return true;
                    }
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The end of the gesture clears the dragging flag and releases the tracker.
                // ensureVelocityTracker obtains a new one on the next use.
                isDragging = false;
                recycleVelocityTracker();
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The lookup goes in order. On pager page 1, with guess_like_tab_content visible, the
     * XRecyclerView inside xrc_contentLayout is used. Without a pager, that same XRecyclerView is
     * used when present. Otherwise the current page fragment's id_stickynavlayout_innerscrollview
     * is used, read through whichever of the three adapter types the pager has. A missing fragment
     * view or xrc_contentLayout keeps the previous value, while a fragment view lacking the inner
     * id sets it to null.
     */
    private void getCurrentScrollView() {
        if (viewPager != null) {
            int id = viewPager.getCurrentItem();
            FragmentPagerAdapter fadapter = viewPager.getAdapter() instanceof FragmentPagerAdapter
                    ? (FragmentPagerAdapter) viewPager.getAdapter() : null;
            // Only a FragmentPagerAdapter lets this first check see the page fragment. Other
            // adapters go straight to the general lookup below.
            Fragment item = fadapter != null ? fadapter.getItem(id) : null;
            // 如果是热门猜你喜欢fragment是热门列表的话，需要绑定innerscrollview为猜你喜欢内容的recyclerview
            if (id == 1 && item != null && item.getView() != null) {
                View visibility = item.getView().findViewById(R.id.guess_like_tab_content);
                if (visibility != null && visibility.getVisibility() == View.VISIBLE) {

                    contentLayout = (XRecyclerContentLayout) findViewById(R.id.xrc_contentLayout);
                    if (contentLayout != null){
                        XRecyclerView mXRecyclerView = contentLayout.getRecyclerView();
                        innerScrollView = mXRecyclerView;
                    }
                    // Returns even when xrc_contentLayout is missing, so in that case the page's
                    // own inner scroll view is not looked up.
                    return;
                }
            }
        } else {
            contentLayout = (XRecyclerContentLayout) findViewById(R.id.xrc_contentLayout);
            if (contentLayout != null) {
                XRecyclerView mXRecyclerView = contentLayout.getRecyclerView();
                innerScrollView = mXRecyclerView;
                return;
            }
        }

        if (viewPager == null) {
            return;
        }

        int currentItem = viewPager.getCurrentItem();
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter instanceof FragmentPagerAdapter) {
            FragmentPagerAdapter fadapter = (FragmentPagerAdapter) adapter;
            Fragment item = fadapter.getItem(currentItem);
            if (item != null) {
                View fragmentView = item.getView();
                if (fragmentView != null) {
                    innerScrollView = (ViewGroup) fragmentView
                            .findViewById(R.id.id_stickynavlayout_innerscrollview);
                }

            }
        } else if (adapter instanceof FragmentStatePagerAdapter) {
            FragmentStatePagerAdapter fadapter = (FragmentStatePagerAdapter) adapter;
            Fragment item = fadapter.getItem(currentItem);
            if (item != null) {
                View fragmentView = item.getView();
                if (fragmentView != null) {
                    innerScrollView = (ViewGroup) fragmentView
                            .findViewById(R.id.id_stickynavlayout_innerscrollview);
                }
            }
        } else if(adapter instanceof FragmentPageAdapter){
            FragmentPageAdapter mPageAdapter = (FragmentPageAdapter)adapter;
            // The app's FragmentPageAdapter is read through getFragment rather than getItem.
            Fragment item = mPageAdapter.getFragment(currentItem);
            if (item != null) {
                View fragmentView = item.getView();
                if (fragmentView != null) {
                    innerScrollView = (ViewGroup) fragmentView
                            .findViewById(R.id.id_stickynavlayout_innerscrollview);
                }
            }
        }
    }

    private boolean isTouchHandled = false;
    int statusBarHeight = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The DOWN branch returns true directly, which keeps the rest of the gesture coming here.
        // For every other action, b is replaced by the superclass result at the end.
        boolean b = true;

        ensureVelocityTracker();
        velocityTracker.addMovement(event);
        final int action = event.getAction();
        final float y = event.getY();

        isTouchHandled = false;

        switch (action) {
            case MotionEvent.ACTION_DOWN: {

                // A touch stops any running fling, so the finger takes over at the current offset.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                velocityTracker.clear();
                velocityTracker.addMovement(event);
                lastY = y;
            }
            return b;

            case MotionEvent.ACTION_UP: {
                isDragging = false;

                // Velocity is computed in pixels per second and capped at the system maximum. The
                // sign is flipped because an upward swipe has negative velocity but must increase
                // scrollY.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocityY = (int) velocityTracker.getYVelocity();
                if (Math.abs(velocityY) > minFlingVelocity) {
                    fling(-velocityY);
                }
                recycleVelocityTracker();
            }
            break;

            case MotionEvent.ACTION_MOVE: {

                float dy = y - lastY;

                if (!isDragging && Math.abs(dy) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // A finger moving up (dy < 0) scrolls the content up by the same amount, and
                    // scrollTo clamps the result. For example, scrollY 440 with dy = -30 stops at
                    // a stickyHeight of 450.
                    scrollBy(0, (int) -dy);
                    // Reaching the pinned offset while still moving up re-dispatches this event as
                    // a DOWN, so the inner view begins its own gesture. The pull-down restart is
                    // also re-armed here.
                    if (getScrollY() == stickyHeight && dy < 0) {
                        event.setAction(MotionEvent.ACTION_DOWN);
                        dispatchTouchEvent(event);
                        isCancelSent = false;
                    }
                }

                lastY = y;
            }
            break;

            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                recycleVelocityTracker();
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                break;

        }

        b = super.onTouchEvent(event);
        return b;
    }

    public void fling(int velocityY) {
        // The fling is vertical only, with the offset bounded to 0..stickyHeight. computeScroll
        // then steps the scroller on each frame.
        scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, stickyHeight);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (manageKeyBoard) {
            // A bottom edge smaller than last time means the layout shrank from below, so the
            // offset is saved and the layout jumps to the pinned position. Because lastBottom
            // starts at 0, the first layout never triggers this.
            if (lastBottom > b) {
                savedScrollY = getScrollY();
                scrollTo(0, stickyHeight);
            }
            lastBottom = b;
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll passes through this clamp, including scrollBy and fling steps. With
        // stickyHeight 450, y = 600 becomes 450 and y = -20 becomes 0.
        if (y < 0) {
            y = 0;
        }
        if (y > stickyHeight) {
            y = stickyHeight;
        }
        if (y != getScrollY()) {
            super.scrollTo(x, y);

        }
        int top = getScrollY();

        // Recomputed on every call, whether or not the offset moved.
        isStickyTop = top == stickyHeight;

    }

    public void setOnStickyNavLayoutTitleColorChangeListener(OnTitleColorChangeListener mOnStickyNavLayoutTitleColorChangeListener) {
        titleColorChangeListener = mOnStickyNavLayoutTitleColorChangeListener;
    }

    @Override
    public void computeScroll() {
        // Returns false once the fling has finished, which ends the invalidate loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    private void ensureVelocityTracker() {
        // The tracker is recycled at the end of each gesture, so every use after that recreates it
        // first.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }


    public void setbManageKeyBoard(boolean manageKeyBoard) {
        this.manageKeyBoard = manageKeyBoard;
    }

    private int getStatusBarHeight() {
        Resources resources = getResources();
        // Looks up the Android framework's status_bar_height dimension by name.
        int resourceId = resources.getIdentifier("status_bar_height",
                "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }


    public interface OnInnerListViewScrollListener {
    }


    public interface OnTitleColorChangeListener {
    }
}
