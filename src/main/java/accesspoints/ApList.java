package accesspoints;

import java.util.ArrayList;

/**
 * The scanned access points of a request, with the age of their scan in seconds.
 */
public final class ApList extends ArrayList {
    public short ageSec;
}
