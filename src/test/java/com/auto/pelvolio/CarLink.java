package com.auto.pelvolio;

import android.app.Service;
import android.content.ComponentName;
import android.os.Looper;

import com.beltevel.myradio.start.ShadowDeviceContext;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The car link's time in tests: the phone runs the services the app and its plug-ins start (the
 * host's ShadowDeviceContext); this lets time pass for them and finds the one running.
 */
public class CarLink {

    public CarLink() {
        // the phone's decoder: each stream lasts a minute, so no audio ends by itself meanwhile
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Lets about {@code millis} pass on the device's clock, giving the app's threads real time too. */
    public CarLink deliver(int millis) throws Exception {
        for (int i = 0; i < millis / 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(25);
        }
        return this;
    }

    /** Lets time pass in short steps until the condition holds (or about {@code millis} passed). */
    public boolean until(java.util.function.BooleanSupplier condition, int millis) throws Exception {
        for (int i = 0; i < millis / 50 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            Thread.sleep(40);
        }
        return condition.getAsBoolean();
    }

    /** The running service of that class. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> type) {
        Map<ComponentName, Service> running = ReflectionHelpers.getStaticField(ShadowDeviceContext.class, "running");
        for (Service service : running.values()) {
            if (type.isInstance(service)) {
                return (T) service;
            }
        }
        return null;
    }
}
