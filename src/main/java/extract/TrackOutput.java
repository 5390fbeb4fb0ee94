package extract;

import app.location.wrapper.SampleData;
import media.TrackFormat;

/**
 * Receives one track's format, sample bytes and sample metadata.
 */
public interface TrackOutput {
    void format(TrackFormat format);

    void sampleData(int length, SampleData data);

    void sampleMetadata(long timeUs, int flags, int size, int offset, Object cryptoData);
}
