// Stand-in for the ACDD plug-in framework's org.acdd.android.compat.ACDDApp, not served: a plain
// Application. The plug-ins are built into this one APK, so there is no class loader to set up;
// a(Context) is the hook a subclass gets once the base context is attached.
package org.acdd.android.compat;

import android.app.Application;
import android.content.Context;

public class ACDDApp extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        a(base);
    }

    protected void a(Context base) {
    }
}
