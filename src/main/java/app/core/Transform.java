package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * A step of the data chain that prepares cache entries and uploads. Each step hands on to the
 * one it wraps; a step holding a ByteArrayOutputStream collects what is written.
 */
public class Transform {
    public final Transform inner;

    public Transform() {
        this.inner = null;
    }

    public Transform(Transform inner) {
        this.inner = inner;
    }

    // The product's cipher for entries is not in the code, so the data passes unchanged.
    public byte[] encrypt(byte[] data) {
        return inner == null ? data : inner.encrypt(data);
    }

    public void write(byte[] data) throws IOException {
        ByteArrayOutputStream sink = sink();
        if (sink == null) {
            throw new IOException("no output step in the chain");
        }
        sink.write(data);
    }

    public byte[] toByteArray() {
        ByteArrayOutputStream sink = sink();
        return sink == null ? new byte[0] : sink.toByteArray();
    }

    public ByteArrayOutputStream sink() {
        return inner == null ? null : inner.sink();
    }
}
