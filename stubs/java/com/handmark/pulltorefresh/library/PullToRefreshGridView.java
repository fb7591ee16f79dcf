// Stand-in for the pull-to-refresh library's PullToRefreshGridView (its apklib can't be used by this build): own code with the members the app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshAdapterViewBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public PullToRefreshGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		return createGridView(context, attrs);
	}

	/** The grid to wrap; subclasses may give a GridView subclass. */
	protected GridView createGridView(Context context, AttributeSet attrs) {
		return new GridView(context, attrs);
	}
}
