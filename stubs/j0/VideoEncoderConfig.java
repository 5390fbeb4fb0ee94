// Stands in for CameraX's VideoEncoderConfig.
package j0;

public class VideoEncoderConfig {
}
