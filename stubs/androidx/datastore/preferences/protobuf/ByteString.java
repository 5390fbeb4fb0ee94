// Stands in for the datastore protobuf ByteString: immutable bytes.
package androidx.datastore.preferences.protobuf;

public final class ByteString {
    private final byte[] bytes;

    public ByteString(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public int size() {
        return bytes.length;
    }

    // byteAt
    public byte c(int index) {
        return bytes[index];
    }
}
