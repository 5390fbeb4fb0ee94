// Stands in for CameraX's LargeJpegImageQuirk: the Samsung models whose JPEGs carry padding after
// the end marker, and whether this device is another such one.
package androidx.camera.core.internal.compat.quirk;

import java.util.HashSet;
import java.util.Set;

public final class LargeJpegImageQuirk {
    public static final Set<String> SAMSUNG_MODELS = new HashSet<>();
    public static volatile boolean padded;

    public static boolean isAffectedDevice() {
        return padded;
    }

}
