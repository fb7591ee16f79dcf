/*
 * Builds a Universal Image Loader LRU memory cache. A nonzero size is used as given; zero derives
 * the size from the app's heap class, taking a smaller share of small heaps.
 */
package com.beltevel.myradio.pelvolio.util;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;

/**
 * 
 * 缓存工具类
 *
 */
public class MemoryCacheUtil {

	private MemoryCacheUtil() {
	}

	public static MemoryCache createSmartMemoryCache(Context context,int memoryCacheSize) {
		MemoryCache memoryCache;
		// A nonzero memoryCacheSize is taken as the byte limit unchanged.
		if(memoryCacheSize!=0){
			memoryCache = new LruMemoryCache(memoryCacheSize);
		}else{
			int memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
					.getMemoryClass();
			// The large heap class is used only from Honeycomb on and only when the application
			// has FLAG_LARGE_HEAP set.
			if (SDKUtil.hasHoneycomb() && isLargeHeap(context)) {
				memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
						.getLargeMemoryClass();
			}else{
				memoryClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
						.getMemoryClass();
			}
			// 按可用内存大小取其1/16、1/8或1/4作为缓存大小
			int ratioValue = memoryClass <= 128 ? 16 : (memoryClass <= 256 ? 8 : 4);
			// Example: memoryClass 192 gives ratio 8, so 1024*1024*192/8 = 25165824 bytes (24 MB).
			int memoryCacheSizeByRatio = 1024 * 1024 * memoryClass / ratioValue;
			memoryCache = new LruMemoryCache(memoryCacheSizeByRatio);
		}
		return memoryCache;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private static boolean isLargeHeap(Context context) {
		return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_LARGE_HEAP) != 0;
	}
}
