// Stands in for the native security library's cipher, which is not available here: the bytes
// pass through unchanged, as the hidden strings do.
package app.core;

public final class Cipher {
    public byte[] encrypt(byte[] data, int mode) {
        return data;
    }
}
