package app.wifi.scan;

import java.util.List;

/**
 * The Wi-Fi scan state of a locating session.
 */
public final class ScanState {
    /** elapsed-realtime ms of the last scan-results broadcast that counted */
    public static volatile long lastScanMillis;
    /** the running session, null while none runs */
    public volatile Object session;
    /** a Wi-Fi state change asks the session to scan again */
    public volatile boolean scanPending;
    /** results kept for reuse until the connection changes */
    public volatile List cachedResults;
}
