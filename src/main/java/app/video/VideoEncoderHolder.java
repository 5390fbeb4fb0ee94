package app.video;

/**
 * Holds a video encoder session until it is released.
 */
public final class VideoEncoderHolder {
    public Object encoder;
    public volatile boolean released;

    public void release() {
        encoder = null;
        released = true;
    }
}
