package sink;

import locsink.LocationSink;

/**
 * Holds the GNSS session sink that takes network fixes for the 3D map-aided detector.
 */
public final class SinkHolder {
    public LocationSink sink;
}
