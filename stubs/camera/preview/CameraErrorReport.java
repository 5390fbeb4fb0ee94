// Stands in for the camera plugin's (UI engine) error-report lambda: kind 2 hands the message to
// the preview API's error callback.
package camera.preview;

public final class CameraErrorReport implements Runnable {
    public final PreviewErrorHandler handler;
    public final String message;
    public final int kind;

    public CameraErrorReport(PreviewErrorHandler handler, String message, int kind) {
        this.handler = handler;
        this.message = message;
        this.kind = kind;
    }

    @Override
    public void run() {
        handler.onCameraError(message);
    }
}
