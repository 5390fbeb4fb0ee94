package app.filter;

import app.buffer.Buffer;
import app.collect.Settings;
import app.record.CollectedRecord;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

/**
 * Passes a fix on when at least interval ms have gone by since the last one it passed; the
 * passed fixes are kept in cache (up to cap) and in the buffer.
 */
public final class Filter {
    public ArrayList cache;
    public int cap;
    public long interval;
    public AmapLocation lastLocation;
    public Settings config;
    public Buffer buffer;

    public CollectedRecord apply(AmapLocation location) {
        if (location == null || location.time - lastLocation.time < interval && lastLocation.time != 0) {
            return null;
        }
        lastLocation = location;
        if (cache.size() >= cap) {
            cache.remove(0);
        }
        cache.add(location);
        buffer.add(location);
        return new CollectedRecord(location);
    }
}
