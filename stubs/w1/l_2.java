package w1;

import java.io.IOException;

// Stand-in for the media player library's extractor input (media3, an AAR not on Maven Central;
// R8-renamed): y reads exactly length bytes, or returns false at the end when allowed.
public interface l_2 {
    boolean y(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;
}
