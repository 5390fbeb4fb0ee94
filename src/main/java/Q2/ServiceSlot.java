package Q2;

import o5.e_2;

/**
 * Holds the GNSS service; b() gives it, creating the default one on first use.
 */
public final class ServiceSlot {
    private e_2 service;

    public synchronized e_2 b() {
        if (service == null) {
            service = new s4.a_2();
        }
        return service;
    }
}
