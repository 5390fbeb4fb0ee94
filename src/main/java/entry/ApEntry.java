package entry;

/**
 * One scanned access point and, when found, its stored row from table AP.
 */
public final class ApEntry {
    public long id;
    public long mac;
    public int rssi;
    public boolean found;
    public boolean stale;
    public int score;
    public int encodedLongitude;
    public int encodedLatitude;
    public int accuracy;
    /** row time, seconds */
    public long updateTime;

    @Override
    public String toString() {
        return "{" + id + "," + mac + "," + rssi + "," + found + "," + encodedLongitude + "," + encodedLatitude + ","
                + accuracy + "," + score + "," + updateTime + "," + stale + "}";
    }
}
