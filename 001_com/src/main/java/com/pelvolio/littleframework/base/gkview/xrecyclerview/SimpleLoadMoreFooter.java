/*
 * A footer for load-more lists that switches one inflated message line and progress bar between
 * three looks: loading, no more data and load failed. Each public method sets the view's own
 * visibility first, so callers can switch between these looks in any order without showing the
 * view separately.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltevel.myradio.R;

/**
 * 加载更多footer
 */

public class SimpleLoadMoreFooter extends RelativeLayout implements LoadMoreFooter {
    TextView messageView;

    ProgressBar progressBar;

    public SimpleLoadMoreFooter(Context context) {
        this(context, null);
    }

    public SimpleLoadMoreFooter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleLoadMoreFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflating with this as the root attaches the layout's children directly to this view,
        // which is why findViewById below can find tv_msg and progressBar.
        inflate(getContext(), R.layout.x_view_footer_load_more_simple, this);
        messageView = (TextView) findViewById(R.id.tv_msg);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
    }

    /**
     * 显示加载中
     */
    @Override
    public void showLoading() {
        setVisibility(View.VISIBLE);
        messageView.setText("加载中");
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * 设置是否还有更多，如果有更多。隐藏加载更多footer
     *
     * @param hasMore
     */
    @Override
    public void setHasMore(boolean hasMore) {
        // When hasMore is true the whole footer is hidden; when it is false the footer shows the
        // end-of-data text with no spinner.
        if (hasMore) {
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            messageView.setText("暂时没有更多了");
            progressBar.setVisibility(GONE);
        }
    }

    /**
     * 显示加载失败的footer
     */
    public void showLoadFailed() {
        setVisibility(View.VISIBLE);
        messageView.setText("加载失败");
        progressBar.setVisibility(GONE);
    }
}
