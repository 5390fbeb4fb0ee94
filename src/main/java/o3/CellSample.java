package o3;

/**
 * A cell sample of the mini offline store: where a good fix saw the cell. lat and lng are in
 * millionths of a degree, signal is the signal weight (1 to 100), apIds the ids of the access
 * points seen with it, comma-joined, timeSec the fix time in seconds.
 */
public final class CellSample {
    public final boolean serving;
    public final boolean uploaded;
    public final long id;
    public final int lat;
    public final int lng;
    public final int accuracy;
    public final int signal;
    public final String apIds;
    public final long timeSec;

    public CellSample(boolean serving, boolean uploaded, long id, int lat, int lng, int accuracy,
                      int signal, String apIds, long timeSec) {
        this.serving = serving;
        this.uploaded = uploaded;
        this.id = id;
        this.lat = lat;
        this.lng = lng;
        this.accuracy = accuracy;
        this.signal = signal;
        this.apIds = apIds;
        this.timeSec = timeSec;
    }
}
