/*
 * A pull-to-refresh grid whose inner grid is a GridViewWithHeaderAndFooter, created through
 * createGridView, so headers and footers can be added to the refreshable grid.
 */
package com.pelvolio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.RefreshGridView;

public class RefreshHeaderGridView extends RefreshGridView {

	/**
	 * Both creation paths return the view built by createGridView, so this grid is always a
	 * GridViewWithHeaderAndFooter.
	 */
	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attributeSet) {
		return createGridView(context, attributeSet);
	}

	public RefreshHeaderGridView(Context context) {
		super(context);
	}

	public RefreshHeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshHeaderGridView(Context context,
			PullToRefreshBase.Mode mode) {
		// The mode argument is handed to the base class, which decides which pull directions
		// refresh.
		super(context, mode);
	}

	@Override
	protected GridView createGridView(Context context,
			AttributeSet attrs) {
		// The AttributeSet is passed on, so attributes from XML also apply to the inner grid.
		return new GridViewWithHeaderAndFooter(context, attrs);
	}

}
