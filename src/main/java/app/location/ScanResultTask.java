package app.location;

/**
 * Hands a Wi-Fi scan-results broadcast (DispatchReceiver kind 2) to its SystemWifiProvider off
 * the receiver thread.
 */
public final class ScanResultTask implements Runnable {
    public final DispatchReceiver receiver;
    public final boolean updated;
    public final int kind;

    public ScanResultTask(DispatchReceiver receiver, boolean updated, int kind) {
        this.receiver = receiver;
        this.updated = updated;
        this.kind = kind;
    }

    @Override
    public void run() {
        ((SystemWifiProvider) receiver.owner).onScanResults(updated);
    }
}
