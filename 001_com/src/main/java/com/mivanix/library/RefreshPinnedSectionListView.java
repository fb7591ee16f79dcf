/*
 * A refresh container that wraps a PinnedSectionListView instead of a ListView. It forwards
 * adapter, footer and header-count calls to that list and exposes its shadow toggle.
 */
package com.mivanix.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.hb.views.PinnedSectionListView;

public class RefreshPinnedSectionListView extends RefreshView<PinnedSectionListView> {

	/**
	 * Runs inside the base constructor, so subclass fields are not yet set when this builds the
	 * list.
	 */
	@Override
	protected PinnedSectionListView createListView(Context context,
			AttributeSet attrs) {
		return init(context, attrs);
	}

	public RefreshPinnedSectionListView(Context context) {
		super(context);
	}

	public RefreshPinnedSectionListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected PinnedSectionListView init(Context context, AttributeSet attrs) {
		return new PinnedSectionListView(context, attrs);
	}

	@Override
	protected void addFooterInternal(View view) {
		((PinnedSectionListView) getListView()).addFooterView(view);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		((PinnedSectionListView) getListView()).setAdapter(adapter);
	}

	/**
	 * Forwards the flag to the pinned-section list, skipping the call if no list exists.
	 */
	public void setShadowVisible(boolean visible){
	    if(getListView()!=null){
	        getListView().setShadowVisible(visible);
	    }
	}
	
	@Override
	public ListAdapter getAdapter() {
		return ((PinnedSectionListView) getListView()).getAdapter();
	}

	@Override
	public int getHeaderViewsCount() {
		return ((PinnedSectionListView) getListView()).getHeaderViewsCount();
	}
}
