// Stands in for CameraX's CameraManagerCompat over the platform CameraManager.
package cameradevices;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

import metadata.CameraCharacteristicsCompat;
import metadataimpl.CameraMetadataGetter;

/**
 * Wraps characteristics anew each call; CameraX caches them per camera.
 */
public final class CameraManagerCompat {
    public final CameraManager manager;

    public CameraManagerCompat(CameraManager manager) {
        this.manager = manager;
    }

    public static CameraCharacteristicsCompat getCameraCharacteristics(CameraManagerCompat devices, String cameraId)
            throws CameraAccessException {
        return new CameraMetadataGetter(devices.manager.getCameraCharacteristics(cameraId));
    }
}
