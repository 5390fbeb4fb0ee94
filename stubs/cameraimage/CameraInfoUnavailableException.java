// Stands in for CameraX's CameraInfoUnavailableException.
package cameraimage;

public final class CameraInfoUnavailableException extends Exception {
    public CameraInfoUnavailableException(Throwable cause) {
        super(cause);
    }
}
