package com.beltevel.myradio.start;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The device's part of a service declared in another process (android:process): as on a phone, the
 * process has its own copy of the static state of the service's library, and runs the app's start
 * of that library there; its classes are loaded a second time, apart from the app's. The app and
 * that process talk through the service's binder only.
 */
final class ServiceProcess extends ClassLoader {

    private static final Map<String, ServiceProcess> processes = new HashMap<>();
    private final String library;

    private ServiceProcess(String library) {
        super(ServiceProcess.class.getClassLoader());
        this.library = library;
    }

    /** The service's class, loaded in its own process when it is declared in another one. */
    static Class<? extends Service> type(ComponentName name) throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // the app's own process is named after its package
        String process = app.getPackageName();
        try {
            ServiceInfo info = app.getPackageManager().getServiceInfo(name, 0);
            process = info.processName == null ? process : info.processName;
        } catch (PackageManager.NameNotFoundException e) {
            // not the app's own service
        }
        if (process.equals(app.getPackageName())) {
            return Class.forName(name.getClassName()).asSubclass(Service.class);
        }
        ServiceProcess loader = processes.get(process);
        if (loader == null || loader.app != app) {
            String className = name.getClassName();
            int cut = className.indexOf(".services.");
            loader = new ServiceProcess(className.substring(0, cut < 0 ? className.lastIndexOf('.') : cut) + ".");
            loader.app = app;
            processes.put(process, loader);
            loader.start();
        }
        return Class.forName(name.getClassName(), true, loader).asSubclass(Service.class);
    }

    private Context app;

    /** What the app's start does in that process for this library; the process knows what it is. */
    private void start() throws ClassNotFoundException {
        if (!library.equals("com.liulishuo.filedownloader.")) {
            return;
        }
        ReflectionHelpers.setStaticField(loadClass(library + "util.FileDownloadUtils"), "isDownloaderProcess", true);
        ReflectionHelpers.callStaticMethod(loadClass("com.pelvolio.util.AppInitializer"), "initFileDownloader",
                ReflectionHelpers.ClassParameter.from(Context.class, app));
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!name.startsWith(library) && !name.startsWith("com.pelvolio.util.AppInitializer")) {
            return super.loadClass(name, resolve);
        }
        synchronized (getClassLoadingLock(name)) {
            Class<?> type = findLoadedClass(name);
            if (type == null) {
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) {
                        throw new ClassNotFoundException(name);
                    }
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        bytes.write(buffer, 0, n);
                    }
                    type = defineClass(name, bytes.toByteArray(), 0, bytes.size());
                } catch (java.io.IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
            }
            return type;
        }
    }
}
