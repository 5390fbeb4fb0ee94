/*
 * Keeps its six constructor arguments in public final fields and has no methods, so it does no
 * backend work.
 */
package z;

// Stand-in for the camera2 backend (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class D_2 {
    public final B.Threads threads;
    public final z.k0_2 deviceManager;
    public final z.r0_2 metadataProvider;
    public final z.z1 deviceController;
    public final Object backendCallback;
    public final android.content.Context context;

    public D_2(B.Threads threads, z.k0_2 deviceManager, z.r0_2 metadataProvider, z.z1 deviceController, Object backendCallback, android.content.Context context) {
        this.threads = threads;
        this.deviceManager = deviceManager;
        this.metadataProvider = metadataProvider;
        this.deviceController = deviceController;
        this.backendCallback = backendCallback;
        this.context = context;
    }
}
