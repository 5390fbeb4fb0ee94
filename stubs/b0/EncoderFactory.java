// Stands in for CameraX's encoder factory.
package b0;

public class EncoderFactory {
}
