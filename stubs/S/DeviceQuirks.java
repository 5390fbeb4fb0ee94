// Stands in for CameraX's device quirks: the quirks that apply here.
package S;

import java.util.ArrayList;

public final class DeviceQuirks {
    public static final DeviceQuirks INSTANCE = new DeviceQuirks();
    public final ArrayList<Object> quirks = new ArrayList<>();

    /** The quirk of that class, or null when it doesn't apply. */
    public Object get(Class type) {
        for (Object quirk : quirks) {
            if (type.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
