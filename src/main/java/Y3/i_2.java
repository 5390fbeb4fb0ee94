package Y3;

import app.core.HandlerOwner;

/**
 * The network-location context. A request (what 1 of its handler) sets j while it runs; i says
 * whether the scan may be refreshed, e whether the caller asked for a fresh fix.
 */
public final class i_2 {
    public HandlerOwner t;
    public Runnable B;
    public Object z;
    public boolean e;
    public boolean j;
    public boolean i;
    public boolean scanning;
    public boolean located;
    public boolean networkOnly;
    public Object lastRequest;
    public boolean lastFlag;

    public void c(Object request, boolean flag) {
        lastRequest = request;
        lastFlag = flag;
    }

    /** Whether a scan is running now. */
    public boolean i() {
        return scanning;
    }

    public void k() {
        scanning = true;
    }

    public void h() {
        located = true;
        j = false;
    }

    public void g(boolean refresh) {
        networkOnly = !refresh;
        located = true;
        j = false;
    }
}
