/*
 * Pull-to-refresh grid view whose loading indicator is a KaolaLoadingLayout. The base class calls
 * createLoadingLayout, which builds that layout and keeps a reference to it. The public setters
 * then restyle the layout through that reference, so they only work after the base class has
 * created it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.handmark.pulltorefresh.library.internal.KaolaLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class RefreshGridView extends PullToRefreshGridView{
	/**
	 * Overwritten on every createLoadingLayout call, so it refers to the most recently created
	 * layout and is null before the first call.
	 */
	private KaolaLoadingLayout loadingLayout;
	public RefreshGridView(Context context) {
		super(context);
	}

	public RefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RefreshGridView(Context context, Mode mode) {
		super(context, mode);
	}

	public RefreshGridView(Context context, Mode mode, AnimationStyle style) {
		super(context, mode, style);
	}

	@Override
	protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
		 loadingLayout = new KaolaLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
		return loadingLayout;
	}
	/**
	 * Needs createLoadingLayout(...) to have run first, since loadingLayout is assigned only there.
	 */
	public void setFooterBackground(int background) {
		loadingLayout.setPullLayoutBackground(background);
	}
	/**
	 * This has the same precondition as setFooterBackground. ColorStateList.valueOf wraps the
	 * single color, so every view state shows it.
	 */
	public void setFooterTextColor(int color) {
		loadingLayout.setHeaderTextColor(ColorStateList.valueOf(color));
	}
}
