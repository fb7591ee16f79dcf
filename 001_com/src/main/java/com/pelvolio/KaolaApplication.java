/*
 * Application class that sets the static instance and context on every process start and runs the
 * SDK setup calls only in the main process. A ForegroundTracker registered at creation counts
 * started activities, so isInForeground can answer for any code that holds the application. Umeng,
 * Nim and crash reporting are initialised in every process after the main-process block.
 */
package com.pelvolio;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import com.pelvolio.util.AppInitializer;

import org.acdd.android.compat.ACDDApp;

public class KaolaApplication extends ACDDApp {

    /**
     * Set only in the main process, unlike context, so it stays null in other processes.
     */
    public static Context appContext;
    public static int initState = 0;

    /** Set in every process as soon as the application is created. */
    public static KaolaApplication instance;

    public static Context context;

    private ForegroundTracker lifecycleCallbacks;

    @Override
    protected void a(Context base) {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        // Registered before the init calls, so activities started from then on are counted.
        this.registerLifecycleCallbacks();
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

        AppInitializer.initUmeng(getApplicationContext());
        AppInitializer.initNim(getApplicationContext());
        AppInitializer.initCrashReport(getApplicationContext());
    }

    /**
     * Returns false when no tracker was registered, which happens below SDK 17.
     */
    public boolean isInForeground() {
        return this.lifecycleCallbacks != null && this.lifecycleCallbacks.isInForeground();
    }

    public void registerLifecycleCallbacks() {
        if (Build.VERSION.SDK_INT >= 17) {
            this.lifecycleCallbacks = new ForegroundTracker();
            this.registerActivityLifecycleCallbacks(this.lifecycleCallbacks);
        }

    }

    /**
     * Counts the started activities: the app is in the foreground while at least one is started.
     */
    static class ForegroundTracker implements Application.ActivityLifecycleCallbacks {

        private int startedCount = 0;

        public boolean isInForeground() {
            return startedCount > 0;
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
            startedCount++;
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Keeps the count from going below zero, e.g. for an activity stopped without a
            // counted start. With two started activities and one stopped, the count is 1 and
            // isInForeground stays true.
            if (startedCount > 0) {
                startedCount--;
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
