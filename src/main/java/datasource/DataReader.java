package datasource;

import java.io.IOException;

/**
 * A source of stream bytes; -1 at the end.
 */
public interface DataReader {
    int read(byte[] buffer, int offset, int length) throws IOException;
}
