/*
 * Holds the settings pair, the filter, the writer and the sink queue used to route a collected
 * fix, plus a list of stored fixes.
 */
package app.collect;

import app.base.ConfigPair;
import app.filter.CollectOptions;
import app.filter.Filter;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;
import java.util.Queue;

/**
 * Collects fixes: to the sink when it takes them, else through the filter to the writer.
 */
public final class CollectionManager {
    public final ConfigPair holder;
    public Filter filter;
    public RecordWriter writer;
    public Queue<CollectOptions> sink;
    public final ArrayList<AmapLocation> stored = new ArrayList<>();

    public CollectionManager(ConfigPair holder) {
        this.holder = holder;
    }

    /**
     * Synchronized because ArrayList is not thread-safe, so fixes stored from several threads
     * cannot corrupt the list.
     */
    public synchronized void storeLocation(AmapLocation location) {
        stored.add(location);
    }

    /**
     * Reads sink once into a local so a concurrent reset to null cannot slip in between the check
     * and the offer; false means either no sink or a refused offer.
     */
    public boolean pushToSink(CollectOptions options) {
        Queue<CollectOptions> s = sink;
        return s != null && s.offer(options);
    }
}
