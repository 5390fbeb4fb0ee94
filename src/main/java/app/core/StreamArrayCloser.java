package app.core;

import java.io.Closeable;
import java.io.InputStream;

/**
 * A read snapshot of a cache entry: one stream per value.
 */
public final class StreamArrayCloser implements Closeable {
    public final InputStream[] streams;

    public StreamArrayCloser(InputStream[] streams) {
        this.streams = streams;
    }

    @Override
    public void close() {
        for (InputStream stream : streams) {
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable ignored) {
            }
        }
    }
}
