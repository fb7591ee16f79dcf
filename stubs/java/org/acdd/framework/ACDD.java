// Stand-in for the ACDD plug-in framework's org.acdd.framework.ACDD, not served. The plug-ins are
// built into this one APK, so a bundle counts as installed once installBundle has been given its
// file, or when its classes (its generated R) are already on the class path.
package org.acdd.framework;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ACDD {
    private static final ACDD instance = new ACDD();
    private final Map<String, Bundle> bundles = new LinkedHashMap<>();

    public static ACDD getInstance() {
        return instance;
    }

    public synchronized Bundle getBundle(String location) {
        Bundle bundle = bundles.get(location);
        if (bundle == null && isBuiltIn(location)) {
            bundle = add(location);
        }
        return bundle;
    }

    public synchronized List<Bundle> getBundles() {
        return new ArrayList<>(bundles.values());
    }

    public synchronized Bundle installBundle(String location, File file) throws BundleException {
        if (file == null || !file.isFile()) {
            throw new BundleException("no bundle file for " + location);
        }
        return add(location);
    }

    private Bundle add(final String location) {
        Bundle bundle = new Bundle() {
            @Override
            public String getLocation() {
                return location;
            }
        };
        bundles.put(location, bundle);
        return bundle;
    }

    private static boolean isBuiltIn(String location) {
        try {
            Class.forName(location + ".R", false, ACDD.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
