/*
 * Null-or-empty checks for List and SparseArray: each returns true when the argument is null or
 * has no elements.
 */
package com.pelvolio.util;

import android.util.SparseArray;

import java.util.List;

public class ListUtils {
	public static boolean equalsNull(List<?> list) {
		if (list == null || list.size() <= 0) {
			return true;
		}
		return false;
	}

	public static boolean equalsNull(SparseArray<?> list) {
		if (list == null || list.size() <= 0) {
			return true;
		}
		return false;
	}
}
