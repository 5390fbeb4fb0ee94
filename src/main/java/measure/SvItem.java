package measure;

import satellite.SatelliteRecord;

/**
 * A satellite as the status listeners receive it.
 */
public final class SvItem extends SatelliteRecord {
}
