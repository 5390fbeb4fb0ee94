// Stands in for CameraX's DynamicRangesCompat, which wraps the camera's dynamic range profiles.
package dynamicrange;

public class DynamicRangesCompat {
    public final Object impl;

    public DynamicRangesCompat(Object impl) {
        this.impl = impl;
    }
}
