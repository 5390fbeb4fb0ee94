package app.signal;

import app.core.DispatchHolder;
import app.gnss.iod.CollectionResult;
import app.packet.LocationPacket;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.ArrayList;

/**
 * Pairs each gps fix with the signals its source gathered and hands the packet to the sink.
 */
public final class SignalCollector {
    public boolean enabled;
    public DispatchHolder handler;
    public Runnable timeoutTask;
    public Sink sink;
    public Source source;
    public final Timer timer = new Timer();

    /** Closes the current round, so the next packet carries a new sequence number. */
    public static void flush(SignalCollector collector) {
        collector.timer.tick++;
    }

    public interface Sink {
        void accept(AmapLocation location, LocationPacket packet);
    }

    /** The signals gathered since the last round, named by the host that gathers them. */
    public static final class Source {
        public final String host;
        public final ArrayList items = new ArrayList();

        public Source(String host) {
            this.host = host;
        }

        public synchronized CollectionResult getCollection() {
            CollectionResult result = new CollectionResult();
            result.items = new ArrayList(items);
            result.count = items.size();
            return result;
        }
    }

    public static final class Timer {
        public long tick;

        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    }
}
