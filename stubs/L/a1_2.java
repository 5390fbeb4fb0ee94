package L;

// Stand-in for CameraX's UseCaseConfig.Builder (R8-renamed): s the mutable options, v the config.
public interface a1_2 {
    v0_2 s();

    b1_2 v();
}
