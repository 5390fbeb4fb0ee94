// Stands in for CameraX's StabilizationMode.
package stabilization;

public enum StabilizationMode {
    UNSPECIFIED, OFF, ON, PREVIEW;

    public static final Companion Companion = new Companion();

    public static final class Companion {
    }
}
