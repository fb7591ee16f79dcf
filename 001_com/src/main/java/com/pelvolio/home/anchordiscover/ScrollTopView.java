/*
 * A one-line ticker that stacks one TextView per article in a LinearLayout whose height shows a
 * single item. With more than one article, a Handler message every 4000 ms starts a Scroller move
 * of one item height. The same message moves the first article to the end of the list and rebinds
 * every row. The timer stops on detach and restarts on attach.
 */
package com.pelvolio.home.anchordiscover;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.beltevel.myradio.R;
import com.pelvolio.KaolaApplication;
import com.pelvolio.dao.bean.ScrollTextBean;
import com.pelvolio.util.CompatUtils;
import com.pelvolio.util.BitmapUtil;

import java.util.List;

public class ScrollTopView extends LinearLayout {

    private List<ScrollTextBean> articles;
    private int articleCount;
    private boolean markType; //true 标签型 ，false 简单文字描述型
    private OnItemClickListener<ScrollTextBean> clickListener;

    private Scroller scroller;
    private final int scrollDuration = 4000;

    /**
     * In dp; it is converted to pixels for the layout height, each row's height and the scroll
     * distance.
     */
    private int itemHeight = 17;

    public ScrollTopView(Context context) {
        super(context);
        initScroller();
    }

    public ScrollTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    private void initScroller() {
        scroller = new Scroller(getContext());
    }

    /**
     * The passed list is kept and changed in place by rotateArticles. getLayoutParams() must be
     * non-null here, so the view needs layout params before this call. A null list leaves the
     * current rows as they are.
     */
    public void setArticles(List<ScrollTextBean> articleList, boolean type) {
        this.articles = articleList;
        this.markType = type;
        if (articles != null) {
            removeAllViews();
            articleCount = articles.size();
            for (int i = 0, size = articles.size(); i < size; i++) {
                bindItem(i);
            }
            getLayoutParams().height = BitmapUtil.dpToPx(KaolaApplication.appContext, itemHeight);
            // Clears any pending tick so that replacing the articles doesn't start a second timer.
            stopScroll();
            if (articleCount > 1) {
                scrollHandler.sendEmptyMessageDelayed(0, scrollDuration);
                // The first scroll starts at once and lasts as long as the tick interval, so each
                // move ends just as the next begins.
                scrollSmoothly(0, BitmapUtil.dpToPx(KaolaApplication.appContext, itemHeight));
            }
        }
    }

    public void setClickListener(OnItemClickListener<ScrollTextBean> click) {
        this.clickListener = click;
    }

    /**
     * With [A, B, C], the first scroll shows B. The next tick resets the scroll to 0 and rotates
     * the list to [B, C, A], so row 0 shows B again and the scroll moves on to C.
     */
    private void rotateArticles() {
        ScrollTextBean s = articles.get(0);
        articles.remove(0);
        articles.add(s);
        for (int i = 0; i < articleCount; i++) {
            bindItem(i);
        }
    }

    Handler scrollHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Removing before re-sending keeps at most one tick pending.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, scrollDuration);
            scrollSmoothly(0, BitmapUtil.dpToPx(KaolaApplication.appContext, itemHeight));
            rotateArticles();
        }
    };

    public void stopScroll() {
        scrollHandler.removeMessages(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // hasMessages avoids a second timer when the view is reattached while a tick is still
        // queued.
        if (articles != null && articleCount > 1 && !scrollHandler.hasMessages(0)) {
            scrollHandler.sendEmptyMessageDelayed(0, scrollDuration);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopScroll();
        super.onDetachedFromWindow();
    }

    private void bindItem(int position) {
        ViewHolder mHolder;
        // Rows are reused by position, and a new TextView is inflated only past the current child
        // count. In label mode the text is red and limited to 2 characters by the length filter.
        if (position >= getChildCount()) {
            mHolder = new ViewHolder();
            mHolder.textView = (TextView) View.inflate(getContext(), R.layout.myhead, null);
            if (markType) {
                mHolder.textView.setTextColor(CompatUtils.getThemeColorWithTheme(getContext(), R.color.kaola_red, null));
                mHolder.textView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(2)});
            }
            mHolder.textView.setTag(mHolder);

            addView(mHolder.textView, -1, BitmapUtil.dpToPx(KaolaApplication.appContext, itemHeight));
        } else {
            mHolder = (ViewHolder) getChildAt(position).getTag();
        }
        final ScrollTextBean article = articles.get(position);
        mHolder.textView.setText(article.getName());
        // Rebinding replaces the listener, so after a rotation a click reports the article the row
        // now shows. The listener gets null as its first argument.
        mHolder.textView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ScrollTopView.this.clickListener != null) {
                    clickListener.onItemClick(null, article);
                }
            }
        });
    }

    public void scrollSmoothly(int dx, int dy) {
        // x starts from the scroller's final x and y always starts at 0, so each scroll runs from
        // 0 to one item height.
        scroller.startScroll(scroller.getFinalX(), 0, dx, dy, scrollDuration);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the scroller is running, each frame moves the content and asks for another redraw
        // until the scroll ends.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }

    private static class ViewHolder {
        private TextView textView;
    }

}
