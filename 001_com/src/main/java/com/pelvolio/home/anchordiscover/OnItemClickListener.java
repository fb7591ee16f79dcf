/*
 * Callback for a tap on a view and the item bound to it.
 */
package com.pelvolio.home.anchordiscover;

import android.view.View;

public interface OnItemClickListener<T> {

	public void onItemClick(View v, T t);
}
