package com.pelvolio.util;

import android.hardware.Camera;

/**
 * Whether the camera can be used (the user may have refused it).
 */
public class DeviceUtil2 {

    /**
     * Tries to open the camera: false when that is refused or there is none.
     */
    @SuppressWarnings("deprecation")
    public static boolean hasCameraPermission() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }
}
