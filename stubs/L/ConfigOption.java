package L;

// Stand-in for CameraX's config option key.
public final class ConfigOption {
    public final String name;

    public ConfigOption(String name) {
        this.name = name;
    }
}
