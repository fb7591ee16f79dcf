package com.pelvolio;

import android.content.Context;
import android.os.Build;

import com.pelvolio.util.AppInitializer;

import org.acdd.android.compat.ACDDApp;

public class KaolaApplication extends ACDDApp {

    public static Context appContext;
    public static int initState = 0;

    private GuessWhatYouLikePresenter lifecycleCallbacks;

    @Override
    protected void a(Context base) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs in every process, before the main-process check.
        this.registerLifecycleCallbacks();
        // Only the main process sets appContext and runs this block, so appContext stays null in
        // other processes.
        if (AppInitializer.isMainProcess(getApplicationContext())) {
            appContext = getApplicationContext();
            initState = 0;
            AppInitializer.initLateSdks();
            AppInitializer.initPlaceholder(appContext);
            AppInitializer.initFresco(appContext);
            AppInitializer.initBaiduSdk(appContext);
            AppInitializer.onCreateApp(this);
            AppInitializer.checkPermissions(appContext);
        }

        // These three calls run in every process, main or not.
        AppInitializer.initUmeng(getApplicationContext());
        AppInitializer.initNim(getApplicationContext());
        AppInitializer.initCrashReport(getApplicationContext());
    }

    public boolean isInForeground() {
        return this.lifecycleCallbacks != null && this.lifecycleCallbacks.isInForeground();
    }

    public void registerLifecycleCallbacks() {
        // Below API 17 no callbacks are registered, so isInForeground always returns false.
        if (Build.VERSION.SDK_INT >= 17) {
            this.lifecycleCallbacks = new GuessWhatYouLikePresenter();
            this.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }

    }
}
