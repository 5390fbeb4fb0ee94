package L;

// Stand-in for CameraX's UseCaseConfig.Builder: the mutable options and the config.
public interface UseCaseConfigBuilder {
    MutableOptionsBundle getMutableConfig();

    UseCaseConfig getUseCaseConfig();
}
