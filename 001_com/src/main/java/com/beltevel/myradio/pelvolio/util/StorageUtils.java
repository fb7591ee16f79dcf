/*
 * Measures storage use: the recursive byte size of a file or directory tree, and the number of
 * entries directly inside a directory.
 */
package com.beltevel.myradio.pelvolio.util;

import java.io.File;

public class StorageUtils {
	public static long getDirSize(String dir) {
		File file = new File(dir);
		return getDirSize(file);
	}

	public static long getDirSize(File file) {
		if (!file.exists()) {
			return 0;
		} else if (file.isDirectory()) {
			File[] children = file.listFiles();
			long size = 0;
			if (children != null) {
				for (File f : children) {
					size += getDirSize(f);
				}
			}
			return size;
		} else {
			return file.length();
		}
	}
	
	public static int getDirFileNumber(String dir) {
		int number = 0;
		File file = new File(dir);
		if (file.exists() && file.isDirectory()) {
			// Counts only direct children, including subdirectories, not recursively.
			return file.listFiles().length;
		} else {
			return number;
		}
	}
}
