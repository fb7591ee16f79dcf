/*
 * Common base for search result row views, holding the inflated row view.
 */
package com.pelvolio.h.view;

import android.view.View;

public abstract class SearchItemView {

	protected View itemView;
	
	private static long lastClickTime;
    private static long lastLoadTime = 0L;
    private static long lastUpdateTime = 0L;
}
