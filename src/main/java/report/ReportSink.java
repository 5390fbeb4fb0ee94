package report;

import location.ExtLocation;

import java.util.LinkedList;

/**
 * Collects the network fixes to report, the newest 20 at most.
 */
public final class ReportSink {
    private static final ReportSink INSTANCE = new ReportSink();

    public final LinkedList<ExtLocation> pending = new LinkedList<>();

    public static ReportSink getInstance() {
        return INSTANCE;
    }

    public synchronized void submit(ExtLocation location) {
        if (location == null) {
            return;
        }
        pending.add(location);
        if (pending.size() > 20) {
            pending.removeFirst();
        }
    }
}
