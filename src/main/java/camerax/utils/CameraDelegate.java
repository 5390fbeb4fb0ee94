package camerax.utils;

/**
 * The converters' shared delegate.
 */
public interface CameraDelegate {
}
