package Y3;

import app.core.HandlerOwner;

/**
 * The network-location context. A request (what 1 of its handler) sets requesting while it runs;
 * scanRefreshAllowed says whether the scan may be refreshed, freshRequested whether the caller
 * asked for a fresh fix.
 */
public final class NetworkLocatorContext {
    public HandlerOwner handler;
    public Runnable pendingTask;
    public Object request;
    public boolean freshRequested;
    public boolean requesting;
    public boolean scanRefreshAllowed;
    public boolean scanning;
    public boolean located;
    public boolean networkOnly;
    public Object lastRequest;
    public boolean lastFlag;

    public void recordRequest(Object request, boolean flag) {
        lastRequest = request;
        lastFlag = flag;
    }

    /** Whether a scan is running now. */
    public boolean isScanning() {
        return scanning;
    }

    public void startScan() {
        scanning = true;
    }

    public void locate() {
        located = true;
        requesting = false;
    }

    public void locate(boolean refresh) {
        networkOnly = !refresh;
        located = true;
        requesting = false;
    }
}
