package com.auto.pelvolio.processor;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

/**
 * Simple factory to create processor.
 *
 */

public class ProcessorFactory {
    /**
     * Returns Processor according to package name.
     *
     * @param packageName plugin package name
     * @return Processor
     */
    public static Processor forPackage(String packageName) {
        // Returns a new instance per call. Returns null for empty or unrecognised package names.
        Processor processor = null;
        if (!TextUtils.isEmpty(packageName)) {
            if ("com.beltevel.myradio.ford".equals(packageName)) {
                processor = new FordProcessor();
            } else if ("com.beltevel.myradio.neu".equals(packageName)) {
                processor = new NeuProcessor();
            }
        }
        return processor;
    }

    /**
     * Returns Processor according to bluetooth device.
     *
     * @param device bluetooth device
     * @return Processor
     */
    public static Processor forBluetoothDevice(BluetoothDevice device) {
        // Only Ford devices, those named "sync", are recognised. A null or other device yields
        // null.
        Processor processor = null;
        if (device != null) {
            if (FordProcessor.isSync(device.getName())) {
                processor = new FordProcessor();
            }
        }
        return processor;
    }
}
