package L;

// Stand-in for CameraX's config option key (R8-renamed).
public final class g_2 {
    public final String name;

    public g_2(String name) {
        this.name = name;
    }
}
