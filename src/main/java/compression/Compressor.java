package compression;

import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Inflates a reply whose uncompressed size is sent with it.
 */
public final class Compressor {

    public static byte[] decompress(byte[] data, int rawLength) throws DataFormatException {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(data);
            byte[] out = new byte[rawLength];
            int n = inflater.inflate(out);
            // A short or unfinished stream is a broken reply, not a smaller one.
            if (n != rawLength || !inflater.finished()) {
                throw new DataFormatException("inflated " + n + " of " + rawLength + " bytes");
            }
            return out;
        } finally {
            inflater.end();
        }
    }
}
