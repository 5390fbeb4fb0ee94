// Stands in for CameraX's default profiles: standard dynamic range only.
package dynamicrange;

public final class DefaultDynamicRangeProfiles {
    public static final DynamicRangesCompat INSTANCE = new DynamicRangesCompat(null);
}
