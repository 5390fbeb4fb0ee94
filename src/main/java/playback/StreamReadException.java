package playback;

import java.io.IOException;
import java.util.List;

/**
 * No extractor could read the stream; sniffFailures lists the implementations that declined it.
 */
public final class StreamReadException extends IOException {
    public final List sniffFailures;

    public StreamReadException(String message, List sniffFailures) {
        super(message);
        this.sniffFailures = sniffFailures;
    }
}
