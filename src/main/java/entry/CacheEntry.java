package entry;

/**
 * The stored row of one cell (table CL), or a miss when found is false. Coordinates are kept as
 * the database holds them, encoded.
 */
public final class CacheEntry {
    public final boolean found;
    public final String key;
    public final long id;
    public final int encodedLongitude;
    public final int encodedLatitude;
    public final int accuracy;
    public final int score;
    /** row time, seconds */
    public long updateTime;
    public boolean stale;

    public CacheEntry(boolean found, String key, long id, int encodedLongitude, int encodedLatitude, int accuracy, int score) {
        this.found = found;
        this.key = key;
        this.id = id;
        this.encodedLongitude = encodedLongitude;
        this.encodedLatitude = encodedLatitude;
        this.accuracy = accuracy;
        this.score = score;
    }

    @Override
    public String toString() {
        return "{" + found + "," + key + "," + id + "," + encodedLongitude + "," + encodedLatitude + ","
                + accuracy + "," + score + "," + updateTime + "," + stale + "}";
    }
}
