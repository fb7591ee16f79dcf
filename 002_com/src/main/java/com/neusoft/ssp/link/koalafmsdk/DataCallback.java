/*
 * Single-method callback that hands one item of type T to its receiver.
 */
package com.neusoft.ssp.link.koalafmsdk;

interface DataCallback<T> {
	void onCall(T data);
}
