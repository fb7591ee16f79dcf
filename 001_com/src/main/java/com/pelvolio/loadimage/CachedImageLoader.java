/*
 * Looks up images in the Fresco image pipeline's disk caches by URL, without downloading anything.
 * isCached builds the encoded cache key for a request made from the URI and checks both the main
 * and small-image file caches, while getCachedFile resolves a file from the main cache only. The
 * instance methods parse the URL string, call isCached first, then return the file, its path or a
 * decoded bitmap, so every lookup relies on the pipeline having been initialized before these
 * calls.
 */
package com.pelvolio.loadimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.binaryresource.BinaryResource;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.CacheKey;
import com.facebook.cache.disk.FileCache;
import com.facebook.imagepipeline.cache.DefaultCacheKeyFactory;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.pelvolio.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class CachedImageLoader implements ImageSource {

	@Override
	public File getFile(String imgUrl) {
		File file = null;
		// Stays null when the URL is in neither cache, and also when it is only in the small-image
		// cache, because getCachedFile consults the main cache alone.
		if (isCached(Uri.parse(imgUrl))) {
			file = getCachedFile(Uri.parse(imgUrl));
		}
		return file;
	}

	@Override
	public String getPath(String imgUrl) {
		// An uncached URL yields this empty string rather than null.
		String file = "";
		if (isCached(Uri.parse(imgUrl))) {
			// 只在小图缓存中时没有主缓存文件
			File cachedFile = getCachedFile(Uri.parse(imgUrl));
			if (cachedFile != null) {
				file = cachedFile.getAbsolutePath();
			}
		}
		return file;
	}

	@Override
	public Bitmap getBitmap(String imgUrl) {
		Bitmap bitmap = null;
		if (isCached(Uri.parse(imgUrl))) {
			FileInputStream fis = null;
			try {
				// Goes through getPath, which repeats the cache check; for an entry only in the
				// small-image cache the path is empty, the open throws FileNotFoundException, and
				// bitmap stays null.
				fis = new FileInputStream(getPath(imgUrl));
				// decodeStream returns null for bytes it cannot decode, so a null result covers
				// both missing and undecodable images.
				bitmap = BitmapFactory.decodeStream(fis);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeQuietly(fis);
			}
		}
		return bitmap;
	}

	/**
	 * 根据 URI 判断文件是否已经在缓存中
	 * 
	 * @param uri
	 *            图片链接
	 * @return true - 如果已经在缓存中
	 */
	public static boolean isCached(Uri uri) {
		boolean result = false;
		if (uri != null) {
			DefaultCacheKeyFactory imagePipeline = DefaultCacheKeyFactory.getInstance();
			// Uses the encoded-image key with no caller context, built from a request for the bare
			// URI.
			CacheKey cacheKey = imagePipeline.getEncodedCacheKey(ImageRequest.fromUri(uri), null);
			// Either cache is enough here, so isCached can be true while getCachedFile returns
			// null.
			if (ImagePipelineFactory.getInstance().getMainFileCache().hasKey(cacheKey) || ImagePipelineFactory.getInstance().getSmallImageFileCache().hasKey(cacheKey)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 取得缓存中的图片文件
	 * 
	 * @param uri
	 *            图片链接
	 * @return 缓存文件
	 */
	public static File getCachedFile(Uri uri) {
		File file = null;
		if (uri != null) {
			ImagePipelineFactory imagePipelineFactory = ImagePipelineFactory
					.getInstance();
			if (imagePipelineFactory == null) {
				return null;
			}
			DefaultCacheKeyFactory imagePipeline = DefaultCacheKeyFactory.getInstance();
			CacheKey cacheKey = imagePipeline.getEncodedCacheKey(ImageRequest.fromUri(uri), null);
			FileCache fileCache = imagePipelineFactory.getMainFileCache();
			// A resource that disappears between hasKey and getResource comes back null and is
			// returned as null.
			if (fileCache != null && fileCache.hasKey(cacheKey)) {
				BinaryResource resource = fileCache.getResource(cacheKey);
				if (resource == null) {
					return null;
				}
				// The cast treats the disk cache resource as file-backed, which is what lets
				// callers get a File instead of a stream.
				file = ((FileBinaryResource)resource).getFile();
			}
		}
		return file;
	}

}
