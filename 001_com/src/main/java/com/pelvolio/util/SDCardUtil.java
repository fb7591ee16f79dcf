/*
 * Reports on external storage through Environment and StatFs: whether it is mounted or writable,
 * its root path, and its free and total bytes. Each query reads the current state afresh. The byte
 * counts are computed only while storage is mounted and fall back to 0 otherwise or on any
 * exception. A lazily created singleton exists, but every query is static.
 */
package com.pelvolio.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 这个工具类是用来获取当前设备sdcard是否可用、sdcard路径、sdcard容量等信息的
 */
public class SDCardUtil {
	public static final String TAG = SDCardUtil.class.getSimpleName();
	private static SDCardUtil sSDCardUtil = null;

	private SDCardUtil() {
	}

	public static synchronized SDCardUtil getInstance() {
		if (sSDCardUtil == null) {
			sSDCardUtil = new SDCardUtil();
		}

		return sSDCardUtil;
	}

	public static String getSDCardAbsolutePath() {

		File sdDir = null;

		if (isSDcardAvailable()) { // 判断sd卡是否存在

			sdDir = Environment.getExternalStorageDirectory(); // 获取根目录

		}
		// Returns null when storage is not mounted, so callers must check the result before
		// building paths from it.
		if (sdDir != null) {
			return sdDir.toString();
		}

		return null;
	}

	/**
	 * 判断SDCard是否可用
	 */
	public static boolean isSDcardAvailable() {
		
				
		String sdcardState = android.os.Environment.getExternalStorageState();
		
		String sdcardPath = Environment.getExternalStorageDirectory().toString();
		
		LogUtil.Log(TAG, "sdcardState : " + sdcardState + ", sdcardPath = " + sdcardPath);
		
		// Only the mounted state counts as available, compared ignoring case; the state and root
		// path are logged first.
		if (sdcardState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断SD卡是否可写
	 */
	public static boolean isSDcardWritable() {
		boolean flag = false;
		try {
			String state = Environment.getExternalStorageState();

			// Only MEDIA_MOUNTED yields true; read-only, every other state, or an exception leave
			// flag false.
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				flag = true;
			} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
				flag = false;
			}else {
				flag = false;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}

		return flag;
	}

	/**
	 * 获取SDCard的剩余容量
	 */
	public static long getAvailableBytesForSDCard() {

		LogUtil.Log(TAG, "isSDcardAvailable=" + isSDcardAvailable());
		try {

			// 判断SDCard是否可用
			if (isSDcardAvailable()) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());

				long blockSize = sf.getBlockSize();
				LogUtil.Log(TAG, blockSize + "<=blockSize");

				LogUtil.Log(TAG, sf.getAvailableBlocks() + "<=sf.getAvailableBlocksLong()");

				// Free bytes are block size times available blocks, e.g. 4096 × 1000 = 4,096,000.
				// The method returns 0 when storage is unmounted or on failure, so 0 does not tell
				// a full card from an unavailable one.
				long freeSpace = blockSize * sf.getAvailableBlocks();
				
				return freeSpace;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG, "getAvailableBlocksForSDCard exception!");
		}

		return 0;
	}

	/**
	 * 获取SDCard的总共容量
	 */
	public static long getTotalBytesForSDCard() {

		LogUtil.Log(TAG, "isSDcardAvailable=" + isSDcardAvailable());
		try {

			// 判断SDCard是否可用
			if (isSDcardAvailable()) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());

				long blockSize = sf.getBlockSize();
				LogUtil.Log(TAG, blockSize + "<=blockSize");

				LogUtil.Log(TAG, sf.getAvailableBlocks() + "<=sf.getAvailableBlocksLong()");

				// Total bytes use the full block count instead of the available blocks, with the
				// same 0 fallback.
				long totalSpace = blockSize * sf.getBlockCount();

				
				return totalSpace;
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.LogE(TAG, "getAvailableBlocksForSDCard exception!");
		}

		return 0;
	}

}
