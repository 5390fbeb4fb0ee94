package L;

// Stand-in for CameraX's UseCaseConfig: the capture-type option.
public interface UseCaseConfig {
    ConfigOption OPTION_CAPTURE_TYPE = new ConfigOption("camerax.core.useCase.captureType");
}
