/*
 * Forwards each click to the wrapped listener when one was given; with a null delegate the click
 * does nothing at this level.
 */
package com.pelvolio.util;

import android.view.View;

public abstract class DelegatingClickListener implements
		View.OnClickListener {
	private View.OnClickListener delegate;

	DelegatingClickListener(View.OnClickListener onClickListener) {
		this.delegate = onClickListener;
	}

	@Override
	public void onClick(View v) {
		if (delegate != null) {
			delegate.onClick(v);
		}
	}
}
