package app.status;

/**
 * A GNSS status event as a result callback receives it.
 */
public final class GnssStatusCallback {
}
