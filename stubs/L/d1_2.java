package L;

// Stand-in for CameraX's capture types (R8-renamed).
public enum d1_2 {
    STREAM_SHARING
}
