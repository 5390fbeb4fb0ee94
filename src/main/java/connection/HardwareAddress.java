package connection;

/**
 * A MAC address as the scan gave it; the request builders read raw as its six bytes.
 */
public final class HardwareAddress {
    public final Object raw;

    public HardwareAddress(byte[] raw) {
        this.raw = raw;
    }
}
