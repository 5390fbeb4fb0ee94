package sink;

import location.ExtLocation;

/**
 * The last usable fix and its elapsed-realtime receipt time.
 */
public final class LastLocationHolder {
    public ExtLocation location;
    public long time;
}
