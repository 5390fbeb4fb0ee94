package extract;

import datasource.DataReader;

/**
 * The input of an extractor: a reader at a stream position, with a peek offset past it.
 */
public final class ExtractorInput {
    public final DataReader reader;
    public long position;
    public final long length;
    public int peekOffset;

    public ExtractorInput(DataReader reader, long position, long length) {
        this.reader = reader;
        this.position = position;
        this.length = length;
    }
}
