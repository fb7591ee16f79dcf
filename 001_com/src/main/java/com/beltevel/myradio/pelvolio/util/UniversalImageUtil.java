/*
 * Wraps the Universal Image Loader singleton for network images. Each instance holds one set of
 * display options, with a shared placeholder and memory-plus-disk caching, and passes them with
 * its listener field to asynchronous display or synchronous load calls.
 */
package com.beltevel.myradio.pelvolio.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.beltevel.myradio.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class UniversalImageUtil {

    private DisplayImageOptions mDisplayImageOptions;

    private ImageLoadingListener mImageLoadingListener;


    /**
     * The options are built once per instance and reused by every call that does not pass its own
     * options.
     */
    public UniversalImageUtil() {
        mDisplayImageOptions = getDefaultDisplayImageOptions();
    }

    /**
     * 获取默认的图片加载选项
     */
    private DisplayImageOptions getDefaultDisplayImageOptions() {
        // The same drawable covers three cases: while loading, on failure, and for an empty URI.
        // RGB_565 stores 2 bytes per pixel instead of 4 and has no alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_default_100_100) // resource or drawable
                .showImageOnFail(R.drawable.ic_default_100_100) // resource or drawable
                .showImageForEmptyUri(R.drawable.ic_default_100_100) // resource or drawable
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        return options;
    }

    /**
     * 加载网络图片
     */
    public void loadNetImage(ImageView imageView, String imageUrl) {
        // Returns right away. The loader shows the placeholder first, then sets the bitmap on the
        // view when it is ready.
        ImageLoader.getInstance().displayImage(imageUrl, imageView,
                mDisplayImageOptions, mImageLoadingListener);
    }

    /**
     * 同步 获取图片
     */
    public Bitmap getImageBitmap(String imageUrl){
        // Blocks the calling thread until the image is loaded, so call it off the main thread.
        Bitmap bitmap = ImageLoader.getInstance()
                .loadImageSync(imageUrl, mDisplayImageOptions);
        return bitmap;
    }


    /**
     * 加载网络图片
     */
    public void loadNetImage(ImageView imageView, String imageUrl,
                             DisplayImageOptions displayImageOptions) {
        // The caller's options take the place of the defaults for this one request.
        ImageLoader.getInstance().displayImage(imageUrl, imageView,
                displayImageOptions, mImageLoadingListener);

    }
}
