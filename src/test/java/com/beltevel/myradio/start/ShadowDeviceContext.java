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
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device's part of binding a service under Robolectric: as a phone does, the first bind to one
 * of the app's services creates that service and hands its onBind binder to the connection
 * (Robolectric alone hands a null binder).
 */
@Implements(className = "android.app.ContextImpl")
public class ShadowDeviceContext extends ShadowContextImpl {

    private static final Map<ComponentName, IBinder> bound = new HashMap<>();
    private static Object application;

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
        if (application != RuntimeEnvironment.getApplication()) {
            bound.clear();
            application = RuntimeEnvironment.getApplication();
        }
        ComponentName name = intent.getComponent();
        if (name == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
            name = info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
        }
        if (name != null && !bound.containsKey(name)) {
            try {
                Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(type, intent).create().get();
                bound.put(name, service.onBind(intent));
            } catch (ClassNotFoundException e) {
                bound.put(name, null);
            }
        }
        if (name != null && bound.get(name) != null) {
            shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent, name, bound.get(name));
        }
        return super.bindService(intent, connection, flags);
    }
}
