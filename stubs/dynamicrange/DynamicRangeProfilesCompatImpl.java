// Stands in for CameraX's API 33 dynamic range profiles wrapper.
package dynamicrange;

import android.hardware.camera2.params.DynamicRangeProfiles;

public final class DynamicRangeProfilesCompatImpl {
    public final DynamicRangeProfiles profiles;

    public DynamicRangeProfilesCompatImpl(DynamicRangeProfiles profiles) {
        this.profiles = profiles;
    }
}
