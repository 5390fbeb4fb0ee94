package reader;

import app.location.wrapper.SampleData;
import app.location.wrapper.TimeAdjuster;
import extract.OutputFactory;
import tracks.TrackIdGenerator;

/**
 * Reads the sections of one stream type into a track: prepare once, then one call per sample.
 */
public interface SectionReader {
    void prepare(TimeAdjuster timeAdjuster, OutputFactory outputFactory, TrackIdGenerator idGenerator);

    void sendSample(SampleData sampleData);
}
