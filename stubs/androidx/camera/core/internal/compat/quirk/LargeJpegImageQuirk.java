// Stands in for CameraX's LargeJpegImageQuirk: a lists Samsung models whose JPEGs carry padding
// after the end marker; e() says whether this device is another such one.
package androidx.camera.core.internal.compat.quirk;

import java.util.HashSet;
import java.util.Set;

public final class LargeJpegImageQuirk {
    public static final Set<String> a = new HashSet<>();
    public static volatile boolean padded;

    public static boolean e() {
        return padded;
    }

}
