package extract;

import android.net.Uri;

import java.util.Map;

/**
 * The extractors that may read a stream, given its URI and response headers.
 */
public interface ExtractorFactory {
    StreamExtractor[] create(Uri uri, Map headers);
}
