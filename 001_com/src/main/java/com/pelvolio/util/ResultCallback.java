/*
 * Single-method callback that hands one result of type T back to its caller.
 */
package com.pelvolio.util;

public interface ResultCallback<T> {
		public void onResult(T data);
	}
