// Stands in for the UI engine's (io.flutter) MessageCodec, the encoder of channel messages.
package messenger;

public interface MessageCodec {
}
