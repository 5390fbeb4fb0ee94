// Stands in for CameraX's camera metadata wrapper over CameraCharacteristics.
package metadataimpl;

import android.hardware.camera2.CameraCharacteristics;

import metadata.CameraCharacteristicsCompat;

public final class CameraMetadataGetter implements CameraCharacteristicsCompat {
    public final CameraCharacteristics characteristics;

    public CameraMetadataGetter(CameraCharacteristics characteristics) {
        this.characteristics = characteristics;
    }

    public Object get(CameraCharacteristics.Key key) {
        return characteristics.get(key);
    }
}
