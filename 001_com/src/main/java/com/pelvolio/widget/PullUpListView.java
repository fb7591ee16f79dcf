/*
 * A ListView with a footer row that loads more items: when scrolling stops at the end of a list of
 * 20 or more items, the footer shows a spinning loading image and the OnPullListener is asked for
 * the next page. onScroll or setLastRow arms the lastRow flag, and onScrollStateChanged consumes
 * it when scrolling goes idle. The loading and showLoadView flags, both set by the caller, hold
 * back further requests. The footer and its children are only created in onFinishInflate, so the
 * footer methods need the view to have been inflated from a layout. The caller then reports
 * results through showFooterText, updateFooterText or hideFooter.
 */
package com.pelvolio.widget;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.util.LogConfig;
import com.pelvolio.util.NetworkUtils;
import com.pelvolio.util.RotateAnimUtil;
import com.pelvolio.util.ViewUtils;

/**
 * 上拉加载更多模块
 */
public class PullUpListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * Set to true when the bottom is reached with 20 or more items, or through setLastRow. It is
     * cleared the next time scrolling goes idle, and updateFooterText reads it to pick the no-more
     * text.
     */
    private boolean lastRow;

    private View footerView;
    //是否显示加载视图
    private boolean showLoadView = true;
    //是否是加载状态
    private boolean loading = false;
    //是否显示进度动画
    private boolean showProgressAnimation = true;

    /**
     * May be null until setOnPullListener is called; startLoadMore checks for null, but the retry
     * click does not.
     */
    private OnPullListener pullListener;

    //加载中的动画
    private Animation loadingAnimation;

    private ImageView loadMoreImage;
    private TextView footerText;

    public PullUpListView(Context context) {
        super(context);
    }

    public PullUpListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullUpListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnPullListener(OnPullListener onPullListener) {
        this.pullListener = onPullListener;
        // Scroll tracking starts only here, so no load-more can fire until a listener is set.
        setOnScrollListener(this);
    }

    public void setPorgressAnimation(boolean isShowProgressAnimation) {
        this.showProgressAnimation = isShowProgressAnimation;
    }

    public static interface OnPullListener {
        void onLoadMore();

        void onRetry();
    }

    /**
     * 设置最后一行
     *
     * @param lastRow 最后一行
     */
    public void setLastRow(boolean lastRow) {
        this.lastRow = lastRow;
    }

    /**
     * view 已经渲染完
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added as a list footer, so it sits after every adapter row and counts toward the item
        // totals the scroll callbacks see.
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.include_list_load_more_footer_view, null, false);
        addFooterView(footerView);
        footerText = (TextView) footerView.findViewById(R.id.load_more_text);
        loadMoreImage = (ImageView) footerView.findViewById(R.id.load_more_img);
        footerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // onRetry is called only when NetworkUtils reports a network. It goes to
                // pullListener unchecked, so a listener must be set before the footer text can be
                // tapped.
                if (NetworkUtils.isNetworkAvailable(getContext(), true)) {
                    pullListener.onRetry();
                }
            }
        });
        // The image stays hidden until showLoading makes it visible and, optionally, spins it.
        ViewUtils.setVisibility(loadMoreImage, GONE);
        loadingAnimation = RotateAnimUtil.getRotateAnimation(getContext());
    }


    /**
     * 显示底部状态文本
     *
     * @param footerViewTextToDisplay 底部文本
     */
    public void showFooterText(String footerViewTextToDisplay) {
        ViewUtils.setVisibility(footerView, VISIBLE);
        loadMoreImage.clearAnimation();
        resetAnimation();
        ViewUtils.setVisibility(loadMoreImage, GONE);
        footerText.setText(R.string.load_more_no_more);
        footerText.setText(footerViewTextToDisplay);
    }

    /**
     * 更新底部文本
     *
     * @param footerViewTextToDisplay 文本内容
     */
    public void updateFooterText(String footerViewTextToDisplay) {

        ViewUtils.setVisibility(footerView, VISIBLE);
        // At the end of the data the argument is ignored: the animation stops and the fixed
        // no-more string is shown. Otherwise the text is cleared first, so a null or empty
        // argument leaves the footer blank.
        if (lastRow) {
            loadMoreImage.clearAnimation();
            resetAnimation();
            ViewUtils.setVisibility(loadMoreImage, GONE);
            footerText.setText(R.string.load_more_no_more);
        } else {
            footerText.setText(""); //底部文本复位
            if (!TextUtils.isEmpty(footerViewTextToDisplay)) {
                footerText.setText(footerViewTextToDisplay);
            }
        }
    }

    /**
     * Only rewinds the animation; callers that need the image to stop call clearAnimation on it
     * first.
     */
    private void resetAnimation() {
        if (loadingAnimation != null) {
            loadingAnimation.reset();
        }
    }

    public void hideFooter() {
        resetAnimation();
        ViewUtils.setVisibility(footerView, GONE);
    }

    public void showLoading() {
        ViewUtils.setVisibility(footerView, VISIBLE);
        RelativeLayout loadMoreRL = (RelativeLayout) footerView.findViewById(R.id.layout_load_more);
        ViewUtils.setVisibility(loadMoreRL, VISIBLE);
        // With the animation turned off, the image still becomes visible but stays still.
        if(showProgressAnimation){
            loadMoreImage.startAnimation(loadingAnimation);
        }
        footerText.setText(R.string.loading_str);
        ViewUtils.setVisibility(loadMoreImage, VISIBLE);
    }

    private void startLoadMore() {
        showLoading();
        if (pullListener != null) {
            pullListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // For example, firstVisibleItem 15 plus visibleItemCount 5 equals totalItemCount 20, so
        // the bottom is reached and 20 >= 20 arms lastRow; with a total of 12 it only logs.
        if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount > 0) {
            LogConfig.info(PullUpListView.class, "here shows the last row");
            if (totalItemCount >= 20) {
                lastRow = true;
            }
        }
    }

    public boolean isShowLoadView() {
        return showLoadView;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 是否是加载更多状态
     *
     * @param loading 加载更多
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * 设置是否显示加载视图
     *
     * @param showLoadView 显示加载视图
     */
    public void setShowLoadView(boolean showLoadView) {
        this.showLoadView = showLoadView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only once scrolling has settled, so a fling past the end triggers at most one
        // request.
        if (lastRow && scrollState == SCROLL_STATE_IDLE) {
            // The last position being visible means the bottom rows are on screen. loading is not
            // set here, so the caller must call setLoading(true) to block repeat requests.
            if (view.getLastVisiblePosition() == view.getCount() - 1
                    && isShowLoadView() && !isLoading()) {
                startLoadMore();
                footerView.setVisibility(VISIBLE);
            }
            // Cleared even when no load started, so the next request needs the bottom to be
            // reached again.
            lastRow = false;
        }
        if (SCROLL_STATE_TOUCH_SCROLL == scrollState) {
            //滚动时，清除当前焦点
            try {
                // If the context is not an Activity, the ClassCastException is caught and printed,
                // and focus is left as it is.
                Activity activity = (Activity) getContext();
                View focusedView = activity.getCurrentFocus();
                if (focusedView != null) {
                    focusedView.clearFocus();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
