package z;

// Stand-in for camera2's device-policy reader (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class n_2 {
    public final android.app.admin.DevicePolicyManager manager;

    public n_2(android.app.admin.DevicePolicyManager manager) {
        this.manager = manager;
    }
}
