package com.beltevel.myradio.start;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of services under Robolectric: as a phone does, the first bind to one of the
 * app's services creates that service and hands its onBind binder to the connection (Robolectric
 * alone hands a null binder), starting one creates it if it isn't running and delivers the intent
 * to its onStartCommand (Robolectric alone only records the intent), and the last unbind of one that
 * no start keeps destroys it (Robolectric alone never does).
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowDeviceContext extends ShadowContextImpl {

    private static final Map<ComponentName, IBinder> bound = new HashMap<>();
    private static final Map<ComponentName, Service> running = new HashMap<>();
    private static final Map<ServiceConnection, ComponentName> connections = new HashMap<>();
    private static final Set<ComponentName> started = new HashSet<>();
    private static Object application;
    private static int startId;

    @Implementation
    @Override
    protected ComponentName startService(final Intent intent) {
        ComponentName name = super.startService(intent);
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // a start from another thread is delivered on the main thread, as the system does
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(intent);
                }
            });
        } else {
            deliver(intent);
        }
        return name;
    }

    @Implementation
    @Override
    protected ComponentName startForegroundService(Intent service) {
        return startService(service);
    }

    private static void deliver(Intent intent) {
        Service service = service(intent);
        if (service != null) {
            started.add(new ComponentName(service, service.getClass()));
            service.onStartCommand(intent, 0, ++startId);
        }
    }

    /** The running service that the intent names, created first if it isn't running. */
    private static Service service(Intent intent) {
        if (application != RuntimeEnvironment.getApplication()) {
            bound.clear();
            running.clear();
            connections.clear();
            started.clear();
            application = RuntimeEnvironment.getApplication();
        }
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            name = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        if (name != null && !running.containsKey(name)) {
            try {
                Class<? extends Service> type = ServiceProcess.type(name);
                ServiceController<? extends Service> controller = Robolectric.buildService(type, intent);
                // known as running before its create idles the main looper, so that a start or bind
                // posted meanwhile reaches this one, as the system makes one instance of a service
                running.put(name, controller.get());
                controller.create();
            } catch (ClassNotFoundException e) {
                running.put(name, null);
            }
        }
        return name == null ? null : running.get(name);
    }

    @Implementation
    @Override
    protected boolean bindService(final Intent intent, final ServiceConnection connection, final int flags) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // a bind from another thread is carried out on the main thread, as the system does
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    bindService(intent, connection, flags);
                }
            });
            return true;
        }
        Service service = service(intent);
        ComponentName name = service == null ? null : new ComponentName(service, service.getClass());
        if (name != null && !bound.containsKey(name)) {
            bound.put(name, service.onBind(intent));
        }
        if (name != null) {
            connections.put(connection, name);
        }
        if (name != null && bound.get(name) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, bound.get(name));
        }
        return super.bindService(intent, connection, flags);
    }

    @Implementation
    @Override
    protected void unbindService(final ServiceConnection connection) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    unbindService(connection);
                }
            });
            return;
        }
        super.unbindService(connection);
        ComponentName name = connections.remove(connection);
        if (name != null && !connections.containsValue(name) && !started.contains(name)) {
            bound.remove(name);
            running.remove(name).onDestroy();
        }
    }

    /** Whether a service of that type runs: created and not yet destroyed. */
    public static boolean running(Class<? extends Service> type) {
        for (Service service : running.values()) {
            if (type.isInstance(service)) {
                return true;
            }
        }
        return false;
    }
}
