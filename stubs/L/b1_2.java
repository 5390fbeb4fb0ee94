package L;

// Stand-in for CameraX's UseCaseConfig (R8-renamed): D is the capture-type option.
public interface b1_2 {
    g_2 D = new g_2("camerax.core.useCase.captureType");
}
