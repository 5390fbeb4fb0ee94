// Stands in for CameraX's CameraCharacteristicsCompat.
package metadata;

public interface CameraCharacteristicsCompat {
}
