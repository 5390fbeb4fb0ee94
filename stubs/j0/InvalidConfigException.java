// Stands in for CameraX's InvalidConfigException.
package j0;

public final class InvalidConfigException extends Exception {
    public InvalidConfigException(String message) {
        super(message);
    }
}
