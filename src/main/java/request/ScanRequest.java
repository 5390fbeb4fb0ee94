package request;

/**
 * A caller's request for Bluetooth discovery results; the providers key registrations by it.
 */
public interface ScanRequest {
}
