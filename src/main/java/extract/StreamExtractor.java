package extract;

import java.io.IOException;

import playback.OutputSink;

/**
 * Reads one container format; sniff peeks at the input to tell whether it can.
 */
public interface StreamExtractor {
    boolean sniff(ExtractorInput input) throws IOException;

    /** the extractor doing the work, for wrappers; else this */
    Object implementation();

    void init(OutputSink output);
}
