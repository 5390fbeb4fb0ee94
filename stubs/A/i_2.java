package A;

// Stand-in for the CameraPipe thread-configuration callback (kind 0 or 1) (camera2-pipe, an AAR not on Maven Central; R8-renamed).
public final class i_2 {
    public final A.ThreadConfig config;
    public final D.Lifetime lifetime;
    public final int kind;

    public i_2(A.ThreadConfig config, D.Lifetime lifetime, int kind) {
        this.config = config;
        this.lifetime = lifetime;
        this.kind = kind;
    }
}
