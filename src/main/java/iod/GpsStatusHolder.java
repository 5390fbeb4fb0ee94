package iod;

import location.ExtLocation;

/**
 * The last fix reported with a GNSS status text.
 */
public final class GpsStatusHolder {
    public ExtLocation lastLocation;
}
