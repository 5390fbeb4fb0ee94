package Q2;

import o5.GnssService;

/**
 * Holds the GNSS service; get() gives it, creating the default one on first use.
 */
public final class ServiceSlot {
    private GnssService service;

    public synchronized GnssService get() {
        if (service == null) {
            service = new s4.GnssServiceImpl();
        }
        return service;
    }
}
