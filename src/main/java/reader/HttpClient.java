package reader;

import app.location.wrapper.SampleData;
import app.location.wrapper.TimeAdjuster;
import extract.OutputFactory;
import tracks.StateReceiver;

/**
 * Reads the sections of one stream type into a track: prepare once, then one call per sample.
 */
public interface HttpClient {
    void prepare(TimeAdjuster timeAdjuster, OutputFactory outputFactory, StateReceiver idGenerator);

    void sendSample(SampleData sampleData);
}
