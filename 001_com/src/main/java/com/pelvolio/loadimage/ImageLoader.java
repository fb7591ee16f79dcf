/*
 * Process-wide entry point for image loading: display hands an adapter back to its own loading
 * method, taking a size-aware path only for UniversalView adapters, while the file, path and
 * bitmap lookups delegate to an ImageSource chosen by key. createPipelineConfig builds the Fresco
 * pipeline configuration: an 80 MB disk cache in an img_cache subdirectory, downsampling, request
 * logging, and an OkHttp-based network fetcher.
 */
package com.pelvolio.loadimage;

import android.content.Context;
import android.graphics.Bitmap;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.util.ByteConstants;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.pelvolio.util.Size;

import java.io.File;

import okhttp3.OkHttpClient;

/**
 * 加载图片类,用于加载本地图片和网络图片
 * 
 */

public class ImageLoader implements ImageSource {

	private ImageLoader() {
		
	}

	public static ImageLoader getInstance() {
		return InstanceHolder.instance;
	}

	/**
	 * The holder class delays creating the singleton until getInstance first touches it, and JVM
	 * class initialization makes that creation happen once.
	 */
	private static class InstanceHolder {
		private final static ImageLoader instance = new ImageLoader();
	}

	public void display(ImageLoaderAdapter adapter) {
		adapter.loadImage(adapter);
	}
	
	public void display(ImageLoaderAdapter adapter, Size imgSize) {
		
		// The size is dropped for adapters that are not UniversalView.
		if (adapter instanceof UniversalView) {
			
			((UniversalView)adapter).loadImageWithSize(adapter, imgSize);
			
		} else {
			adapter.loadImage(adapter);
		}
	}

	@Override
	public File getFile(String imgUrl) throws Exception {
		// Each call builds a new CachedImageLoader through getSource; that class has no fields, so
		// nothing carries over between calls.
		File file = getSource("UNIVERSALTYPE").getFile(imgUrl);
		return file;
	}

	@Override
	public String getPath(String imgUrl) throws Exception {
		String file = getSource("UNIVERSALTYPE").getPath(imgUrl);
		return file;
	}

	@Override
	public Bitmap getBitmap(String imgUrl) throws Exception {
		Bitmap bitmap = getSource("UNIVERSALTYPE").getBitmap(imgUrl);
		return bitmap;
	}

	/**
	 * Only "UNIVERSALTYPE" is recognized; any other key throws RuntimeException, and a null key
	 * throws NullPointerException from equals.
	 */
	public ImageSource getSource(String s) {
		if (s.equals("UNIVERSALTYPE")) {
			return new CachedImageLoader();
		}
		throw new RuntimeException("ImageUtilManger RuntimeException");
	}

	// 图片加载全局配置
	public static ImagePipelineConfig createPipelineConfig(Context context, File cacheFile) {
		// 缓存相关
		DiskCacheConfig diskCacheConfig = DiskCacheConfig.newBuilder(context).setBaseDirectoryPath(cacheFile)
				.setBaseDirectoryName("img_cache")
				.setMaxCacheSize(80L * ByteConstants.MB).build();

		// Downsampling lets decodes shrink images toward the requested size, and the logging
		// listener applies to every request made under this config.
		ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
		builder.setDownsampleEnabled(true)
				.setMainDiskCacheConfig(diskCacheConfig)
				.setDownsampleEnabled(true).setRequestListeners(com.facebook.common.internal.ImmutableSet.of(new com.facebook.imagepipeline.listener.RequestListener[] {
						new com.facebook.imagepipeline.listener.RequestLoggingListener() }));

		// OkHttp
		OkHttpClient okHttpClient = new OkHttpClient();
		// The fetcher routes pipeline network downloads through this default-configured OkHttp
		// client.
		OkHttpNetworkFetcher okHttpImagePipelineConfig = new OkHttpNetworkFetcher(
				okHttpClient);
		builder.setNetworkFetcher(okHttpImagePipelineConfig);

		return builder.build();
	}

}
