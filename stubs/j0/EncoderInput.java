// Stands in for CameraX's Encoder.EncoderInput.
package j0;

public interface EncoderInput {
}
