package app.runtime;

/**
 * The result of decoding one buffer.
 */
public class DecodeResult {
}
