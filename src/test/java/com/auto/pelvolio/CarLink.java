package com.auto.pelvolio;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The system's part of the car link in tests: each of the app's own services started since the last look
 * is created once (as Android does) and given its start intent; time then passes for the app's threads.
 */
public class CarLink {

    private final Map<String, Service> running = new HashMap<>();

    public CarLink() {
        // the phone's decoder: any stream plays, a minute long
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Delivers every started service intent, then lets about {@code millis} pass. */
    public CarLink deliver(int millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            start(next);
        }
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                start(next);
            }
        }
        return this;
    }

    /** Delivers and lets time pass in short steps until the condition holds (or about {@code millis} passed). */
    public boolean until(java.util.function.BooleanSupplier condition, int millis) throws Exception {
        for (int i = 0; i < millis / 50 && !condition.getAsBoolean(); i++) {
            Application app = RuntimeEnvironment.getApplication();
            Intent next;
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                start(next);
            }
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
        return condition.getAsBoolean();
    }

    private void start(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        if (component == null) {
            ServiceInfo info = app.getPackageManager().resolveService(intent, 0).serviceInfo;
            component = new ComponentName(info.packageName, info.name);
        }
        if (!component.getPackageName().equals(app.getPackageName())) {
            return; // another app's service: not this app's to run
        }
        String name = component.getClassName();
        Service service = running.get(name);
        if (service == null) {
            service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
            running.put(name, service);
        }
        service.onStartCommand(intent, 0, 1);
    }

    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        return (T) running.get(type.getName());
    }
}
