/*
 * A FrameLayout that always shows exactly one of its children: a spinner, an error panel with
 * icon, title and hint, an empty-state text, or the content view. The three built-in children are
 * added in the constructor before any XML children. The first XML child, or a view passed to
 * setContentView, becomes the content. Each show method passes one child to show, which makes it
 * VISIBLE and every other child GONE. setLoadingInfo stores the error texts that showError uses
 * again later.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.beltevel.myradio.R;

/**
 * Shows its content, a loading spinner, an empty note or an error note with a retry tap. The
 * content is its XML children or the view given to setContentView.
 */
public class AloadingView extends FrameLayout {

    /**
     * Null until onFinishInflate or setContentView sets it; while null, showContent hides every
     * child.
     */
    private View contentView;
    private final ProgressBar loadingView;
    private final LinearLayout errorView;
    private final ImageView errorIcon;
    private final TextView errorTitle;
    private final TextView errorHint;
    private final TextView emptyView;
    /**
     * Kept for showError, so the error panel can be shown again without passing its texts each
     * time.
     */
    private String title;
    private int icon;
    private String hint;

    public AloadingView(Context context) {
        this(context, null);
    }

    public AloadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        errorView = new LinearLayout(context);
        // Its pages take the retry tap in their onClick under btn_retry.
        errorView.setId(R.id.btn_retry);
        errorView.setOrientation(LinearLayout.VERTICAL);
        errorView.setGravity(Gravity.CENTER);
        errorIcon = new ImageView(context);
        errorTitle = new TextView(context);
        errorHint = new TextView(context);
        errorView.addView(errorIcon);
        errorView.addView(errorTitle);
        errorView.addView(errorHint);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        // This order puts the spinner, error panel and empty text at indexes 0 to 2, which
        // onFinishInflate relies on.
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addView(errorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Passing null hides all three built-in children, so nothing is visible until a show
        // method runs.
        show(null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // XML children are added after the constructor, so the first of them sits at index 3. A
        // view given to setContentView earlier takes priority.
        if (contentView == null && getChildCount() > 3) {
            contentView = getChildAt(3);
        }
    }

    public void setContentView(View view) {
        // The old content is removed so only one content view stays among the children.
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = view;
        // The new view is appended after the built-in children, so their indexes are unchanged.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(view);
    }

    /**
     * Title, icon and hint of the error note, shown at once in place of the spinner.
     */
    public void setLoadingInfo(String title, int icon, String hint) {
        this.title = title;
        this.icon = icon;
        this.hint = hint;
        showError();
    }

    public void setOnRetryClickListener(OnClickListener listener) {
        errorView.setOnClickListener(listener);
    }

    public void startLoading() {
        showLoading();
    }

    public void showLoading() {
        show(loadingView);
    }

    public void showContent() {
        show(contentView);
    }

    public void showEmpty() {
        show(emptyView);
    }

    /** The empty state with its own text and icon (drawn above the text). */
    public void showEmpty(String title, int icon, String hint) {
        // With title "No data" and hint "Pull to refresh" the text is "No data\nPull to refresh";
        // a null or empty hint leaves the title alone.
        emptyView.setText(hint == null || hint.isEmpty() ? title : title + "\n" + hint);
        // The icon is the top compound drawable; resource id 0 means no drawable.
        emptyView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        show(emptyView);
    }

    public void showError() {
        showCustomError(title, icon, hint);
    }

    public void showCustomError(String title, int icon, String hint) {
        errorTitle.setText(title);
        errorHint.setText(hint);
        // An icon of 0 leaves the previous image in place instead of clearing it.
        if (icon != 0) {
            errorIcon.setImageResource(icon);
        }
        show(errorView);
    }

    private void show(View shown) {
        // Every child is visited, so a null argument or one that is not a child leaves all of them
        // GONE.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }
}
