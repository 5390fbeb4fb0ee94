package Z;

// Stand-in for CameraX's StreamSharing config (R8-renamed): wraps the options.
public final class e_2 implements L.b1_2 {
    public final Object a;

    public e_2(Object options) {
        this.a = options;
    }
}
