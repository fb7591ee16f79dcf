/*
 * Shows at most one of its content, loading, empty and error views by hiding the others, and keeps
 * a fourth message slot hidden in every state. The content comes from setContentView or, for an
 * inflated layout, from the first child. The other views are swapped in through their setters.
 * Each state change and each setter re-runs updateViews, so a view set later appears at once in
 * the right state.
 */
package com.pelvolio.littleframework.base.gkview.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Shows one of its content, loading, empty-message or error views at a time. It starts in the
 * loading state.
 */
public class XStateController extends FrameLayout {

    /**
     * getState returns one of these constants, and updateViews pairs each of them with one view.
     */
    public static final int STATE_LOADING = 1;
    public static final int STATE_CONTENT = 2;
    public static final int STATE_EMPTY = 3;
    public static final int STATE_ERROR = 4;

    private int state = STATE_LOADING;
    private View contentView;
    private View loadingView;
    private View stateView;
    private View singleMessageView;
    private View doubleMessageView;

    public XStateController(Context context) {
        this(context, null);
    }

    public XStateController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // An inflated first child becomes the content only if no content view was set in code.
        if (contentView == null && getChildCount() > 0) {
            contentView = getChildAt(0);
        }
        updateViews();
    }

    protected void setContentView(View view) {
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateViews();
    }

    /**
     * Swaps the view of one slot, added as a full-size child, and returns the new view for the
     * field; a null view just empties the slot.
     */
    private View replace(View old, View view) {
        if (old != null) {
            removeView(old);
        }
        if (view != null) {
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public void setLoadingView(View view) {
        loadingView = replace(loadingView, view);
        updateViews();
    }

    public View getLoadingView() {
        return loadingView;
    }

    public void setStateView(View view) {
        stateView = replace(stateView, view);
        updateViews();
    }

    public void setSingleMessageView(View view) {
        singleMessageView = replace(singleMessageView, view);
        updateViews();
    }

    public void setDoubleMessageView(View view) {
        doubleMessageView = replace(doubleMessageView, view);
        updateViews();
    }

    public int getState() {
        return state;
    }

    public void showLoading() {
        setState(STATE_LOADING);
    }

    public void showContent() {
        setState(STATE_CONTENT);
    }

    public void showEmpty() {
        setState(STATE_EMPTY);
    }

    public void showError() {
        setState(STATE_ERROR);
    }

    /**
     * Leaves the error state for the content again.
     */
    public void retry() {
        // Goes straight to content, without passing through loading.
        showContent();
    }

    private void setState(int state) {
        this.state = state;
        updateViews();
    }

    private void updateViews() {
        show(contentView, state == STATE_CONTENT);
        show(loadingView, state == STATE_LOADING);
        show(singleMessageView, state == STATE_EMPTY);
        show(stateView, state == STATE_ERROR);
        show(doubleMessageView, false);
    }

    private static void show(View view, boolean visible) {
        if (view != null) {
            // Hidden views are set to GONE, so they take no room in the layout.
            view.setVisibility(visible ? VISIBLE : GONE);
        }
    }
}
