/*
 * Treats a null list and a zero-size list alike as empty.
 */
package com.pelvolio.util;

import java.util.List;

/**
 * List 操作的工具类
 */
public class ListUtil {

	public static boolean isEmpty(List<?> list) {
		if (list == null || list.size() <= 0) {
			return true;
		}

		return false;
	}
}
