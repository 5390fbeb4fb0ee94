// Stands in for CameraX's quirk listing the devices with extra surface combinations.
package androidx.camera.camera2.compat.quirk;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class ExtraSupportedSurfaceCombinationsQuirk {
    // Google models, matched exactly.
    public static final Set<String> GOOGLE_MODELS = new HashSet<>(Arrays.asList("PIXEL 6", "PIXEL 6 PRO", "PIXEL 7", "PIXEL 7 PRO"));
    // Samsung model prefixes, matched by containment.
    public static final Set<String> SAMSUNG_MODEL_PREFIXES = new HashSet<>(Arrays.asList("SM-S921", "SM-S926", "SM-S928"));
}
