// Stand-in for OSGi's org.osgi.framework.BundleException as shipped with the ACDD plug-in
// framework, not served.
package org.osgi.framework;

public class BundleException extends Exception {
    public BundleException(String message) {
        super(message);
    }
}
