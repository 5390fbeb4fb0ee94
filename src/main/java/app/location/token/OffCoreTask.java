package app.location.token;

import entry.CacheEntry;
import holder.WifiSnapshot;
import offline.OfflineLocationProvider;

/**
 * Offline work posted to a worker queue. Kind 4: count the sightings of one lookup.
 */
public final class OffCoreTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final int kind;

    public OffCoreTask(Object first, Object second, Object third, int kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 4) {
            ((OfflineLocationProvider) first).updateFrequencies((CacheEntry) second, (WifiSnapshot) third);
        }
    }
}
