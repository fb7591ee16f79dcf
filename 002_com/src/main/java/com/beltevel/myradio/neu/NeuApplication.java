/*
 * Runs at application start to configure the shared image loader, start the vehicle SDK and store
 * the application context in the static appContext field. The image loader settings match
 * MainActivity's.
 */
package com.beltevel.myradio.neu;

import android.app.Application;
import android.content.Context;

import com.pelvolio.sdk.vehicle.GeneralCallback;
import com.pelvolio.sdk.vehicle.KlSdkVehicle;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class NeuApplication extends Application {

    /**
     * Null until onCreate finishes. It is assigned after both initializations, so code that runs
     * during them sees null.
     */
    public static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        initImageLoader();
        initSdk();
        appContext = getApplicationContext();
    }

    private void initImageLoader() {
        // Build the image loader configuration and initialize the shared loader with it.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        config.threadPriority(3);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator());
        // 50 * 1024 * 1024 is 52428800 bytes, the same size MainActivity passes as a literal.
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs();
        ImageLoaderConfiguration configuration = config.build();
        ImageLoader.getInstance().init(configuration);
    }

    private void initSdk() {
        // Unlike MainActivity, this does not set an app id, key or package name before
        // initKlSdkVehicle is called.
        KlSdkVehicle.getInstance().initKlSdkVehicle(getApplicationContext(), new GeneralCallback() {
            @Override
            public void onResult(Object o) {
                handleResult((Boolean) o);
            }

            public void handleResult(Boolean aBoolean) {

            }

            @Override
            public void onError(int i) {

            }

            @Override
            public void onException(Throwable throwable) {

            }
        });
    }
}
