package app.gnss.location;

import location.ExtLocation;

/**
 * State of the network-fix jump filter; the object is also its lock. code is -1 when the last fix
 * passed, else the reason it was replaced by lastLoc.
 */
public final class FilterState {
    public boolean active;
    public int code = -1;
    public long startTime;
    public long lastChangeTime;
    public long lowAccTime;
    public ExtLocation lastLoc;
}
