/*
 * Holds a byte array as a value compared by content, for writing as a length-delimited protobuf
 * field.
 */
package app.core;

import java.util.Arrays;

/**
 * Immutable bytes of a length-delimited protobuf field.
 */
public final class ByteString {
    public final byte[] bytes;

    private ByteString(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Clones the input, so later changes to the caller's array do not reach this value.
     */
    public static ByteString copyFrom(byte[] bytes) {
        return new ByteString(bytes.clone());
    }

    public int size() {
        return bytes.length;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && Arrays.equals(bytes, ((ByteString) other).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }
}
