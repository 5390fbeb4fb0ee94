// Stands in for CameraX's camera id check.
package metadata;

public final class CameraIdValidator {
    public static void validate(String cameraId) {
        if (cameraId == null || cameraId.isEmpty()) {
            throw new IllegalArgumentException("Invalid camera id: " + cameraId);
        }
    }
}
