package app.runtime;

/**
 * The result of decoding one buffer.
 */
public final class DecodeResult {
}
