// Stands in for CameraX's ImageUtil.CodecFailedException.
package encoding;

public final class ImageEncodeException extends Exception {
    public ImageEncodeException(String message) {
        super(message);
    }
}
