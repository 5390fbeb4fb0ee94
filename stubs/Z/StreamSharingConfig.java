package Z;

// Stand-in for CameraX's StreamSharing config: wraps the options.
public final class StreamSharingConfig implements L.UseCaseConfig {
    public final Object config;

    public StreamSharingConfig(Object options) {
        this.config = options;
    }
}
