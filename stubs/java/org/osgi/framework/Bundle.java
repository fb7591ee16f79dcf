// Stand-in for OSGi's org.osgi.framework.Bundle as shipped with the ACDD plug-in framework, not
// served: a plug-in bundle, known by its location (its package name).
package org.osgi.framework;

public interface Bundle {
    String getLocation();
}
