package z;

// Stand-in for camera2's quirks (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class s0_2 {
    public final z.r0_2 metadataProvider;
    public final y.q0_2 quirksConfig;

    public s0_2(z.r0_2 metadataProvider, y.q0_2 quirksConfig) {
        this.metadataProvider = metadataProvider;
        this.quirksConfig = quirksConfig;
    }
}
